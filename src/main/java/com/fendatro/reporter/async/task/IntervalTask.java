/*
 * Stores one deferred report row built from the params map. It then uses the shared counter to
 * decide when queued rows get pushed as a batch. Each successful insert bumps the counter; past
 * the overload threshold a batch push is requested at once and the counter resets, otherwise a
 * delayed batch push is requested.
 */
package com.fendatro.reporter.async.task;

import android.app.Application;
import android.text.TextUtils;

import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.async.ThreadWorker;
import com.fendatro.reporter.db.DbFactroy;
import com.fendatro.reporter.db.ReportDao;
import com.fendatro.reporter.pojo.Report;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class IntervalTask implements Runnable {

    Map<String, String> params;
    AtomicInteger atomicInteger;


    public IntervalTask(Map<String, String> params, AtomicInteger atomicInteger) {

        this.params = params;
        this.atomicInteger = atomicInteger;
    }

    @Override
    public void run() {
        // Rows saved here are flagged as not immediate, so the batch query, which filters on
        // is_right_now 0, picks them up.
        Report report = new Report();
        report.setClick_id(params.get("click_id"));
        report.setClick_time(params.get("click_time"));
        report.setUser_id(params.get("user_id"));
        report.setIs_right_now(false);
        if (!TextUtils.isEmpty(params.get("additional_parameters"))) {
            report.setAdditional_parameters(params.get("additional_parameters"));
        }
        Application context = TaskMaker.getInstance().getApplication();
        ReportDao reportDao = (ReportDao) DbFactroy.getInstance().getDao(context,
                ReportDao.class);
        // insert returns -1 when the write fails; nothing is counted or scheduled then.
        long id = reportDao.insert(report);
        if (id == -1) {
            return;
        }

        int overloadNumber = TaskMaker.getInstance().getReportAssemble().getOverloadNumbers();
        // Example: with a threshold of 10 and the counter at 10, the increment gives 11 > 10, so
        // the immediate push fires and the counter goes back to 0.
        if (atomicInteger.incrementAndGet() > overloadNumber) {
            TaskMaker.getInstance().getThreadWork()
                    .deliverMessage(ThreadWorker.MSG_MULTIPLE_PUSH, null);
            atomicInteger.set(0);
        }else {
            TaskMaker.getInstance().getThreadWork()
                    .deliverMessageDelay(ThreadWorker.MSG_MULTIPLE_PUSH, null);
        }
    }
}
