/*
 * Drives a third-party SDK through init, login, logout and payment. The public ...SDK methods log,
 * check state and call abstract hooks that a subclass implements, and the subclass reports back
 * through the protected callbacks, which update state and pass a code and message to
 * SDK.getInstance().onResult. The static state is shared by every instance. A loginSDK call made
 * before init completes is deferred: it sets loginAfterInit and starts init, and initSucc later
 * resumes it.
 */
package com.fendatro.third;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.SDKParams;
import com.fendatro.SDKTools;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.CommonUtils;

import org.json.JSONObject;

public abstract class BaseTUserPay {
	/**
	 * The state checks compare ordinals, so these constants must stay ordered from least to most
	 * advanced.
	 */
	protected enum SDKState {
		StateDefault, StateIniting, StateInited, StateLogin, StateLogined
	}

	public static SDKState state = SDKState.StateDefault; // SDK当前状态

	/**
	 * 是否在初始化后立即登陆
	 */
	private boolean loginAfterInit;

	private final String TAG = "fendatro";

	/**
	 * 初始化SDK，若之前请求过登陆则初始化后立即登陆
	 */
	public void initSDK(SDKParams params) {
		parseSDKParams(params);

		Log.i(TAG, "f initThird sdk");
		init();

		// Still set only if loginSDK ran before init and initSucc has not already cleared it.
		if (loginAfterInit){
			loginSDK();
		}

	}

	/**
	 * 登陆SDK, 即调登陆界面
	 */
	public void loginSDK() {
		Log.i(TAG, "f login sdk");
		if (!isInited()) { // 没有初始化的情况下登陆，自动走初始化流程
			Log.e(TAG, "not initThird");
			loginAfterInit = true;
			init();
			return;
		}

		// Without a network the call returns silently and leaves state unchanged.
		if (!SDKTools.isNetworkAvailable(SDK.getInstance().getActivity()))
			return;

		state = SDKState.StateLogin;
		login();
	}

	/**
	 * 登出SDK
	 */
	public void logoutSDK() {
		Log.i(TAG, "f logout sdk");

		logout();
	}

	/**
	 * 支付，即调支付界面
	 */
	public void paySDK(PayParams params) {
		Log.i(TAG, "f pay sdk");
		pay(params);
	}

	protected abstract void init();

	protected abstract void exit();

	protected abstract void pay(PayParams params);

	protected abstract void login();

	protected abstract void logout();

	protected abstract void submitExtraData(UserExtraData extraData);

	protected abstract void getParams(SDKParams params);

	private void parseSDKParams(SDKParams params) {
		Log.i(TAG, "f get params");
		getParams(params);
	}

	private boolean isInited() { // 判断是否初始化
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}

	public boolean isLogined() { // 判断是否登陆
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}

	/**
	 * True only in StateLogin, that is, after login has started and before loginSucc.
	 */
	public boolean isInvokeLogin() {
		return state.ordinal() >= SDKState.StateLogin.ordinal()
				&& state.ordinal() < SDKState.StateLogined.ordinal();
	}

	// 内部逻辑，不需要在子类中改写
	// callback
	protected void logoutSucc() {
		SDK.getInstance().onResult(8, "logout success");
	}

	protected void initSucc() {
		state = SDKState.StateInited;
		SDK.getInstance().onResult(1, "initThird success");

		Log.i("fendatro","initThird success");
		// Cleared first so that neither initSDK nor a later init completion starts the login
		// again.
		if (loginAfterInit) {
			loginAfterInit = false;
			loginSDK();
		}
	}

	protected void paySucc() {
		SDK.getInstance().onResult(10, "pay success");
	}

	protected void payFail() {
		SDK.getInstance().onResult(11, "pay fail");
	}

	protected void payCancel() {
		SDK.getInstance().onResult(33, "pay cancel");
	}

	/**
	 * Unlike the other callbacks, this sends nothing to onResult.
	 */
	protected void loginSucc() {
		state = SDKState.StateLogined;
	}

	protected void exitSucc() {
		SDK.getInstance().onResult(34, "exit success");
	}

	/*
	 * 三方 生成login发送的参数
	 */
	protected String getThirdLoginParam(String openID, String accessToken) {
		// If any put throws, the exception is printed and the keys already added are still
		// returned.
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("openid", openID);
			jsonParam.put("accesstoken", accessToken);
			jsonParam.put("uuid", CommonUtils.getDeviceParams(SDK
					.getInstance().getActivity()));
			jsonParam.put("agent_id",
					CommonUtils.getAgentId(SDK.getInstance().getActivity()));
			jsonParam.put("site_id",
					CommonUtils.getSiteId(SDK.getInstance().getActivity()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonParam.toString();
	}
}
