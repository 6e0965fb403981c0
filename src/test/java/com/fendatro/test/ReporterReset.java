package com.fendatro.test;

import android.app.Application;

import com.fendatro.host.ReportActions;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.TaskUser;
import com.fendatro.reporter.async.ThreadWorker;
import com.fendatro.reporter.db.DbFactroy;
import com.fendatro.reporter.util.BusObserver;
import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.dialog.AuthenticationDialog;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.qq.gdt.action.GDTAction;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

/**
 * The reporter lives in singletons the app keeps between tests in one JVM (its worker thread and the heartbeat it
 * runs, its database on the first test's application, the heartbeat's login state), and so do the login dialog and
 * the notice dialogs the heartbeat opens. {@link #restart(Application)} starts them anew on this test's application,
 * as FendatroApplication.onCreate does on a fresh start; {@link #quiet()} stops a test's heartbeat and pending batch,
 * so that they reach no later test.
 */
public class ReporterReset {

    public static void restart(Application application) throws Exception {
        // Stops the previous test's worker first. shutdownNow drops its queued tasks and
        // interrupts the running ones, so none write to the new database.
        if (TaskMaker.getInstance().getThreadWork() != null) {
            Field f = ThreadWorker.class.getDeclaredField("executor");
            f.setAccessible(true);
            ((ExecutorService) f.get(TaskMaker.getInstance().getThreadWork())).shutdownNow();
        }
        // Cleared singletons are made anew on first use, on this application.
        setStatic(LogReportUtils.class, "defaultInstance", null);
        setStatic(TaskMaker.class, "instance", null);
        setStatic(TaskUser.class, "instance", null);
        setStatic(DbFactroy.class, "instance", null);
        setStatic(Reporter.class, "gameParam", null);
        setStatic(Reporter.class, "busObserver", new BusObserver());
        setStatic(AuthenticationNoticeDialogn.class, "mInstance", null);
        setStatic(AuthenticationDialog.class, "mInstance", null);
        setStatic(LoginControl.class, "mLoginControl", null);
        // GdtTest expects the first logged action to be this test's START_APP.
        GDTAction.LOGGED.clear();
        // Last, so init builds every part afresh.
        LogReportUtils.getDefault().initLogReport(application);
    }

    public static void quiet() {
        // Back to 60, so that a test which does not set its own heart_time gets no frequent beats.
        ReportActions.heartTime = 60;
        // The worker is absent when no init ran.
        if (TaskMaker.getInstance().getThreadWork() != null) {
            TaskUser.getInstance().offLine();
            // Drops a pending batch so that it reaches neither the stopped server nor the next
            // test.
            TaskMaker.getInstance().getThreadWork().removeMessages(ThreadWorker.MSG_MULTIPLE_PUSH);
        }
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
