/*
 * Static helpers for the reporting module. One checks the manifest for required permissions, one
 * validates a duration and converts it to milliseconds, and the rest pass MD5 hashing and device,
 * memory, CPU, screen and network queries to the SDK's utility classes. Apart from two permission
 * constants nothing is stored, so the methods can be called in any order.
 */
package com.fendatro.reporter.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.MobileInfoUtil;
import com.fendatro.sdk.utils.SystemUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 上报模块的工具方法：权限检查、时长检查、签名、设备信息（设备信息交给 sdk 的工具类）
 */
public class ReportUtil {

  public static final String INTERNET = Manifest.permission.INTERNET;

  /**
   * 上报需要的权限组：网络、网络状态、设备信息
   */
  private static final String[] PERMISSION_GROUP = {
          Manifest.permission.INTERNET,
          Manifest.permission.ACCESS_NETWORK_STATE,
          Manifest.permission.READ_PHONE_STATE
  };

  /**
   * manifest 中是否申请了这些权限，不传时检查上报需要的权限组
   */
  public static boolean isPermissionGroupRequested(Context context, String... permissions) {
    // Null or empty varargs fall back to the default group, so a call with no arguments checks the
    // internet, network-state and phone-state permissions together.
    if (permissions == null || permissions.length == 0) {
      permissions = PERMISSION_GROUP;
    }
    try {
      PackageInfo info = context.getPackageManager()
              .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
      // A manifest that declares no permissions gives null here rather than an empty array, and
      // any check then fails.
      if (info.requestedPermissions == null) {
        return false;
      }
      List<String> requested = Arrays.asList(info.requestedPermissions);
      // Every listed permission must be declared, and the first missing one returns false; this
      // reads manifest declarations, not runtime grants.
      for (String permission : permissions) {
        if (!requested.contains(permission)) {
          return false;
        }
      }
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * 检查时长并换算为毫秒
   */
  public static long checkDuration(String name, long duration, TimeUnit unit) {
    // Zero is allowed and returns zero milliseconds; only negative values are rejected.
    if (duration < 0) {
      throw new IllegalArgumentException(name + " < 0");
    }
    if (unit == null) {
      throw new NullPointerException("unit == null");
    }
    long millis = unit.toMillis(duration);
    // Rejects positive durations that truncate to zero, e.g. 500 MICROSECONDS converts to 0 ms and
    // throws, while 0 NANOSECONDS passes and returns 0.
    if (millis == 0 && duration > 0) {
      throw new IllegalArgumentException(name + " too small.");
    }
    return millis;
  }

  public static String getMD5String(String str) {
    return MD5.getMD5String(str);
  }

  /**
   * 设备 IMEI，没有读取手机状态的权限或系统不给（Android 10 起）时为空
   */
  public static String getDeviceId(Context context) {
    // Without the runtime grant the read is not attempted and an empty string comes back, so
    // callers get an empty string rather than null.
    if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
      return "";
    }
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // The platform can still refuse the read and throw SecurityException; that case and a null ID
    // both return an empty string.
    try {
      String deviceId = tm.getDeviceId();
      return deviceId == null ? "" : deviceId;
    } catch (SecurityException e) {
      return "";
    }
  }

  public static String getAndroid(Context context) {
    return CommonUtils.getDeviceParams(context);
  }

  public static int getNetWordType(Context context) {
    return SystemUtil.getNetwordType(context);
  }

  public static String getAppVersionName(Context context) {
    return CommonUtils.getVersion(context);
  }

  public static String getAppVersionCode(Context context) {
    return CommonUtils.getVersionInt(context);
  }

  public static String getRamTotalMemory() {
    return MobileInfoUtil.getRamTotalMemory();
  }

  public static String getRamAvailableMemory(Context context) {
    return MobileInfoUtil.getRamAvailableMemory(context);
  }

  public static String getCpuHardWare() {
    return MobileInfoUtil.getCpuHardWare();
  }

  public static int getCpuCores() {
    return MobileInfoUtil.getCpuCores();
  }

  public static String getCpuMaxFrep() {
    return MobileInfoUtil.getCpuMaxFrep();
  }

  public static String getRomTotalMemory() {
    return MobileInfoUtil.getRomTotalMemory();
  }

  public static String getRomAvailableMemory() {
    return MobileInfoUtil.getRomAvailableMemory();
  }

  public static String getScreenResolution(Context context) {
    return MobileInfoUtil.getScreenResolution(context);
  }
}
