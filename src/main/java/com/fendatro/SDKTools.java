/*
 * Static helper for the game; its single method forwards the network check to NetworkCheck.
 */
package com.fendatro;

import android.content.Context;

import com.fendatro.sdk.net.net.NetworkCheck;

/**
 * SDK 工具方法
 */
public class SDKTools {

    // 有任一网络处于连接状态时返回 true
    public static boolean isNetworkAvailable(Context context) {
        return NetworkCheck.isNetworkAvailable(context);
    }
}
