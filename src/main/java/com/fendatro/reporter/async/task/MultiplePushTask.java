/*
 * Sends stored reports in one batch to the event-trace endpoint and removes them from the database
 * once the server accepts them. It reads up to the overload threshold of rows, oldest click_time
 * first, and serialises them to JSON. It signs the request with the appid and the current time and
 * posts it synchronously. On success the sent ids are deleted and the shared counter is cleared.
 */
package com.fendatro.reporter.async.task;

import com.fendatro.reporter.ReportActionParams;
import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.db.DbFactroy;
import com.fendatro.reporter.db.ReportDao;
import com.fendatro.reporter.pojo.Report;
import com.fendatro.reporter.util.Logger;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.JsonUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class MultiplePushTask implements Runnable {

    private AtomicInteger counter;
    /**
     * Stays false here, so the query only returns rows stored with is_right_now 0.
     */
    private boolean is_right_now = false;

    public MultiplePushTask(AtomicInteger counter) {
        this.counter = counter;
    }

    @Override
    public void run() {
        ReportDao reportDao = (ReportDao) DbFactroy.getInstance()
                .getDao(TaskMaker.getInstance().getApplication(), ReportDao.class);
        int overloadNumber = TaskMaker.getInstance().getReportAssemble().getOverloadNumbers();
        // The two params fill the is_right_now filter and the LIMIT, so at most overloadNumber
        // rows come back.
        ArrayList<Report> reports = reportDao
                .query(new String[]{(is_right_now ? "1" : "0"), String.valueOf(overloadNumber)});
        if (reports.size() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Report report : reports) {
            sb.append(report.getId() + ",");
        }
        // Drops the trailing comma: ids 3, 4 and 7 give "3,4,7", which later forms the IN list for
        // delete.
        sb.deleteCharAt(sb.length() - 1);
        Logger.i(sb.toString());
        String data = JsonUtils.toJson(reports);
        long time = ReportActionParams.Value.getCurrentTime();
        String md5Str = Reporter.getGameParam().getGameParams()
                .get("appid");
        // The sign is the MD5 of the literal prefix, the appid and the same time value that is
        // sent in the time param.
        md5Str = MD5.getMD5String("fendatro#" + md5Str + time);

        HttpUtils.getInstance().post().url(BaseService.getURL_Event_TRACE())
                .addParams("time", String.valueOf(time)).addParams("data", data)
                .addParams("sign", md5Str).build()
                .executeSync(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int code, String message, String responseId) {
                        String msg = message + "\n" + "requestId :" + responseId;
                        Logger.i(msg);

                    }

                    @Override
                    protected void onNext(BaseData baseData) {
                        if (reports.size() > 0) {
                            // Deletes exactly the ids that were read and sent in this request.
                            reportDao.delete("id IN(" + String.valueOf(sb) + ")");

                            counter.set(0);
                        }
                    }

                }, "FendaTroReport");
    }

}
