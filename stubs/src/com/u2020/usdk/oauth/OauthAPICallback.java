package com.u2020.usdk.oauth;

import com.u2020.usdk.oauth.pojo.OauthResp;

/**
 * Stand-in for the u2020 SDK's OauthAPICallback: the result of a QQ / WeChat sign-in.
 */
public interface OauthAPICallback {

    void OnLoginNotify(OauthResp oauthResp);

    void OnLoginFail(OauthResp oauthResp);
}
