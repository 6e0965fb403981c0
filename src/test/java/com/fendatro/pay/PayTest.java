package com.fendatro.pay;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fendatro.SDK;
import com.fendatro.host.AccountActions;
import com.fendatro.host.BackendServer;
import com.fendatro.host.PayActions;
import com.fendatro.sdk.activity.WebReActivity;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.utils.JsonUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.test.SdkTestBase;
import com.privatra.pay.MainApplication;
import com.privatra.pay.bean.OrderBena;
import com.privatra.pay.bean.RequestMsg;
import com.privatra.pay.service.OrderService;
import com.privatra.pay.thread.UINotifyListener;
import com.u3d.main.GameMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay: payGame → order → pay dialog → QR / web / Alipay / WFT paths → one payResult to the game.
 * Every test starts logged in as NAME (a verified adult) with no wallet app installed; the stand-in never pays an order by itself.
 */
public class PayTest extends SdkTestBase {

    static final String NAME = "payer1";
    static final String PAY = "payGame {\"orderID\":\"o1\",\"price\":6,\"productName\":\"60元宝\",\"productDesc\":\"60元宝\","
            + "\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleId\":\"r1\",\"roleName\":\"勇者\",\"roleLevel\":\"10\",\"vip\":\"0\"}";
    static final String WECHAT = "com.tencent.mm";
    static final String ALIPAY = "com.eg.android.AlipayGphone";

    @Before
    public void logIn() {
        // The default unpaid answer is restored, so an earlier test's Alipay result does not carry
        // over.
        PayTask.setResult(null);
        // These gateway URLs are static, so they are pointed at this test's server before every
        // test.
        MainApplication.BASE_URL = server.getDomain() + PayActions.PATH_WFT;
        MainApplication.PAY_QUERY_STAUTS = server.getDomain() + PayActions.PATH_WFT_QUERY;
        AccountActions.Account account = AccountActions.addAccount(NAME, "pass1234");
        account.fcm = 1;    // real-name verified adult: the heartbeat brings no notice over the pay dialog
        account.adult = 1;
        run("initGame 1");
        // The login result is handed straight to the SDK, skipping the login dialog. The uid must
        // be the account's, so the backend knows the payer.
        LoginReturn login = JsonUtils.fromJson("{\"ret\":1,\"sessionid\":\"s1\",\"info\":{\"uid\":\"" + account.uid
                + "\",\"uname\":\"" + NAME + "\"}}", LoginReturn.class);
        SDK.getInstance().loginResult(login);
    }

    @After
    public void restorePayTask() {
        PayTask.setResult(null);
    }

    /** The README's run: the dialog shows the order; WeChat without its app shows the QR pane; closing sends 33 once. */
    @Test
    public void payGameShowsDialogThenWechatQrPaneThenCloseSendsCancelOnce() {
        run(PAY);
        BackendServer.Request order = server.lastRequest("pay_order");
        assertNotNull(order);
        assertEquals("o1", order.form.get("oi"));
        // The price 6 goes to the order as "6". The dialog shows it as 6.0, as a decimal.
        assertEquals("6", order.form.get("oiM"));
        assertEquals("金额：6.0元", text("fendatro_tv_price"));
        assertEquals("【一区】- ", text("fendatro_tv_service_name"));
        assertEquals("勇者", text("fendatro_tv_game_name"));

        run("tap 微信");
        assertEquals("w_sm", server.lastRequest("w_sm").form.get("op"));
        assertNotNull(server.lastRequest(PayActions.PATH_QRCODE));
        assertEquals(View.VISIBLE, view("fendatro_ll_saoma").getVisibility());
        assertEquals(View.GONE, view("fendatro_ll_pay_select").getVisibility());
        assertNotNull(((ImageView) view("fendatro_iv_saoma")).getDrawable());

        // Closing the QR pane must send exactly one payResult, 33.
        String out = run("tap fendatro_iv_close_dia");
        assertEquals(out, 1, count(out, "payResult"));
        assertTrue(out, out.contains("payResult 33"));
    }

    /** QR pay: the order the test marks paid is found by the next poll; 10 goes to the game once. */
    @Test
    public void qrOrderMarkedPaidIsPolledToSuccessOnce() {
        run(PAY);
        String out = run("tap 微信");
        assertNotNull(server.lastRequest("Payquery"));
        assertFalse(out, out.contains("payResult"));

        assertTrue(PayActions.markPaid("o1"));
        // This spans two poll windows (5 s, then 10 s). One result across both means a later poll
        // does not send it again.
        out = idleThenSettle(5000) + idleThenSettle(10000);
        assertEquals(out, 1, count(out, "payResult"));
        assertTrue(out, out.contains("payResult 10"));
        assertTrue(out, out.contains("toast 支付成功"));
        assertEquals(null, dialog());
    }

    /** Web pay: back on the pay page sends 33; the page's activity result then queries the order, and its 11 is not sent. */
    @Test
    public void webPayBackKeySendsCancelOnce() {
        install(WECHAT);
        // With this answer to the pay request, the web page path is taken instead of the QR pane.
        PayActions.wxPayDo = "w_htm";
        run(PAY);
        run("tap 微信");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebReActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getStringExtra("pay_url").startsWith(server.getDomain() + PayActions.PATH_WEBPAY));

        // The web activity is built from the very intent the SDK started.
        final WebReActivity web = Robolectric.buildActivity(WebReActivity.class, started.intent).setup().get();
        String out = capture(() -> {
            web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Robolectric does not deliver activity results by itself, so the cancel is handed
            // back to the game activity here.
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        }) + run("");
        assertTrue(web.isFinishing());
        assertNotNull(server.lastRequest("Payquery"));
        assertEquals(out, 1, count(out, "payResult"));
        assertTrue(out, out.contains("payResult 33"));
    }

    /** Alipay installed: the official Alipay path with the unpaid PayTask sends one result, 33. */
    @Test
    public void alipayAppUnpaidSendsOneResult() {
        install(ALIPAY);
        run(PAY);
        String out = run("tap 支付宝");
        assertNotNull(server.lastRequest("AliAppOfficial"));
        assertEquals(out, 1, count(out, "payResult"));
        assertTrue(out, out.contains("payResult 33"));
    }

    /** A 9000 "success" whose signature cannot be checked (no Alipay key here) is a failure, not a payment. */
    @Test
    public void alipaySuccessWithoutCheckableSignIsFailure() {
        install(ALIPAY);
        // The signature here cannot be verified, so the 9000 status alone must not count as paid.
        PayTask.setResult("resultStatus={9000};memo={};result={partner=\"2088000000000000\"&out_trade_no=\"o1\""
                + "&success=\"true\"&sign_type=\"RSA\"&sign=\"c2lnbg==\"}");
        run(PAY);
        String out = run("tap 支付宝");
        assertEquals(out, 1, count(out, "payResult"));
        assertTrue(out, out.contains("payResult 11"));
    }

    /** WFT H5 pay: the order is made at the gateway, WeChat opens its link, and back in the game the unpaid order gives one 11. */
    @Test
    public void wftWechatH5PaySendsOneResult() {
        installWechatPayLink();
        run(PAY);

        String out = run("tap 微信");
        assertNotNull(server.lastRequest("wftWxApp"));
        BackendServer.Request create = server.lastRequest(PayActions.PATH_WFT);
        assertNotNull(create);
        assertEquals(MainApplication.PAY_WX_WAP, create.query.get("trade_type"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("weixin", opened.getData().getScheme());
        assertFalse(out, out.contains("payResult"));

        // Pausing and resuming the game activity stands for leaving to WeChat and coming back. The
        // resume is what triggers the query.
        Instrumentation instrumentation = ReflectionHelpers.getField(activity, "mInstrumentation");
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        out = run("");
        assertNotNull(server.lastRequest(PayActions.PATH_WFT_QUERY));
        assertEquals(out, 1, count(out, "payResult"));
        assertTrue(out, out.contains("payResult 11"));
    }

    /** WFT H5 pay: the game's activity is made anew while WeChat is open; the new one's resume queries the order, 11 once. */
    @Test
    public void wftWechatH5PayQueriesWhenTheActivityIsRecreated() {
        installWechatPayLink();
        run(PAY);
        run("tap 微信");
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        Instrumentation instrumentation = ReflectionHelpers.getField(activity, "mInstrumentation");
        instrumentation.callActivityOnPause(activity);
        // A fresh GameMainActivity is set up while the old one stays paused. Only the new one's
        // resume can send the query.
        String out = capture(() -> Robolectric.buildActivity(GameMainActivity.class).setup()) + run("");
        assertNotNull(server.lastRequest(PayActions.PATH_WFT_QUERY));
        assertEquals(out, 1, count(out, "payResult"));
        assertTrue(out, out.contains("payResult 11"));
    }

    /** A QR answer without its link: the toast, no crash, and the choice of methods stays. */
    @Test
    public void qrAnswerWithoutLinkToastsAndKeepsTheChoice() {
        // The answer carries only oi and no QR link.
        server.on("w_sm", form -> BackendServer.ok("success", Collections.singletonMap("oi", "o1")));
        run(PAY);
        String out = run("tap 微信");
        assertTrue(out, out.contains("toast 网络异常，请重试"));
        assertFalse(out, out.contains("payResult"));
        assertEquals(View.VISIBLE, view("fendatro_ll_pay_select").getVisibility());
    }

    /** The server name is no pay button; a QR poll that ends unpaid sends 11 once and closes the dialog. */
    @Test
    public void qrPollEndingUnpaidSendsFailOnce() {
        run(PAY);
        // Tapping the server name must not start a pay switch request.
        run("tap fendatro_tv_service_name");
        assertNull(server.lastRequest("ali_switch"));
        assertNull(server.lastRequest("wx_switch"));
        run("tap 微信");
        // After 116 s the poll is still running and has sent no result. By 5 s later it has ended
        // unpaid.
        String out = idleThenSettle(116000);
        assertFalse(out, out.contains("payResult"));
        out = idleThenSettle(5000);
        assertEquals(out, 1, count(out, "payResult"));
        assertTrue(out, out.contains("payResult 11"));
        assertEquals(null, dialog());
    }

    /** WFT gateway calls: a micropay answer without status reaches the listener; the mini-program query sends only its own uuid. */
    @Test
    public void gatewayFailureReachesListenerAndQuerySendsItsOwnUuid() {
        MainApplication.PAY_UNIDFIED_MICRO = server.getDomain() + "/wft/micropay";  // the stand-in answers it without status
        final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
        UINotifyListener<OrderBena> listener = new UINotifyListener<OrderBena>() {
            @Override
            public void onSucceed(OrderBena result) {
                errors.add("succeed");
            }

            @Override
            public void onError(String error) {
                errors.add(error);
            }
        };
        // An empty RequestMsg is used. Only the listener's error is checked.
        OrderService.getInstance().unifiedMicroPay(new RequestMsg(), listener);
        run("");
        assertEquals(Arrays.asList("下单失败"), errors);

        RequestMsg mini = new RequestMsg();
        mini.setTradeType(MainApplication.PAY_MINI_PROGRAM);
        mini.setTokenId("u1");
        OrderService.getInstance().SmallProgramQueryOrder(mini, listener);
        run("");
        // The uuid is sent only for the mini-program trade type. Other trade types must leave it
        // out.
        assertEquals("u1", server.lastRequest(PayActions.PATH_WFT_QUERY).query.get("uuid"));
        RequestMsg other = new RequestMsg();
        other.setTradeType(MainApplication.PAY_WX_WAP);
        other.setTokenId("u2");
        OrderService.getInstance().SmallProgramQueryOrder(other, listener);
        run("");
        assertNull(server.lastRequest(PayActions.PATH_WFT_QUERY).query.get("uuid"));
    }

    /** The pay request refused (the order was paid meanwhile): 11 once, the dialog closes. */
    @Test
    public void refusedPayRequestSendsFailOnce() {
        run(PAY);
        // The order is marked paid before the tap, so the server refuses the pay request.
        assertTrue(PayActions.markPaid("o1"));
        String out = run("tap 微信");
        assertTrue(out, out.contains("toast 订单已支付"));
        assertEquals(out, 1, count(out, "payResult"));
        assertTrue(out, out.contains("payResult 11"));
        assertEquals(null, dialog());
    }

    /** The order request refused (no whole yuan to pay): 11 once and no pay dialog. */
    @Test
    public void refusedOrderRequestSendsFailOnceWithoutDialog() {
        // A price of 0.5 is not a whole yuan, and the server refuses the order.
        String out = run(PAY.replace("\"price\":6", "\"price\":0.5"));
        assertTrue(out, out.contains("toast 订单金额错误"));
        assertEquals(out, 1, count(out, "payResult"));
        assertTrue(out, out.contains("payResult 11"));
        assertEquals(null, dialog());
    }

    // ---- helpers ----

    private DialogFragment dialog() {
        // This is null once the pay dialog has closed.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("payDialog");
    }

    private View view(String id) {
        return dialog().getDialog().findViewById(RUtils.addRInfo("id", id));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** WeChat installed, with an activity that opens its weixin: pay links. */
    private void installWechatPayLink() {
        install(WECHAT);
        // The filter lets a weixin: VIEW link resolve to this activity, so the SDK can open it.
        ComponentName wechat = new ComponentName(WECHAT, WECHAT + ".WapPayActivity");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(wechat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("weixin");
        pm.addIntentFilterForActivity(wechat, filter);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Once the package is installed, the SDK sees the wallet app as present.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** Lets the clock run that long on the main looper (the QR poll's timer), then waits for the answers. */
    private String idleThenSettle(long millis) {
        // idleFor moves the main looper's clock forward by millis and runs each task as it comes
        // due.
        return capture(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))) + run("");
    }

    /** What the action prints on standard output (printed as well). */
    private static String capture(Runnable action) {
        PrintStream original = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Every byte goes both to the real output and to the buffer, so the output still shows
        // while it is captured.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                original.write(b);
                buffer.write(b);
            }
        }, true));
        try {
            action.run();
        } finally {
            // System.out is restored in finally, even when the action throws.
            System.setOut(original);
        }
        // The bytes are decoded only once the action is done, so Chinese text split across writes
        // decodes whole.
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int count(String text, String word) {
        int n = 0;
        // Searching again from i + 1 counts each occurrence once. "payResult" cannot overlap
        // itself, so no match is counted twice.
        for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + 1)) {
            n++;
        }
        return n;
    }
}
