package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 (TBS) engine's WebChromeClient. WebView.setWebChromeClient calls it
 * from an android.webkit.WebChromeClient, with the X5 WebView.
 */
public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
