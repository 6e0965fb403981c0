/*
 * Central lazily created singleton of the SDK. The application hooks store the Application and set
 * the server domain, and the game sets its Activity and listener here. loginResult builds the
 * current SDKUser and reports the login. onResult handles logout and pay codes, then forwards
 * every code to the listener. It also keeps a list of activity callbacks, which other code reads
 * through getActivityCallbacks.
 */
package com.fendatro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.fendatro.connect.ConnectSDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 核心单例：保存 Application、游戏 Activity、当前登录用户、SDK 参数和监听，分发各结果码
 */
public class SDK {

    private static SDK instance;

    public Application application;
    private Activity activity;
    private SDKUser user;
    private SDKParams sdkParams = new SDKParams();
    private SDKListener listener;
    private List<MainActivityCallback> activityCallbacks = new ArrayList<>();

    private SDK() {

    }

    public static SDK getInstance() {
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
    }

    public void onAppCreate(Application application) {
        this.application = application;
        //服务器域名来自 manifest 的 FENDATRO_DOMAIN
        BaseService.initDomain(CommonUtils.getStringFromMateData(application, "FENDATRO_DOMAIN"));
    }

    public Application getApplication() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public SDKUser getUser() {
        return user;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public void setSDKListener(SDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(MainActivityCallback callback) {
        // Duplicates are found with equals and ignored, so adding the same callback twice keeps
        // one entry in insertion order.
        if (!activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }

    public List<MainActivityCallback> getActivityCallbacks() {
        // Returns the live field, not a copy, so changes made through it change the SDK's own
        // list.
        return activityCallbacks;
    }

    /**
     * 结果码：1 初始化成功，8 注销成功，10/11/33 支付成功/失败/取消，34 退出
     */
    public void onResult(int code, String msg) {
        Log.i("onResult code : " + code + " , msg : " + msg);
        // The three pay codes share one flag per payment. The first code to arrive sets it, and
        // any later pay code (for example 11 after 10) is logged and dropped before it reaches the
        // listener.
        if (code == 10 || code == 11 || code == 33) {
            //每笔支付只回调一次结果：标记位在每次打开支付时清空
            synchronized (com.fendatro.sdk.utils.Constants.class) {
                if (com.fendatro.sdk.utils.Constants.ISPAYCALLBACK) {
                    Log.i("pay result already sent, drop code : " + code);
                    return;
                }
                com.fendatro.sdk.utils.Constants.ISPAYCALLBACK = true;
            }
        }
        switch (code) {
            case 8:
                // Logout clears the user first, so getUser returns null from here on. It then
                // removes the floating view and reports the logout.
                user = null;
                FloatView.getInstance().onDestroyFloatView();
                LogReportUtils.getDefault().onLogoutReport();
                break;
            case 10:
            case 11:
                // Success and failure are reported only while ConnectSDK still holds a PayParams.
                // Code 33 skips reporting and only reaches the listener.
                PayParams payParams = ConnectSDK.getInstance().getPayParams();
                if (payParams != null) {
                    if (code == 11) {
                        // A failure also sends an error report with the message, the pay URL and
                        // the order ID as oi=.
                        LogReportUtils.getDefault().doPayErrorReport(msg, BaseService.getPay_URL(), "oi=" + payParams.getOrderID());
                    }
                    LogReportUtils.getDefault().onPayReport(payParams, payParams.getOrderID(), code == 10);
                }
                break;
            default:
                break;
        }
        // Every code, including those not handled above, is forwarded when a listener is set. With
        // no listener, results are only logged.
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    /**
     * 登录成功（账号、手机、第三方登录）
     */
    public void loginResult(LoginReturn loginReturn) {
        // Builds the user from the login info's uid and uname plus the session id. loginReturn and
        // its info must not be null.
        user = new SDKUser(loginReturn.getInfo().getUid(), loginReturn.getInfo().getUname(), loginReturn.getSessionid());
        Log.i("login success uid : " + user.getUserID() + " , uname : " + user.getUsername());
        LogReportUtils.getDefault().onLoginReport(loginReturn);
        LogReportUtils.getDefault().onRetainReport(application);
        if (listener != null) {
            listener.onAuthResult(user, true);
        }
    }

    public void runOnMainThread(Activity activity, Runnable runnable) {
        // Posts to the given Activity's UI thread; Android runs it at once if the caller is
        // already on that thread.
        activity.runOnUiThread(runnable);
    }
}
