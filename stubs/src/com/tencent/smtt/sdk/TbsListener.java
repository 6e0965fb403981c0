package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 (TBS) engine's TbsListener: progress of the X5 core's download and
 * install. This stand-in's engine is the system WebView, so no core is downloaded and these are
 * never called.
 */
public interface TbsListener {

    void onDownloadFinish(int errorCode);

    void onInstallFinish(int errorCode);

    void onDownloadProgress(int progress);
}
