/*
 * Drives the user centre's account dialog with CenterTestBase's text commands: tap by label or
 * view id, type into a field, and dump the screen. It asserts on the output each command returns,
 * such as toasts, Unity messages and sms lines. It also checks the stored preferences, the
 * server-side account record and the last request the test server received. Every test begins with
 * the centre open and the account entry already chosen.
 */
package com.fendatro.center;

import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fendatro.host.AccountActions;
import com.fendatro.host.CenterActions;
import com.fendatro.sdk.utils.RUtils;

import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 账号 in the centre: AccountDialog and the screens it opens. */
public class AccountDialogTest extends CenterTestBase {

    /**
     * Runs before every test, so each one starts inside the account dialog.
     */
    @Before
    public void openAccount() {
        run("accountCenter");
        // "tap 账号" would land on the centre's title, which reads 账号 too
        ListView entries = fragment("userCenterDialog").getDialog().findViewById(id("fendatro_user_center_lv"));
        entries.performItemClick(entries.getChildAt(0), 0, 0);
        run("");
    }

    @Test
    public void changedPasswordLogsOutAndIsTheOneThatLogsIn() {
        run("tap 修改密码");
        // PWD is the account's current password, so the old-password check passes.
        run("type fendatro_old_psd " + PWD);
        run("type fendatro_new_psd newpass99");
        run("type fendatro_again_new_psd newpass99");
        String out = run("tap 确认修改");
        assertTrue(out, out.contains("toast 修改密码成功"));
        // A successful change also stores the new password under fendatro_password, the same key
        // LoginInfoUtils writes.
        assertEquals("newpass99", RUtils.getStringKeyForValue(activity, "fendatro_password"));
        // Logging out after the change must tell Unity and close the centre. Logging in with the
        // new password then proves the server kept it.
        out = run("tap fendatro_btn_logout_relogin");
        assertTrue(out, out.contains("UnitySendMessage U3D_Mediation logoutSuc logout"));
        assertNull(fragment("userCenterDialog"));
        assertTrue(login("newpass99").contains("loginSuc"));
    }

    @Test
    public void wrongCurrentPasswordToastsTheServersMessageAndStaysLoggedIn() {
        run("tap 修改密码");
        // A wrong current password must show the server's message as a toast, not log out, and
        // leave the server's password unchanged.
        run("type fendatro_old_psd wrong");
        run("type fendatro_new_psd newpass99");
        run("type fendatro_again_new_psd newpass99");
        String out = run("tap 确认修改");
        assertTrue(out, out.contains("toast 原密码错误"));
        assertFalse(out, out.contains("logoutSuc"));
        assertEquals(PWD, AccountActions.getAccount(NAME).pwd);
    }

    @Test
    public void bindPhoneWithTheCodeSent() {
        run("tap 绑定手机");
        run("type fendatro_account_phone 13800138000");
        // Sending a code prints an "sms <phone> <six digits>" line. The regex captures the digits
        // so the code actually sent is typed back.
        Matcher sms = Pattern.compile("sms 13800138000 (\\d{6})").matcher(run("tap fendatro_btn_get_code"));
        assertTrue(sms.find());
        run("type fendatro_et_input_code " + sms.group(1));
        String out = run("tap fendatro_btn_bind_phone");
        assertTrue(out, out.contains("toast 手机绑定成功"));
        assertEquals("13800138000", AccountActions.getAccount(NAME).phone);
    }

    @Test
    public void realNameToastsTheEmptyIdHintThenVerifies() {
        run("tap 实名认证");
        run("type fendatro_et_authentication 张三");
        String out = run("tap fendatro_btn_submit");
        assertTrue(out, out.contains("toast 请输入身份证号码"));
        // An empty ID is rejected before any request is made, so the server sees no setFcm call.
        assertNull(server.lastRequest("setFcm"));
        run("type fendatro_et_input_id 110105199003071239");
        // Resets fcm to 0 so the check below shows that this submit set it to 1.
        AccountActions.getAccount(NAME).fcm = 0;
        out = run("tap fendatro_btn_submit");
        assertTrue(out, out.contains("toast 认证成功"));
        assertEquals(1, AccountActions.getAccount(NAME).fcm);
    }

    @Test
    public void realNameAnsweredWhileTheGameIsInTheBackgroundShowsNoFailure() {
        run("tap 实名认证");
        run("type fendatro_et_authentication 张三");
        run("type fendatro_et_input_id 110105199003071239");
        // Clicks the view directly rather than through run, so the reply is still pending while
        // the activity is paused, saved and stopped below.
        fragment("authenticationDialog").getDialog().findViewById(id("fendatro_btn_submit")).performClick();
        Instrumentation system = new Instrumentation();
        system.callActivityOnPause(activity);
        system.callActivityOnSaveInstanceState(activity, new Bundle());
        system.callActivityOnStop(activity);
        String out = run("");
        // A reply handled after onSaveInstanceState must still show the success toast and not the
        // generic request-failure message.
        assertTrue(out, out.contains("toast 认证成功") && !out.contains("请求数据失败"));
    }

    @Test
    public void payRecordsListThePaidOrdersOfThePickedMonth() {
        // The dates use the current year, so both orders fall in the same year.
        int year = LocalDate.now().getYear();
        CenterActions.addPaidOrder(NAME, "o1", "60钻石", 6, year + "-02-05 10:00:00");
        CenterActions.addPaidOrder(NAME, "o2", "300钻石", 30, year + "-07-09 12:00:00");
        run("tap 充值记录");
        String screen = run("screen");
        // The unfiltered list shows both orders, with the total 6 + 30 = 36.
        assertTrue(screen, screen.contains("60钻石") && screen.contains("300钻石") && screen.contains("累计充值￥36"));
        run("tap fendatro_img_select");
        run("tap fendatro_rl_select_moon");
        run("tap 02月");
        run("tap fendatro_btn_getselect_payrecord_date");
        // Picking month 02 sends the date as year-2, with no zero padding.
        assertEquals(year + "-2", server.lastRequest("get_yb_list").form.get("date"));
        screen = run("screen");
        // The closing quote ends the match right after 6, so a total such as ￥60 or ￥36 would
        // fail.
        assertTrue(screen, screen.contains("60钻石") && !screen.contains("300钻石") && screen.contains("累计充值￥6\""));
    }

    @Test
    public void logoutClosesTheCentreAndLeavesTheFloatButtonHidden() {
        String out = run("tap fendatro_btn_account_logout");
        assertTrue(out, out.contains("UnitySendMessage U3D_Mediation logoutSuc logout"));
        assertNull(fragment("accountDialog"));
        assertNull(fragment("userCenterDialog"));
        // Passes for both GONE and INVISIBLE; it only requires the float button not to be visible
        // after logout.
        assertNotEquals(View.VISIBLE, floatButton().getVisibility());
    }
}
