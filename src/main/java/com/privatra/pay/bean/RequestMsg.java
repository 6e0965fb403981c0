/*
 * Carries the values of a payment gateway order or query. Money, token id, out-trade number and
 * trade type can be set here. The other twelve fields have only getters, and nothing in this class
 * assigns them, so they read as null or as defaults.
 */
package com.privatra.pay.bean;

/**
 * 向支付网关下单/查询时的请求参数
 */
public class RequestMsg {

	/**
	 * The amount is an int, so it holds whole units only.
	 */
	private int money;
	private String tokenId;
	private String outTradeNo;
	private String tradeType;
	private String authCode;
	private String mchId;
	private String body;
	private String notifyUrl;
	private String appId;
	private String sign;
	private String tradeName;
	private String cashierName;
	private String bankType;
	/**
	 * The getter keeps this field's underscore name as getPay_logo.
	 */
	private String pay_logo;
	private String subOpenID;
	private String schemeUri;

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getMchId() {
		return mchId;
	}

	public String getBody() {
		return body;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getAppId() {
		return appId;
	}

	public String getSign() {
		return sign;
	}

	public String getTradeName() {
		return tradeName;
	}

	public String getCashierName() {
		return cashierName;
	}

	public String getBankType() {
		return bankType;
	}

	public String getPay_logo() {
		return pay_logo;
	}

	public String getSubOpenID() {
		return subOpenID;
	}

	public String getSchemeUri() {
		return schemeUri;
	}
}
