/*
 * Logs in by phone number and SMS code. askCode opens the phone tab, enters PHONE, asks for a code
 * and reads it from the printed output. The tests cover the right code logging in with a welcome
 * toast that names the phone, and a login before asking for a code, which toasts and sends no
 * check. They also cover a wrong code showing the server's message, and a view built from
 * attributes answering a login tap.
 */
package com.fendatro.login;

import com.fendatro.sdk.login.LoginByPhoneNunView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login by phone number and the code sent to it. */
public class PhoneLoginTest extends LoginTestBase {

    static final String PHONE = "13800138000";

    @Test
    public void codeThePhoneGotLogsIn() {
        String code = askCode();
        run("type fendatro_verificationcode_input " + code);
        String out = run("tap fendatro_btn_login_phonenum");
        assertTrue(out, loginSuc(out));
        assertTrue(out, out.contains("toast 亲爱的" + PHONE + ",欢迎回来"));
    }

    @Test
    public void loginBeforeAskingForACodeToastsAndSendsNothing() {
        run("loginGame");
        run("tap 手机登录");
        run("type fendatro_phonenum_input " + PHONE);
        String out = run("tap fendatro_btn_login_phonenum");
        assertTrue(out, out.contains("toast 请先获取验证码"));
        // The check is local: no code-check request reached the server.
        assertNull(server.lastRequest("check_login_phone_code"));
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndNoLoginSuc() {
        String code = askCode();
        // The wrong code is 000000, or 111111 if 000000 was the one sent.
        run("type fendatro_verificationcode_input " + (code.equals("000000") ? "111111" : "000000"));
        String out = run("tap fendatro_btn_login_phonenum");
        assertTrue(out, out.contains("toast 验证码错误"));
        assertFalse(out, loginSuc(out));
    }

    @Test
    public void viewMadeFromALayoutShowsTheFormAndAnswersTaps() {
        LoginByPhoneNunView view = new LoginByPhoneNunView(activity, Robolectric.buildAttributeSet().build());
        // Clicked on the bare view, outside any dialog; the toast is read back through
        // Robolectric.
        view.findViewById(id("fendatro_btn_login_phonenum")).performClick();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
    }

    private String askCode() {
        run("loginGame");
        run("tap 手机登录");
        run("type fendatro_phonenum_input " + PHONE);
        String out = run("tap 获取验证码");
        assertTrue(out, out.contains("toast 发送验证码成功"));
        // Returns the code printed as sent to PHONE, after the send tap toasted success.
        return smsCode(out, PHONE);
    }
}
