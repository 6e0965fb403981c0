/*
 * Resets a forgotten password by SMS code. askAndTypeCode opens 忘记密码 from the login dialog, enters
 * the account and its bound phone, asks for a code and types the one printed as sent. The first
 * test passes the check, rejects mismatched new passwords without a reset request, then resets and
 * logs in with the new password. The second test types a wrong code and expects the server's
 * message, no new-password form and the old password kept.
 */
package com.fendatro.login;

import com.fendatro.host.AccountActions;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The forgotten password: a code to the bound phone, then the new password twice. */
public class ForgetPasswordTest extends LoginTestBase {

    static final String PHONE = "13900139000";

    @Test
    public void codeThenNewPasswordTwiceAndTheNewOneLogsIn() {
        AccountActions.addAccount("player2", "oldpass1", PHONE);
        askAndTypeCode();
        // 下一步 must send the mobile check request.
        assertTrue(run("tap 下一步").contains("backend /sdk/api do=getpwd_mobile_check"));

        run("type fendatro_input_newpsd newpass2");
        run("type fendatro_input_newpsd_again newpass3");
        String out = run("tap fendatro_btn_set_psd");
        assertTrue(out, out.contains("toast 您两次输入的密码不一致!"));
        // A mismatch is caught locally, so no reset request reaches the server.
        assertNull(server.lastRequest("getpwd_mobile_reset"));

        // Only the second field is typed again, now matching the first.
        run("type fendatro_input_newpsd_again newpass2");
        out = run("tap fendatro_btn_set_psd");
        assertTrue(out, out.contains("toast 密码重置成功"));
        assertEquals("newpass2", AccountActions.getAccount("player2").pwd);

        // After the reset the login form is back, so it is filled without another loginGame.
        run("type fendatro_et_account_login_account player2");
        run("type fendatro_et_account_login_password newpass2");
        out = run("tap fendatro_btn_login_account");
        assertTrue(out, loginSuc(out));
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndNoNewPasswordForm() {
        AccountActions.addAccount("player2", "oldpass1", PHONE);
        String code = askAndTypeCode();
        // The wrong code is six digits that differ from the sent one: 000000, or 111111 if 000000
        // was sent.
        run("type fendatro_et_input_code " + (code.equals("000000") ? "111111" : "000000"));
        String out = run("tap 下一步");
        assertTrue(out, out.contains("toast 验证码错误"));
        assertFalse(run("screen").contains("fendatro_input_newpsd"));
        assertEquals("oldpass1", AccountActions.getAccount("player2").pwd);
    }

    /** From the login dialog's 忘记密码: the account and its phone, a code asked for and typed. Returns the code. */
    private String askAndTypeCode() {
        run("loginGame");
        run("tap 忘记密码");
        run("type fendatro_input_account player2");
        run("type fendatro_input_phone " + PHONE);
        String out = run("tap fendatro_btn_get_code");
        assertTrue(out, out.contains("toast 验证码发送成功"));
        // The code is read from the output of the send tap, matched against this phone.
        String code = smsCode(out, PHONE);
        run("type fendatro_et_input_code " + code);
        return code;
    }
}
