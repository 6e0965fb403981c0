/*
 * Collects the string keys used in report parameter maps and a helper for the time value. Key
 * holds only constants; Value.getCurrentTime gives the current time in whole seconds.
 */
package com.fendatro.reporter;

public class ReportActionParams {

  /**
   * 埋点参数的Key
   */
  public final static class Key {

    public final static String AGENT_ID = "agent_id"; //一级代理商
    public final static String APP_ID = "appid";
    public final static String MTYPE = "mtype";
    public final static String APP_KEY = "app_key";
    public final static String USER_ID = "user_id";
    public final static String USER_NAME = "user_name";
    public final static String SDK_VERSION_CODE = "sdkVersionCode"; //sdk版本号
    public final static String SDK_VERSION = "sdkversion"; //sdk版本名称
    public final static String VERSION = "version";
    public final static String APP_VERSION = "appVersion";
    public final static String APP_VERSION_CODE = "appVersionCode";

    public final static String OS = "os";
    public final static String KD_VERSION = "kdVersion";
    public final static String DEVICEBRAND = "devicebrand";
    public final static String MODEL = "model";
    public final static String SYSTERM_VERSION = "systemversion";
    public final static String MNOS = "mnos"; //运营商
    /**
     * Reporter.setOaid writes its value under this key.
     */
    public final static String OAID = "oaid";
    public final static String SIGN = "sign";
    /**
     * The constant name and the key string differ; map entries are stored under the string
     * "click_id".
     */
    public final static String CATEGORY = "click_id";
    public final static String PLACE_ID = "placeid";
    public final static String ACTION_TIME = "click_time";
    public final static String TIME = "time";
    public final static String UUID = "uuid";

    public final static String HEART_TOKEN = "hToken";

    /**
     * Same key string as SIGN, so a map holding both keeps only the last one put.
     */
    public final static String HEART_SIGN = "sign";
    public final static String HEART_START_TIME = "sTime";
    public final static String HEART_INTERVAL_TIME = "hSec";
    public final static String HEART_TIME = "hTime";
    /**
     * Reporter.setFcm stores its value under this key in the game parameter map.
     */
    public final static String HEART_FCM = "fcm";

    /**
     * 扩展参数
     */
    public final static String EXT = "additional_parameters"; //组合参数
    public final static String MEMORY = "memory";
    public final static String REMAIN_MEMORY = "remain_memory";
    public final static String CPU_NAME = "cpu_name";
    public final static String CPU_COUNT = "cpu_count";
    public final static String CPU_MAX_FREQUENCY = "cpu_max_frequency";
    public final static String DISK_SIZE = "disk_size";
    public final static String REMAIN_DISK_SIZE = "remain_disk_size";
    public final static String RESOLUTION = "resolution";
    public final static String DATA = "data";
    /**
     * Same string as USER_ID; Reporter.setUserUniqueId writes the id under this key.
     */
    public final static String DATA_USER_ID = "user_id";

  }


  /**
   * 可能的一些Value
   */
  public final static class Value {

    public static long getCurrentTime() {
      // Integer division drops the milliseconds, e.g. 12999 ms becomes 12 seconds.
      return System.currentTimeMillis() / 1000L;
    }

  }
}
