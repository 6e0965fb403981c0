/*
 * Stores one report flagged for immediate sending and tries to push it right away, falling back to
 * the batch path. The row is inserted first, so it survives a failed send. If the shared counter
 * passes the overload threshold, the row is reflagged as deferred and a batch push is requested
 * instead. Otherwise the single row is posted as a one-element JSON array. Success deletes the
 * row; failure reflags it so the batch task picks it up.
 */
package com.fendatro.reporter.async.task;

import android.content.Context;
import android.text.TextUtils;

import com.fendatro.reporter.ReportActionParams;
import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.async.ThreadWorker;
import com.fendatro.reporter.db.DbFactroy;
import com.fendatro.reporter.db.ReportDao;
import com.fendatro.reporter.pojo.Report;
import com.fendatro.reporter.util.Logger;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.utils.HttpUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinglePushTask implements Runnable {
    Map<String, String> params;
    AtomicInteger atomicInteger;


    public SinglePushTask(Map<String, String> params, AtomicInteger atomicInteger) {

        this.params = params;
        this.atomicInteger = atomicInteger;
    }

    @Override
    public void run() {
        Report report = new Report();
        report.setClick_id(params.get("click_id"));
        report.setClick_time(params.get("click_time"));
        report.setUser_id(params.get("user_id"));
        // Stored as 1 until the row is sent or reflagged.
        report.setIs_right_now(true);
        if (!TextUtils.isEmpty(params.get("additional_parameters"))) {
            report.setAdditional_parameters(params.get("additional_parameters"));
        }
        final Context context = TaskMaker.getInstance().getApplication();
        final ReportDao reportDao = (ReportDao) DbFactroy.getInstance().getDao(context,
                ReportDao.class);
        // The returned row id ties the JSON payload and the later delete or update to this row; -1
        // means the insert failed and nothing is sent.
        final long insert_id = reportDao.insert(report);
        if (insert_id == -1) {
            return;
        }

        int overloadNumber = TaskMaker.getInstance().getReportAssemble().getOverloadNumbers();
        if (atomicInteger.incrementAndGet() > overloadNumber) {
            // Reflagging to 0 matters because the batch query only selects is_right_now 0 rows;
            // without it, this row would be left out of the push.
            updateReporter(context, insert_id);
            TaskMaker.getInstance().getThreadWork()
                    .deliverMessage(ThreadWorker.MSG_MULTIPLE_PUSH, null);
            // The reset happens after the batch request, so the next report starts counting from
            // 1.
            atomicInteger.set(0);
            return;
        }
        //real time
        JSONArray jsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("click_id", "" + report.getClick_id());
            object.put("click_time", "" + report.getClick_time());
            // The id is sent as a string, like the id field of rows read back by the DAO query.
            object.put("id", "" + insert_id);
            object.put("user_id", report.getUser_id());
            object.put("is_right_now", "true");
            object.put("additional_parameters", report.getAdditional_parameters());
            jsonArray.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the object threw, the array stays empty and an empty data string is sent.
        String data = "";
        if (jsonArray.length() > 0) {
            data = jsonArray.toString();
        }
        long time = ReportActionParams.Value.getCurrentTime();
        String md5Str = Reporter.getGameParam().getGameParams()
                .get("appid");
        // Same signing scheme as the batch task: the MD5 of the prefix, the appid and the time
        // that is sent.
        md5Str = MD5.getMD5String("fendatro#" + md5Str + time);
        HttpUtils.getInstance().post().url(BaseService.getURL_Event_TRACE())
                .addParams("time", String.valueOf(time)).addParams("data", data)
                .addParams("sign", md5Str).build()
                .executeSync(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int code, String message, String responseId) {
                        //push failed
                        Logger.i("ret is " + code + " msg is " + message);
                        // The failed row is kept but moved to the deferred set, so the next batch
                        // run sends it again.
                        updateReporter(context, insert_id);

                    }

                    @Override
                    protected void onNext(BaseData baseData) {
                        // Only this one row is removed on success; the counter is left as it is.
                        reportDao.delete("id = " + insert_id);
                    }

                }, "FendaTroReport");
    }

    /**
     * Gets the DAO from the factory cache and sets is_right_now to 0 for that single id.
     */
    private void updateReporter(Context context, long id) {
        ReportDao reportDao = (ReportDao) DbFactroy.getInstance().getDao(context,
                ReportDao.class);
        reportDao.update(false, new String[]{String.valueOf(id)});
    }


}
