/*
 * Generic callback reporting either a typed success result or an error string.
 */
package com.fendatro.sdk.net.http.service;

public interface CallBackService<T> {
	public void onSucceed(T result);
	public void onFailure(String error);
}
