/*
 * Game-facing entry point, kept as a lazily created singleton. initSDK must run first: it installs
 * an SDKListener on the shared SDK object that routes numeric result codes to the game's
 * SDKCallBack, starts platform, reporting, crash, payment and third-party login setup, and reports
 * init success only after the domain check finishes. Login, logout, pay and exit start server
 * requests or dialogs whose outcomes come back through SDK.onResult or onAuthResult and so through
 * that listener. The lifecycle methods pass each Activity event to every registered
 * MainActivityCallback, most of them after notifying the log reporter.
 */
package com.fendatro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.DoMain;
import com.fendatro.MainActivityCallback;
import com.fendatro.PayParams;
import com.fendatro.PluginFactory;
import com.fendatro.SDK;
import com.fendatro.SDKCallBack;
import com.fendatro.SDKListener;
import com.fendatro.UserExtraData;
import com.fendatro.UserInterface;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.imp.SimpleDefaultUser;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.plugin.PayPlugin;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.ExitDiglog;
import com.fendatro.sdk.dialog.PayDialog;
import com.fendatro.sdk.dialog.UserCenterDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.PayOrderResult;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.utils.crash.CrashUtil;
import com.fendatro.sdk.utils.oauth.OauthCheckUtil;
import com.fendatro.sdk.versionupdates.VersionUpdateManager;

/**
 * 游戏调用的 SDK 接口：初始化、登录、账号中心、注销、支付、角色数据、退出和生命周期转发
 */
public class API {

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static API instance;
    private int screenOrientation;
    /**
     * Resolved lazily by getUserPlugin and then reused for every later reportUserInfo call.
     */
    private UserInterface userPlugin;

    private API() {

    }

    /**
     * The first call creates the instance; later calls return the same object.
     */
    public static API getInstance() {
        if (instance == null) {
            instance = new API();
        }
        return instance;
    }

    //UI方向配置
    public void setScreenOrientation(int type) {
        this.screenOrientation = type;
    }

    public void initSDK(final Activity activity, Bundle bundle, final SDKCallBack callback) {
        Log.i("API initSDK");
        // The listener is installed before the setup steps below because the domain check's
        // success path reports code 1 through SDK.onResult.
        SDK.getInstance().setActivity(activity);
        SDK.getInstance().setSDKListener(new SDKListener() {
            @Override
            public void onResult(int resultCode, String msg) {
                // Codes 10, 11 and 33 share onPayResult and pass the raw code through, so the game
                // tells them apart; any code not listed is dropped.
                switch (resultCode) {
                    case 1:
                        callback.onInitResult(resultCode);
                        break;
                    case 8:
                        callback.onLogoutResult(resultCode);
                        break;
                    case 10:
                    case 11:
                    case 33:
                        callback.onPayResult(resultCode);
                        break;
                    case 34:
                        callback.onExitResult(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAuthResult(SDKUser sdkuser, boolean success) {
                // Failed logins are not forwarded; the game hears only of successful ones.
                if (success) {
                    callback.onLoginResult(sdkuser);
                }
            }
        });
        ControlCenter.getInstance().initPlatform(activity);
        LogReportUtils.getDefault().onCreateReport(activity);
        CrashUtil.getInstance().report();
        PayPlugin.getInstance().init();
        //QQ/微信登录（未配置 appid 时不初始化）
        OauthCheckUtil.getInstance().init(activity, new OauthCheckUtil.OauthAPICallback() {
            @Override
            public void onLoginNotify(com.fendatro.OauthResp oauthResp) {
                LoginControl.getInstance().ThirdLogin(activity, oauthResp);
            }

            @Override
            public void onLoginFail(com.fendatro.OauthResp oauthResp) {
                // Login type 258 shows the QQ failure text; every other type shows the WeChat one.
                ToastUtils.toastShow(activity, oauthResp.getLoginType() == 258 ? "QQ登录失败" : "微信登录失败");
            }
        });
        DoMain.getInstance().doMain(activity, new DoMain.IDomainCallback() {
            @Override
            public void onFinish(boolean success) {
                //域名检测失败时 DoMain 已经提示，不回调初始化成功
                if (success) {
                    // Init success is reported first, and the version check starts only after a
                    // successful domain check.
                    SDK.getInstance().onResult(1, "init success");
                    VersionUpdateManager.getDefault().checkVersion(activity);
                }
            }
        });
    }

    public void login(Activity activity) {
        //QQ/微信版：选择登录方式，或用上次的方式自动登录
        if (CommonUtils.getBooleanFromMateData(activity, "FENDATRO_ISTENCENT") && OauthCheckUtil.getInstance().login(activity)) {
            return;
        }
        LoginControl.getInstance().login(activity, com.fendatro.sdk.net.status.BaseInfo.gChannelId);
    }

    public void accountCenter(Activity activity) {
        // Needs a logged-in user; without one it only logs and returns, with no callback to the
        // game.
        if (SDK.getInstance().getUser() == null) {
            Log.e("accountCenter : not login");
            return;
        }
        new UserCenterDialog().show(activity.getFragmentManager(), "userCenterDialog");
    }

    public void logout(final Activity activity) {
        // Code 8 and the cleared auto-login flag both depend on the unlogin request succeeding; on
        // failure neither happens.
        HttpUtils.getInstance().postBASE_URL().addDo("unlogin")
                .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onNext(LoginReturn lr) {
                SDK.getInstance().onResult(8, "logout success");
                SPUtils.put(activity, "isautologin", false);
            }
        });
    }

    public void pay(final Activity activity, PayParams params) {
        Constants.ISPAYCALLBACK = false;//每次发起支付清空标记位
        //支付界面从 ConnectSDK 读取本次支付参数
        ConnectSDK.getInstance().setPayParams(params);
        SDKUser user = SDK.getInstance().getUser();
        // The params were stored before this check, so they stay set even when payment is refused
        // with code 11.
        if (user == null) {
            Log.e("pay : not login");
            SDK.getInstance().onResult(11, "请先登录");
            return;
        }
        //下单：服务器登记订单，返回折扣和防沉迷提示
        HttpUtils.getInstance().postBASE_URL()
                .addDo("pay_order")
                .addParams("oi", params.getOrderID())
                .addParams("oiM", (int) params.getPrice() + "")
                .addParams("uri", user.getUserID())
                .addParams("urN", user.getUsername())
                .addParams("server_id", params.getServerId())
                .addParams("prdN", params.getProductName())
                .isShowprogressDia(activity, true, "正在创建订单")
                .build()
                .execute(new CallBackAdapter<PayOrderResult>(PayOrderResult.class) {
                    @Override
                    protected void onNext(PayOrderResult result) {
                        // A missing info object passes a null discount to the pay dialog rather
                        // than skipping the dialog.
                        PayDialog.payDiaShow(activity, BaseInfo.gChannelId, result.getInfo() == null ? null : result.getInfo().getDiscount());
                        // The success path and the error-bean path both hand the result to
                        // openFCM, but only success opens the pay dialog.
                        AuthenticationNoticeDialogn.getInstance().openFCM(result, result.getInfo());
                    }

                    @Override
                    protected void onErrorAfterToast(int code, String msg, String requestId) {
                        // Order-creation errors reach the game as pay code 11 with the server's
                        // message.
                        SDK.getInstance().onResult(11, msg);
                    }

                    @Override
                    protected void onErrorJavaBean(PayOrderResult result) {
                        AuthenticationNoticeDialogn.getInstance().openFCM(result, result.getInfo());
                    }
                });
    }

    public void reportUserInfo(Activity activity, UserExtraData data) {
        // The data goes to the user plugin first, then to the log reporter.
        getUserPlugin().submitExtraData(data);
        LogReportUtils.getDefault().submitExtendData(activity, data);
    }

    public void exit(Activity activity) {
        ExitDiglog exitDiglog = new ExitDiglog(new ExitDiglog.TwExitListener() {
            @Override
            public void exitSuccess(int isExit) {
                // The exit dialog's code is forwarded unchanged, and the listener passes only 34
                // on to onExitResult.
                SDK.getInstance().onResult(isExit, "exit success");
            }
        });
        exitDiglog.show(activity.getFragmentManager(), "exitDiglog");
    }

    private UserInterface getUserPlugin() {
        // Looked up once from PluginFactory; with no configured plugin, a SimpleDefaultUser is
        // created and cached, so the factory is not asked again.
        if (userPlugin == null) {
            userPlugin = (UserInterface) PluginFactory.getInstance().initPlugin(UserInterface.PLUGIN_TYPE);
            if (userPlugin == null) {
                userPlugin = new SimpleDefaultUser();
            }
        }
        return userPlugin;
    }

    public void onStart(Activity activity) {
        // onStart and onWindowFocusChanged only forward to the callbacks, while the other
        // lifecycle methods notify the log reporter first.
        for (MainActivityCallback callback : SDK.getInstance().getActivityCallbacks()) {
            callback.onStart(activity);
        }
    }

    public void onPause(Activity activity) {
        LogReportUtils.getDefault().onPauseReport(activity);
        for (MainActivityCallback callback : SDK.getInstance().getActivityCallbacks()) {
            callback.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        LogReportUtils.getDefault().onResumeReport(activity);
        for (MainActivityCallback callback : SDK.getInstance().getActivityCallbacks()) {
            callback.onResume(activity);
        }
    }

    public void onNewIntent(Intent intent) {
        LogReportUtils.getDefault().onNewIntentReport(intent);
        for (MainActivityCallback callback : SDK.getInstance().getActivityCallbacks()) {
            callback.onNewIntent(intent);
        }
    }

    public void onStop(Activity activity) {
        LogReportUtils.getDefault().onStopReport(activity);
        for (MainActivityCallback callback : SDK.getInstance().getActivityCallbacks()) {
            callback.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        LogReportUtils.getDefault().onDestroyReport(activity);
        for (MainActivityCallback callback : SDK.getInstance().getActivityCallbacks()) {
            callback.onDestroy(activity);
        }
    }

    public void onRestart(Activity activity) {
        LogReportUtils.getDefault().onRestartReport(activity);
        for (MainActivityCallback callback : SDK.getInstance().getActivityCallbacks()) {
            callback.onRestart(activity);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);
        for (MainActivityCallback callback : SDK.getInstance().getActivityCallbacks()) {
            callback.onConfigurationChanged(newConfig);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        LogReportUtils.getDefault().onSaveInstanceStateReport(outState);
        for (MainActivityCallback callback : SDK.getInstance().getActivityCallbacks()) {
            callback.onSaveInstanceState(outState);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The OAuth helper sees the activity result before any game callback does.
        OauthCheckUtil.getInstance().onActivityResult(requestCode, resultCode, data);
        for (MainActivityCallback callback : SDK.getInstance().getActivityCallbacks()) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (MainActivityCallback callback : SDK.getInstance().getActivityCallbacks()) {
            callback.onWindowFocusChanged(hasFocus);
        }
    }
}
