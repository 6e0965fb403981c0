/*
 * Implements SDKListener with empty result and auth handlers as a do-nothing default.
 */
package com.fendatro;

import com.fendatro.sdk.model.SDKUser;

public class DefaultSDKListener implements SDKListener {

	@Override
	public void onResult(int resultCode, String msg) {
		
	}

	@Override
	public void onAuthResult(SDKUser sdkuser, boolean success) {
		
	}
	
}
