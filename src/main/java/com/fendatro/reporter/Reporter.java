/*
 * Static entry point for the reporting SDK. It keeps one shared game parameter source that later
 * setters merge into or write into. It forwards init to TaskMaker, and forwards online, offline,
 * heartbeat and report calls to TaskUser with that parameter source. It also holds a single
 * observer bus.
 */
package com.fendatro.reporter;

import android.content.Context;

import com.fendatro.reporter.observer.IReportObserver;
import com.fendatro.reporter.util.BusObserver;
import com.fendatro.reporter.util.UrlConfig;

import org.json.JSONObject;

public class Reporter {

  private static volatile IGameParam gameParam;
  private static DeviceUtil deviceParam;

  private static BusObserver busObserver = new BusObserver();

  /**
   * 获取游戏参数配置表
   */
  public static IGameParam getGameParam() {
    return gameParam;
  }

  public static BusObserver getBusObserver() {
    return busObserver;
  }


  /**
   * 初始化配置表，已存在时合并参数
   */
  public static void setGameParam(IGameParam param) {

    // The first non-null param is kept as the source. Later ones are merged into its map with
    // putAll, so their keys overwrite existing ones, e.g. a second user_id replaces the first. A
    // null param, or a null map on either side, is ignored.
    if (gameParam == null && param != null) {
      gameParam = param;
    } else if (gameParam != null && gameParam.getGameParams() != null && param != null && param.getGameParams() != null) {
      gameParam.getGameParams().putAll(param.getGameParams());
    }
    return;
  }

  /**
   * 初始化
   */
  public static void init(Context context, ReportAssemble assemble, TaskMaker.InitCallback callback) {

    TaskMaker.getInstance().init(context, assemble, callback);
  }

  public static void reSetUrl(UrlConfig config){
    // Needs init to have run, since before it getReportAssemble returns null and this throws.
    TaskMaker.getInstance().getReportAssemble().reSetUrlConfig(config);
  }

  /**
   * 上线
   */
  public static void onLine() {
    TaskUser.getInstance().onLine(gameParam);
  }

  /**
   * 离线
   */
  public static void offLine() {
    TaskUser.getInstance().offLine();
  }

  /**
   * 是否启动心跳
   */
  public static void enableHeartBeat(boolean enable) {
    TaskUser.getInstance().enable(enable);
  }

  /**
   * 设置用户参数：
   */
  public static void setUserUniqueId(String id, String name) {
    // Writes into the map that getGameParams returns, so the value persists only if that method
    // hands back the same map each time.
    if (gameParam == null || gameParam.getGameParams() == null) {
      return;
    }
    gameParam.getGameParams().put(ReportActionParams.Key.DATA_USER_ID, id);
    gameParam.getGameParams().put(ReportActionParams.Key.USER_NAME, name);
  }
  /**
   * 设置fcm参数：
   * */
  public static void setFcm(String id) {
    if (gameParam == null || gameParam.getGameParams() == null) {
      return;
    }
    gameParam.getGameParams().put(ReportActionParams.Key.HEART_FCM, id);
  }

  /**
   * 设置oaid参数：
   * */
  public static void setOaid(String id) {
    if (gameParam == null || gameParam.getGameParams() == null) {
      return;
    }
    gameParam.getGameParams().put(ReportActionParams.Key.OAID, id);
  }



  /**
   * 绑定观察者
   */
  public static void addBusObserver(IReportObserver observer) {
    busObserver.add(observer);
  }


  /**
   * 延时提交
   */
  public static void reportInterval(String category, Object... values) {

    JSONObject info = null;
    if (values != null && values.length != 0) {
      // Only the first extra argument is used, and it must be a JSONObject or null; any other type
      // throws ClassCastException.
      info = (JSONObject) values[0];
    }
    TaskUser.getInstance().reportInterval(gameParam, category, info);
  }


  /**
   * 立刻提交
   */
  public static void reportRightNow(String category, Object... values) {

    JSONObject info = null;
    if (values != null && values.length != 0) {
      info = (JSONObject) values[0];
    }
    TaskUser.getInstance().reportRightNow(gameParam, category, info);
  }


}
