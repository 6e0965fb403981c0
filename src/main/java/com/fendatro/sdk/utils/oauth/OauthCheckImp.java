/*
 * Bridges QQ/WeChat OAuth to the u2020 OauthApi. init registers a listener that converts each
 * library response into com.fendatro.OauthResp, records auto-login flags in shared preferences,
 * then calls the caller's callback. The other methods pass straight through to the OauthApi
 * instance. OauthCheckUtil calls all of them only after its own configuration check passes.
 */
package com.fendatro.sdk.utils.oauth;

import android.app.Activity;
import android.content.Intent;

import com.u2020.usdk.oauth.OauthAPICallback;
import com.u2020.usdk.oauth.OauthApi;
import com.u2020.usdk.oauth.pojo.OauthResp;
import com.fendatro.sdk.utils.SPUtils;

public class OauthCheckImp {

    public synchronized static void init(Activity context, final OauthCheckUtil.OauthAPICallback oauthAPICallback) {

        OauthApi.initialize(context, new OauthAPICallback() {
            @Override
            public void OnLoginNotify(OauthResp oauthResp) {
                com.fendatro.OauthResp resp = new com.fendatro.OauthResp(oauthResp.getOpenId(), oauthResp.getWxRespCode(), oauthResp.getAccessToken(), oauthResp.getRefreshToken(), oauthResp.getLoginType());
                SPUtils.put(context, "TENCENT_AUTO_LOGIN", true);
                // Login type 257 sets the WeChat flag and 258 the QQ flag; the other flag keeps
                // its stored value, and OauthCheckUtil.login tries WeChat first when both are
                // true.
                if (oauthResp.getLoginType() == 257) {
                    SPUtils.put(context, "TENCENT_AUTO_WX", true);
                } else if (oauthResp.getLoginType() == 258) {
                    SPUtils.put(context, "TENCENT_AUTO_QQ", true);
                }
                oauthAPICallback.onLoginNotify(resp);
            }

            @Override
            public void OnLoginFail(OauthResp oauthResp) {
                com.fendatro.OauthResp resp = new com.fendatro.OauthResp(oauthResp.getOpenId(), oauthResp.getWxRespCode(), oauthResp.getAccessToken(), oauthResp.getRefreshToken(), oauthResp.getLoginType());
                // A failure clears all three flags, so the next login shows the choice dialog
                // instead of retrying automatically.
                SPUtils.put(context, "TENCENT_AUTO_LOGIN", false);
                SPUtils.put(context, "TENCENT_AUTO_WX", false);
                SPUtils.put(context, "TENCENT_AUTO_QQ", false);
                oauthAPICallback.onLoginFail(resp);
            }
        });

    }

    public synchronized static void loginWithQQ(String qqAppId) {
        OauthApi.getInstance().loginWithQQ(qqAppId);
    }

    public synchronized static void loginWithWXByRespCode(String wxRespCode) {
        // No listener is passed as the second argument.
        OauthApi.getInstance().loginWithWXByRespCode(wxRespCode, null);
    }


    public synchronized static void onActivityResult(int requestCode, int resultCode, Intent data) {
        OauthApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
