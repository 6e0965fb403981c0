/*
 * Logs in with a name and password through the login dialog after LoginTestBase has initialised
 * the game. The tests check a right password (welcome toast, closed dialog), where the saved
 * account file is written, and a view built from attributes with its login listener set. They also
 * check a wrong password (server message, dialog kept open) and a login config with the float
 * window off, which hides the float button.
 */
package com.fendatro.login;

import android.os.Environment;
import android.view.View;

import com.fendatro.host.AccountActions;
import com.fendatro.sdk.login.LoginByAccountView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login by account name and password. */
public class AccountLoginTest extends LoginTestBase {

    @Test
    public void rightPasswordLogsInAndClosesTheDialog() {
        // The account must exist before the form is filled.
        AccountActions.addAccount("player1", "pass1234");
        String out = loginByAccount("player1", "pass1234");
        assertTrue(out, loginSuc(out));
        assertTrue(out, out.contains("toast 亲爱的player1,欢迎回来"));
        assertNull(activity.getFragmentManager().findFragmentByTag("logindialog"));
    }

    @Test
    public void savedPasswordStaysInTheAppsOwnFolder() {
        AccountActions.addAccount("player1", "pass1234");
        assertTrue(loginSuc(loginByAccount("player1", "pass1234")));
        // The account file must be written under the app's files dir and not under external
        // storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "fendatro/fendatro_account.json").exists());
        assertTrue(new File(activity.getFilesDir(), "fendatro/fendatro_account.json").exists());
    }

    @Test
    public void viewMadeWithAttributesShowsTheFormReadyForTaps() {
        // Built directly with an empty attribute set, as layout inflation would, not through the
        // login dialog.
        LoginByAccountView view = new LoginByAccountView(activity, Robolectric.buildAttributeSet().build());
        assertTrue(view.findViewById(id("fendatro_btn_login_account")).hasOnClickListeners());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndNoLoginSuc() {
        AccountActions.addAccount("player1", "pass1234");
        String out = loginByAccount("player1", "wrong99");
        assertTrue(out, out.contains("toast 密码错误"));
        assertFalse(out, loginSuc(out));
        // A failed login leaves the login dialog in place.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("logindialog"));
    }

    @Test
    public void floatWindowOffInTheLoginConfigHidesTheFloatButton() {
        AccountActions.addAccount("player1", "pass1234");
        // Set before login; the float button must then be GONE, not merely invisible.
        AccountActions.floatWindow = 0;
        assertTrue(loginSuc(loginByAccount("player1", "pass1234")));
        assertEquals(View.GONE, floatButton().getVisibility());
    }
}
