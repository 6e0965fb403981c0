/*
 * Shows msg as a short toast; call it on the main thread.
 */
package com.fendatro.sdk.statistics.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时间显示的 Toast
 */
public class ToastUtils {

    public static void toastShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
