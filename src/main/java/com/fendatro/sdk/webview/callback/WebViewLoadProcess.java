package com.fendatro.sdk.webview.callback;

/**
 * H5 游戏页面的加载回调：地址非空且不是 about:blank 的页面加载完成时调用
 */
public interface WebViewLoadProcess {

    void onLoadFinish();
}
