/*
 * Defines the event codes reported for SDK start-up, screen openings and button clicks; every
 * constant except the last is a numeric string, and the class holds nothing but constants.
 */
package com.fendatro.logreport.Action;

/**
 * Codes are grouped by screen rather than sorted, most are multiples of ten, and a screen-open
 * code usually sits ten above the click that leads to it, e.g. the account-management click is 190
 * and its screen opening is 200.
 */
public class ReportAction {
		/**
		 * Start and first launch use 10 and 9; as strings "10" compares before "9", so ordering
		 * these codes needs them parsed as numbers first.
		 */
		public static final String SDK_START = "10";//sdk开启
		public static final String SDK_FIRST_LAUNCH = "9";//sdk首次启动

		/**
		 * Together with 9 above, 12 and 13 are the only codes that are not multiples of ten.
		 */
		public static final String SDK_VIEW_OPEN_RECHARGE = "12";//充值界面打开
		public static final String SDK_ACTION_SELECT_PAY = "13";//选择支付方式

		/**
		 * A new code should take a value no other constant uses, since two constants with the same
		 * value cannot be told apart once reported.
		 */
		public static final String SDK_VIEW_OPEN_LOGIN = "30";//登陆界面打开
		public static final String SDK_VIEW_CLOSE_LOGIN = "40";//登陆界面关闭
		public static final String SDK_ACTION_CLICK_RANDOM_ACCOUNT = "50";//点击随机账号
		public static final String SDK_ACTION_CLICK_REGISTER = "60";//点击注册按钮
		public static final String SDK_ACTION_CLICK_LOGIN_PHONE = "70";//点击手机登陆按钮
		public static final String SDK_ACTION_CLICK_GET_AUTH_CODE = "80";//点击获取验证码
		public static final String SDK_ACTION_CLICK_LOGIN = "90";//点击登陆

		/**
		 * The register-screen code 20 is declared after the login group but is numerically lower
		 * than all of it.
		 */
		public static final String SDK_VIEW_OPEN_REGISTER = "20";//注册界面打开

		//登陆界面
		public static final String SDK_ACTION_CLICK_HAS_ACCOUNT = "100";//已有账号
		public static final String SDK_ACTION_CLICK_FORGET_PASSWORD = "110";//忘记密码
		public static final String SDK_ACTION_CLICK_OK_FORGET_PASSWORD = "120";//忘记密码确认

		/**
		 * ----------------实名认证-----------------------
		 */
		public static final String SDK_VIEW_OPEN_MANDATORY_REALNAME = "130";//强制实名认证界面打开
		/**
		 * The forced real-name (130) and forced bind-phone (140) screens have no click code ten
		 * below them, unlike most screen openings.
		 */
		public static final String SDK_VIEW_OPEN_MANDATORY_BIND_PHONE = "140";//强制绑定手机认证界面打开

		/**
		 * ---------------- 中心界面-----------------------
		 */
		public static final String SDK_ACTION_CLICK_CENTER_ACCOUNT = "190";//中心界面之--账号管理
		public static final String SDK_VIEW_OPEN_ACCOUNT = "200";//账号管理界面打开
		public static final String SDK_ACTION_CLICK_ACCOUNT_UPGRADE = "210";//点击账号升级
		/**
		 * The bind-phone prompt has two codes, 220 and 270, chosen by the screen it was reached
		 * from: account upgrade or password change.
		 */
		public static final String SDK_VIEW_OPEN_GUIDE_BIND_PHONE_FROM_ACCOUNT_UPGRADE = "220";//从账号升级引导绑定手机界面打开
		public static final String SDK_VIEW_OPEN_ACCOUNT_UPGRADE = "230";//账号升级界面打开
		public static final String SDK_ACTION_CLICK_ACCOUNT_UPGRADE_GET_AUTH_CODE = "240";//账号升级之--获取验证码
		public static final String SDK_ACTION_CLICK_ACCOUNT_UPGRADE_UPGRADE_ACCOUNT = "250";//账号升级之--升级账号
		public static final String SDK_ACTION_CLICK_MODITY_PASSWORD = "260";//修改密码按钮
		public static final String SDK_VIEW_OPEN_GUIDE_BIND_PHONE_FROM_MODITY_PASSWORD = "270";//从修改密码引导绑定手机界面打开
		public static final String SDK_VIEW_OPEN_MODITY_PASSWORD = "280";//修改密码界面打开
		public static final String SDK_ACTION_CLICK_OK_MODITY_PASSWORD = "290";//修改密码确认
		public static final String SDK_ACTION_CLICK_BIND_PHONE = "300";//账号界面之--中心界面之绑定手机
		public static final String SDK_VIEW_OPEN_BIND_PHONE = "310";//绑定手机界面打开
		public static final String SDK_ACTION_CLICK_BIND_PHONE_GET_AUTH_CODE = "320";//绑定手机之--获取验证码
		public static final String SDK_ACTION_CLICK_BIND_PHONE_BINDING = "330";//绑定手机之--绑定

		//实名认证
		public static final String SDK_ACTION_CLICK_REALNAME = "340";//中心界面之--实名认证
		public static final String SDK_VIEW_OPEN_REALNAME = "350";//实名认证界面打开
		public static final String SDK_ACTION_CLICK_OK_REALNAME = "360";//实名认证确认

		public static final String SDK_ACTION_CLICK_LOGOUT = "370";//点击注销
		public static final String SDK_ACTION_CLICK_OFFICIAL_WEBSITE = "380";//点击官网
		public static final String SDK_VIEW_OPEN_OFFICIAL_WEBSITE = "390";//官网界面打开

		//礼包
		public static final String SDK_ACTION_CLICK_GIFT_BAG = "400";//点击礼包
		public static final String SDK_VIEW_OPEN_GIFT_BAG = "410";//礼包界面打开
		public static final String SDK_ACTION_CLICK_GIFT_BAG_DETAIL = "420";//礼包详情
		public static final String SDK_ACTION_CLICK_GIFT_BAG_GET = "430";//领取礼包
		public static final String SDK_ACTION_CLICK_GIFT_BAG_SAVE = "440";//礼包存号箱
		public static final String SDK_VIEW_OPEN_GIFT_BAG_SAVE = "450";//礼包存号箱界面打开

		//公告
		public static final String SDK_ACTION_CLICK_ANNOUNCEMENT = "460";//点击公告
		public static final String SDK_ACTION_CLICK_ANNOUNCEMENT_NEW_NEWS = "470";//点击最新公告
		public static final String SDK_VIEW_OPEN_ANNOUNCEMENT_NEW_NEWS = "480";//最新公告界面打开
		public static final String SDK_ACTION_CLICK_ANNOUNCEMENT_HISTORY_NEWS = "490";//点击历史公告
		public static final String SDK_VIEW_OPEN_ANNOUNCEMENT_HISTORY_NEWS = "500";//历史公告界面打开

		public static final String SDK_ACTION_CLICK_GAME_HUB = "510";//点击游戏圈
		public static final String SDK_VIEW_OPEN_GAME_HUB = "520";//游戏圈界面打开

		//客服
		public static final String SDK_ACTION_CLICK_CUSTOMER_SERVICE = "530";//点击客服
		public static final String SDK_VIEW_OPEN_CUSTOMER_SERVICE = "540";//客服界面打开
		public static final String SDK_ACTION_CLICK_CUSTOMER_SERVICE_CALL_PHONE = "550";//客服之--拨打电话
		public static final String SDK_VIEW_OPEN_CUSTOMER_SERVICE_CALL_PHONE = "560";//客服之--拨打电话界面打开
		public static final String SDK_ACTION_CLICK_CUSTOMER_SERVICE_ADD_QQ = "570";//客服之--添加QQ
		public static final String SDK_VIEW_OPEN_CUSTOMER_SERVICE_ADD_QQ = "580";//客服之--添加QQ界面打开
		public static final String SDK_ACTION_CLICK_CUSTOMER_SERVICE_ADD_QQ_GROUP = "590";//客服之--添加QQ群
		/**
		 * The customer-service group skips from 590 to 610, and the add-QQ-group click at 590 has
		 * no matching screen-open code.
		 */
		public static final String SDK_ACTION_CLICK_CUSTOMER_SERVICE_ONLINE = "610";//客服之--在线客服
		public static final String SDK_VIEW_OPEN_CUSTOMER_SERVICE_ONLINE = "620";//客服之--在线客服界面打开

		/**
		 * The floating-button codes 150 to 180 are declared here, out of numeric order, between
		 * the customer-service and exit groups.
		 */
		public static final String SDK_ACTION_CLICK_FLOAT = "150";//点击浮标

		//浮标界面
		public static final String SDK_VIEW_OPEN_INFO_DIALOG = "160";//信息弹框打开
		public static final String SDK_ACTION_CLICK_RECHARGE_RECORD = "170";//中心页面之--充值记录
		public static final String SDK_VIEW_OPEN_RECHARGE_RECORD = "180";//充值记录界面打开

		//退出
		public static final String SDK_ACTION_CLICK_EXIT_SDK = "630";
		public static final String SDK_VIEW_OPEN_EXIT_SDK = "640";
		public static final String SDK_ACTION_CLICK_EXIT_SDK_CANCEL = "650";
		public static final String SDK_ACTION_CLICK_EXIT_SDK_OK = "660";
		public static final String SDK_ACTION_CLICK_EXIT_SDK_CLOSE = "670";

		/**
		 * This value is a word rather than a number, so it cannot collide with any of the numeric
		 * codes above.
		 */
		public static final String SDK_SESSION = "SDK_SESSION";



}
