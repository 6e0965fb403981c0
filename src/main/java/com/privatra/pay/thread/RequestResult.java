/*
 * NetHelper.httpsPost returns one of these. resultCode stays RESULT_OK unless a failure code is
 * set, and data is filled only when the request succeeds.
 */
package com.privatra.pay.thread;

import org.json.JSONObject;

/**
 * 一次网关请求的结果：resultCode 为 0 时 data 是网关返回的 JSON
 */
public class RequestResult {

	public static final int RESULT_OK = 0;
	// 网络连接不可用
	public static final int RESULT_NO_NETWORK = -1;
	// 请求服务连接失败
	public static final int RESULT_CONNECT_FAILED = -3;
	// 请求连接超时
	public static final int RESULT_TIMEOUT = -4;

	public JSONObject data;
	public int resultCode = RESULT_OK;

	public boolean hasError() {
		return resultCode != RESULT_OK;
	}
}
