package com.fendatro;

import com.fendatro.sdk.model.SDKUser;

/**
 * SDK 的结果监听：onResult 收到结果码（1 初始化、8 注销、10/11/33 支付成功/失败/取消、34 退出），
 * onAuthResult 收到登录结果
 */
public interface SDKListener {

    /**
     * resultCode values other than 1, 8, 10, 11, 33 and 34 are ignored by the listener registered
     * in API.
     */
    void onResult(int resultCode, String msg);

    void onAuthResult(SDKUser sdkuser, boolean success);
}
