/*
 * Gatekeeper for QQ/WeChat OAuth login. The eagerly created singleton checks at construction that
 * both app ids exist in manifest metadata, and it sets isInit only then; every public action
 * returns early or returns false without it. login either shows the login-type choice dialog or,
 * when an earlier success left auto-login flags in shared preferences, starts a WeChat or QQ login
 * directly. The work is delegated to OauthCheckImp, whose listener writes those flags.
 */
package com.fendatro.sdk.utils.oauth;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fendatro.OauthResp;
import com.fendatro.SDK;
import com.fendatro.sdk.activity.ChooseLoginTypeActivity;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.SPUtils;

public class OauthCheckUtil {

    /**
     * Built when the class loads, so the constructor reads the application from SDK at the moment
     * this class is first used.
     */
    private static OauthCheckUtil mInstance = new OauthCheckUtil();

    public static OauthCheckUtil getInstance() {
        return mInstance;
    }

    private boolean isInit;

    public boolean isInit() {
        return isInit;
    }

    /**
     * 初始化时需先判断微信和QQ的appid是否已配置
     */
    private OauthCheckUtil() {
        Application application = SDK.getInstance().getApplication();
        String wxAppId = CommonUtils.getStringFromMateData(application, "FENDATRO_WXAPPID");
        String qqAppId = CommonUtils.getStringFromMateData(application, "FENDATRO_QQAPPID");
        // An id that is empty, or equal to "1000", "null" or "0", returns before isInit is set,
        // which leaves every method disabled.
        if (TextUtils.isEmpty(wxAppId) || wxAppId.equals("1000") || wxAppId.equals("null") || wxAppId.equals("0")) {
            return;
        }
        if(TextUtils.isEmpty(qqAppId) || qqAppId.equals("1000") || qqAppId.equals("null") || qqAppId.equals("0")) {
            return;
        }
        isInit = true;
    }

    private boolean isAutoLogin;

    public boolean login(Context context) {
        if(!isInit) {
            return false;
        }
        // Returns false only when not initialized; true means either the dialog was shown or an
        // automatic login was attempted.
        isAutoLogin = (Boolean) SPUtils.get(context, "TENCENT_AUTO_LOGIN", false);
        if (!isAutoLogin) {
            //弹出选择登录方式界面
            FragmentManager fragmentManager = SDK.getInstance().getActivity().getFragmentManager();
            // A new dialog fragment is created on each call and added under the tag "logindialog"
            // with commitAllowingStateLoss, which commits even after the activity has saved its
            // state.
            ChooseLoginTypeActivity allLoginTypeActivity = new ChooseLoginTypeActivity();
            if (!allLoginTypeActivity.isAdded() && !allLoginTypeActivity.isVisible() && !allLoginTypeActivity.isRemoving()) {
                fragmentManager.beginTransaction().add(allLoginTypeActivity, "logindialog").commitAllowingStateLoss();
            } else {
                fragmentManager.beginTransaction().show(allLoginTypeActivity).commitAllowingStateLoss();
            }
            return true;
        }
        boolean autoWX = (boolean) SPUtils.get(context, "TENCENT_AUTO_WX", false);
        boolean autoQQ = (boolean) SPUtils.get(context, "TENCENT_AUTO_QQ", false);

        // WeChat wins when both flags are true; if neither is set the method still returns true
        // without starting a login.
        if (autoWX) {
            // The configured WeChat app id from metadata is what gets passed here.
            loginWithWXByRespCode(CommonUtils.getStringFromMateData(context, "FENDATRO_WXAPPID"));
        } else if (autoQQ) {
            loginWithQQ(CommonUtils.getStringFromMateData(context, "FENDATRO_QQAPPID"));
        }
        return true;
    }

    // ####################################
    // Function: QQ&WX的oauth登录
    // ###################################

    public interface OauthAPICallback {

        void onLoginNotify(com.fendatro.OauthResp oauthResp);

        void onLoginFail(com.fendatro.OauthResp oauthResp);
    }

    public void clearAutoLogin(Context context) {
        if(!isInit) {
            return;
        }
        // Resets the same three keys a failed login clears, so the next login call shows the
        // choice dialog.
        SPUtils.put(context, "TENCENT_AUTO_LOGIN", false);
        SPUtils.put(context, "TENCENT_AUTO_WX", false);
        SPUtils.put(context, "TENCENT_AUTO_QQ", false);
    }

    public void init(Activity context, OauthAPICallback oauthAPICallback) {
        if(!isInit) {
            return;
        }
        // Registration happens only here; results reach the caller's callback after OauthCheckImp
        // has updated the auto-login flags.
        OauthCheckImp.init(context, oauthAPICallback);
    }

    public void loginWithQQ(String qqAppId) {
        if(!isInit) {
            return;
        }
        OauthCheckImp.loginWithQQ(qqAppId);
    }

    public void loginWithWXByRespCode(String wxAppId) {
        if(!isInit) {
            return;
        }
        OauthCheckImp.loginWithWXByRespCode(wxAppId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(!isInit) {
            return;
        }
        OauthCheckImp.onActivityResult(requestCode, resultCode, data);
    }

}
