/*
 * Gives every BaseTUserPay hook an empty body, so a channel subclass overrides only the hooks it
 * needs. Hooks that are not overridden do nothing and fire no callback.
 */
package com.fendatro.third;

import com.fendatro.PayParams;
import com.fendatro.SDKParams;
import com.fendatro.UserExtraData;

/**
 * 渠道的SDK必须继承此适配器
 */
public class SDKAdapter extends BaseTUserPay {

	@Override
	public void init() {
	}

	@Override
	public void exit() {
	}

	@Override
	public void pay(PayParams params) {
	}

	@Override
	public void login() {
	}

	@Override
	public void logout() {
	}

	@Override
	protected void submitExtraData(UserExtraData extraData) {
	}

	@Override
	public void getParams(SDKParams params) {
	}

}
