/*
 * Callers of ThreadHelper.executeWithCallback implement this, and that method drives both
 * callbacks.
 */
package com.privatra.pay.thread;

/**
 * 网关请求的结果监听：成功在主线程回调，失败提示由请求线程回调
 */
public interface UINotifyListener<T> {

	void onSucceed(T result);

	void onError(String error);
}
