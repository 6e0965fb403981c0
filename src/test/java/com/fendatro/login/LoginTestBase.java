package com.fendatro.login;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.test.SdkTestBase;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Login tests start with the game initialised, no account on the stand-in and LoginControl made anew (it keeps its
 * dialog, added to the activity of the test that opened it); SdkTestBase makes these anew before each test.
 */
abstract class LoginTestBase extends SdkTestBase {

    /**
     * Matches loginSuc with a numeric uid and a word-character token, anywhere in the output.
     */
    static final Pattern LOGIN_SUC = Pattern.compile("UnitySendMessage U3D_Mediation loginSuc \\{\"uid\":\"\\d+\",\"token\":\"\\w+\"\\}");

    @Before
    public void initGame() throws Exception {
        // Every login test begins after initGame 1.
        run("initGame 1");
    }

    /** Opens the login dialog and logs in by account; returns what the login button printed. */
    String loginByAccount(String name, String pwd) {
        run("loginGame");
        run("type fendatro_et_account_login_account " + name);
        run("type fendatro_et_account_login_password " + pwd);
        return run("tap fendatro_btn_login_account");
    }

    static boolean loginSuc(String out) {
        return LOGIN_SUC.matcher(out).find();
    }

    /** The code the stand-in printed as sent to that phone. */
    static String smsCode(String out, String phone) {
        // The phone goes into the pattern as is; digits need no quoting.
        Matcher m = Pattern.compile("sms " + phone + " (\\d+)").matcher(out);
        assertTrue(out, m.find());
        return m.group(1);
    }

    /** The last dialog shown (showing or not since) that holds a view of that id. */
    static Dialog dialogWith(String idName) {
        // Searches from the newest; dismissed dialogs stay on the shown list.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.findViewById(id(idName)) != null) {
                return d;
            }
        }
        // fail throws, so the null is never returned.
        fail("no dialog with " + idName);
        return null;
    }

    static String text(Dialog dialog, String idName) {
        return ((TextView) dialog.findViewById(id(idName))).getText().toString();
    }

    /**
     * Same lookup as CenterTestBase.id, which this package cannot reach.
     */
    static int id(String name) {
        return RUtils.addRInfo("id", name);
    }

    static View floatButton() {
        return FloatView.getInstance().getContentView().findViewById(id("img_floatwindows"));
    }
}
