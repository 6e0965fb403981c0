/*
 * Keeps the one-time SDK setup: the Application, the init flag, the ReportAssemble and the worker
 * thread that init creates and starts. DeviceUtil reads the flag and the Application from here.
 */
package com.fendatro.reporter;

import android.app.Application;
import android.content.Context;

import com.fendatro.reporter.async.ThreadWorker;
import com.fendatro.reporter.util.Logger;
import com.fendatro.reporter.util.ReportUtil;

public class TaskMaker {

  static TaskMaker instance;

  public Application getApplication() {
    return application;
  }

  Application application;
  boolean isInitEd;

  public boolean isInitEd() {
    return isInitEd;
  }

  public void setInitEd(boolean initEd) {
    this.isInitEd = initEd;
  }

  public static TaskMaker getInstance() {
    if (instance == null) {
      instance = new TaskMaker();
    }
    return instance;
  }

  public ThreadWorker getThreadWork() {
    return mWork;
  }

  public ReportAssemble getReportAssemble() {
    return reportAssemble;
  }

  private ThreadWorker mWork;
  private ReportAssemble reportAssemble;

  public void init(Context context, ReportAssemble assemble, InitCallback callback) {

    // A second init is logged and ignored, so the first assemble and worker stay in use.
    if (isInitEd) {
      Logger.e("init twice!");
      return;
    }

    if (context == null || assemble == null) {
      Logger.e(new RuntimeException("Params are null!"));
      return;
    }

    // Missing permissions are only logged; init still goes on.
    if (!ReportUtil.isPermissionGroupRequested(context, ReportUtil.INTERNET)) {
      Logger.e("internet permission group is required!");
    } else if (!ReportUtil.isPermissionGroupRequested(context)) {
      Logger.e("PermissionGroup is required!");
    }

    this.reportAssemble = assemble;
    isInitEd = true;
    // Keeps the application context, not the given one; the cast assumes it is an Application.
    application = (Application) context.getApplicationContext();
    this.mWork = new ThreadWorker(assemble);
    this.mWork.start();

    if (callback != null) {
      // Runs on the caller's thread right after the worker starts.
      callback.onSuccess();
    }
  }


  public interface InitCallback {

    void onSuccess();
  }
}
