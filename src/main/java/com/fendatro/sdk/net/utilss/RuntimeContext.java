/*
 * Forwards debug messages to the SDK's Log at info level.
 */
package com.fendatro.sdk.net.utilss;

import com.fendatro.sdk.log.Log;

/**
 * 运行时调试信息输出
 */
public class RuntimeContext {

    public static void writeDebugMsg(String tag, String msg) {
        Log.i(tag, msg);
    }
}
