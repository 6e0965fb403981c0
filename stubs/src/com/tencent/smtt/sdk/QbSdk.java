package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Tencent X5 (TBS) engine's QbSdk. The engine behind this stand-in's WebView is
 * the system android.webkit.WebView, which is always there: initX5Environment reports the core and
 * the web view ready (onCoreInitFinished, then onViewInitFinished(true)) on the main thread.
 */
public class QbSdk {

    public interface PreInitCallback {

        void onViewInitFinished(boolean isX5Core);

        void onCoreInitFinished();
    }

    /**
     * Whether the X5 core may be downloaded without Wi-Fi: there is no core to download here.
     */
    public static void setDownloadWithoutWifi(boolean downloadWithoutWifi) {
    }

    /**
     * The listener of the X5 core's download and install, which never happen here.
     */
    public static void setTbsListener(TbsListener listener) {
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(true);
            }
        });
    }
}
