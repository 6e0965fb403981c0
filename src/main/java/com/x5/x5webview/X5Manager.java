/*
 * Lazily created process-wide singleton whose only job is to hand out new X5InitBuilder instances.
 */
package com.x5.x5webview;

import android.app.Activity;

public class X5Manager {
    /**
     * Volatile, so with the double check under the class lock, threads see a fully built single
     * instance.
     */
    private volatile static X5Manager instance = null;

    public static X5Manager getdefault() {
        if (instance == null) {
            synchronized (X5Manager.class) {
                if (instance == null) {
                    instance = new X5Manager();
                }
            }
        }
        return instance;
    }


    /**
     * 创建x5初始化的构建器
     */
    public X5InitBuilder createBuilder(Activity activity) {
        // Returns a new builder on every call; nothing is cached here.
        return new X5InitBuilder(activity);
    }
}
