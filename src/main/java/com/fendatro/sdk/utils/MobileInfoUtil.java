/*
 * Collects device specs as strings: RAM from /proc/meminfo and ActivityManager, CPU name,
 * frequency and core count, data-partition size from StatFs, and screen size. The /proc and /sys
 * values come from readLine, which returns the first matching line or null. Each caller maps that
 * null to its own fallback.
 */
package com.fendatro.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 手机硬件信息：内存、CPU、磁盘、分辨率（容量单位均为字节）
 */
public class MobileInfoUtil {

    /**
     * 内存总大小（/proc/meminfo 的 MemTotal）
     */
    public static String getRamTotalMemory() {
        String line = readLine("/proc/meminfo", "MemTotal");
        if (line == null) {
            return "";
        }
        // MemTotal:        3855052 kB
        String kb = line.substring(line.indexOf(':') + 1).replace("kB", "").trim();
        // Multiplying kB by 1024 gives bytes, so 2048 kB becomes 2097152. A value that is not a
        // plain integer makes parseLong throw to the caller.
        return String.valueOf(Long.parseLong(kb) * 1024);
    }

    /**
     * 当前可用内存
     */
    public static String getRamAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return String.valueOf(memoryInfo.availMem);
    }

    /**
     * CPU 名称（/proc/cpuinfo 的 Hardware，没有时用 Build.HARDWARE）
     */
    public static String getCpuHardWare() {
        String line = readLine("/proc/cpuinfo", "Hardware");
        if (line == null) {
            return Build.HARDWARE;
        }
        return line.substring(line.indexOf(':') + 1).trim();
    }

    /**
     * CPU 最大频率（kHz）
     */
    public static String getCpuMaxFrep() {
        // An empty prefix matches every line, so the first line of the file is returned. An
        // unreadable file gives an empty string.
        String line = readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "");
        return line == null ? "" : line.trim();
    }

    /**
     * CPU 核数
     */
    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 磁盘（data 分区）总容量
     */
    public static String getRomTotalMemory() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Casting to long before multiplying avoids int overflow: 4,000,000 blocks of 4096 bytes
        // is about 16 GB, which is beyond int range.
        return String.valueOf((long) statFs.getBlockCount() * statFs.getBlockSize());
    }

    /**
     * 磁盘（data 分区）可用容量
     */
    public static String getRomAvailableMemory() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf((long) statFs.getAvailableBlocks() * statFs.getBlockSize());
    }

    /**
     * 分辨率，宽x高
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * 读文件中第一行以 prefix 开头的内容，读不到时返回 null
     */
    private static String readLine(String path, String prefix) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                // Matching stops at the first hit. The finally block closes the reader whether a
                // line was found, none matched, or the read failed.
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
        } catch (Exception e) {
            // 文件不存在或不可读
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception e) {
            }
        }
        return null;
    }
}
