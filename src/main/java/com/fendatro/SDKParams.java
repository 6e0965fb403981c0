package com.fendatro;

/**
 * 渠道 SDK 的参数，交给第三方 SDK 的 initSDK（本工程没有渠道参数）
 */
public class SDKParams {

}
