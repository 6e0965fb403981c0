/*
 * Creates one shared Tsdk on the first getInstance() call and adds nothing to SDKAdapter.
 */
package com.fendatro.third;

/**
 * 渠道SDK适配：TUser / TPay 通过它调用渠道SDK；本工程未接入渠道SDK，沿用 SDKAdapter 的空实现
 */
public class Tsdk extends SDKAdapter {

	private static Tsdk instance;

	private Tsdk() {

	}

	public static Tsdk getInstance() {
		if (instance == null) {
			instance = new Tsdk();
		}
		return instance;
	}
}
