package com.u2020.usdk.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.u2020.usdk.oauth.pojo.OauthResp;

/**
 * Stand-in for the u2020 SDK's OauthApi (QQ / WeChat sign-in). There is no QQ or WeChat app here:
 * a login answers OnLoginFail on the main thread, unless a caller has set with setLoginResp the
 * response to hand back, or with setLoginOpenId the openId to sign in with, which then comes through OnLoginNotify.
 */
public class OauthApi {
    private static final int LOGIN_TYPE_WX = 257;
    private static final int LOGIN_TYPE_QQ = 258;

    private static OauthApi sInstance;
    private static volatile OauthResp sLoginResp;
    private static volatile String sLoginOpenId;

    private final OauthAPICallback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OauthApi(OauthAPICallback callback) {
        mCallback = callback;
    }

    public static void initialize(Activity activity, OauthAPICallback callback) {
        sInstance = new OauthApi(callback);
    }

    public static OauthApi getInstance() {
        return sInstance;
    }

    /**
     * The response every later login hands back through OnLoginNotify; null makes logins fail again.
     */
    public static void setLoginResp(OauthResp resp) {
        sLoginResp = resp;
    }

    /**
     * The openId every later login signs in with, as the type of that login (WeChat or QQ), when no response is set;
     * null makes logins fail again.
     */
    public static void setLoginOpenId(String openId) {
        sLoginOpenId = openId;
    }

    public void loginWithQQ(String qqAppId) {
        answer(LOGIN_TYPE_QQ, null, mCallback);
    }

    /**
     * @param callback the callback for this login only; null uses the one given to initialize
     */
    public void loginWithWXByRespCode(String wxRespCode, OauthAPICallback callback) {
        answer(LOGIN_TYPE_WX, wxRespCode, callback != null ? callback : mCallback);
    }

    /**
     * QQ's sign-in answers through the activity result; with no QQ app there is none to read.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final int loginType, final String wxRespCode, final OauthAPICallback callback) {
        final OauthResp resp = sLoginResp != null || sLoginOpenId == null ? sLoginResp
                : new OauthResp(sLoginOpenId, wxRespCode, null, null, loginType);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (resp != null) {
                    callback.OnLoginNotify(resp);
                } else {
                    callback.OnLoginFail(new OauthResp(null, wxRespCode, null, null, loginType));
                }
            }
        });
    }
}
