/*
 * Starts a new thread for each call to run the Executable. A non-null result is posted through a
 * main-looper Handler to the listener's onSucceed.
 */
package com.privatra.pay.thread;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 在子线程执行网关请求，把成功结果交回主线程
 */
public class ThreadHelper {

	private static final String LOG_TAG = ThreadHelper.class.getCanonicalName();
	private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

	public static <T> void executeWithCallback(final Executable<T> executable,
			final UINotifyListener<T> listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final T result;
				try {
					result = executable.execute();
				} catch (Exception e) {
					Log.e(LOG_TAG, "execute error " + e);
					listener.onError("请求失败，请稍候再试");
					return;
				}
				// 失败时 execute 已通知过监听
				if (result != null) {
					UI_HANDLER.post(new Runnable() {
						@Override
						public void run() {
							listener.onSucceed(result);
						}
					});
				}
			}
		}).start();
	}
}
