/*
 * Holds the payment gateway endpoints, the trade type strings, and the merchant id and token id of
 * an order. The URLs are non-final statics, so they can be reassigned at runtime. The trade types
 * are fixed.
 */
package com.privatra.pay;

/**
 * 威富通（WFT）支付网关的地址和交易类型常量，以及下单后记下的商户号/token
 * 网关地址指向本机的网关替身
 */
public class MainApplication {

	// 网关：下单
	public static String BASE_URL = "http://127.0.0.1:8765/wft";
	// 红包（后面直接接 spay/sendRedPack）
	public static String REDPACK_URL = "http://127.0.0.1:8765/wft/";
	// 订单查询
	public static String PAY_QUERY_STAUTS = "http://127.0.0.1:8765/wft/query";
	// 刷卡支付、撤销
	public static String PAY_UNIDFIED_MICRO = "http://127.0.0.1:8765/wft/micropay";

	// 交易类型
	public static final String PAY_WX_WAP = "pay.weixin.wappay";
	public static final String PAY_QQ_WAP = "pay.tenpay.wappay";
	public static final String PAY_QQ_WAP_V2 = "pay.tenpay.wappayv2";
	public static final String ZFB_SCAN_TYPE = "pay.alipay.native";
	public static final String PAY_NEW_ZFB_WAP = "pay.alipay.wappay";
	public static final String PAY_NEW_ZFB_WAPS = "pay.alipay.wappays";
	public static final String PAY_MINI_PROGRAM = "pay.weixin.miniprogram";

	// 微信APP下单返回的商户号和本次的token_id
	public static String mchId;
	/**
	 * Null until something assigns it, and shared by the whole process rather than by any one
	 * order.
	 */
	public static String tokenId;
}
