/*
 * Prints info logs under tag ZDCrash only while the public static showLog flag, true at start, is
 * set.
 */
package com.renreria.crash;

import android.util.Log;

/**
 * crash 模块的日志，CrashConfig.showLog 为 true 时打印
 */
public class Logger {

    private static final String TAG = "ZDCrash";

    public static boolean showLog = true;

    public static void i(String msg) {
        if (showLog) {
            Log.i(TAG, msg);
        }
    }
}
