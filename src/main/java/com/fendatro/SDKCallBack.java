/*
 * Callbacks the game implements to receive init, login, logout, pay and exit results, plus
 * extension data wrapped in an ExtensionBean.
 */
package com.fendatro;

import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;

/**
 * 游戏接入方的回调（API.initSDK 传入）
 */
public interface SDKCallBack {

    void onInitResult(int code);

    void onLoginResult(SDKUser sdkUser);

    void onLogoutResult(int code);

    void onPayResult(int code);

    void onExitResult(boolean exit);

    void onExtension(ExtensionBean extensionBean);
}
