/*
 * Tests the centre's other entries after the base class has logged in and @Before has opened the
 * centre. The customer-service links must start dial, view and in-app web activities. A claimed
 * gift's code must be copied and then listed in the code box, reading the notices must clear the
 * red dot, and logout must send unlogin and close the centre. Two tests cover lifecycle edges: a
 * gift bag dismissed before its code request returns must show nothing, and dialogs shown on a
 * fresh activity must rebuild their content after recreate.
 */
package com.fendatro.center;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fendatro.logreport.Action.ReportAction;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.dialog.CommomWebViewDialog;
import com.fendatro.sdk.dialog.GetGiftCodeDialog;
import com.fendatro.sdk.dialog.GiftContentDialog;
import com.fendatro.sdk.dialog.NoticeDialog;
import com.fendatro.sdk.model.GiftDatas;
import com.fendatro.sdk.utils.JsonUtils;
import com.u3d.main.GameMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The centre's other entries: 客服, 礼包, 公告, 注销. */
public class UserCenterTest extends CenterTestBase {

    @Before
    public void openCentre() {
        // Every test here starts with the centre dialog open under the tag userCenterDialog.
        run("accountCenter");
        assertNotNull(fragment("userCenterDialog"));
    }

    @Test
    public void customerServiceEntriesStartTheirPages() {
        run("tap 客服");
        run("tap fendatro_tv_call_phone");
        // The started intent is read right after each tap, so it belongs to that tap.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-8820", dial.getDataString());
        run("tap fendatro_tv_add_qq");
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        // Only the scheme and path prefix are checked, so the rest of the link may vary.
        assertTrue(qq.getDataString().startsWith("mqqwpa://im/chat"));
        run("tap fendatro_tv_add_qq_group");
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("mqqapi://card/"));
        run("tap fendatro_rl_contact_online");
        Intent online = shadowOf(activity).getNextStartedActivity();
        // The online entry opens the in-app web activity and passes the page address and a report
        // action as extras.
        assertEquals(CommonWebActivity.class.getName(), online.getComponent().getClassName());
        assertEquals("https://kf.fendatro.example/chat", online.getStringExtra("url"));
        assertEquals(ReportAction.SDK_VIEW_OPEN_CUSTOMER_SERVICE_ONLINE, online.getStringExtra("action"));
    }

    @Test
    public void claimedGiftShowsItsCodeWhichTheCodeBoxThenLists() {
        run("tap 礼包");
        // Opening the gift first shows its usage text; back returns to the list before the claim.
        run("tap 新手礼包");
        assertTrue(run("screen").contains("在游戏内 设置-兑换码 处输入礼包码"));
        run("back");
        // The claim's output and the screen dump are joined, so the code is found whether it was
        // printed during the tap or shown afterward. It must start with FD101.
        Matcher code = Pattern.compile("fendatro_tv_giftcode TextView \"(FD101\\w+)\"").matcher(run("tap 领取") + run("screen"));
        assertTrue(code.find());
        // A copy must both toast and put the same code on the clipboard.
        assertTrue(run("tap fendatro_getgiftcode_copy").contains("toast 复制成功！"));
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(code.group(1), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        run("tap 存号箱");
        String screen = run("screen");
        // The code box must list the claimed code in its own text view.
        assertTrue(screen, screen.contains("fendatro_tv_gift_code TextView \"" + code.group(1) + "\""));
    }

    @Test
    public void readingTheNoticesLowersTheCentresRedDot() {
        // The dot is looked up once in the centre dialog and checked again after each step.
        View dot = fragment("userCenterDialog").getDialog().findViewById(id("fendatro_iv_red_dot"));
        assertEquals(View.VISIBLE, dot.getVisibility());
        run("tap fendatro_tv_announcement");
        run("tap 历史公告");
        run("tap 新版本更新公告");
        assertEquals("https://notice.fendatro.example/3.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // One opened notice is not enough to hide the dot.
        assertEquals(View.VISIBLE, dot.getVisibility());
        run("tap 停服维护公告");
        run("tap 开服活动公告");
        // After the other two notices are opened, the last notice_read request carries id 1 and
        // the dot is gone.
        assertEquals("1", server.lastRequest("notice_read").form.get("notice_id"));
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void logoutEntrySendsUnloginAndLogoutSuc() {
        String out = run("tap 注销");
        assertNotNull(server.lastRequest("unlogin"));
        assertTrue(out, out.contains("UnitySendMessage U3D_Mediation logoutSuc logout"));
        assertNull(fragment("userCenterDialog"));
        // Logout must close the centre and leave the float button not visible.
        assertNotEquals(View.VISIBLE, floatButton().getVisibility());
        // The Event log is scanned so that a failed event dispatch during logout fails the test.
        assertTrue(ShadowLog.getLogsForTag("Event").stream().noneMatch(log -> log.msg.startsWith("Could not dispatch")));
    }

    @Test
    public void giftBagClosedBeforeTheCodeArrivesShowsNothingMore() {
        run("tap 礼包");
        DialogFragment bag = fragment("giftBagDialog");
        // The get-gift click starts the code request. The bag is then dismissed and the removal is
        // executed at once, so it is gone before the reply is handled.
        bag.getDialog().findViewById(id("fendatro_btn_getgift")).performClick();
        bag.dismiss();
        bag.getFragmentManager().executePendingTransactions();
        // This lets the reply arrive: the request must have been sent, but no dialog and no
        // failure text may be printed.
        String out = run("");
        assertNotNull(server.lastRequest("get_gamecode"));
        assertFalse(out, out.contains("dialog") || out.contains("请求数据失败"));
    }

    @Test
    public void shownDialogsAreMadeAgainWhenTheActivityIsRecreated() {
        // A separate activity is built through a controller so that it can be recreated.
        ActivityController<GameMainActivity> game = Robolectric.buildActivity(GameMainActivity.class).setup();
        FragmentManager fm = game.get().getFragmentManager();
        new GetGiftCodeDialog("FD1").show(fm, "code");
        new GiftContentDialog(JsonUtils.fromJson("{\"name\":\"新手礼包\",\"img\":\"" + server.getDomain() + "/sdk/gift_icon\"}", GiftDatas.class)).show(fm, "gift");
        new CommomWebViewDialog("about:blank", "用户协议").show(fm, "web");
        new NoticeDialog().show(fm, "notice");
        // Each dialog has its own tag so it can be found again after recreate.
        run("");
        game.recreate();
        run("");
        // The fragment manager is fetched again because recreate replaces the activity.
        fm = game.get().getFragmentManager();
        assertEquals("FD1", text(fm, "code", "fendatro_tv_giftcode"));
        assertEquals("新手礼包", text(fm, "gift", "fendatro_tv_gift_name_detail"));
        assertEquals("用户协议", text(fm, "web", "fendatro_tv_top_title"));
        ((DialogFragment) fm.findFragmentByTag("notice")).getDialog().findViewById(id("fendatro_rb_select_history")).performClick();
        // Tapping the notice dialog's history tab after recreate must print nothing.
        assertTrue(run("").isEmpty());
    }

    /**
     * Reads the text of a named view inside the dialog of the fragment with that tag.
     */
    private static String text(FragmentManager fm, String tag, String name) {
        return ((TextView) ((DialogFragment) fm.findFragmentByTag(tag)).getDialog().findViewById(id(name))).getText().toString();
    }
}
