/*
 * Payment entry point that forwards each pay request to Tsdk.getInstance().paySDK. It keeps no
 * Activity and reports every method as supported.
 */
package com.fendatro.third;

import android.app.Activity;

import com.fendatro.PayInterface;
import com.fendatro.PayParams;
import com.fendatro.sdk.log.Log;

/**
 * 第三方支付反射入口
 */
public class TPay implements PayInterface {

	private final String TAG = "fendatro";

	public TPay(Activity activity) {
		Log.i(TAG, "TPay constronter");
	}

	@Override
	public void pay(PayParams params) {
		Log.i(TAG, "tool pay");
		Tsdk.getInstance().paySDK(params);
	}

	@Override
	public boolean isSupportMethod(String method) {
		return true;
	}
}
