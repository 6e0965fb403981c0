/*
 * Drives the login dialog's quick-register pane through the base class's text commands and checks
 * what they print and what stays on screen. One test registers the pre-filled name and logs in.
 * One follows the agreement link into a web-view dialog. One registers a name the backend already
 * holds.
 */
package com.fendatro.login;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.fendatro.host.AccountActions;
import com.fendatro.sdk.floatView.FloatView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The quick-register pane of the login dialog. */
public class RegisterTest extends LoginTestBase {

    @Test
    public void quickRegisterShowsTheNewAccountLogsInAndShowsTheFloatButton() {
        run("loginGame");
        // The tap's output and a screen dump are searched together for the register field's
        // pre-filled text. \w+ captures it only if it is letters, digits or underscores, and
        // find() fails the test when nothing matches.
        Matcher offered = Pattern.compile("fendatro_et_register_account EditText \"(\\w+)\"").matcher(run("tap 快速注册") + run("screen"));
        assertTrue(offered.find());
        String name = offered.group(1);

        String out = run("tap 注册并登录");
        assertTrue(out, loginSuc(out));
        assertTrue(out, out.contains("toast 亲爱的" + name + ",欢迎回来"));
        assertTrue(out, out.contains("toast 截图已存至相册"));
        Dialog registered = dialogWith("fendatro_account_hint");
        assertEquals(name, text(registered, "fendatro_account_hint"));
        // The password shown must equal the one the backend stored under that name.
        assertEquals(AccountActions.getAccount(name).pwd, text(registered, "fendatro_psd_hint"));
        assertTrue(FloatView.getInstance().isShowing());
        assertEquals(View.VISIBLE, floatButton().getVisibility());
    }

    @Test
    public void agreementLinkOpensTheAgreementPageTheServerNamed() {
        run("loginGame");
        run("tap 快速注册");
        run("tap fendatro_tv_agreement");
        Dialog agreement = dialogWith("fendatro_dialog_webview");
        assertTrue(agreement.isShowing());
        assertEquals("用户协议", text(agreement, "fendatro_tv_top_title"));
        // The expected URL is built from the backend's domain, so the page address must come from
        // the server and not from a fixed string.
        assertEquals(server.getDomain() + "/agreement.html",
                Shadows.shadowOf((WebView) agreement.findViewById(id("fendatro_dialog_webview"))).getLastLoadedUrl());
    }

    @Test
    public void takenNameToastsTheServersMessageAndStaysOnThePane() {
        // Seeding the backend with this name makes the register request come back refused.
        AccountActions.addAccount("taken1", "pass1234");
        run("loginGame");
        run("tap 快速注册");
        run("type fendatro_et_register_account taken1");
        String out = run("tap 注册并登录");
        assertTrue(out, out.contains("toast 该账号已被注册"));
        assertFalse(out, loginSuc(out));
        // No login request reached the backend, so the refusal stops the flow before login.
        assertNull(server.lastRequest("login"));
        assertTrue(run("screen").contains("fendatro_btn_register"));
    }
}
