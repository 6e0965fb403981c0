/*
 * Runs the login flow with third-party login switched on by editing the package's meta-data in
 * place before the game starts, and writing the saved values back afterwards. OauthCheckUtil is
 * replaced through reflection on both sides. The edit must therefore come before
 * newOauthCheckUtil, and that must come before super.initGame. Tests cover the chooser fragment, a
 * 微信 login with and without a canned OAuth response, and the account path with its register link.
 */
package com.fendatro.login;

import android.os.Bundle;

import com.fendatro.host.AccountActions;
import com.fendatro.sdk.activity.ChooseLoginTypeActivity;
import com.fendatro.sdk.dialog.LoginDialog_tencent;
import com.fendatro.sdk.utils.oauth.OauthCheckUtil;
import com.u2020.usdk.oauth.OauthApi;
import com.u2020.usdk.oauth.pojo.OauthResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The QQ/WeChat variant: meta-data FENDATRO_ISTENCENT true and both app ids set (OauthCheckUtil reads them when it is
 * made, so it is made anew before the game starts, and again after the test with the manifest's values).
 */
public class ThirdLoginTest extends LoginTestBase {

    private Bundle meta;
    private Bundle manifestValues;

    @Before
    @Override
    public void initGame() throws Exception {
        // This is the package's live meta-data bundle, so puts here change what the app reads
        // later.
        meta = Shadows.shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        manifestValues = new Bundle(meta);
        meta.putBoolean("FENDATRO_ISTENCENT", true);
        meta.putString("FENDATRO_QQAPPID", "101010");
        meta.putString("FENDATRO_WXAPPID", "wx0101");
        newOauthCheckUtil();
        super.initGame();
    }

    @After
    public void manifestValuesBack() throws Exception {
        // Clears the canned OAuth response so a later test does not inherit it.
        OauthApi.setLoginResp(null);
        // Writes the saved values back, then a new OauthCheckUtil is made so it reads them.
        meta.putAll(manifestValues);
        newOauthCheckUtil();
    }

    @Test
    public void loginGameShowsTheChooser() {
        run("loginGame");
        assertTrue(activity.getFragmentManager().findFragmentByTag("logindialog") instanceof ChooseLoginTypeActivity);
    }

    @Test
    public void weChatLoginLogsInTheAccountOfThatOpenIdAndLaterLoginsNeedNoChooser() {
        OauthApi.setLoginResp(new OauthResp("wxopen1", "code1", "at", "rt", 257));
        run("loginGame");
        String out = run("tap 微信登录");
        assertTrue(out, out.contains("backend /sdk/third_login"));
        assertTrue(out, loginSuc(out));
        // No chooser fragment remains once the login succeeded. The second loginGame below logs in
        // again with none shown.
        assertNull(activity.getFragmentManager().findFragmentByTag("logindialog"));

        out = run("loginGame");
        assertTrue(out, loginSuc(out));
        assertNull(activity.getFragmentManager().findFragmentByTag("logindialog"));
    }

    @Test
    public void failedWeChatLoginToastsAndDoesNotLogIn() {
        run("loginGame");
        String out = run("tap 微信登录");
        assertTrue(out, out.contains("toast 微信登录失败"));
        // The failed OAuth step stops the flow before any backend third_login call.
        assertFalse(out, out.contains("backend /sdk/third_login"));
        assertFalse(out, loginSuc(out));
    }

    @Test
    public void accountChoiceLogsInByAccount() {
        AccountActions.addAccount("player1", "pass1234");
        run("loginGame");
        run("tap 账号登录");
        run("type fendatro_account_login_account player1");
        run("type fendatro_account_login_password pass1234");
        String out = run("tap fendatro_btn_login_account");
        assertTrue(out, loginSuc(out));
    }

    @Test
    public void accountDialogsQuickRegisterLogsIn() {
        run("loginGame");
        run("tap 账号登录");
        // The account path opens its own fragment under the tag loginDialog_tencent, not the
        // chooser's logindialog.
        assertTrue(activity.getFragmentManager().findFragmentByTag("loginDialog_tencent") instanceof LoginDialog_tencent);
        run("tap 立即注册");
        run("type fendatro_et_register_account player2");
        run("type fendatro_et_register_password pass5678");
        String out = run("tap 注册并登录");
        // Registering from this dialog goes through /sdk/api with do=register.
        assertTrue(out, out.contains("backend /sdk/api do=register"));
        assertTrue(out, loginSuc(out));
    }

    /**
     * Builds a new OauthCheckUtil from its declared no-argument constructor and stores it in the
     * static mInstance field. setAccessible lets reflection reach both even if they are not
     * public. set takes null as its target because the field is static.
     */
    private static void newOauthCheckUtil() throws Exception {
        Constructor<OauthCheckUtil> constructor = OauthCheckUtil.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = OauthCheckUtil.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }
}
