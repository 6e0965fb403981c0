/*
 * Single callback that receives a result string from the reporting module.
 */
package com.fendatro.reporter.observer;

/**
 * 上报模块的数据观察者：心跳返回的数据由此交给外部
 */
public interface IReportObserver {

  void onDataArrived(String result);
}
