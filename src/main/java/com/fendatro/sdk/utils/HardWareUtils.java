/*
 * Reports the primary CPU ABI from Build, such as arm64-v8a.
 */
package com.fendatro.sdk.utils;

import android.os.Build;

/**
 * 硬件信息
 */
public class HardWareUtils {

    /**
     * CPU 架构
     */
    public static String getCPU() {
        return Build.CPU_ABI;
    }
}
