/*
 * Sends one heartbeat request built from the caller's map and hands the raw response body to the
 * bus observer. The app_key entry is taken out before sending. The time, sign, fcm and hTime
 * entries are added, with time and hTime holding the same value.
 */
package com.fendatro.reporter.async.task;

import android.support.annotation.NonNull;

import com.fendatro.reporter.ReportActionParams;
import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.util.Logger;
import com.fendatro.reporter.util.ReportUtil;
import com.fendatro.sdk.utils.HttpUtils;

import java.util.HashMap;

public class OnLineTask implements Runnable {


    private HashMap<String, String> hashMap;

    public OnLineTask(@NonNull HashMap<String, String> map) {
        hashMap = map;
    }

    @Override
    public void run() {
        String appKey = hashMap.get("app_key");
        // Removing app_key means it is not part of the posted parameters.
        hashMap.remove("app_key");
        long time = ReportActionParams.Value.getCurrentTime();
        String md5Str = Reporter.getGameParam().getGameParams().get("appid");
        // Same signing scheme as the push tasks: the MD5 of the prefix, the appid and the time
        // that is sent.
        md5Str = ReportUtil.getMD5String("fendatro#" + md5Str + time);
        hashMap.put("time", "" + time);
        hashMap.put("sign", md5Str);
        hashMap.put("fcm", Reporter.getGameParam().getGameParams().get("fcm"));
        hashMap.put("hTime", "" + time);
        Logger.i("request maps is " + hashMap.toString());
        String s = HttpUtils.getInstance().post()
                .url(TaskMaker.getInstance().getReportAssemble().getUrlConfig().getHeartUrl())
                .addParmas(hashMap).build().executeSync("FendaTroReport");
        // The response string is passed on as it is.
        Reporter.getBusObserver().onDataArrived(s);
        hashMap = null;
        Logger.d("OnLineTask: " + ReportActionParams.Value.getCurrentTime());
    }

}
