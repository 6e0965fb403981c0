/*
 * Full-screen activity that loads the "url" extra into a WebView with JavaScript and DOM storage
 * enabled and keeps link navigation inside that view. When the "action" extra is non-empty it is
 * sent once to LogReportUtils during onCreate. The back key walks page history before it closes
 * the activity.
 */
package com.fendatro.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.RUtils;

/**
 * 全屏网页（公告链接、在线客服等）：打开 extra "url"；有 extra "action" 时在打开时上报它
 */
public class CommonWebActivity extends Activity {

    private WebView fendatro_common_web;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(RUtils.addRInfo("layout", "fendatro_activity_common_web"));
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String action = intent.getStringExtra("action");
        Log.i("CommonWebActivity url : " + url);

        fendatro_common_web = (WebView) findViewById(RUtils.addRInfo("id", "fendatro_common_web"));
        fendatro_common_web.getSettings().setJavaScriptEnabled(true);
        fendatro_common_web.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        fendatro_common_web.setWebViewClient(new WebViewClient());
        fendatro_common_web.loadUrl(url);

        // A missing or empty action sends no report.
        if (!TextUtils.isEmpty(action)) {
            LogReportUtils.getDefault().onReportInterval(action);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the page has history; otherwise default handling
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && fendatro_common_web.canGoBack()) {
            fendatro_common_web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy so the WebView's resources are released with the
        // activity.
        fendatro_common_web.destroy();
        super.onDestroy();
    }
}
