package com.x5.x5webview;

/**
 * Callbacks from X5Init. Per init call, only one of onInitSuccess and onInitFail is delivered.
 */
public interface X5InitListener {
    void onInitStart();//x5初始化开始

    void onInitSuccess();//x5初始化成功

    void onInitFail();//x5初始化失败

    void onX5CoreInstalled();//x5内核安装完成
}
