/*
 * Holds numeric plugin type codes 1 through 6, used as PLUGIN_TYPE values such as
 * AnalyticsInterface's, and one mutable flag.
 */
package com.fendatro;

public class Constants {
	/**
	 * 用户相关插件类型
	 */
	public static final int PLUGIN_TYPE_USER = 0x01;
	/**
	 * 支付相关插件类型
	 */
	public static final int PLUGIN_TYPE_PAY = 0x02;
	/**
	 * 消息推送相关插件类型
	 */
	public static final int PLUGIN_TYPE_PUSH = 0x03;
	/**
	 * 分享相关插件类型
	 */
	public static final int PLUGIN_TYPE_SHARE = 0x04;
	/**
	 * 数据分析相关插件类型
	 */
	public static final int PLUGIN_TYPE_ANALYTICS = 0x05;

	public static final int PLUGIN_TYPE_DOWNLOAD = 0x06;

	/**
	 * Not final, so code can change it at run time; it starts as false.
	 */
	public static boolean FENDATRO_ISUPDATA_ACCOUNT = false;//是否进行更新账号，默认是false
}
