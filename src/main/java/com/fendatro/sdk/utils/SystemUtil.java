/*
 * Reads the device brand, model and OS release from Build, and classes the active network into one
 * of the integer codes declared above. The network code comes from ConnectivityManager's active
 * network. It is none if the network is absent or not connected, Wi-Fi if it is Wi-Fi, and for a
 * mobile connection the generation matching its radio subtype. Any other case falls to the generic
 * mobile code.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 系统信息：品牌、型号、系统版本、网络类型
 */
public class SystemUtil {

    /** 没有网络 */
    public static final int NETWORK_NONE = 0;
    /**
     * These are the values getNetwordType returns; callers compare against the constants rather
     * than the raw numbers.
     */
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;
    /** 其他移动网络 */
    public static final int NETWORK_MOBILE = 6;

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 当前网络类型：0 无网络，1 WIFI，2 2G，3 3G，4 4G，5 5G，6 其他移动网络
     */
    public static int getNetwordType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as no network, the same as having no active
        // network at all.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return NETWORK_NONE;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any transport that is neither Wi-Fi nor mobile, such as Ethernet, gets NETWORK_MOBILE
        // (6). That is the same code as an unrecognised mobile subtype.
        if (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        // The mobile subtype is grouped by generation, e.g. EDGE gives 2, HSPA gives 3 and LTE
        // gives 4.
        switch (networkInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            // NETWORK_TYPE_NR is a compile-time constant, so it is inlined. Devices too old to
            // know it simply never report it.
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            // Unlisted subtypes, including the unknown subtype, map to NETWORK_MOBILE.
            default:
                return NETWORK_MOBILE;
        }
    }
}
