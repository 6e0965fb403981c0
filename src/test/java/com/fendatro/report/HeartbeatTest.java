/*
 * Checks the heartbeat sent to /sdk/heart after a login: its interval, the user it names, that it
 * stops at logout, and the real-name notice dialog it opens for an account whose fcm is 0. start
 * sets ReportActions.heartTime before initGame, and the base class's login creates the account
 * with the given fcm and logs in through the dialog. Tests then poll with waitUntil, which idles
 * the main looper between checks so that beats and dialogs posted there can run.
 */
package com.fendatro.report;

import android.Manifest;
import android.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.fendatro.host.AccountActions;
import com.fendatro.host.BackendServer;
import com.fendatro.host.ReportActions;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The heartbeat: online after login, every heart_time, offline at logout; the real-name notice it brings. */
public class HeartbeatTest extends ReportTestBase {

    @Test
    public void beatsCarryTheUserEveryHeartTimeAndStopAtLogout() {
        start(2);
        AccountActions.Account account = login("hbplayer", 1);
        assertTrue(waitUntil(() -> requests("/sdk/heart").size() >= 1, 4000));
        // The time from the first to the second beat must exceed 1.5 s with heartTime 2, showing
        // beats follow the interval rather than arriving back to back.
        long first = System.currentTimeMillis();
        assertTrue(waitUntil(() -> requests("/sdk/heart").size() >= 2, 4000));
        long gap = System.currentTimeMillis() - first;
        assertTrue("gap " + gap, gap > 1500);
        // Every beat names the logged-in account by uid and user name.
        for (BackendServer.Request beat : requests("/sdk/heart")) {
            assertEquals(account.uid, beat.form.get("user_id"));
            assertEquals("hbplayer", beat.form.get("user_name"));
        }
        // A verified account (fcm 1) gets no notice.
        assertNull(notice());

        run("logoutGame");
        int beats = requests("/sdk/heart").size();
        // 4.5 s spans two 2 s intervals, so an unchanged count shows the beats stopped at logout.
        idleFor(4500);
        assertEquals(beats, requests("/sdk/heart").size());
    }

    @Test
    public void unverifiedUserGetsTheNoticeWhoseRealNameButtonEndsTheNotices() {
        start(4);
        AccountActions.Account account = login("hbnoname", 0);
        // With fcm 0 a beat brings the notice; heartTime 4 leaves room for one beat within the 6 s
        // wait.
        assertTrue(waitUntil(() -> notice() != null, 6000));
        View root = notice().getDialog().getWindow().getDecorView();
        assertEquals(ReportActions.NOTICE, text(root, "fendatro_txt_authentication_content"));
        assertEquals(View.VISIBLE, view(root, "btn_autonym").getVisibility());
        assertEquals(View.VISIBLE, view(root, "btn_wait_autonym").getVisibility());
        // This notice hides the logout button and shows only the real-name and later buttons.
        assertEquals(View.GONE, view(root, "btn_submit_logout").getVisibility());

        run("tap btn_autonym");
        assertNull(notice());
        DialogFragment auth = (DialogFragment) activity.getFragmentManager().findFragmentByTag("authenticationDialog");
        assertTrue(auth.getDialog().isShowing());
        View form = auth.getDialog().getWindow().getDecorView();
        ((TextView) view(form, "fendatro_et_authentication")).setText("张三");
        ((TextView) view(form, "fendatro_et_input_id")).setText("110101199003070011");
        run("tap fendatro_btn_submit");
        assertEquals(1, account.fcm);

        int beats = requests("/sdk/heart").size();
        // Two more beats pass without the notice, so a verified user is no longer shown it.
        assertTrue(waitUntil(() -> requests("/sdk/heart").size() >= beats + 2, 10000));
        assertNull(notice());
    }

    @Test
    public void laterClosesTheNoticeAndTheNextBeatBringsItBack() {
        start(3);
        login("hblater", 0);
        assertTrue(waitUntil(() -> notice() != null, 5000));
        run("tap btn_wait_autonym");
        assertNull(notice());
        List<BackendServer.Request> beats = requests("/sdk/heart");
        // After the later button closes it, a beat newer than those already counted brings the
        // notice back.
        assertTrue(waitUntil(() -> requests("/sdk/heart").size() > beats.size() && notice() != null, 5000));
    }

    @Test
    public void switchingAccountsSendsTheNewUser() {
        start(2);
        login("hbfirst", 1);
        run("logoutGame");
        AccountActions.Account second = login("hbsecond", 1);
        int beats = requests("/sdk/heart").size();
        assertTrue(waitUntil(() -> requests("/sdk/heart").size() > beats, 4000));
        List<BackendServer.Request> all = requests("/sdk/heart");
        // The latest beat after the second login names the second account, not the first.
        assertEquals(second.uid, all.get(all.size() - 1).form.get("user_id"));
        assertEquals("hbsecond", all.get(all.size() - 1).form.get("user_name"));
    }

    @Test
    public void beatsGoOnWhenThePlatformRefusesTheImei() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The phone-state read is refused despite the granted permission; beats must still be
        // sent.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false); // as Android 10+ does
        start(2);
        login("hbimei", 1);
        assertTrue(waitUntil(() -> requests("/sdk/heart").size() >= 1, 4000));
    }

    private void start(int heartTime) {
        // Set before initGame; ReporterReset.quiet puts it back to 60 after each test.
        ReportActions.heartTime = heartTime;
        run("initGame 1");
    }

    private static View view(View root, String id) {
        // Resolves the id name to the app's resource id in its own package, then finds that view
        // under root.
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }
}
