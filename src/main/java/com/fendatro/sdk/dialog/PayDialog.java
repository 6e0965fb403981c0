/*
 * Shows a payment dialog for the current order held in ConnectSDK's PayParams and lets the user
 * pick the WX or ZFB channel. The chosen channel is stored in BaseInfo.PayType. Control then runs
 * onClick → getPayType → toPay: the server names a pay op, and toPay hands the returned parameters
 * to a web activity, a payment plugin, a secure payer or a mini-program manager. When the
 * channel's app is missing, smPay shows a QR code and polls the order status through
 * getOrderResult. Results reach the caller through SDK.getInstance().onResult with 10 for success,
 * 11 for failure and 33 for cancel, or are forwarded from a PayResultEvent received over EventBus.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.commom.paywftlibrary.WftPayManager;
import com.commom.paywftlibrary.bean.RequestParm;
import com.privatra.pay.MainApplication;
import com.privatra.pay.activity.PayPlugin;
import com.privatra.pay.bean.RequestMsg;
import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.alipay.MobileSecurePayer;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.demo.eventbus.PayResultEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.ControlCenter;
import com.fendatro.sdk.activity.WebReActivity;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.PayDoPlatform;
import com.fendatro.sdk.model.PayOrderResult;
import com.fendatro.sdk.model.PayParamsResult;
import com.fendatro.sdk.model.PmdResult;
import com.fendatro.sdk.model.WebPayPayquery;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.image.ImageLoader;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.StringHelper;
import com.fendatro.sdk.widget.LoadingDialog;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views and the notify animation are looked up by resource name through RUtils, so every id used
 * in initView must exist under the name returned by getLayoutId.
 */
public class PayDialog extends BaseDialogFragment implements View.OnClickListener {

    private LinearLayout fendatro_ll_notify;
    private TextView fendatro_tv_notify_paomadeng;
    private ImageView fendatro_iv_close_dia;
    private LinearLayout fendatro_ll_zfbpay, fendatro_ll_wxpay, fendatro_ll_roleinfo, fendatro_ll_price, fendatro_ll_pay_select, fendatro_ll_pay_select_content;
    private PayParams mPayParams;
    private TextView fendatro_tv_service_name;
    private TextView fendatro_tv_game_name;
    private TextView fendatro_tv_price;
    private TextView fendatro_tv_game_hint;
    private TextView fendatro_tv_price_discount;
    private TextView fendatro_tv_saoma;
    private ImageView fendatro_iv_pay_notify;
    private ImageView fendatro_iv_saoma;
    /**
     * Frame animation shown in the notify icon; it starts only when the marquee request succeeds.
     */
    private AnimationDrawable mFrameAnim;
    private LinearLayout fendatro_ll_saoma;
    private LoadingDialog loadingDialog;
    /**
     * One-shot Timer created by each getOrderResult call; both query callbacks cancel, purge and
     * null it once the query finishes.
     */
    private Timer timer;

    /**
     * Channel codes stored in BaseInfo.PayType by onClick; getPayType uses them to choose between
     * the "wx_switch" and "ali_switch" requests.
     */
    private final String PayChannel_ZFB = "ZFB", PayChannel_WX = "WX";
    /**
     * Op values the server may return, which toPay dispatches on; iPayNowWxApp and ZftWxApp are
     * matched but start nothing.
     */
    private final String PayType_WX_XZZF = "iPayNowWxApp", PayType_WX_WFT = "wftWxApp", PayType_WX_ZFT = "ZftWxApp";
    private final String PayType_ZFB_XZZF = "iPayNowAliApp", PayType_ZFB_OFFICAL = "AliAppOfficial";
    /**
     * Web ops open WebReActivity; they are also the fallback when the channel switch request
     * fails.
     */
    private final String PayType_WEB_WX = "w_htm", PayType_WEB_ZFB = "w_ym";
    /**
     * Op that launches the mini-program payment through WftPayManager.
     */
    private final String PAYTYPE_APP_XCX = "w_xcx";
    /**
     * Monitor used only around creating MobileSecurePayer and calling pay on it.
     */
    private Object payLock = new Object();

    /**
     * QR polling timer; dismiss cancels it and sets it to null, so no poll outlives the dialog.
     */
    CountDownTimer countDownTimer;
    /**
     * Becomes true when the two-minute poll finishes; in QR mode a failed or unpaid query ends the
     * payment only after this is set.
     */
    private boolean isPollEnd;
    /**
     * Bundle key for the discount bean that payDiaShow stores and initView reads back.
     */
    private static final String PAYORDERRESULT = "payorderresult";
    /**
     * Set when the selected channel's app is not installed; it makes toPay show the QR code and
     * keeps polling from failing early.
     */
    private boolean isSm;

    @Override
    public void initView(View v) {
        Constants.ISPAYCALLBACK = false;//支付成功的回调加标记位，每次打开支付都清空标记位
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back reports cancel (33) and closes the dialog; the menu key is consumed and
                // does nothing; other keys fall through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.i("onkeydown");
                    SDK.getInstance().onResult(33, "pay cancel");
                    dismiss();
                    return true;
                }else if(keyCode == KeyEvent.KEYCODE_MENU){
                    return true;
                }
                return false;
            }
        });
        // Without an app id the platform initialization is started and the dialog closes at once,
        // before EventBus registration and before any view is bound.
        if (StringHelper.isBlank(BaseInfo.gAppId)) {
            ControlCenter.getInstance().initPlatform(mContext);
            dismiss();
            return;
        }
        // Registration lets onEventMainThread receive PayResultEvent; onDestroyView undoes it.
        EventBus.getDefault().register(this);
        getDialog().setCanceledOnTouchOutside(false);
        initData();
        fendatro_ll_notify = (LinearLayout) v.findViewById(RUtils.addRInfo("id", "fendatro_ll_notify"));
        // The notify bar stays invisible until the marquee request returns a non-empty title.
        fendatro_ll_notify.setVisibility(View.INVISIBLE);
        fendatro_tv_notify_paomadeng = (TextView) v.findViewById(RUtils.addRInfo("id", "fendatro_tv_notify"));
        fendatro_ll_saoma = (LinearLayout) v.findViewById(RUtils.addRInfo("id", "fendatro_ll_saoma"));
        fendatro_ll_pay_select = (LinearLayout) v.findViewById(RUtils.addRInfo("id", "fendatro_ll_pay_select"));
        fendatro_ll_pay_select_content = (LinearLayout) v.findViewById(RUtils.addRInfo("id", "fendatro_ll_pay_select_content"));
        fendatro_tv_saoma = (TextView) v.findViewById(RUtils.addRInfo("id", "fendatro_tv_saoma"));
        fendatro_iv_pay_notify = (ImageView) v.findViewById(RUtils.addRInfo("id", "fendatro_iv_pay_notify"));
        fendatro_iv_saoma = (ImageView) v.findViewById(RUtils.addRInfo("id", "fendatro_iv_saoma"));
        // The drawable must be an animation list, otherwise this cast throws ClassCastException.
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(RUtils.addRInfo("drawable", "fendatro_pay_notify_anim"));

        fendatro_iv_pay_notify.setImageDrawable(mFrameAnim);
        // The marquee is requested only for a user with both a username and a session id.
        if (SDK.getInstance().getUser() != null && !TextUtils.isEmpty(SDK.getInstance().getUser().getUsername())
                && !TextUtils.isEmpty(SDK.getInstance().getUser().getSessionid())) {
            setNotifyPaomadeng();
        }
        fendatro_iv_close_dia = (ImageView) v.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_ll_roleinfo = (LinearLayout) v.findViewById(RUtils.addRInfo("id", "fendatro_ll_roleinfo"));
        fendatro_ll_price = (LinearLayout) v.findViewById(RUtils.addRInfo("id", "fendatro_ll_price"));
        fendatro_tv_service_name = (TextView) v.findViewById(RUtils.addRInfo("id", "fendatro_tv_service_name"));
        fendatro_tv_service_name.setOnClickListener(this);
        fendatro_tv_game_name = (TextView) v.findViewById(RUtils.addRInfo("id", "fendatro_tv_game_name"));
        fendatro_tv_price = (TextView) v.findViewById(RUtils.addRInfo("id", "fendatro_tv_price"));
        fendatro_tv_game_hint = (TextView) v.findViewById(RUtils.addRInfo("id", "fendatro_tv_game_hint"));
        fendatro_tv_price_discount = (TextView) v.findViewById(RUtils.addRInfo("id", "fendatro_tv_price_discount"));
        fendatro_ll_wxpay = (LinearLayout) v.findViewById(RUtils.addRInfo("id", "fendatro_ll_wxpay"));
        fendatro_ll_wxpay.setOnClickListener(this);
        fendatro_ll_zfbpay = (LinearLayout) v.findViewById(RUtils.addRInfo("id", "fendatro_ll_zfbpay"));
        fendatro_ll_zfbpay.setOnClickListener(this);
        mPayParams = ConnectSDK.getInstance().getPayParams();
        // Shows the price as, for example, "金额：6.0元" for a price of 6.0; the text is replaced by
        // the after-discount amount when a discount applies below.
        fendatro_tv_price.setText("金额：" + mPayParams.getPrice() + "元");
        fendatro_tv_service_name.setText("【" + mPayParams.getServerName() + "】- ");
        fendatro_tv_game_hint.setText(mPayParams.getProductDesc());
        fendatro_tv_game_name.setText(mPayParams.getRoleName());
        // The order report is sent only for channel id "1" or "68" when the FENDATRO_JRTT_APPIID
        // meta-data is non-zero.
        if ((BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68")) && CommonUtils.getIntFromMateData(getActivity(), "FENDATRO_JRTT_APPIID") != 0) {
            LogReportUtils.getDefault().getOrderReport(mPayParams);
        }
        if (fendatro_tv_price_discount != null) {
            // The bean is null when payDiaShow received none; only has_discount == 1 shows the
            // label and replaces the price text.
            PayOrderResult.DiscountBean discountBean = (PayOrderResult.DiscountBean) getArguments().get(PAYORDERRESULT);
            if (discountBean != null && discountBean.getHas_discount() == 1) {
                fendatro_tv_price_discount.setVisibility(View.VISIBLE);
                fendatro_tv_price_discount.setText(discountBean.getDiscount_label());
                fendatro_tv_price.setText(discountBean.getAfter_discount_money());
            } else {
                fendatro_tv_price_discount.setVisibility(View.GONE);
            }
        }
        // Reports event "12" with the order id payload once the view is set up.
        onInflateFinishReport(v, addAdditional_parameters(mPayParams.getOrderID()), "12");

    }

    /**
     * 支付中心界面，可带折扣信息
     *
     * @param activity
     * @param PLATFORM
     * @param discountBean
     * @return
     */
    public static final PayDialog payDiaShow(Activity activity, String PLATFORM, PayOrderResult.DiscountBean discountBean) {
        PayDialog payDialog = new PayDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PAYORDERRESULT, discountBean);
        bundle.putString("PLATFORM", PLATFORM);
        payDialog.setArguments(bundle);
        if (!payDialog.isAdded() && !payDialog.isVisible() && !payDialog.isRemoving()) {
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, at the cost of that transaction not being restored.
            activity.getFragmentManager().beginTransaction().add(payDialog, "payDialog").commitAllowingStateLoss();
        } else {
            activity.getFragmentManager().beginTransaction().show(payDialog).commitAllowingStateLoss();
        }
        return payDialog;
    }

    private void initData() {
        mPayParams = ConnectSDK.getInstance().getPayParams();
    }

    /**
     * 跑马灯
     */
    private void setNotifyPaomadeng() {
        // Posts the "pmd" request; an error keeps the bar hidden, and a success starts the
        // animation and shows the title if there is one.
        HttpUtils.getInstance().postBASE_URL().addDo("pmd").build().execute(new CallBackAdapter<PmdResult>(PmdResult.class) {

            @Override
            protected void onErrorAfterToast(int errorCode, String error, String extra) {
                fendatro_ll_notify.setVisibility(View.INVISIBLE);
            }

            @Override
            protected void onNext(PmdResult t) {
                mFrameAnim.start();
                // A missing info or title hides only the text, and the bar keeps the INVISIBLE
                // state set in initView.
                if (t.getInfo() == null || TextUtils.isEmpty(t.getInfo().getTitle())) {
                    fendatro_tv_notify_paomadeng.setVisibility(View.INVISIBLE);
                    return;
                }
                fendatro_ll_notify.setVisibility(View.VISIBLE);
                fendatro_tv_notify_paomadeng.setText(t.getInfo().getTitle());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Set on every click, including close; dismiss and onDestroyView clear it.
        Constants.TWPAYDIALOGSHOWING = true;
        if (v == fendatro_iv_close_dia) {
            dismiss();
            SDK.getInstance().onResult(33, "支付取消");
            return;
        }
        // Tapping the server name is consumed without starting a payment.
        if (v == fendatro_tv_service_name) {
            return;
        }
        if (v == fendatro_ll_wxpay) {
            BaseInfo.PayType = PayChannel_WX;
        }
        if (v == fendatro_ll_zfbpay) {
            BaseInfo.PayType = PayChannel_ZFB;
        }
        // Event "13" is reported before the pay type is fetched; getPayType reads the
        // BaseInfo.PayType just set.
        LogReportUtils.getDefault().onReportInterval("13", addAdditional_parameters(mPayParams.getOrderID()));
        getPayType();
    }

    /**
     * 额外参数上报（除了系统固定参数外的特殊需求）
     *
     * @param order_id 下单成功返回的订单id参数
     */
    public JSONObject addAdditional_parameters(String order_id) {
        // Wraps the order id in a lenient JSON literal, so "123" yields {"order_id":123}; if
        // parsing throws, the method returns null.
        String jsonString = "{order_id:" + order_id + "}";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void getPayType() {
        // When IsFastClickUtils.isFastClick(300) reports a repeat click, no request is sent.
        if (IsFastClickUtils.isFastClick(300)) {
            Log.e("多次点击，返回...................");
            return;
        }
        // Asks the server which op to use for the selected channel, passing the username; the
        // second isShowprogressDia call sets the progress message.
        HttpUtils.getInstance().postPayChange_URL()
                .addDo(PayChannel_WX.equals(BaseInfo.PayType) ? "wx_switch" : "ali_switch")
                .isShowprogressDia(mContext, true)
                .addParams("urN", SDK.getInstance().getUser().getUsername())
                .isShowprogressDia(mContext, true, "正在拉起支付")
                .build()
                .execute(new CallBackAdapter<PayDoPlatform>(PayDoPlatform.class) {

                    @Override
                    protected void onNext(PayDoPlatform payDoPlatform) {
                        // If the channel's app package is installed, pay_do is used for in-app
                        // payment; otherwise isSm is set and pay_do_code is used for the QR flow.
                        if (BaseInfo.PayType == PayChannel_ZFB) {
                            //只在支付宝支付渠道切换生效
                            if (!CommonUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
                                isSm = true;
                                toPay(payDoPlatform.getInfo().getPay_do_code());//二维码扫一扫
                            } else {
                                toPay(payDoPlatform.getInfo().getPay_do());
                            }
                        } else if (BaseInfo.PayType == PayChannel_WX) {
                            //只在微信支付渠道切换生效
                            if (!CommonUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
                                isSm = true;
                                toPay(payDoPlatform.getInfo().getPay_do_code());//二维码扫一扫
                            } else {
                                toPay(payDoPlatform.getInfo().getPay_do());//APP支付
                            }
                        }
                    }

                    @Override
                    protected void onErrorAfterToast(int errorCode, String pay_do, String error) {
                        // A failed switch request falls back to the channel's web op: w_htm for
                        // WX, w_ym otherwise.
                        toPay(BaseInfo.PayType.equals(PayChannel_WX) ? PayType_WEB_WX : PayType_WEB_ZFB);
                    }
                });
    }

    /**
     * 按支付类型发起支付
     *
     * @param op
     */
    private void toPay(final String op) {
        Log.e("SDK PAY : " + op);
        // The price is sent as an integer string, so 6.5 is truncated to "6"; the user id, order
        // id, server id and username go with it.
        HttpUtils.getInstance().postPay_URL()
                .addParams("op", op)// 不能为空
                .addParams("oiM", (int) mPayParams.getPrice() + "")
                .addParams("uri", SDK.getInstance().getUser().getUserID())
                .addParams("oi", mPayParams.getOrderID())
                .addParams("server_id", mPayParams.getServerId())
                .addParams("urN", SDK.getInstance().getUser().getUsername())
                .isShowprogressDia(mContext, true)
                .build()
                .execute(new CallBackAdapter<PayParamsResult>(PayParamsResult.class) {

                    @Override
                    protected void onNext(PayParamsResult payParamsResult) {
                        // An empty op only shows a toast and then goes on to the dispatch below.
                        if (TextUtils.isEmpty(op)) {
                            ToastUtils.toastShow(mContext, "获取支付类型失败，请重试");
                        }
                        // QR mode takes precedence over op dispatch, whatever op was returned.
                        if (isSm) {
                            smPay(payParamsResult);
                            return;
                        }
                        // Web ops start WebReActivity with request code 123; onActivityResult then
                        // queries the order if Constants.ISWEBPAY is set.
                        if (op.equals(PayType_WEB_WX) || op.equals(PayType_WEB_ZFB)) {//网页支付
                            Intent intent = new Intent(mContext, WebReActivity.class);
                            intent.putExtra("pay_url", payParamsResult.getInfo().getMll());
                            intent.putExtra("now", payParamsResult.getInfo().getNow() + "");
                            intent.putExtra("sU", payParamsResult.getInfo().getsU());
                            startActivityForResult(intent, 123);
                        } else if (op.equals(PayType_WX_WFT)) {//微信
                            // Builds the plugin request from the integer price, the server's token
                            // id and its order number, using the WAP trade type.
                            RequestMsg msg = new RequestMsg();
                            msg.setMoney((int) mPayParams.getPrice());
                            msg.setTokenId(payParamsResult.getInfo().getToken_id());
                            msg.setOutTradeNo(payParamsResult.getInfo().getOi());
                            msg.setTradeType(MainApplication.PAY_WX_WAP);
                            PayPlugin.unifiedH5Pay(mContext, msg);
                        } else if (op.equals(PayType_WX_XZZF) || op.equals(PayType_WX_ZFT)) {
                            // 这两种通道在此不做处理
                        } else if (op.equals(PayType_ZFB_OFFICAL)) {//支付宝官方
                            String mll = payParamsResult.getInfo().getMll();

                            Log.e("order : " + mll);
                            // Only the pay call runs under the lock; the order string is read
                            // before it.
                            synchronized (payLock) {
                                // start the pay.
                                MobileSecurePayer msp = new MobileSecurePayer();
                                msp.pay(mll, mContext);
                            }
                        } else if (op.equals(PAYTYPE_APP_XCX)) {
                            //反射微信小程序
                            try {
                                // Class.forName throws ClassNotFoundException when the library is
                                // absent, and that is caught and logged, so in practice the check
                                // mainly guards a detached fragment.
                                if (Class.forName("com.commom.paywftlibrary.WftPayManager") != null && getActivity() != null) {
                                    RequestParm requestparm = new RequestParm();
                                    requestparm.setAppId(payParamsResult.getInfo().getAppletAppId());
                                    requestparm.setProgramId(payParamsResult.getInfo().getAppletId());
                                    requestparm.setTokenId(payParamsResult.getInfo().getAppletTokenId());
                                    new WftPayManager(getActivity()).payXcx(requestparm);
                                } else {
                                    Log.i("未注入xcx");
                                }
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any unrecognised op is also handled as a web payment.
                            Intent intent = new Intent(mContext, WebReActivity.class);
                            intent.putExtra("pay_url", payParamsResult.getInfo().getMll());
                            intent.putExtra("now", payParamsResult.getInfo().getNow() + "");
                            intent.putExtra("sU", payParamsResult.getInfo().getsU());
                            startActivityForResult(intent, 123);
                        }
                    }

                    @Override
                    protected void onErrorAfterToast(int errorCode, String error, String extra) {
                        // A failed pay request hides loading, reports 11 and closes the dialog.
                        payFailDeal(error);
                    }
                });
    }

    /**
     * 展示二维码扫一扫
     *
     * @param t
     */
    private void smPay(PayParamsResult t) {
        // Without an order string no QR code is shown and no polling starts; the dialog stays on
        // the selection screen.
        if (TextUtils.isEmpty(t.getInfo().getMll())) {
            ToastUtils.toastShow(mContext, "网络异常，请重试");
            return;
        }
        // URL-encodes the order string and appends it to URL_SM_PAY, then adds trace and request
        // ids to form the QR image URL.
        String url = BaseService.addRequestId(BaseService.addTraceId(BaseService.URL_SM_PAY + URLEncoder.encode(t.getInfo().getMll())));
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO). // 单例
                loadImage(url, fendatro_iv_saoma, true);
        // The hint text follows the channel: the ZFB channel gets the ZFB scan hint, and any other
        // channel gets the WX hint.
        if (BaseInfo.PayType == PayChannel_ZFB) {
            fendatro_tv_saoma.setText("使用支付宝扫一扫，快速支付");
        } else {
            fendatro_tv_saoma.setText("使用微信扫一扫，快速支付");
        }
        // Hides the order details and channel chooser so that only the QR panel remains.
        fendatro_ll_roleinfo.setVisibility(View.GONE);
        fendatro_ll_price.setVisibility(View.GONE);
        fendatro_tv_game_hint.setVisibility(View.GONE);
        fendatro_ll_pay_select.setVisibility(View.GONE);
        fendatro_ll_pay_select_content.setVisibility(View.GONE);
        fendatro_ll_saoma.setVisibility(View.VISIBLE);
        // Reset before each poll so that only the end of this countdown allows failure to be
        // reported.
        isPollEnd = false;
        startPoll();
    }

    /**
     * 开启轮询---二维码支付时两分钟内轮询查询订单状态
     */
    private void startPoll() {
        // A 120000 ms total with a 5000 ms interval gives a tick about every 5 s, with the first
        // tick at start, about 24 queries and then onFinish.
        countDownTimer = new CountDownTimer(2 * 60 * 1000, 5 * 1000) {
            // 参数：millisInFuture 倒计时总时间（120s）

            // countDownInterval 间隔时间（每5s一次）

            @Override
            public void onTick(long l) {
                // 参数l表示剩余时间
                // 查询结果
                getOrderResult(false);
            }

            @Override
            public void onFinish() {
                // isPollEnd is set before the final query so that an unpaid result now reports
                // failure.
                isPollEnd = true;
                getOrderResult(false);
            }
        };
        countDownTimer.start();
    }


    private void payFailDeal(String error) {
        // Closes any loading dialog, reports code 11 with the message and dismisses.
        LoadingDialog.cancelDialogForLoading();
        SDK.getInstance().onResult(11, error);
        dismiss();
    }

    /**
     * 接收支付结果
     *
     * @param event
     */
    public void onEventMainThread(PayResultEvent event) {
        // Passes the event's code and message straight to the SDK callback and closes.
        Log.i("onEventMainThread - PayResultEvent=" + event.getPayCode());
        SDK.getInstance().onResult(event.getPayCode(), event.getMsg());
        dismiss();
    }

    /**
     * 延迟0.2s查询一次订单支付结果
     */
    private void getOrderResult(final boolean isShowDialog) {
        // Each call schedules a single task 200 ms later; the timer thread only posts to the UI
        // thread, where the query is issued.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //子线程去更新主题ui
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // ISWEBPAY is cleared before each query, so a later onActivityResult does
                        // not query again unless the flag is set anew.
                        Constants.ISWEBPAY = false;
                        HttpUtils.getInstance()
                                .postPay_URL()
                                .addParams("op", "Payquery")
                                .addParams("oi", mPayParams.getOrderID())
                                .addParams("gmi", BaseInfo.gAppId)
                                .isShowprogressDia(mContext, isShowDialog, "支付结果查询中")
                                .build()
                                .execute(new CallBackAdapter<WebPayPayquery>(WebPayPayquery.class) {

                                    @Override
                                    protected void onNext(WebPayPayquery webPayPayquery) {
                                        LoadingDialog.cancelDialogForLoading();
                                        // Success requires non-null info whose success field
                                        // equals "1"; it reports 10 and closes.
                                        if (webPayPayquery.getInfo() != null && webPayPayquery.getInfo().getSuccess().equals("1")) {
                                            ToastUtils.toastShow(mContext, "支付成功");
                                            SDK.getInstance().onResult(10, "支付成功");
                                            dismiss();
                                        } else {
                                            // Outside QR mode an unpaid result fails at once; in
                                            // QR mode intermediate polls stay silent until the
                                            // countdown has ended.
                                            if (!isSm || isPollEnd) {
                                                payFailDeal("支付失败");
                                            }
                                        }
                                        // The timer is released after every result, so a later
                                        // poll creates a fresh one.
                                        if (timer != null) {
                                            timer.cancel();
                                            timer.purge();
                                            timer = null;
                                        }
                                    }

                                    @Override
                                    protected void onErrorAfterToast(int errorCode, String error, String extra) {
                                        if (timer != null) {
                                            timer.cancel();
                                            timer.purge();
                                            timer = null;
                                        }
                                        // Errors follow the same rule as unpaid results: they are
                                        // reported only outside QR mode or after polling has
                                        // ended.
                                        if (isPollEnd) {
                                            payFailDeal(error);
                                        } else if (!isSm) {
                                            payFailDeal(error);
                                        }
                                    }
                                });
                    }
                });
            }
        }, 200);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The showing flag is cleared and the countdown is stopped, so queued ticks cannot start
        // further queries.
        Constants.TWPAYDIALOGSHOWING = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
        Constants.TWPAYDIALOGSHOWING = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult");
        // The query runs only when ISWEBPAY is set, and it shows a progress dialog while it runs.
        if (Constants.ISWEBPAY) { //网页支付回调
            getOrderResult(true);
        }
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_pay";
    }

}
