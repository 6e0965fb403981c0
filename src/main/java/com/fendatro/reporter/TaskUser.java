/*
 * Drives session reporting through the ThreadWorker shared by TaskMaker. onLine stores the game
 * parameters, marks the user online and schedules a heartbeat. Each heartbeat runs on the worker,
 * sends an OnLineTask and schedules the next one, so the loop repeats until offLine cancels it.
 * The report methods turn an event into a flat string map and send it to the worker as an interval
 * (stored) message or a right-now message.
 */
package com.fendatro.reporter;

import com.fendatro.reporter.async.ThreadWorker;
import com.fendatro.reporter.async.task.OnLineTask;
import com.fendatro.reporter.util.Logger;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 上报的使用者：上线后按心跳间隔发送心跳、离线停止；把延时和立即上报的埋点交给工作线程
 */
public class TaskUser {

  private static TaskUser instance;

  /**
   * Set by onLine and read by heartBeat on the worker thread. Volatile, so the worker sees the
   * latest value.
   */
  private volatile IGameParam gameParam;
  /**
   * 是否在线（上线到离线之间）
   */
  private volatile boolean online;
  /**
   * 是否启动心跳
   */
  private volatile boolean enable = true;

  public static TaskUser getInstance() {
    if (instance == null) {
      instance = new TaskUser();
    }
    return instance;
  }

  /**
   * 上线：一个心跳间隔后发第一次心跳，之后每个间隔一次
   */
  public void onLine(IGameParam gameParam) {
    this.gameParam = gameParam;
    online = true;
    ThreadWorker worker = TaskMaker.getInstance().getThreadWork();
    // Any waiting heartbeat is cancelled first, so a repeated onLine restarts the delay. Without
    // this, deliverMessageDelay's one-pending rule would ignore the new request.
    worker.removeMessages(ThreadWorker.MSG_HEART_BEAT);
    worker.deliverMessageDelay(ThreadWorker.MSG_HEART_BEAT, null);
  }

  /**
   * 离线：停止心跳
   */
  public void offLine() {
    online = false;
    TaskMaker.getInstance().getThreadWork().removeMessages(ThreadWorker.MSG_HEART_BEAT);
  }

  public void enable(boolean enable) {
    this.enable = enable;
  }

  /**
   * 工作线程上的一次心跳：在线时发送（心跳开关打开时），再排下一次
   */
  public void heartBeat() {
    if (!online) {
      return;
    }
    if (enable && TaskMaker.getInstance().getReportAssemble().useHeart()) {
      // The game params are copied into a new map, so the task works on a snapshot.
      new OnLineTask(new HashMap<>(gameParam.getGameParams())).run();
    }
    // Checked again because offLine may run on another thread while the OnLineTask is sending.
    // Without this check, a heartbeat could be scheduled after going offline.
    if (online) {
      TaskMaker.getInstance().getThreadWork().deliverMessageDelay(ThreadWorker.MSG_HEART_BEAT, null);
    }
  }

  public void reportInterval(IGameParam gameParam, String category, JSONObject info) {
    if (gameParam == null) {
      Logger.e("game param is null, report " + category + " dropped");
      return;
    }
    TaskMaker.getInstance().getThreadWork()
            .deliverMessage(ThreadWorker.MSG_INTERVAL, makeParams(gameParam, category, info));
  }

  public void reportRightNow(IGameParam gameParam, String category, JSONObject info) {
    if (gameParam == null) {
      Logger.e("game param is null, report " + category + " dropped");
      return;
    }
    TaskMaker.getInstance().getThreadWork()
            .deliverMessage(ThreadWorker.MSG_RIGHT_NOW, makeParams(gameParam, category, info));
  }

  /**
   * 一条埋点：事件、时间（秒）、用户、扩展参数
   */
  private HashMap<String, String> makeParams(IGameParam gameParam, String category, JSONObject info) {
    HashMap<String, String> params = new HashMap<>();
    params.put(ReportActionParams.Key.CATEGORY, category);
    // The time is taken when the event is built, not when the worker sends it.
    params.put(ReportActionParams.Key.ACTION_TIME, String.valueOf(ReportActionParams.Value.getCurrentTime()));
    // The user id is read from the game params, so a missing key stores null in the map.
    params.put(ReportActionParams.Key.DATA_USER_ID, gameParam.getGameParams().get(ReportActionParams.Key.DATA_USER_ID));
    if (info != null) {
      params.put(ReportActionParams.Key.EXT, info.toString());
    }
    return params;
  }
}
