/*
 * Sets up each centre test: it adds an account with fcm 1, runs initGame, logs in through the
 * account form and asserts that the output contains loginSuc. The helpers let subclasses find
 * dialog fragments by tag, resolve view ids by name and reach the float button.
 */
package com.fendatro.center;

import android.app.DialogFragment;
import android.view.View;

import com.fendatro.host.AccountActions;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.test.SdkTestBase;

import org.junit.Before;

import static org.junit.Assert.assertTrue;

/** The account centre's tests start logged in as NAME, with the centre's stand-in data fresh. */
abstract class CenterTestBase extends SdkTestBase {

    static final String NAME = "player1";
    static final String PWD = "pass1234";

    @Before
    public void logIn() {
        // verified, so the heartbeat's real-name notice stays away
        AccountActions.addAccount(NAME, PWD).fcm = 1;
        run("initGame 1");
        // login must come after initGame. The assertion message carries the whole output, so a
        // failure shows what was printed.
        String out = login(PWD);
        assertTrue(out, out.contains("loginSuc"));
    }

    /**
     * Runs loginGame, fills the form with NAME and the given password, and returns what the login
     * tap printed.
     */
    String login(String pwd) {
        run("loginGame");
        run("type fendatro_et_account_login_account " + NAME);
        run("type fendatro_et_account_login_password " + pwd);
        return run("tap fendatro_btn_login_account");
    }

    /**
     * Returns null when no fragment has that tag, which the tests use to check that a dialog has
     * closed.
     */
    DialogFragment fragment(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    static int id(String name) {
        return RUtils.addRInfo("id", name);
    }

    /**
     * Looks up the button inside the float view's content view, so it finds the shared instance's
     * button, not a new one.
     */
    static View floatButton() {
        return FloatView.getInstance().getContentView().findViewById(id("img_floatwindows"));
    }
}
