/*
 * Checks the game's first calls. initGame must send an update request and print initSuc, and with
 * the server stopped it must show one toast and no initSuc. A domain_status of 0 whose lists hold
 * only the current domain must still succeed after a single update request. Back must show the
 * exit dialog, whose confirm shows a platform alert, and must not finish the activity; logoutGame
 * must send unlogin and print logoutSuc.
 */
package com.fendatro.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.fendatro.host.BackendServer;
import com.fendatro.test.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The game's first calls: initGame (domain check), the back key's exit, logoutGame. */
public class StartTest extends SdkTestBase {

    @Test
    public void initGameChecksTheDomainAndSendsInitSuc() {
        String out = run("initGame 1");
        assertNotNull(server.lastRequest("update"));
        assertTrue(out, out.contains("UnitySendMessage U3D_Mediation initSuc initSuc"));
    }

    @Test
    public void initWithNoServerFailsOnceAndSendsNoInitSuc() {
        server.stop();
        // The count is taken before init so only the failure's toasts are counted; exactly one is
        // expected, not one per retry.
        int toasts = ShadowToast.shownToastCount();
        String out = run("initGame 1");
        assertFalse(out, out.contains("initSuc"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void domainStatusNotInServiceOnTheListedDomainItselfEndsTheCheck() {
        List<String> domain = Collections.singletonList(server.getDomain());
        Map<String, Object> whole = new HashMap<>();
        // Each of the five lists holds only the server's own domain.
        for (String key : new String[]{"face", "adnotify", "bdlogs", "image", "poster"}) {
            whole.put(key, domain);
        }
        Map<String, Object> info = new HashMap<>();
        info.put("domain_status", 0);
        info.put("whole_domain_list", whole);
        // Every update request gets a success reply carrying this info.
        server.on("update", form -> BackendServer.ok("success", info));
        String out = run("initGame 1");
        assertTrue(out, out.contains("UnitySendMessage U3D_Mediation initSuc initSuc"));
        // Exactly one update request shows the check ended on the listed domain instead of
        // retrying.
        assertEquals(1, server.getRequests().stream().filter(r -> "update".equals(r.action)).count());
    }

    @Test
    public void backShowsExitDialogWhoseConfirmBringsTheGamesDialog() {
        run("initGame 1");
        run("back");
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit);
        run("tap fendatro_exit_sure");
        // The confirm's dialog is now the latest shown, an AlertDialog with the exit question and
        // a neutral button.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("确定退出游戏？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        assertNotNull(confirm.getButton(DialogInterface.BUTTON_NEUTRAL));
    }

    @Test
    public void backPressedAsksBeforeTheGameCloses() {
        run("initGame 1");
        // Calls onBackPressed directly, then runs pending work before checking the result.
        activity.onBackPressed();
        run("");
        // The activity must still be open, with a dialog showing to ask first.
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutGameSendsUnloginAndLogoutSuc() {
        run("initGame 1");
        String out = run("logoutGame");
        assertNotNull(server.lastRequest("unlogin"));
        assertTrue(out, out.contains("UnitySendMessage U3D_Mediation logoutSuc logout"));
    }
}
