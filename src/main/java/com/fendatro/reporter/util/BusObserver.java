/*
 * Fans each result string out to every added IReportObserver in insertion order; the copy-on-write
 * list lets observers be added while another thread is dispatching.
 */
package com.fendatro.reporter.util;

import com.fendatro.reporter.observer.IReportObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 观察者总线：把上报线程收到的数据分发给每个绑定的观察者
 */
public class BusObserver {

  private final List<IReportObserver> observers = new CopyOnWriteArrayList<>();

  public void add(IReportObserver observer) {
    observers.add(observer);
  }

  public void onDataArrived(String result) {
    for (IReportObserver observer : observers) {
      observer.onDataArrived(result);
    }
  }
}
