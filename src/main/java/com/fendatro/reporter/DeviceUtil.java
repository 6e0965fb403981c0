/*
 * Exposes device and app facts for report parameters. Getters that need an Application context
 * first check that TaskMaker has been initialised, and throw a RuntimeException otherwise. Those
 * that read Build fields or call context-free ReportUtil helpers work at any time. getUUID joins
 * two of the guarded values, so it also needs init.
 */
package com.fendatro.reporter;

import android.os.Build;

import com.fendatro.reporter.util.ReportUtil;

/**
 * 定义系统静态信息的获取方式
 */
public class DeviceUtil {

  /**
   * 获取设备唯一标识
   *
   * @return 设备唯一标识
   */
  public static String getDeviceId() {
    // TaskMaker's init sets this flag and stores the Application in the same call, so passing the
    // check means getApplication has been assigned.
    if (!TaskMaker.getInstance().isInitEd()) {
      throw new RuntimeException("it's not Initialized");
    }
    return ReportUtil.getDeviceId(TaskMaker.getInstance().getApplication());
  }

  /**
   * 获取设备唯一标识，应用重装后可能会发生变化
   *
   * @return 设备唯一标识
   */
  public static String getAndroidId() {
    if (!TaskMaker.getInstance().isInitEd()) {
      throw new RuntimeException("it's not Initialized");
    }
    return ReportUtil.getAndroid(TaskMaker.getInstance().getApplication());
  }

  public static String getUUID() {
    // Gives the Android ID, a dash, then the device ID, e.g. "abc" and "123" give "abc-123".
    // Either part throws before init, so this throws too.
    return getAndroidId() + "-" + getDeviceId();
  }

  public static String getDeviceBrand() {
    return Build.BRAND;
  }

  public static String getDeviceModel() {
    return Build.MODEL;
  }

  public static String getOs() {
    // A fixed value rather than one read from the device.
    return "android";
  }

  public static String getSystemVersion() {
    return Build.VERSION.RELEASE;
  }

  public static String getNetWordType() {
    if (!TaskMaker.getInstance().isInitEd()) {
      throw new RuntimeException("it's not Initialized");
    }
    // Appending an empty string turns ReportUtil's result into its String form, e.g. a value 1
    // becomes "1".
    return ReportUtil.getNetWordType(TaskMaker.getInstance().getApplication()) + "";
  }

  public static String getAppVersionName() {
    if (!TaskMaker.getInstance().isInitEd()) {
      throw new RuntimeException("it's not Initialized");
    }
    return ReportUtil.getAppVersionName(TaskMaker.getInstance().getApplication());
  }

  public static String getAppVersionCode() {

    if (!TaskMaker.getInstance().isInitEd()) {
      throw new RuntimeException("it's not Initialized");
    }

    return ReportUtil.getAppVersionCode(TaskMaker.getInstance().getApplication()) + "";
  }

  public static String getMemoy() {
    return ReportUtil.getRamTotalMemory();
  }

  public static String getRemainMemory() {
    if (!TaskMaker.getInstance().isInitEd()) {
      throw new RuntimeException("it's not Initialized");
    }
    return ReportUtil.getRamAvailableMemory(TaskMaker.getInstance().getApplication());
  }

  public static String getCpuHardWare() {
    return ReportUtil.getCpuHardWare();
  }

  public static int getCpuCount() {
    return ReportUtil.getCpuCores();
  }

  public static String getCpuMaxFrequency() {
    return ReportUtil.getCpuMaxFrep();
  }

  public static String getDiskSize() {
    return ReportUtil.getRomTotalMemory();
  }

  public static String getRemainDiskSize() {
    return ReportUtil.getRomAvailableMemory();
  }

  public static String getResolution() {
    if (!TaskMaker.getInstance().isInitEd()) {
      throw new RuntimeException("it's not Initialized");
    }
    return ReportUtil.getScreenResolution(TaskMaker.getInstance().getApplication());
  }
}
