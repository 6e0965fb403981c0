/*
 * Reads device and app facts for the SDK: Android id, version name and code, API level, installed
 * packages, and values declared as manifest meta-data. Every meta-data getter goes through
 * getMetaData, which fetches the application's meta-data Bundle on each call. It yields null when
 * the package lookup fails or no meta-data exists, and the typed getters turn that into null,
 * false or 0. isFastDoubleClick keeps one static timestamp across calls.
 */
package com.fendatro.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * 设备、应用版本、manifest meta-data 等公共方法
 */
public class CommonUtils {

    /**
     * Time of the last isFastDoubleClick call in epoch milliseconds. It starts at 0, so the first
     * call returns false for any normal interval.
     */
    private static long lastClickTime;

    /**
     * 渠道代理 id（meta-data FENDATRO_AGENTID）
     */
    public static String getAgentId(Context context) {
        return getStringFromMateData(context, "FENDATRO_AGENTID");
    }

    /**
     * 推广位 id（meta-data FENDATRO_SITEID）
     */
    public static String getSiteId(Context context) {
        return getStringFromMateData(context, "FENDATRO_SITEID");
    }

    /**
     * 控制类型列表，逗号分隔（meta-data FENDATRO_CONTROLTYPE）
     */
    public static String getControlType(Context context) {
        return getStringFromMateData(context, "FENDATRO_CONTROLTYPE");
    }

    /**
     * 设备标识（Android id）
     */
    public static String getDeviceParams(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 应用版本名
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returned when the package lookup fails, so callers get an empty string rather than null.
        return "";
    }

    /**
     * 应用版本号
     */
    public static String getVersionInt(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * SDK 版本号（1.2.1）
     */
    public static String getSdkVersionInt() {
        return String.valueOf(121);
    }

    public static int getAPIVersion(Activity activity) {
        return Build.VERSION.SDK_INT;
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean getBooleanFromMateData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // A missing key or a non-boolean value reads as false, the Bundle default.
        return metaData != null && metaData.getBoolean(key);
    }

    public static int getIntFromMateData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        return metaData == null ? 0 : metaData.getInt(key);
    }

    /**
     * 读取 meta-data，数字、布尔值也转成字符串；不存在时返回 null
     */
    public static String getStringFromMateData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // Meta-data declared as a number or boolean is stored as Integer or Boolean, so
        // String.valueOf gives text such as 1001 or true. Absent keys stay null rather than
        // becoming the text "null".
        if (metaData == null || metaData.get(key) == null) {
            return null;
        }
        return String.valueOf(metaData.get(key));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Any package that the PackageManager cannot resolve counts as not installed.
            return false;
        }
    }

    /**
     * 距上一次调用不足 time 毫秒时返回 true
     */
    public static boolean isFastDoubleClick(long time) {
        long currentTime = System.currentTimeMillis();
        // The timestamp is updated even on a fast call, so with time 500, taps 300 ms apart keep
        // returning true because each one is compared to the previous tap.
        boolean isFast = currentTime - lastClickTime < time;
        lastClickTime = currentTime;
        return isFast;
    }
}
