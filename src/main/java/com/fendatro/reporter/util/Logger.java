/*
 * Static wrapper over android.util.Log that drops every message unless the public DEBUG flag is
 * set; init replaces the tag with one ending in the application package name, so call it before
 * logging.
 */
package com.fendatro.reporter.util;

import android.app.Application;
import android.util.Log;

/**
 * 上报模块的日志，DEBUG 为 true 时打印（由 ReportAssemble 的 debug 设置）
 */
public class Logger {

  private static String TAG = "FendaTroReport";

  public static boolean DEBUG = true;

  /**
   * 日志标签带上应用包名
   */
  public static void init(Application application) {
    TAG = "FendaTroReport-" + application.getPackageName();
  }

  public static void i(String msg) {
    if (DEBUG) {
      Log.i(TAG, msg);
    }
  }

  public static void d(String msg) {
    if (DEBUG) {
      Log.d(TAG, msg);
    }
  }

  public static void e(String msg) {
    if (DEBUG) {
      Log.e(TAG, msg);
    }
  }

  public static void e(Throwable throwable) {
    if (DEBUG) {
      Log.e(TAG, throwable.getMessage(), throwable);
    }
  }
}
