/*
 * Returns the package name of the app that owns the given context.
 */
package com.fendatro.sdk.utils;

import android.content.Context;

/**
 * 应用包信息
 */
public class ApkUtils {

    /**
     * 当前应用的包名
     */
    public static String getApkPkg(Context context) {
        return context.getPackageName();
    }
}
