/*
 * Exposes forceVerify to page JavaScript. Each call opens an AuthenticationDialog on the UI thread
 * and passes the result, together with the caller's names, to the ForceVerifyLintener given at
 * construction.
 */
package com.fendatro.sdk.webview.js;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.fendatro.sdk.dialog.AuthenticationDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.FcmData;

/**
 * H5 页面调用的 js 对象 h5And：页面要求强制实名认证时弹出认证框，结果交给 ForceVerifyLintener 回到 h5
 */
public class WebJs {
    private Activity mActivity;
    private ForceVerifyLintener mForceVerifyLintener;

    public WebJs(Activity activity, ForceVerifyLintener forceVerifyLintener) {
        mActivity = activity;
        mForceVerifyLintener = forceVerifyLintener;
    }

    /**
     * 强制实名认证
     *
     * @param callername   回传结果的键名
     * @param functionName 接收结果的 js 方法名
     */
    @JavascriptInterface
    public void forceVerify(final String callername, final String functionName) {
        Log.i("forceVerify , " + callername + " " + functionName);
        // Methods marked @JavascriptInterface run on a WebView background thread, so the dialog
        // must be created and shown on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AuthenticationDialog authenticationDialog = new AuthenticationDialog();
                Bundle bundle = new Bundle();
                // Both flags reach AuthenticationDialog as arguments, and their effect is decided
                // there.
                bundle.putBoolean("logoutAfterClose", true);
                bundle.putBoolean("canClose", false);
                authenticationDialog.setArguments(bundle);
                authenticationDialog.setAuthenticationListener(new AuthenticationDialog.AuthenticationListener() {
                    @Override
                    public void onSuccess(FcmData.FcmDataInfo info) {
                        if (mForceVerifyLintener != null) {
                            // callername and functionName are passed back unchanged, so the
                            // listener knows which page function asked for verification.
                            mForceVerifyLintener.onForceVerifySuccess(callername, functionName, info);
                        }
                    }

                    @Override
                    public void onFail() {
                        if (mForceVerifyLintener != null) {
                            mForceVerifyLintener.onForceVerifyFail(callername, functionName);
                        }
                    }
                });
                authenticationDialog.show(mActivity.getFragmentManager(), "authenticationDialog");
            }
        });
    }

    /**
     * Implemented by the WebView host. Neither method is called when the listener passed in is
     * null.
     */
    public interface ForceVerifyLintener {
        //强校验成功
        void onForceVerifySuccess(String callername, String functionName, FcmData.FcmDataInfo fcmDataInfo);

        //强校验失败
        void onForceVerifyFail(String callername, String functionName);
    }
}
