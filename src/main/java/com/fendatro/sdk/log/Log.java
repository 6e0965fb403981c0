/*
 * Wraps android.util.Log so that each message is prefixed with the calling method's name, file and
 * line, and can be switched off through an assets file. init reads Log.ini once into the static
 * Debug flag. Each public logging method then checks that flag, captures a stack trace into the
 * shared className, methodName and lineNumber fields, and formats them in createLog. The logging
 * methods are synchronized because those three fields are written by getMethodNames and read by
 * createLog on every call.
 */
package com.fendatro.sdk.log;

import android.app.Application;
import android.text.TextUtils;

import java.io.InputStream;

public class Log {
    private static String tag = "fendatro";

    /**
     * Starts as true, so logging works before init is called, and stays on if init is never
     * called.
     */
    private static boolean Debug = true;
    static String className;
    static String methodName;
    static int lineNumber;

    public static void init(Application app) {
        Debug = initLog(app);
    }

    /**
     * Only a file whose whole content is exactly false turns logging off. A missing, unreadable or
     * empty file, or any other text such as false followed by a newline, leaves logging on. A read
     * failure is itself logged through i, which still prints because Debug has not been changed
     * yet.
     */
    private static boolean initLog(Application app) {
        String config = "";
        try {
            //读取assets中的Log.ini，读取失败或内容为空时默认都可以打印日志
            InputStream is = app.getAssets().open("Log.ini");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            config = new String(buffer, "UTF-8");
        } catch (Exception e) {
            i(e.getMessage());
        }
        if (TextUtils.isEmpty(config)) {
            return true;
        } else {
            return !config.equals("false");
        }
    }

    private static boolean isDebuggable() {
        return Debug;
    }

    private static String createLog(String log) {

        StringBuffer buffer = new StringBuffer();
        buffer.append("methodName : " + methodName);
        buffer.append("(" + className + ":" + lineNumber + ")---");
        buffer.append("\t" + log);

        return buffer.toString();
    }


    /**
     * Index 0 is the logging method that created the Throwable, so index 1 is the code that called
     * Log. For that reason each logging method creates the Throwable itself and passes its trace
     * in, rather than creating it in a helper.
     */
    private static void getMethodNames(StackTraceElement[] sElements) {
        className = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }


    public static synchronized void e(String message) {
        if (!isDebuggable())
            return;

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.e(tag, createLog(message));
    }

    /**
     * A null or empty tag_mine falls back to the default tag fendatro.
     */
    public static synchronized void e(String tag_mine,String message) {
        if (!isDebuggable())
            return;

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        if(!TextUtils.isEmpty(tag_mine))
            android.util.Log.e(tag_mine, createLog(message));
        else
        android.util.Log.e(tag, createLog(message));
    }

    public static synchronized void i(String message) {
        if (!isDebuggable())
            return;

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.i(tag, createLog(message));
    }

    /**
     * A null or empty tag_mine falls back to the default tag, the same as in e(String, String).
     */
    public static synchronized void i(String tag_mine,String message) {
        if (!isDebuggable())
            return;

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        if(!TextUtils.isEmpty(tag_mine))
            android.util.Log.i(tag_mine, createLog(message));
        else
            android.util.Log.i(tag, createLog(message));
    }

    public static synchronized void d(String message) {
        if (!isDebuggable())
            return;

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.d(tag, createLog(message));
    }

    public static synchronized void v(String message) {
        if (!isDebuggable())
            return;

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.v(tag, createLog(message));
    }

    public static synchronized void w(String message) {
        if (!isDebuggable())
            return;

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.w(tag, createLog(message));
    }

    public static synchronized void wtf(String message) {
        if (!isDebuggable())
            return;

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.wtf(tag, createLog(message));
    }
}
