/*
 * Saves an account with auto-login ticked, then calls loginGame again to reach the auto-login pop.
 * The box is tapped on the first dialog before login. The second loginGame must show the pop with
 * the account name and no login form, and log in after a 2.5 s wait. Tapping switch account must
 * stop that login, store isautologin false and show the form. With remember-password also tapped,
 * the second loginGame shows the form straight away.
 */
package com.fendatro.login;

import com.fendatro.host.AccountActions;
import com.fendatro.sdk.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Auto-login with the saved account: a later loginGame shows the pop, which logs in after its wait, or brings the
 * login dialog back from its switch control.
 */
public class AutoLoginTest extends LoginTestBase {

    @Before
    public void addAccount() {
        AccountActions.addAccount("player3", "pass1234");
    }

    @Test
    public void tickedAutoLoginLogsInThroughThePopWithoutTheDialog() {
        run("loginGame");
        // The tap on 自动登录 changes the box on the first dialog, before the account is logged in and
        // saved.
        run("tap 自动登录");
        assertTrue(loginSuc(loginByAccount("player3", "pass1234")));

        run("loginGame");
        String out = run("screen");
        assertTrue(out, out.contains("fendatro_tv_swiaccount_account TextView \"player3 正在登录...\""));
        assertFalse(out, out.contains("fendatro_btn_login_account"));
        // Waiting 2.5 s lets the pop's delayed login run.
        assertTrue(loginSuc(run("wait 2.5")));
    }

    @Test
    public void switchAccountStopsTheAutoLoginAndBringsTheDialogBack() {
        run("loginGame");
        run("tap 自动登录");
        assertTrue(loginSuc(loginByAccount("player3", "pass1234")));

        run("loginGame");
        String out = run("tap 切换账号") + run("wait 2.5");
        assertFalse(out, loginSuc(out));
        // The default passed is true, so reading false proves the flag was stored as false.
        assertEquals(false, SPUtils.get(activity, "isautologin", true));
        assertTrue(run("screen").contains("fendatro_btn_login_account"));
    }

    @Test
    public void withoutTheRememberedPasswordLoginGameShowsTheDialog() {
        run("loginGame");
        run("tap 自动登录");
        // This extra tap also changes the remember-password box before login.
        run("tap 记住密码");
        assertTrue(loginSuc(loginByAccount("player3", "pass1234")));

        String out = run("loginGame");
        assertFalse(out, loginSuc(out));
        assertTrue(run("screen").contains("fendatro_btn_login_account"));
    }
}
