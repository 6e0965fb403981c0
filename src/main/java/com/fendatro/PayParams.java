/*
 * Plain holder for one payment request: product, price, purchase and coin amounts, the player's
 * role and server, VIP level, an extension string and an order ID. ConnectSDK keeps the current
 * instance. SDK.onResult reads it back on pay success or failure and passes it, with getOrderID,
 * to the pay reports.
 */
package com.fendatro;

/**
 * 游戏发起支付的参数，由游戏传入的 JSON 解析（JSON 键名即字段名）
 */
public class PayParams {

	/**
	 * The purchase and coin counts only have setters in this class, so nothing here reads them
	 * back.
	 */
	private int buyNum;
	private int coinNum;
	private String extension;
	/**
	 * The price is stored exactly as given; this class does no rounding or checking.
	 */
	private float price;
	private String productId;
	private String productName;
	private String productDesc;
	private String roleId;
	private String roleLevel;
	private String roleName;
	private String serverId;
	private String serverName;
	private String vip;
	/**
	 * This order ID goes into the pay-success and pay-failure reports in SDK.onResult, including
	 * the oi= part of the error report.
	 */
	private String orderID;

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getOrderID() {
		return orderID;
	}
}
