/*
 * Holds one trade-type string, which only a setter exposes.
 */
package com.privatra.pay.bean;

/**
 * 商户开通的一种交易类型
 */
public class MchBean {

	private String tradeType;

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
}
