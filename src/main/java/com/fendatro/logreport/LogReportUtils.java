/*
 * Sends SDK lifecycle, login, payment and event notifications to a list of reporting adapters that
 * are loaded by reflection, and posts error reports straight over HTTP. One lazily created
 * instance holds the adapter list. initLogReport must run before forwarding works: most forwarders
 * skip the adapters while the list is null, and three of them iterate it unchecked. Each adapter
 * that loads is given the context and a data callback. Data sent back through that callback goes
 * to the notice dialog on the UI thread, and the dialog's boolean result is handed back to the
 * same adapter.
 */
package com.fendatro.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.HttpBaseResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class LogReportUtils {
    /**
     * Values sent as the type parameter of the error posts: onLoginErrorReport sends
     * LOGINERRORDATACODE and doPayErrorReport sends PAYERRORDATACODE.
     */
    public static final String LOGINERRORDATACODE = "1";
    public static final String PAYERRORDATACODE = "2";
    public static final String CRASHHANDLERCODE = "3";

    private static LogReportUtils defaultInstance = null;
    /**
     * Stays null until initLogReportSDK runs, and is then created at most once. Adapters dispatch
     * in the order their class names appear in that method.
     */
    private ArrayList<LogReportAdapter> reportSDK = null;

    /**
     * Checks for null once without the lock and again inside it, so a thread that waited on the
     * lock does not create a second instance.
     */
    public static LogReportUtils getDefault() {
        if (defaultInstance == null) {
            synchronized (LogReportUtils.class) {
                if (defaultInstance == null) defaultInstance = new LogReportUtils();
            }
        }
        return defaultInstance;
    }


    public void getOrderReport(PayParams params) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) reportSDK.get(i).onGetOrderReport(params);
        }
    }

    /**
     * Calls made with an Object argument resolve to this overload, not the java.util.Objects one
     * below.
     */
    public void onEventReport(Object objects) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) reportSDK.get(i).onEventReport(objects);
        } else {
            Log.e("onEventReport() reportSDK is null");
        }
    }

    public void errorReport(final String url, final String doIs, final String errorMsg) {
        // Keeps only the part before the first '?', so a URL with a query compares as its bare
        // path; a request to the error endpoint itself is never reported back to that endpoint.
        if (url.split("\\?")[0].equals(BaseService.getURL_ERRORLOG())) return;

        // uname and uid fall back to an empty string when there is no user or the field is empty.
        HttpUtils.getInstance().post()
                .url(BaseService.getURL_ERRORLOG())
                .addParams("url", url)
                .addParams("content", errorMsg)
                .addParams("control", doIs)
                .addParams("uname", SDK.getInstance().getUser() != null && !TextUtils.isEmpty(SDK.getInstance().getUser().getUsername()) ? SDK.getInstance().getUser().getUsername() : "")
                .addParams("uid", SDK.getInstance().getUser() != null && !TextUtils.isEmpty(SDK.getInstance().getUser().getUserID()) ? SDK.getInstance().getUser().getUserID() : "")
                .build().execute(new Callback<HttpBaseResult>(HttpBaseResult.class) {
            @Override
            protected void onNext(HttpBaseResult object) {
                // On success this logs the values that were sent, not the server's reply.
                Log.e("错误上报成功:\ndo = " + doIs + "\nurl : " + url + "\n返回的json ：" + errorMsg);
            }

            @Override
            protected void onError(int ret_code, String ret_msg, String data) {

            }
        });
    }

    /**
     * Calling this again has no effect once the adapter list exists.
     */
    public void initLogReport(Context context) {
        //初始化日志上报
        initLogReportSDK(context);
    }

    private void initLogReportSDK(Context context) {
        // Each name is tried in turn, so a build that contains only some of these classes still
        // loads the ones present.
        String[] reportClassnames = {"com.fendatro.logreport.heartbeat.LogReportSDK","com.fendatro.logreport.sdk.LogReportSDK"};

        // The list is created before loading starts, so even if every class fails it stays
        // non-null and empty.
        if (reportSDK == null) {
            reportSDK = new ArrayList<>();
            for (int i = 0; i < reportClassnames.length; i++) {
                try {
                    // A missing class raises ClassNotFoundException, which is caught so the loop
                    // moves on to the next name.
                    Class<?> localClass = Class.forName(reportClassnames[i]);
                    // Requires an accessible no-argument constructor; a class that is not a
                    // LogReportAdapter fails the cast with an exception these catches do not
                    // handle.
                    LogReportAdapter logReportSDK = (LogReportAdapter) localClass.newInstance();
                    Log.i("logReportSDK is " + localClass.getName());
                    // The adapter is added before its initLogReport runs, so it stays in the list
                    // even if initialization throws.
                    reportSDK.add(logReportSDK);
                    logReportSDK.initLogReport(context);
                    setLogReportCallback(logReportSDK);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Each adapter gets its own observer, which captures that adapter so the dialog result returns
     * to the one that sent the data.
     */
    private void setLogReportCallback(final LogReportAdapter logReportAdapter) {
        logReportAdapter.setDataCallback(new IReportObserver() {
            @Override
            public void onDataBack(final String datas) {
                // The callback may arrive on any thread, so the dialog work is posted to the SDK's
                // current activity, which must be non-null at that moment.
                SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean useHeart = AuthenticationNoticeDialogn.getInstance().openFCM(datas);
                        // Passes openFCM's boolean result back to the adapter once the dialog has
                        // handled the data.
                        logReportAdapter.setDataObeject(useHeart);
                    }
                });

            }
        });
    }


    private void test() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                final String message = array[0];
                index++;
                if (index>1){
                    index = 0;
                }
                SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("test息屏");
                        AuthenticationNoticeDialogn.getInstance().openFCM(message);
                    }
                });
            }
        }, 30000);
    }
    String[] array = {
        "{\"ret\":1,\"msg\":\"complete\",\"info\":{\"is_sm_pop\":1,\"use_heart\":1,\"can_login\":1,\"rule\":\"NO_REAL_NAME_00\",\"sm_message\":\"23213123123123213213123213231232131321312323\",\"sm_buttons\":[\"btn_autonym\",\"btn_submit_logout\"]},\"lists\":[]}",
        "{\"ret\":1,\"msg\":\"complete\",\"info\":{\"is_sm_pop\":1,\"use_heart\":1,\"can_login\":1,\"rule\":\"NO_REAL_NAME_00\",\"sm_message\":\"亲爱的玩家，您好!\\n根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》规定，您的体验时间已经结束，继续游戏请进行实名认证\",\"sm_buttons\":[\"btn_submit_close_dialog\"]},\"lists\":[]}"
    };
    private int index = 0;


    /**
     * 上报间隔性的数据
     *
     * @param eventName-事件名
     * @param data-值
     */
    public void onReportInterval(String eventName, Object... data) {
        // initLogReport must have run first, because this loop uses the list without a null check;
        // the same holds for onReportRightNow and setData.
        for (LogReportAdapter adapter : reportSDK) {
            adapter.onReportInterval(eventName, data);
        }

    }

    /**
     * 应进行立即上报的数据
     *
     * @param eventName-事件名
     * @param data-值
     */
    public void onReportRightNow(String eventName, Object... data) {
        for (LogReportAdapter adapter : reportSDK) {
            adapter.onReportRightNow(eventName, data);
        }
    }

    /**
     * 设置部分匹配数据
     *
     * @params map
     */

    public void setData(Map<String, Object> map) {
        // Every adapter receives the same map instance.
        for (LogReportAdapter adapter : reportSDK) {
            adapter.setData(map);
        }
    }

    public void onCreateReport(Context context) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) reportSDK.get(i).onCreateReport(context);
        }
    }


    public void onLogoutReport() {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) reportSDK.get(i).onLogoutReport();
        }
    }


    public void onResumeReport(Activity activity) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) reportSDK.get(i).onResumeReport(activity);
        }
    }

    public void onPauseReport(Activity activity) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) reportSDK.get(i).onPauseReport(activity);
        }
    }

    public void onRegisterSuccReport(Activity activity, String userName) {
        if (reportSDK != null) {
            // Forwards to each adapter's onRegisterReport.
            for (int i = 0; i < reportSDK.size(); i++)
                reportSDK.get(i).onRegisterReport(activity, userName);
        } else {
            Log.e("reportSDK is null");
        }
    }

    public void onRegisterErrorReport(int errorCode, String errorMsg) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++)
                reportSDK.get(i).onRegisterErrorReport(errorCode, errorMsg);
        }
    }

    public void onRetainReport(Context context) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) reportSDK.get(i).onRetainReport(context);
        }
    }

    public void onLoginReport(LoginReturn bean) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) reportSDK.get(i).onLoginReport(bean);
        }
    }

    public void onPayReport(PayParams payParams, String orderId, boolean result) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++)
                reportSDK.get(i).onPayReport(payParams, orderId, result);
        }
    }

    public void onPayReportEmulate(PayParams payParams, String orderId, boolean result) {
        if (reportSDK != null) {
            // Forwards to onPayEmulatedReport instead of onPayReport.
            for (int i = 0; i < reportSDK.size(); i++)
                reportSDK.get(i).onPayEmulatedReport(payParams, orderId, result);
        }
    }

    /**
     * A null literal argument resolves to this overload, because Objects is more specific than
     * Object.
     */
    public void onEventReport(Objects objects) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) reportSDK.get(i).onEventReport(objects);
        } else {
            Log.e("reportSDK is null");
        }
    }

    public void onNewIntentReport(Intent intent) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) reportSDK.get(i).onNewIntentReport(intent);
        }
    }

    public void onStopReport(Activity activity) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) reportSDK.get(i).onStopReport(activity);
        }
    }

    public void onDestroyReport(Activity activity) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) reportSDK.get(i).onDestroyReport(activity);
        }
    }

    public void onRestartReport(Activity activity) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) reportSDK.get(i).onRestartReport(activity);
        }
    }

    public void onConfigurationChangedReport(Configuration paramConfiguration) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++)
                reportSDK.get(i).onConfigurationChangedReport(paramConfiguration);
        }
    }

    public void onSaveInstanceStateReport(Bundle paramBundle) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++)
                reportSDK.get(i).onSaveInstanceStateReport(paramBundle);
        }
    }

    public void doPayErrorReport(String msg, String url, String params) {
        // Posts to the addresses URL, not the error-log URL used by errorReport. url and params
        // are joined with '?', so "a/pay" with "x=1" gives "a/pay?x=1", and an empty params leaves
        // a trailing '?'. error_time is epoch milliseconds as a string. execute() takes no
        // callback, so the outcome is not observed.
        HttpUtils.getInstance().post().url(BaseService.getURL_ADDRESSES())
                .addParams("msg", msg)
                .addParams("url", url + "?" + params)
                .addParams("type", PAYERRORDATACODE)
                .addParams("error_time", "" + System.currentTimeMillis())
                .build().execute();
    }

    public void onLoginErrorReport(String msg, String url, String params) {
        // Same post as doPayErrorReport, except that type is LOGINERRORDATACODE.
        HttpUtils.getInstance().post().url(BaseService.getURL_ADDRESSES())
                .addParams("msg", msg)
                .addParams("url", url + "?" + params)
                .addParams("type", LOGINERRORDATACODE)
                .addParams("error_time", "" + System.currentTimeMillis())
                .build().execute();
    }

    public void onExitResult() {
        if (reportSDK != null) {
            // Like the other forwarders, this calls adapters in list order and does nothing before
            // initialization.
            for (int i = 0; i < reportSDK.size(); i++) reportSDK.get(i).onExitResult();

        }
    }

    public void submitExtendData(Activity activity, UserExtraData userExtraData) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) reportSDK.get(i).submitExtendData(activity, userExtraData);
        }
    }

    public void reSetUrl() {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) reportSDK.get(i).reSetUrl();
        }
    }
}
