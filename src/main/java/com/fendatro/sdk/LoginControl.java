/*
 * Drives the SDK's login flows. It either restores a saved account behind a loading popup, or adds
 * the login dialog fragment, or signs in from a third-party OAuth result. A successful "login"
 * reply is stored in BaseInfo.gSessionObj and passed to startFloatViewService. That method reports
 * the result to SDK, asks the server for per-user config that shows or hides the float view, may
 * save the credentials, and shows a welcome toast. One lazily created instance holds the login
 * dialog, so login() and startFloatViewService() act on the same fragment.
 */
package com.fendatro.sdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.OauthResp;
import com.fendatro.SDK;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.LoginDialog;
import com.fendatro.sdk.dialog.RegisterQuickDialog;
import com.fendatro.sdk.dialog.callback.SwiAccountCallBack;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.LoginIntConfig;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.ThirdLogin;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.popwindows.SwiAccountLoadingPop;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.LoadingDialog;

import java.util.List;

/**
 * 登陆控制，悬浮窗弹出，自动登陆
 */

public class LoginControl {

    /**
     * Refreshed from CommonUtils on each startFloatViewService call.
     */
    private String mAgentId, mSiteId, mDeviceId;
    private static LoginControl mLoginControl;
    /**
     * Created on the first login() that does not auto-login and reused after that;
     * startFloatViewService dismisses it once a login succeeds.
     */
    private DialogFragment loginDialog;
    private Fragment prev;


    /**
     * Creates the single instance on the first call, without any locking.
     */
    public static LoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new LoginControl();
        }
        return mLoginControl;
    }

    private LoginControl() {

    }


    /**
     * Finishes a successful login. lr.getInfo() must be non-null, because its uname is read
     * straight away. The order is: config request, SDK login callback, then closing the loading
     * and login dialogs, and only then starting the float view.
     */
    public void startFloatViewService(final Activity activity, final LoginReturn lr,
                                      final String psd, boolean savepsd, final String chanelId, boolean is_login) {

        // This request is asynchronous. Its reply can hide the float view that is started further
        // down, so the view may show briefly before the config arrives.
        getInitConfig(activity, lr.getInfo().getUname());
        SDK.getInstance().loginResult(lr);

        mAgentId = CommonUtils.getAgentId(activity);
        mSiteId = CommonUtils.getSiteId(activity);
        mDeviceId = CommonUtils.getDeviceParams(activity);

        LoadingDialog.cancelDialogForLoading();

        if (loginDialog != null) {
            loginDialog.dismiss();
        }

        // Credentials reach the SD card only when both uname and psd are non-empty and chanelId is
        // "1" or "68". In that case chanelId must be non-null, or equals() throws.
        if (!TextUtils.isEmpty(lr.getInfo().getUname()) && !TextUtils.isEmpty(psd)) {
            Log.e("no write ac");
            if (chanelId.equals("1") || chanelId.equals("68")) {
                LoginInfoUtils.addLoginInfoToSDCard(activity, lr.getInfo().getUname(), psd, savepsd);
            }
        }

        FloatView.getInstance().startFloatView(activity);

        // The layout and view id are looked up by name through RUtils. If the id is missing,
        // tv_accoynt is null and setText throws.
        View view = LayoutInflater.from(activity).inflate(RUtils.addRInfo("layout", "fendatro_dialog_swiaccountloading"), null);
        TextView tv_accoynt = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_loading_text"));
        tv_accoynt.setText("亲爱的" + lr.getInfo().getUname() + ",欢迎回来");

        //Toast
        Toast toast = new Toast(activity);
        // This is a custom-view toast pinned to the top edge with no x or y offset.
        toast.setGravity(Gravity.TOP, 0, 0);

        toast.setView(view);
        toast.show();

        Log.e("results.getYs_wz_0001().getLogin() : "
                + (lr.getInfo().getYs_wz_0001() != null ? lr.getInfo().getYs_wz_0001().getLogin() : null));

        if (lr.getInfo().getYs_wz_0001() != null) {
            lr.getInfo().getYs_wz_0001().getLogin();
        }
    }

    /**
     * Unlike the request in initAutoLogin, this one also sends androidId as phpsessid. When the
     * reply has info, the session is always stored, but the quick-register dialog and
     * startFloatViewService run only when isInput is true. The try block catches only what is
     * thrown while building and enqueuing the request, such as a null pwd. It does not catch
     * anything thrown later inside the callbacks.
     */
    public void startAutoLogin(final Context context, final String uname, final String pwd, final boolean isInput, final String chanelId, String androidId) {

        try {
            // 密码长度为32时type为2，否则为1
            int type = 1;

            if (pwd.length() == 32) {
                type = 2;
            }

            HttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("login")
                    .addParams("uname", uname)
                    .addParams("pwd", pwd)
                    .addParams("phpsessid", androidId)
                    .addParams("type", type + "")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn gSessionObj) {
                            if (gSessionObj.getInfo() != null) {
                                BaseInfo.gSessionObj = gSessionObj;
                                //1、弹出username和密码dialog的。
                                if (isInput) {
                                    // Both calls cast BaseInfo.gContext to Activity instead of
                                    // using the context argument, so gContext must be an Activity
                                    // when the reply arrives. savepsd is read from SPUtils and
                                    // defaults to true.
                                    RegisterQuickDialog.startDialog((Activity) BaseInfo.gContext, gSessionObj.getInfo().getUname(), pwd);
                                    LoginControl.getInstance().startFloatViewService((Activity) BaseInfo.gContext, gSessionObj, pwd, (Boolean) SPUtils.get(BaseInfo.gContext, "savepsd", true), chanelId, false);
                                }

                            } else {
                                ToastUtils.toastShow(context, "登录失败");
                            }
                        }

                        @Override
                        protected void onErrorAfterToast(int code, String msg, String detail) {
                            // On a failed request, only the loading dialog is closed here.
                            LoadingDialog.cancelDialogForLoading();
                        }

                        @Override
                        protected void onErrorJavaBean(LoginReturn loginReturn) {
                            // An error reply that still parses as LoginReturn is passed, together
                            // with its info, to AuthenticationNoticeDialogn.openFCM.
                            AuthenticationNoticeDialogn.getInstance().openFCM(loginReturn, loginReturn.getInfo());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Fetches config for the given user. If float_window is 0, the float view is hidden and
     * isShowFloatView is set false. Any other value, for example 1, shows the view. The internal
     * IMEI list is then replaced.
     */
    private void getInitConfig(Activity activity, String uname) {
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("loginInitConfig")
                .addParams("uname", uname)
                .build()
                .execute(new CallBackAdapter<LoginIntConfig>(LoginIntConfig.class) {
                    @Override
                    protected void onNext(LoginIntConfig loginIntConfig) {
                        BaseInfo.isShowFloatView = loginIntConfig.getData().getFloat_window() != 0;
                        if (BaseInfo.isShowFloatView) FloatView.getInstance().showFloatView(); else FloatView.getInstance().hideFloatView();
                        addInternalImei(loginIntConfig);
                    }
                });
    }

    /**
     * The list in BaseInfo.internal_imei is cleared and refilled in place, so other holders of the
     * same list see the new contents. Both it and getInternal_imeis() must be non-null.
     */
    private void addInternalImei(LoginIntConfig loginIntConfig) {
        List<String> imeis = BaseInfo.internal_imei;
        if (imeis.size() > 0) {
            imeis.clear();
        }

        BaseInfo.internal_imei.addAll(loginIntConfig.getData().getInternal_imeis());
    }


    //缓存的账号记录，登陆，
    public void login(Activity activity, final String chanelId) {

        // Any existing float view is destroyed before either branch runs, so it is never left up
        // from a previous account.
        FloatView.getInstance().onDestroyFloatView();
        if (activity != null && !activity.isFinishing() ) {
            // 添加logindialog

            boolean isAutoLogin = (Boolean) SPUtils.get(activity, "isautologin", false);

            // Auto-login needs all four conditions: the isautologin flag (default false), a
            // non-empty stored account, a non-empty stored password, and that account being listed
            // on the SD card. If any one fails, the login dialog is shown instead.
            if (isAutoLogin && !TextUtils.isEmpty(RUtils.getStringKeyForValue(activity, "fendatro_account")) &&
                    !TextUtils.isEmpty(RUtils.getStringKeyForValue(activity, "fendatro_password")) &&
                    LoginInfoUtils.isHaveAccountFormSDCard(RUtils.getStringKeyForValue(activity, "fendatro_account"))) {
                initAutoLogin(activity, chanelId);
            } else {
                FragmentManager fragmentManager = activity.getFragmentManager();

                if (loginDialog == null) {
                    loginDialog = new LoginDialog();
                }

                // The fragment-state checks and the tag lookup keep a second "logindialog" from
                // being added when login() is called repeatedly. commitAllowingStateLoss lets the
                // add go through even after the activity has saved its state.
                if (!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving()) {
                    if (fragmentManager.findFragmentByTag("logindialog") == null) {
                        fragmentManager.beginTransaction()
                                .add(loginDialog, "logindialog")
                                .commitAllowingStateLoss();
                    }
                }
            }
        }else {
            Log.i("activity is null or isFinishing");
        }

    }

    /**
     * Shows a switch-account popup that a touch outside cannot dismiss. When timeOutLogin fires,
     * the stored credentials are posted to "login" without phpsessid, and startFloatViewService is
     * called with savepsd true. When swiAccount fires, auto-login is switched off and login() runs
     * again, unless the FENDATRO_ISTENCENT metadata flag is true.
     */
    private void initAutoLogin(final Activity activity, final String chanelId) {

        final SwiAccountLoadingPop swiAccount = new SwiAccountLoadingPop(activity);
        swiAccount.setswiAccountCallBack(new SwiAccountCallBack() {
            @Override
            public void timeOutLogin() {
                String uname = RUtils.getStringKeyForValue(activity, "fendatro_account");
                final String pwd = RUtils.getStringKeyForValue(activity, "fendatro_password");

                // 密码长度为32时type为2，否则为1
                int type = 1;
                if (pwd.length() == 32) {
                    type = 2;
                }

                HttpUtils.getInstance()
                        .postBASE_URL()
                        .addDo("login")
                        .addParams("uname", uname)
                        .addParams("pwd", pwd)
                        .addParams("type", type + "")
                        .build()
                        .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                            @Override
                            protected void onNext(LoginReturn gSessionObj) {
                                if (gSessionObj.getInfo() != null) {
                                    BaseInfo.gSessionObj = gSessionObj;
                                    //登陆成功
                                    LoginControl.getInstance().
                                            startFloatViewService(activity, gSessionObj, pwd, true, chanelId, true);
                                } else {
                                    ToastUtils.toastShow(activity, "登录失败");
                                }
                            }

                            @Override
                            protected void onErrorAfterToast(int code, String msg, String detail) {
                                LoadingDialog.cancelDialogForLoading();
                            }

                            @Override
                            protected void onErrorJavaBean(LoginReturn loginReturn) {
                                AuthenticationNoticeDialogn.getInstance()
                                        .openFCM(loginReturn, loginReturn.getInfo());
                            }
                        });
            }

            @Override
            public void swiAccount() {
                FloatView.getInstance().onDestroyFloatView();
                // With isautologin cleared, the login() call below takes the dialog branch instead
                // of starting this popup again.
                SPUtils.put(activity, "isautologin", false);
                if (!CommonUtils.getBooleanFromMateData(activity, "FENDATRO_ISTENCENT")) {
                    login(activity, chanelId);
                }
            }
        });
        swiAccount.setOutsideTouchable(false);
        swiAccount.showPop();
    }


    /**
     * 第三方登录
     */
    public void ThirdLogin(final Context context, OauthResp resp) {

        String openId = resp.getOpenId();
        // A login type of 258 maps to "qq"; every other value maps to "wechat".
        String loginType = resp.getLoginType() == 258 ? "qq" : "wechat";

        // loginSign is the MD5 of (the MD5 hex of openId + loginType) followed by a fixed string.
        String loginSign = MD5.getMD5String(MD5.getMD5String(openId + loginType) + "LOGIN_SIGN_SALT_PLACEHOLDER");

        HttpUtils.getInstance()
                .postTHIRD_LOGIN_URL()
                .addParams("openId", openId)
                .addParams("loginType", loginType)
                .addParams("loginSign", loginSign)
                .build()
                .execute(new CallBackAdapter<ThirdLogin>(ThirdLogin.class) {
                    @Override
                    protected void onNext(ThirdLogin thirdLogin) {
                        // The third-party reply is stored and reported like a normal login, but no
                        // config request, float view or welcome toast follows.
                        BaseInfo.gSessionObj = thirdLogin;
                        SDK.getInstance().loginResult(thirdLogin);
                    }
                });

    }


}
