/*
 * Installs itself as the process's default uncaught-exception handler. On a crash it writes a JSON
 * record of the throwable to files/crash/crash_<millis>.json, together with device, memory,
 * storage and network state. It then hands the crash on to the handler that was installed before
 * it. The saved files outlive the dying process. reportCrash later posts each one as a form and
 * deletes the file only when the reply has ret 1. init must run first, because it sets the
 * application, the config and the start time that both paths read.
 */
package com.renreria.crash;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.fendatro.SDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.model.CrashMsgBean;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.utils.MobileInfoUtil;
import com.google.gson.Gson;
import com.renreria.crash.net.Okhttp.StringCallBackCrash;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * crash 收集：捕获未处理异常，按 CrashMsgBean 的字段存成记录（应用 files/crash 目录），再交给原来的处理器；
 * reportCrash 把存下的记录上报到 BaseService.getURL_ADDRESSES()（type 3），服务器返回 ret 1 后删除
 */
public class ZDCrash implements Thread.UncaughtExceptionHandler {

    private static final String CRASH_DIR = "crash";

    /**
     * Created lazily on first getInstance, with no locking.
     */
    private static ZDCrash instance;

    private Application application;
    private CrashConfig crashConfig;
    /**
     * Empty until setOaid is called, and sent as-is as the oaid field of every report.
     */
    private String oaid = "";
    private long initTime;
    /**
     * The handler that was present at init. Crashes are passed on to it so the platform's normal
     * crash handling still runs.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Gson gson = new Gson();

    private ZDCrash() {

    }

    public static ZDCrash getInstance() {
        if (instance == null) {
            instance = new ZDCrash();
        }
        return instance;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void init(Application application, CrashConfig crashConfig) {
        this.application = application;
        this.crashConfig = crashConfig;
        this.initTime = System.currentTimeMillis();
        // Logger's flag is static, so this config setting affects all Logger output, not just this
        // class.
        Logger.showLog = crashConfig.isShowLog();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 已经装过时不再套一层，避免交给自己
        if (current != this) {
            // Only captured when installing, so a second init keeps the first previous handler and
            // just refreshes the application, config and start time.
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        Logger.i("ZDCrash init");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Any Throwable raised while building or saving the record is caught, so the crash still
        // reaches the previous handler; only the record is lost.
        try {
            saveCrash(buildCrashMsg(thread, throwable));
        } catch (Throwable e) {
            Logger.i("save crash failed : " + e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            // With no previous handler the trace is only printed, and the method returns so the
            // thread can end.
            throwable.printStackTrace();
        }
    }

    /**
     * 上报存下的crash记录
     */
    public void reportCrash() {
        // listFiles returns null when the directory does not exist, which is the case before the
        // first crash is saved.
        File[] files = getCrashDir().listFiles();
        if (files == null) {
            return;
        }
        // One client serves the whole batch. Each file gets its own asynchronous request, so
        // replies may arrive in any order, after this method returns.
        OkHttpClient client = new OkHttpClient();
        for (final File file : files) {
            String record;
            CrashMsgBean crashMsgBean;
            try {
                record = readFile(file);
                crashMsgBean = gson.fromJson(record, CrashMsgBean.class);
            } catch (Exception e) {
                Logger.i("read crash failed : " + e);
                // Files that can't be read or parsed are skipped but left on disk, so they are
                // tried again on every call.
                continue;
            }
            // Gson returns null for an empty file, which is also skipped and kept.
            if (crashMsgBean == null) {
                continue;
            }
            // The raw file text is sent as msg, and error_time comes from the parsed record.
            // Platform and sdk_version come from the config given to init.
            FormBody body = new FormBody.Builder()
                    .add("type", LogReportUtils.CRASHHANDLERCODE)
                    .add("msg", record)
                    .add("error_time", crashMsgBean.getOccurTime())
                    .add("platform", String.valueOf(crashConfig.getPlatform()))
                    .add("sdk_version", crashConfig.getSdkVersion())
                    .add("oaid", oaid)
                    .build();
            Request request = new Request.Builder().url(BaseService.getURL_ADDRESSES()).post(body).build();
            client.newCall(request).enqueue(new StringCallBackCrash(SDK.getInstance().getActivity()) {
                @Override
                public void onResponse(String response) {
                    Logger.i("report crash : " + response);
                    try {
                        // Only ret 1 deletes the record. Any other reply, a body that is not JSON,
                        // or a network failure keeps the file for the next reportCrash.
                        if (new JSONObject(response).optInt("ret") == 1) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        Logger.i("report crash response error : " + e);
                    }
                }

                @Override
                public void onFail(Exception e) {
                    Logger.i("report crash failed : " + e.getMessage());
                }
            });
        }
    }

    private CrashMsgBean buildCrashMsg(Thread thread, Throwable throwable) {
        CrashMsgBean crashMsgBean = new CrashMsgBean();
        // The same millisecond string is the record's time and, in saveCrash, the file name
        // suffix.
        crashMsgBean.setOccurTime(String.valueOf(System.currentTimeMillis()));
        crashMsgBean.setExplain(throwable.getMessage());
        crashMsgBean.setStack(getStackString(throwable));
        // Time online in whole seconds since init. For example, a crash 125,400 ms after init
        // records "125".
        crashMsgBean.setOnlineTime(String.valueOf((System.currentTimeMillis() - initTime) / 1000));
        crashMsgBean.setFrontback(isForeground() ? "front" : "back");
        // Holds the trace of the deepest cause, which is the thrown exception itself when it has
        // no cause.
        crashMsgBean.setBackStack(getStackString(getRootCause(throwable)));
        crashMsgBean.setRom(Build.DISPLAY);
        crashMsgBean.setCpu(Build.CPU_ABI);
        crashMsgBean.setNetWorkState(getNetWorkState());
        crashMsgBean.setIsRoot(isRoot() ? "1" : "0");
        crashMsgBean.setMemoryAvailable(MobileInfoUtil.getRamAvailableMemory(application));
        // Usable bytes on external storage and on the data partition, written as decimal strings.
        crashMsgBean.setSdAvailable(String.valueOf(Environment.getExternalStorageDirectory().getUsableSpace()));
        crashMsgBean.setStorageAvailable(String.valueOf(Environment.getDataDirectory().getUsableSpace()));
        crashMsgBean.setExceptionType("java");
        crashMsgBean.setSystemVirson(Build.VERSION.RELEASE);
        crashMsgBean.setApi(String.valueOf(Build.VERSION.SDK_INT));
        crashMsgBean.setDevice(Build.MANUFACTURER + " " + Build.MODEL);
        crashMsgBean.setExceptioNname(throwable.getClass().getName());
        crashMsgBean.setThreadName(thread.getName());
        return crashMsgBean;
    }

    private void saveCrash(CrashMsgBean crashMsgBean) throws Exception {
        File dir = getCrashDir();
        dir.mkdirs();
        // The file is named crash_<occurTime>.json, e.g. crash_1700000000000.json.
        File file = new File(dir, "crash_" + crashMsgBean.getOccurTime() + ".json");
        OutputStream os = new FileOutputStream(file);
        os.write(gson.toJson(crashMsgBean).getBytes("UTF-8"));
        os.close();
        Logger.i("crash saved : " + file.getAbsolutePath());
    }

    private String readFile(File file) throws Exception {
        InputStream is = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        is.close();
        // The bytes are decoded only after all chunks are read, so a multibyte character split
        // across two 1024-byte chunks still decodes correctly.
        return bos.toString("UTF-8");
    }

    private File getCrashDir() {
        return new File(application.getFilesDir(), CRASH_DIR);
    }

    private String getStackString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private Throwable getRootCause(Throwable throwable) {
        Throwable cause = throwable;
        // Follows the cause chain to its end. The self-check stops on a throwable whose getCause
        // returns itself.
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        return cause;
    }

    private boolean isForeground() {
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // If this can return null, or this pid is not in the list, the app counts as in the
        // background. Only IMPORTANCE_FOREGROUND counts as front.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == android.os.Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    private String getNetWorkState() {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Gives the network type name, such as WIFI or MOBILE, or "none" when there is no
        // connected network.
        return info != null && info.isConnected() ? info.getTypeName() : "none";
    }

    private boolean isRoot() {
        // Root is judged only by an su binary at one of these two paths.
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }
}
