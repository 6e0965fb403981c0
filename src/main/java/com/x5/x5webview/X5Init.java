/*
 * Starts the smtt browser core and reports the outcome exactly once through X5InitListener. It
 * shows a loading dialog and arms a 20-second timeout that counts as failure. It then installs a
 * download and install listener and calls QbSdk.initX5Environment. The timeout and
 * onViewInitFinished share the isInited flag: whichever runs first reports the result and closes
 * the dialog, and the other does nothing.
 */
package com.x5.x5webview;

import android.app.Activity;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.LoadingDialog;

public class X5Init {
    private Activity mActivity;
    private boolean isShowDialog;
    private String dialogMsg;
    /**
     * Guards against a second report; it is set by whichever of the timeout or the init callback
     * arrives first.
     */
    private boolean isInited;

    /**
     * Copies only the activity from the builder.
     */
    public X5Init(X5InitBuilder builder) {
        mActivity = builder.mActivity;

    }


    /**
     * The activity may be null when the dialog is shown, but the final init call dereferences it,
     * so a non-null activity is required.
     */
    public void init(final X5InitListener callback) {

        if (mActivity != null) {
            LoadingDialog.showDialogForLoading(mActivity, mActivity.getString(RUtils.addRInfo(mActivity, "string", "init_X5SDK")), false);//加载
        }
        // The timer's Handler binds to the calling thread, so init must run on a Looper thread,
        // and the timeout fires there.
        TimerUtil timerUtil = new TimerUtil();
        //超时未初始化完成则按失败处理
        timerUtil.startTimer(new Runnable() {
            @Override
            public void run() {
                // Example: if onViewInitFinished arrives at 5 s it sets the flag, and this
                // runnable does nothing at 20 s; if it never arrives, onInitFail is reported here.
                if (!isInited){
                    isInited = true;
                    if (callback != null){
                        Log.i("X5初始化失败,调用原生webview");
                        callback.onInitFail();
                    }
                    LoadingDialog.cancelDialogForLoading();
                }
            }
        },20000);

        QbSdk.setDownloadWithoutWifi(true);
        setX5coreDownloadlistener(callback);
        Log.i("isInited is " + isInited);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.i( " onViewInitFinished is " + isX5Core + "  x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核");
                // A core that is not X5 is reported as onInitFail.
                if (!isInited){
                    isInited = true;
                    if (isX5Core) {
                        if (callback != null) {
                            Log.i("x5內核初始化成功");
                            callback.onInitSuccess();
                        }
                    }else{
                        if (callback != null) {
                            Log.i("x5內核初始化不成功, x5内部自动切换到原生webview");
                            callback.onInitFail();
                        }
                    }
                    LoadingDialog.cancelDialogForLoading();
                }
            }

            @Override
            public void onCoreInitFinished() {
                Log.i("X5 QbSdk onCoreInitFinished");
            }
        };

        // Uses the application context, so initialization is not tied to the activity.
        QbSdk.initX5Environment(mActivity.getApplicationContext(), cb);
    }

    /**
     * 设置x5内核下载安装监听器
     */
    private void setX5coreDownloadlistener(final X5InitListener callback) {
        QbSdk.setTbsListener(new TbsListener() {
            //x5內核下载及安装监听器
            private boolean isInstallFinish;//是否完全安装完成,下载完成后不代表安装完成
            // Set to 100 in onDownloadFinish whatever errorCode it receives.
            private int downLoadProgress;//下载进度
            boolean hasCallbacked;//是否已回调

            /**
             * x5內核下载完成的回调
             */
            @Override
            public void onDownloadFinish(int errorCode) {
                Log.i("X5 core download onDownloadFinish i = " + errorCode);
                downLoadProgress = 100;
            }

            @Override
            public void onInstallFinish(int errorCode) {
                Log.i("X5 core download onInstallFinish");
                isInstallFinish = true;
                // onX5CoreInstalled fires at most once, and only if the download finished before
                // the install did; if the install arrives first, hasCallbacked is still set and
                // the event is never sent.
                if (!hasCallbacked) {
                    hasCallbacked = true;
                    if (isInstallFinish && downLoadProgress == 100) {
                        callback.onX5CoreInstalled();
                    }
                }
            }

            @Override
            public void onDownloadProgress(int progress) {
                Log.i("X5 core download onDownloadProgress is " + progress);
                if (!hasCallbacked) {
                    if (isInstallFinish) {
                        progress = downLoadProgress;
                    }
                }

            }
        });
    }

}
