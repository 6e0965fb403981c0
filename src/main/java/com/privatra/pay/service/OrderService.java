/*
 * A single shared instance builds payment gateway requests: order creation for several trade
 * types, payment by a scanned customer code, reversal, order status queries, a merchant trade-type
 * lookup and a red-packet send. Each public request method wraps its work in an Executable and
 * passes it to ThreadHelper.executeWithCallback together with the caller's listener. Inside, the
 * task posts through NetHelper.httpsPost and maps the JSON reply into an OrderBena or a MchBean
 * list. Failures are reported through listener.onError, and the task then returns null. The
 * context field is shared state: four payment methods set it before queuing their task, and
 * setBaseParams reads it on the task to append device and app details.
 */
package com.privatra.pay.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.privatra.pay.MainApplication;
import com.privatra.pay.bean.MchBean;
import com.privatra.pay.bean.OrderBena;
import com.privatra.pay.bean.RequestMsg;
import com.privatra.pay.thread.Executable;
import com.privatra.pay.thread.NetHelper;
import com.privatra.pay.thread.RequestResult;
import com.privatra.pay.thread.ThreadHelper;
import com.privatra.pay.thread.UINotifyListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderService {
	private static final String LOG_TAG = OrderService.class.getCanonicalName();
	/**
	 * Created on the first getInstance call and handed to every later caller, so the context field
	 * below is shared by all of them.
	 */
	private static OrderService orderService;
	/**
	 * Holds the context passed to the most recent call of qqWapPay, createJDOrder,
	 * createNativeOrder or SmallProgramPay. setBaseParams appends nothing while this is null, so
	 * methods that never set it send no device or app details.
	 */
	private Context context;

	/**
	 * Lazily creates the singleton on first use and returns the same instance on every later call.
	 */
	public static OrderService getInstance() {
		if (orderService == null)
			orderService = new OrderService();
		return orderService;
	}

	/**微信红包请求
	 * openid 获取openid请参考第三方文档
	 */
	public void wxRedpack(final String openid,UINotifyListener<OrderBena> listener){
		// Posts a JSON body holding only the openid to REDPACK_URL plus "spay/sendRedPack". The
		// request carries no query-string parameters.
		ThreadHelper
				.executeWithCallback(new Executable<OrderBena>() {
					@Override
					public OrderBena execute() throws Exception {
						JSONObject jsonObject = new JSONObject();
						OrderBena orderBena = new OrderBena();

						jsonObject.put("openid", openid);
						RequestResult result = NetHelper.getInstance()
								.httpsPost(MainApplication.REDPACK_URL+"spay/sendRedPack",
										jsonObject, null, null, null);
						try {
							// When the request itself failed, no onError is raised here; the task
							// falls through to the final return of null.
							if (!result.hasError()) {
								String status = result.data
										.getString("status");
								if (status != null) {

									// Boolean.parseBoolean ignores case and accepts only "true".
									// For example, "TRUE" yields the empty OrderBena, while "1" or
									// "ok" yield null.
									if (Boolean.parseBoolean(status)){
										
									    // On success the caller gets an OrderBena with no fields
									    // set; only the fact that it is non-null carries meaning.
									    return orderBena;
									}
									else
										return null;
								}
							}
						}catch (Exception e) {
							// A reply without a "status" key makes getString throw a
							// JSONException, and the failure is reported here.
							listener.onError("红包发送失败，请稍后再试..");
						}
						return null;
					}
				}, listener);
	}
		
			
	
	/**
	 * 调用商户主动查询接口实现
	 * 
	 * @param listener
	 *            如果成功，返回OrderBena实例,属性请参考OrderBena的实例属性
	 */
	public void unfiedQueryOrder(final RequestMsg msg,
			UINotifyListener<OrderBena> listener) {
		// The query is keyed by token_id and out_trade_no from msg. Status 0 produces a fully
		// populated OrderBena.
		ThreadHelper.executeWithCallback(new Executable<OrderBena>() {
			@Override
			public OrderBena execute() throws JSONException {
				String url = MainApplication.PAY_QUERY_STAUTS;
				// The JSON body stays empty; every value the server needs travels in the params
				// string.
				JSONObject reqObject = new JSONObject();

				// For example, token "t1" and out_trade_no "n9" give
				// "token_id=t1&trade_type=unified.trade.query&out_trade_no=n9".
				String params = "token_id=" + msg.getTokenId()
						+ "&trade_type=unified.trade.query&out_trade_no="
						+ msg.getOutTradeNo();
				Log.i(LOG_TAG, "unfiedQueryOrder params-->" + params);
				try {
					// 请求HTTPS网络
					RequestResult result = NetHelper.getInstance().httpsPost(
							url, reqObject, null, null, params);
					if (!result.hasError()) {
						Log.i(LOG_TAG, "unfiedQueryOrder result data-->"
								+ result.data);
						// A non-numeric or missing status throws here. The exception is caught
						// below and reported as a failed confirmation.
						Integer res = Integer.parseInt(result.data
								.getString("status"));
						// Only status 0 counts as success; res is unboxed for this comparison.
						if (res == 0) {
							OrderBena orderBena = new OrderBena();
							orderBena.setMoeny(result.data.optString("money",
									""));
							orderBena.setOutTradeNo(result.data.optString(
									"out_trade_no", ""));
							// The bean's status comes from trade_state, the payment state. The raw
							// gateway status is kept separately in resCode below.
							orderBena.setStatus(result.data.optString(
									"trade_state", ""));
							orderBena.setService(result.data.optString(
									"trade_type", ""));
							orderBena.setTradeName(result.data.optString(
									"trade_name", ""));
							orderBena.setTradeTime(result.data.optString(
									"trade_time", ""));
							orderBena.setTransactionId(result.data.optString(
									"transaction_id", ""));
							orderBena.setBody(result.data.optString("body", ""));
							orderBena.setMchOrderNo(result.data.optString(
									"order_no", ""));
							orderBena.setMchName(result.data.optString(
									"mch_name", ""));
							orderBena.setOpenID(result.data.optString("sub_openid", ""));
							orderBena.setMessage(result.data.optString(
									"message", ""));
							orderBena.setResCode(result.data.optString(
									"status", ""));
							return orderBena;
						} else {
							// Any non-zero status passes the server's message to the listener. If
							// "message" is absent, getString throws and the catch block reports
							// instead.
							listener.onError(result.data.getString("message"));
						}
					} else {
						// Transport failures become user-facing messages for three known codes.
						// Any other code reaches the default branch, so the listener hears no
						// error and execute still returns null.
						switch (result.resultCode) {
						case RequestResult.RESULT_CONNECT_FAILED:
							listener.onError("请求服务连接失败，请稍候再试");
							break;
						case RequestResult.RESULT_TIMEOUT:
							listener.onError("请求连接超时，请稍候再试");
							break;
						case RequestResult.RESULT_NO_NETWORK:
							listener.onError("网络连接不可用，请检查你网络连接");
							break;

						default:
							break;
						}
					}
				} catch (Exception e) {
					Log.e(LOG_TAG,
							"createNativeOrder method error " + e.getMessage());
					listener.onError("查询确认结果失败");
				}
				// Every path that does not return a bean ends here with null, whether or not
				// onError was called.
				return null;
			}
		}, listener);
	}

	/**
	 * 按 uuid 查询订单结果
	 * 
	 * @param uuid
	 * @param mchId
	 * @param listener
	 */
	public void queryOrder(final String uuid, final String mchId,
			UINotifyListener<OrderBena> listener) {
		// The query is keyed by uuid. mchId travels in the JSON body and uuid in the query string.
		ThreadHelper.executeWithCallback(new Executable<OrderBena>() {
			@Override
			public OrderBena execute() throws JSONException {
				String url = MainApplication.PAY_QUERY_STAUTS;
				JSONObject reqObject = new JSONObject();
				reqObject.put("mchId", mchId);

				try {
					RequestResult result = NetHelper.getInstance().httpsPost(
							url, reqObject, null, null, "uuid=" + uuid);
					if (!result.hasError()) {
						Integer res = Integer.parseInt(result.data
								.getString("status"));
						// Here success is status 201, not 0. Any other status forwards the
						// server's message.
						if (res == 201) {
							OrderBena orderBena = new OrderBena();
							Log.i(LOG_TAG, "result data-->" + result.data);
							orderBena.setMoeny(result.data.optString("money",
									""));
							orderBena.setOutTradeNo(result.data.optString(
									"out_trade_no", ""));
							// Unlike unfiedQueryOrder, the bean's status copies the gateway status
							// itself, so on this path it is always "201".
							orderBena.setStatus(result.data.optString("status",
									""));
							orderBena.setService(result.data.optString(
									"trade_type", ""));
							orderBena.setTradeName(result.data.optString(
									"trade_name", ""));
							orderBena.setTradeTime(result.data.optString(
									"trade_time", ""));
							orderBena.setTransactionId(result.data.optString(
									"transaction_id", ""));
							orderBena.setBody(result.data.optString("body", ""));
							orderBena.setMchOrderNo(result.data.optString(
									"order_no", ""));
							orderBena.setMchName(result.data.optString(
									"mch_name", ""));
							orderBena.setOpenID(result.data.optString(
									"sub_openid", ""));
							return orderBena;
						} else {
							listener.onError(result.data.getString("message"));
						}
					} else {
						switch (result.resultCode) {
						case RequestResult.RESULT_CONNECT_FAILED:
							listener.onError("请求服务连接失败，请稍候再试");
							break;
						case RequestResult.RESULT_TIMEOUT:
							listener.onError("请求连接超时，请稍候再试");
							break;
						case RequestResult.RESULT_NO_NETWORK:
							listener.onError("网络连接不可用，请检查你网络连接");
							break;

						default:
							break;
						}
					}
				} catch (Exception e) {
					Log.e(LOG_TAG,
							"createNativeOrder method error " + e.getMessage());
					listener.onError("查询确认结果失败");
				}
				return null;
			}
		}, listener);
	}

	/**
	 * 使用扫码枪提交订单
	 * 
	 * @param msg
	 *            其中包括 token_id auth_code(扫描用户的二维码后，回来的一串数字) body out_trade_no 等
	 * @param listener
	 *            如果不能确认用户是否支付，请调用unfiedQueryOrder（）检查用户的支付结果
	 */
	public void unifiedMicroPay(final RequestMsg msg,
			UINotifyListener<OrderBena> listener) {
		// The auth_code read from the customer's code is sent both in the JSON body and in the
		// query string. device_info=AND_SDK appears only in the query string.
		ThreadHelper.executeWithCallback(new Executable<OrderBena>() {
			@Override
			public OrderBena execute() throws JSONException {
				String url = MainApplication.PAY_UNIDFIED_MICRO;
				JSONObject reqObject = new JSONObject();
				reqObject.put("token_id", msg.getTokenId());
				reqObject.put("auth_code", msg.getAuthCode());
				reqObject.put("trade_type", "unified.trade.micropay");
				// For example, token "t1" and auth code "13" give
				// "token_id=t1&trade_type=unified.trade.micropay&auth_code=13&device_info=AND_SDK".
				String params = "token_id=" + msg.getTokenId()
						+ "&trade_type=unified.trade.micropay&auth_code="
						+ msg.getAuthCode() + "&device_info=AND_SDK";
				try {
					Log.i(LOG_TAG, "unifiedMicroPay params-->" + params);
					RequestResult result = NetHelper.getInstance().httpsPost(
							url, reqObject, null, null, params);
					if (!result.hasError()) {
						Integer res = Integer.parseInt(result.data
								.getString("status"));
						// The bean is created before the status check so that the need_query
						// branch below can return it as well.
						OrderBena orderBena = new OrderBena();
						// Status 0 means the payment completed, and the bean is filled from the
						// reply.
						if (res == 0) {
							Log.i(LOG_TAG, "unifiedMicroPay result data-->"
									+ result.data);
							orderBena.setMoeny(result.data.optString("money",
									""));
							orderBena.setOutTradeNo(result.data.optString(
									"out_trade_no", ""));
							orderBena.setStatus(result.data.optString("status",
									""));
							orderBena.setService(result.data.optString(
									"trade_type", ""));
							orderBena.setTradeName(result.data.optString(
									"trade_name", ""));
							orderBena.setTradeTime(result.data.optString(
									"trade_time", ""));
							orderBena.setTransactionId(result.data.optString(
									"transaction_id", ""));
							orderBena.setBody(result.data.optString("body", ""));
							orderBena.setMchOrderNo(result.data.optString(
									"order_no", ""));
							orderBena.setMchName(result.data.optString(
									"mch_name", ""));
							return orderBena;
						} else {
							// A non-zero status with need_query equal to "Y" (any case) means the
							// result is not yet known. The returned bean then has only
							// out_trade_no set, which the caller can pass to unfiedQueryOrder.
							if (result.data.optString("need_query", "")
									.equalsIgnoreCase("Y")) {
								orderBena.setOutTradeNo(result.data.optString(
										"out_trade_no", ""));
								return orderBena;
							} else {
								// Without need_query, a non-zero status is a definite failure, and
								// the server's message is forwarded.
								listener.onError(result.data.getString("message"));
							}
						}
					} else {
						switch (result.resultCode) {
						case RequestResult.RESULT_CONNECT_FAILED:
							listener.onError("请求服务连接失败，请稍候再试");
							break;
						case RequestResult.RESULT_TIMEOUT:
							listener.onError("请求连接超时，请稍候再试");
							break;
						case RequestResult.RESULT_NO_NETWORK:
							listener.onError("网络连接不可用，请检查你网络连接");
							break;

						default:
							break;
						}
					}
				} catch (Exception e) {
					Log.e(LOG_TAG,
							"createNativeOrder method error " + e.getMessage());
					listener.onError("下单失败");
				}
				return null;
			}
		}, listener);
	}

	/**
	 * 扫码撤销接口
	 * 
	 * @param msg
	 *            包括 token_id out_trade_no 等
	 * @param listener
	 *            如果成功，返回一个空的OrderBena实例
	 */
	public void unifiedReverse(final RequestMsg msg,
			UINotifyListener<OrderBena> listener) {
		// Uses the same endpoint as unifiedMicroPay and changes the trade_type. The order to
		// reverse is identified by out_trade_no rather than by an auth code.
		ThreadHelper.executeWithCallback(new Executable<OrderBena>() {
			@Override
			public OrderBena execute() throws JSONException {
				String url = MainApplication.PAY_UNIDFIED_MICRO;
				JSONObject reqObject = new JSONObject();
				reqObject.put("token_id", msg.getTokenId());
				reqObject.put("out_trade_no", msg.getOutTradeNo());
				reqObject.put("trade_type", "unified.micropay.reverse");
				String params = "token_id=" + msg.getTokenId()
						+ "&trade_type=unified.micropay.reverse&out_trade_no="
						+ msg.getOutTradeNo() + "&device_info=AND_SDK";
				try {
					Log.i(LOG_TAG, "unifiedReverse params-->" + params);
					RequestResult result = NetHelper.getInstance().httpsPost(
							url, reqObject, null, null, params);
					if (!result.hasError()) {
						Integer res = Integer.parseInt(result.data
								.getString("status"));
						OrderBena orderBena;
						// A successful reversal returns an OrderBena with no fields set. Callers
						// only test it for non-null.
						if (res == 0) {
							orderBena = new OrderBena();
							Log.i(LOG_TAG, "unifiedReverse result data-->"
									+ result.data);
							return orderBena;
						} else {
							listener.onError(result.data.getString("message"));
						}
					} else {
						switch (result.resultCode) {
						case RequestResult.RESULT_CONNECT_FAILED:
							listener.onError("请求服务连接失败，请稍候再试");
							break;
						case RequestResult.RESULT_TIMEOUT:
							listener.onError("请求连接超时，请稍候再试");
							break;
						case RequestResult.RESULT_NO_NETWORK:
							listener.onError("网络连接不可用，请检查你网络连接");
							break;

						default:
							break;
						}
					}
				} catch (Exception e) {
					Log.e(LOG_TAG,
							"unifiedReverse method error " + e.getMessage());
					listener.onError("撤销失败");
				}
				return null;
			}
		}, listener);
	}

	/**
	 * 提交商户的MchId去拿订单类型
	 * 
	 * @param mchId
	 *            mchId
	 * @param listener
	 *            如果成功，返回该商户的 MchBean 列表
	 */
	public void queryByMchId(final String mchId,
			UINotifyListener<List<MchBean>> listener) {
		// The endpoint is BASE_URL with "/spay/queryByMchId" appended, and mchId is the only body
		// field.
		ThreadHelper.executeWithCallback(new Executable<List<MchBean>>() {
			@Override
			public List<MchBean> execute() throws JSONException {
				String url = MainApplication.BASE_URL + "/spay/queryByMchId";
				JSONObject reqObject = new JSONObject();
				reqObject.put("mchId", mchId);
				try {
					RequestResult result = NetHelper.getInstance().httpsPost(
							url, reqObject, null, null, null);
					if (!result.hasError()) {
						// This endpoint reports its outcome under "result" rather than "status",
						// and success is 200.
						Integer res = Integer.parseInt(result.data
								.getString("result"));
						List<MchBean> mchBeans = null;
						if (res == 200) {
							mchBeans = new ArrayList<MchBean>();
							// On success "message" holds a JSON array encoded as text, so it is
							// parsed a second time.
							JSONArray jb = new JSONArray(
									result.data.getString("message"));
							// Each array element becomes one MchBean. For example,
							// [{"tradeType":"a"},{}] gives two beans with tradeType "a" and "". An
							// empty array returns an empty list rather than null.
							for (int i = 0; i < jb.length(); i++) {
								MchBean mchBean = new MchBean();
								mchBean.setTradeType(jb.getJSONObject(i)
										.optString("tradeType", ""));
								mchBeans.add(mchBean);
							}
							return mchBeans;
						} else {
							listener.onError(result.data.getString("message"));
						}
					} else {
						switch (result.resultCode) {
						case RequestResult.RESULT_CONNECT_FAILED:
							listener.onError("请求服务连接失败，请稍候再试");
							break;
						case RequestResult.RESULT_TIMEOUT:
							listener.onError("请求连接超时，请稍候再试");
							break;
						case RequestResult.RESULT_NO_NETWORK:
							listener.onError("网络连接不可用，请检查你网络连接");
							break;

						default:
							break;
						}
					}
				} catch (Exception e) {
					Log.e(LOG_TAG,
							"createNativeOrder method error " + e.getMessage());
					listener.onError("查询失败");
				}
				return null;
			}
		}, listener);
	}

	/**
	 * 设置公共参数
	 * 
	 * @param buffer
	 */
	private void setBaseParams(StringBuffer buffer) {

		// Appends device and app details to an existing query string. Each entry starts with "&",
		// so the buffer must already hold at least token_id.
		if (buffer != null && context != null) {
			try {
				buffer.append("&packageSign="
						+ URLDecoder.decode(getAppPackageName(context), "utf-8"));
				buffer.append("&appName="
						+ getApplicationName(context).replaceAll(" ", ""));
				buffer.append("&osVersion=" + Build.VERSION.RELEASE);
				buffer.append("&phoneType="
						+ Build.MODEL.replaceAll(" ", ""));
				buffer.append("&deviceId=" + getImei(context));
				buffer.append("&SDK_Version=v5.1.0");

			} catch (Exception e) {
				Log.e("PayDebug", "setBaseParams error " + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the device ID through TelephonyManager and returns "" when it is null. On the platform
	 * this call throws a SecurityException without the phone-state permission, which setBaseParams
	 * catches.
	 */
	private String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String id = telephonyManager.getDeviceId();
		return id == null ? "" : id;
	}

	/**
	 * [获取应用程序版本Code]
	 * 
	 * @param context
	 * @return 当前应用的版本号
	 */
	public int getVerCode(Context context) {
		// Keeps -1 as the result when the package lookup throws NameNotFoundException.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("PayDebug", e.getMessage());
		}
		return verCode;
	}

	/**
	 * [获取应用程序版本名称]
	 * 
	 * @param context
	 * @return 当前应用的版本名称
	 */
	public String getVerName(Context context) {
		// Falls back to an empty string when the package lookup fails.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("PayDebug", e.getMessage());
		}
		return verName;
	}

	/**
	 * 获取应用程序名称
	 */
	public String getApplicationName(Context context) {
		// Looks up this app's ApplicationInfo and returns its label cast to String.
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// On lookup failure, null ApplicationInfo is passed to getApplicationLabel below.
			applicationInfo = null;
		}
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	/**
	 * [获取应用程序包名]
	 * @return 当前应用的包名
	 */
	public String getAppPackageName(Context context) {
		// Returns the package name taken from PackageInfo, or "" when the lookup throws
		// NameNotFoundException.
		String packageName = "";
		try {
			packageName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("PayDebug", e.getMessage());
		}
		return packageName;
	}


	/**
	 * qq钱包
	 * @param msg
	 * @param context
	 * @param listener
	 */
	public void qqWapPay(final RequestMsg msg, Context context,
			final String tradeType,
			UINotifyListener<OrderBena> listener) {
		// Sets the shared context before queuing the task so that setBaseParams on the task can
		// append device details.
		this.context = context;
		ThreadHelper.executeWithCallback(new Executable<OrderBena>() {
			@Override
			public OrderBena execute() throws JSONException {
				String url = MainApplication.BASE_URL;
				StringBuffer buffer = new StringBuffer();
				buffer.append("token_id=" + msg.getTokenId());
				JSONObject reqObject = new JSONObject();
				reqObject.put("token_id", msg.getTokenId());

				reqObject.put("device_info", "AND_SDK");
				// The callback_url is added only when the trade type matches PAY_QQ_WAP, ignoring
				// case. It uses the caller's scheme URI when one is given and a fixed default
				// otherwise; it goes only into the query string, not the JSON body.
				if (tradeType.equalsIgnoreCase(MainApplication.PAY_QQ_WAP)) {
					if (msg.getSchemeUri() != null
							&& !"".equals(msg.getSchemeUri())) {
						buffer.append("&callback_url=" + msg.getSchemeUri());
					} else {
						buffer.append("&callback_url=payscheme://payResult:8888");
					}
				}
				// PAY_QQ_WAP_V2 must match exactly and is sent under the fixed trade type
				// "pay.tenpay.native". Any other value is sent unchanged.
				if (tradeType.equals(MainApplication.PAY_QQ_WAP_V2)) {
					reqObject.put("trade_type", "pay.tenpay.native");
					buffer.append("&trade_type=pay.tenpay.native");
				} else {
					reqObject.put("trade_type", tradeType);
					buffer.append("&trade_type=" + tradeType);
				}
				buffer.append("&device_info=AND_SDK");
				try {
					// setBaseParams runs after trade_type and device_info are appended, so the
					// device details always come last in the query string.
					setBaseParams(buffer);
					Log.i(LOG_TAG, "WapPay-params->" + buffer.toString());
					RequestResult result = NetHelper.getInstance()
							.httpsPost(url, reqObject, null, null,
									buffer.toString());
					if (!result.hasError()) {
						Log.i(LOG_TAG, "WapPay-result.data->" + result.data);
						Integer res = Integer.parseInt(result.data
								.getString("status"));
						if (res == 0) {
							OrderBena orderBena = new OrderBena();
							// The uuId field holds code_url for the V2 type and code_img_url for
							// the others, matching the trade type that was sent.
							if (tradeType.equals(MainApplication.PAY_QQ_WAP_V2)) {
								orderBena.setUuId(result.data.optString(
										"code_url", ""));
							} else {
								orderBena.setUuId(result.data.optString(
										"code_img_url", ""));
							}
							orderBena.setOutTradeNo(result.data.optString(
									"out_trade_no", ""));
							return orderBena;
						} else {
							listener.onError(result.data.getString("message"));
						}
					} else {
						switch (result.resultCode) {
						case RequestResult.RESULT_CONNECT_FAILED:
							listener.onError("请求服务连接失败，请稍候再试");
							break;
						case RequestResult.RESULT_TIMEOUT:
							listener.onError("请求连接超时，请稍候再试");
							break;
						case RequestResult.RESULT_NO_NETWORK:
							listener.onError("网络连接不可用，请检查你网络连接");
							break;

						default:
							break;
						}
					}
				} catch (Exception e) {
					Log.e(LOG_TAG,
							"createNativeOrder method error " + e.getMessage());
					listener.onError("下单失败");
				}

				return null;
			}
		}, listener);

	}

	/**
	 * 京东扫码下单
	 * @param msg
	 * @param context
	 * @param tradeType
	 * @param listener
	 */
	public void createJDOrder(final RequestMsg msg, Context context,
							final String tradeType, UINotifyListener<OrderBena> listener) {
		// Stores the context for setBaseParams, then queues an order-creation task whose reply
		// check uses result_code rather than status.
		this.context = context;

		ThreadHelper.executeWithCallback(new Executable<OrderBena>() {
			@Override
			public OrderBena execute() throws JSONException {
				String url = MainApplication.BASE_URL;
				JSONObject reqObject = new JSONObject();
				StringBuffer buffer = new StringBuffer();

				buffer.append("token_id=" + msg.getTokenId());
				reqObject.put("token_id", msg.getTokenId());

				// For ZFB_SCAN_TYPE the two channels carry swapped names. The JSON body sends
				// trade_type PAY_NEW_ZFB_WAPS with sdk_trade_type ZFB_SCAN_TYPE, while the query
				// string sends trade_type ZFB_SCAN_TYPE with sdk_trade_type PAY_NEW_ZFB_WAP.
				if (tradeType.equalsIgnoreCase(MainApplication.ZFB_SCAN_TYPE) ) {
					reqObject.put("trade_type", MainApplication.PAY_NEW_ZFB_WAPS);
					reqObject.put("sdk_trade_type", MainApplication.ZFB_SCAN_TYPE);
					buffer.append("&trade_type=" + MainApplication.ZFB_SCAN_TYPE);
					buffer.append("&sdk_trade_type=" + MainApplication.PAY_NEW_ZFB_WAP);
				} else {
					reqObject.put("trade_type", tradeType);
					buffer.append("&trade_type=" + tradeType);
				}
				reqObject.put("device_info", "AND_SDK");
				buffer.append("&device_info=AND_SDK");
				try {
					setBaseParams(buffer);
					Log.i(LOG_TAG, "createJDOrder param-->" + buffer);
					RequestResult result = NetHelper.getInstance()
							.httpsPost(url, reqObject, null, null,
									buffer.toString());
					// Logs result.data before the error check, so on a transport failure it logs
					// whatever data the failed result carries.
					Log.i(LOG_TAG, "createJDOrder result-->" + result.data);
					if (!result.hasError()) {
						// Success is judged by a numeric result_code of 0. A missing or
						// non-numeric value throws and is reported as a failed order.
						Integer res = Integer.parseInt(result.data
								.getString("result_code"));
						if (res == 0) {
							OrderBena orderBena = new OrderBena();
							orderBena.setUuId(result.data.optString(
									"code_img_url", ""));
							orderBena.setMoeny(result.data.optString("money",
									""));
							orderBena.setOutTradeNo(result.data.optString(
									"out_trade_no", ""));
							orderBena.setBody(result.data.optString("body", ""));
							// Service records the trade type the caller requested, not anything
							// the server returned.
							orderBena.setService(tradeType);

							// These fields are copied from the request rather than the reply, so
							// the returned bean carries the caller's own token, merchant, cashier
							// and bank details.
							orderBena.setTradeName(msg.getTradeName());
							orderBena.setTokenId(msg.getTokenId());
							orderBena.setMchId(msg.getMchId());
							orderBena.setCashierName(msg.getCashierName());
							orderBena.setBankType(msg.getBankType());


							// optString does not throw for missing keys; a missing userAgent or
							// sdk_callback_url becomes "".
							try {
								orderBena.setUserAgent(result.data.optString(
										"userAgent", ""));
								orderBena.setSdk_callback_url(result.data
										.optString("sdk_callback_url", ""));
							} catch (Exception e) {
							}

							//  embed logo

							if (msg.getPay_logo() != null
									&& !"".equals(msg.getPay_logo())) {
								orderBena.setPay_logo(msg.getPay_logo());
							}
							// 红包使用
							if (msg.getSubOpenID() != null
									&& !"".equals(msg.getSubOpenID())) {
								// A non-empty sub openid from the request is stored as the bean's
								// red-pack value.
								orderBena.setRedPack(msg.getSubOpenID());
							}
							return orderBena;
						} else {
							listener.onError(result.data.getString("message"));
						}
					} else {
						switch (result.resultCode) {
						case RequestResult.RESULT_CONNECT_FAILED:
							listener.onError("请求服务连接失败，请稍候再试");
							break;
						case RequestResult.RESULT_TIMEOUT:
							listener.onError("请求连接超时，请稍候再试");
							break;
						case RequestResult.RESULT_NO_NETWORK:
							listener.onError("网络连接不可用，请检查你网络连接");
							break;

						default:
							break;
						}
					}
				} catch (Exception e) {
					Log.e(LOG_TAG,
							"createNativeOrder method error " + e.getMessage());
					listener.onError("下单失败");
				}

				return null;
			}
		}, listener);

	}

	/**
	 * Follows the same request flow as createJDOrder, including the ZFB_SCAN_TYPE name swap. It
	 * differs in judging success by "status", taking uuId from code_url and reading no
	 * sdk_callback_url.
	 */
	public void createNativeOrder(final RequestMsg msg, Context context,
			final String tradeType, UINotifyListener<OrderBena> listener) {
		// Must be set before the task runs, since setBaseParams on the task reads this field.
		this.context = context;

		ThreadHelper.executeWithCallback(new Executable<OrderBena>() {
			@Override
			public OrderBena execute() throws JSONException {
				String url = MainApplication.BASE_URL;
				JSONObject reqObject = new JSONObject();
				StringBuffer buffer = new StringBuffer();

				buffer.append("token_id=" + msg.getTokenId());
				reqObject.put("token_id", msg.getTokenId());

				if (tradeType.equalsIgnoreCase(MainApplication.ZFB_SCAN_TYPE)) {
					reqObject.put("trade_type", MainApplication.PAY_NEW_ZFB_WAPS);
					reqObject.put("sdk_trade_type", MainApplication.ZFB_SCAN_TYPE);
					buffer.append("&trade_type=" + MainApplication.ZFB_SCAN_TYPE );
					buffer.append("&sdk_trade_type=" + MainApplication.PAY_NEW_ZFB_WAP);
				} else {
					reqObject.put("trade_type", tradeType);
					buffer.append("&trade_type=" + tradeType);
				}
				reqObject.put("device_info", "AND_SDK");
				buffer.append("&device_info=AND_SDK");
				try {
					setBaseParams(buffer);
					Log.i(LOG_TAG, "createNativeOrder param-->" + buffer);
					RequestResult result = NetHelper.getInstance().httpsPost(
							url, reqObject, null, null, buffer.toString());
                                  Log.i(LOG_TAG, "createNativeOrder result-->" + result.data);
					if (!result.hasError()) {
						Integer res = Integer.parseInt(result.data
								.getString("status"));
						// Status 0 fills the bean from the reply and from msg. Non-zero forwards
						// the server's message.
						if (res == 0) {
							Log.i(LOG_TAG, "createNativeOrder-result.data->"
									+ result.data);
							OrderBena orderBena = new OrderBena();
							orderBena.setUuId(result.data.optString("code_url",
									""));
							orderBena.setMoeny(result.data.optString("money",
									""));
							orderBena.setOutTradeNo(result.data.optString(
									"out_trade_no", ""));
							orderBena.setBody(result.data.optString("body", ""));
							orderBena.setService(tradeType);
							orderBena.setTradeName(msg.getTradeName());
							orderBena.setTokenId(msg.getTokenId());
							orderBena.setMchId(msg.getMchId());
							orderBena.setCashierName(msg.getCashierName());
							orderBena.setBankType(msg.getBankType());
							try {
								orderBena.setUserAgent(result.data.optString(
										"userAgent", ""));
							} catch (Exception e) {
							}

							//  embed logo

							if (msg.getPay_logo() != null
									&& !"".equals(msg.getPay_logo())) {
								orderBena.setPay_logo(msg.getPay_logo());
							}
							// 红包使用
							if (msg.getSubOpenID() != null
									&& !"".equals(msg.getSubOpenID())) {
								orderBena.setRedPack(msg.getSubOpenID());
							}
							return orderBena;
						} else {
							listener.onError(result.data.getString("message"));
						}
					} else {
						switch (result.resultCode) {
						case RequestResult.RESULT_CONNECT_FAILED:
							listener.onError("请求服务连接失败，请稍候再试");
							break;
						case RequestResult.RESULT_TIMEOUT:
							listener.onError("请求连接超时，请稍候再试");
							break;
						case RequestResult.RESULT_NO_NETWORK:
							listener.onError("网络连接不可用，请检查你网络连接");
							break;

						default:
							break;
						}
					}
				} catch (Exception e) {
					Log.e(LOG_TAG,
							"createNativeOrder method error " + e.getMessage());
					listener.onError("下单失败");
				}

				return null;
			}
		}, listener);

	}


	/**
	 * The JSON body carries the merchant order fields and the caller-supplied sign. The query
	 * string carries token_id, the fixed "pay.weixin.app" trade type and the appid.
	 */
	public void createWxAppOrder(final RequestMsg msg,
			UINotifyListener<OrderBena> listener) {
		ThreadHelper.executeWithCallback(new Executable<OrderBena>() {
			@Override
			public OrderBena execute() throws JSONException {
				String url = MainApplication.BASE_URL;
				JSONObject reqObject = new JSONObject();
				reqObject.put("mchId", msg.getMchId());
				reqObject.put("money", msg.getMoney());
				reqObject.put("body", msg.getBody());
				reqObject.put("notifyUrl", msg.getNotifyUrl());
				reqObject.put("outTradeNo", msg.getOutTradeNo());
				reqObject.put("appId", msg.getAppId());
				reqObject.put("sign", msg.getSign());
				String params = "token_id=" + msg.getTokenId()
						+ "&trade_type=pay.weixin.app" + "&appid="
						+ msg.getAppId() + "&device_info=AND_SDK";
				try {
					Log.i(LOG_TAG, "param-->" + params + ",url->" + url);
					RequestResult result = NetHelper.getInstance().httpsPost(
							url, reqObject, null, null, params);
					Log.i(LOG_TAG, "result.data-->" + result.data);
					if (!result.hasError()) {

						// Success needs two checks: "status" must equal the string "0", then
						// "result_code" must parse to 0. Each failure level forwards a different
						// field: message for the first, err_msg for the second.
						if (result.data.getString("status").equals("0")) {
							Integer res = Integer.parseInt(result.data
									.getString("result_code"));

							if (res == 0) {
								OrderBena orderBena = new OrderBena();

								// pay_info arrives as JSON encoded in a string and is parsed into
								// its own object. Its fields become the app payment parameters on
								// the bean.
								JSONObject obj = new JSONObject(result.data
										.getString("pay_info"));
								orderBena.setPartner(obj.optString("partnerid",
										""));
								orderBena.setPrepayid(obj.optString("prepayid",
										""));
								orderBena.setSign(obj.optString("sign", ""));
								orderBena.setAppId(obj.optString("appid", ""));
								orderBena.setTimeStamp(obj.optString(
										"timestamp", ""));
								orderBena.setNonceStr(obj.optString("noncestr",
										""));
								// Writes mch_id and the request token into static fields of
								// MainApplication. Any code reading them later sees values from
								// the most recent successful call.
								MainApplication.mchId = obj.optString("mch_id",
										"");
								MainApplication.tokenId = msg.getTokenId();
								return orderBena;
							} else {
								listener.onError(result.data
										.getString("err_msg"));
							}
						} else {
							listener.onError(result.data.getString("message"));
						}
					} else {
						switch (result.resultCode) {
						case RequestResult.RESULT_CONNECT_FAILED:
							listener.onError("请求服务连接失败，请稍候再试");
							break;
						case RequestResult.RESULT_TIMEOUT:
							listener.onError("请求连接超时，请稍候再试");
							break;
						case RequestResult.RESULT_NO_NETWORK:
							listener.onError("网络连接不可用，请检查你网络连接");
							break;

						default:
							break;
						}
					}
				} catch (Exception e) {
					Log.e(LOG_TAG,
							"createNativeOrder method error " + e.getMessage());
					listener.onError("下单失败");
				}
				return null;
			}
		}, listener);
	}

	/**
	 * Sends no JSON body at all; only token_id and the caller's trade type go in the query string.
	 */
	public void createzfbAppOrder(final RequestMsg msg, final String tradeType,
			UINotifyListener<OrderBena> listener) {
		ThreadHelper.executeWithCallback(new Executable<OrderBena>() {
			@Override
			public OrderBena execute() throws JSONException {
				String url = MainApplication.BASE_URL;

				String params = "token_id=" + msg.getTokenId()
						+ "&trade_type=" + tradeType;
				Log.i(LOG_TAG, "request param-->" + params);
				try {
					// 请求HTTPS网络
					RequestResult result = NetHelper.getInstance().httpsPost(
							url, null, null, null, params);
					if (!result.hasError()) {

						Integer res = Integer.parseInt(result.data
								.getString("status"));
						// On status 0 the raw pay_info string is returned unparsed in the bean,
						// for the caller to pass on as-is.
						if (res == 0) {
							OrderBena orderBena = new OrderBena();
							orderBena.setPayInfo(result.data.optString(
									"pay_info", ""));
							return orderBena;
						} else {
							listener.onError(result.data.getString("message"));
						}
					} else {
						switch (result.resultCode) {
						case RequestResult.RESULT_CONNECT_FAILED:
							listener.onError("请求服务连接失败，请稍候再试");
							break;
						case RequestResult.RESULT_TIMEOUT:
							listener.onError("请求连接超时，请稍候再试");
							break;
						case RequestResult.RESULT_NO_NETWORK:
							listener.onError("网络连接不可用，请检查你网络连接");
							break;

						default:
							break;
						}
					}
				} catch (Exception e) {
					Log.e(LOG_TAG,
							"createNativeOrder method error " + e.getMessage());
					listener.onError("下单失败");
				}
				return null;
			}
		}, listener);
	}

	//调起微信小程序并发起支付
	public void SmallProgramPay(final RequestMsg msg, Context context,
								final String tradeType, UINotifyListener<OrderBena> listener) {
		// Sets the shared context, then runs the same request and reply handling as qqWapPay: the
		// same callback_url rule, the same V2 trade type mapping and the same uuId source choice.
		this.context = context;
		ThreadHelper.executeWithCallback(new Executable<OrderBena>() {
			@Override
			public OrderBena execute() throws JSONException {
				String url = MainApplication.BASE_URL;
				StringBuffer buffer = new StringBuffer();
				buffer.append("token_id=" + msg.getTokenId());
				JSONObject reqObject = new JSONObject();
				reqObject.put("token_id", msg.getTokenId());

				reqObject.put("device_info", "AND_SDK");
				// The callback URL is added only for PAY_QQ_WAP. Other trade types get none.
				if (tradeType.equalsIgnoreCase(MainApplication.PAY_QQ_WAP)) {
					if (msg.getSchemeUri() != null
							&& !"".equals(msg.getSchemeUri())) {
						buffer.append("&callback_url=" + msg.getSchemeUri());
					} else {
						buffer.append("&callback_url=payscheme://payResult:8888");
					}
				}
				if (tradeType.equals(MainApplication.PAY_QQ_WAP_V2)) {
					reqObject.put("trade_type", "pay.tenpay.native");
					buffer.append("&trade_type=pay.tenpay.native");
				} else {
					reqObject.put("trade_type", tradeType);
					buffer.append("&trade_type=" + tradeType);
				}
				buffer.append("&device_info=AND_SDK");
				try {
					setBaseParams(buffer);
					Log.i(LOG_TAG, "WapPay-params->" + buffer.toString());
					RequestResult result = NetHelper.getInstance()
							.httpsPost(url, reqObject, null, null,
									buffer.toString());
					if (!result.hasError()) {
						Log.i(LOG_TAG, "WapPay-result.data->" + result.data);
						Integer res = Integer.parseInt(result.data
								.getString("status"));
						// Status 0 returns a bean holding only uuId and out_trade_no.
						if (res == 0) {
							OrderBena orderBena = new OrderBena();
							if (tradeType.equals(MainApplication.PAY_QQ_WAP_V2)) {
								orderBena.setUuId(result.data.optString(
										"code_url", ""));
							} else {
								orderBena.setUuId(result.data.optString(
										"code_img_url", ""));
							}
							orderBena.setOutTradeNo(result.data.optString(
									"out_trade_no", ""));
							return orderBena;
						} else {
							listener.onError(result.data.getString("message"));
						}
					} else {
						switch (result.resultCode) {
						case RequestResult.RESULT_CONNECT_FAILED:
							listener.onError("请求服务连接失败，请稍候再试");
							break;
						case RequestResult.RESULT_TIMEOUT:
							listener.onError("请求连接超时，请稍候再试");
							break;
						case RequestResult.RESULT_NO_NETWORK:
							listener.onError("网络连接不可用，请检查你网络连接");
							break;

						default:
							break;
						}
					}
				} catch (Exception e) {
					Log.e(LOG_TAG,
							"createNativeOrder method error " + e.getMessage());
					listener.onError("下单失败");
				}

				return null;
			}
		}, listener);

	}



	//查询 微信小程序
	public void SmallProgramQueryOrder(final RequestMsg msg,
									   UINotifyListener<OrderBena> listener) {
		// Queries an order by uuid. Success is status 201, and the bean is filled like
		// unfiedQueryOrder's, with status taken from trade_state.
		ThreadHelper.executeWithCallback(new Executable<OrderBena>() {
			@Override
			public OrderBena execute() throws JSONException {
				String url = MainApplication.PAY_QUERY_STAUTS;
				JSONObject reqObject = new JSONObject();
				String param = null;
				// The token ID doubles as the uuid, and only when msg's trade type equals
				// PAY_MINI_PROGRAM, ignoring case. Otherwise param stays null and is passed to
				// httpsPost as null.
				if( msg != null && msg.getTradeType() != null &&
						msg.getTradeType().equalsIgnoreCase(MainApplication.PAY_MINI_PROGRAM) ) {
					param = "uuid=" + msg.getTokenId() ;// 小程序uuid
				}
				Log.i(LOG_TAG, "unfiedQueryOrder params-->" + param);
				try {
					// 请求HTTPS网络
					RequestResult result = NetHelper.getInstance().httpsPost(url, reqObject, null, null, param);
					if (!result.hasError()) {
						Log.i(LOG_TAG, "unfiedQueryOrder result data-->"
								+ result.data);
						Integer res = Integer.parseInt(result.data.getString("status"));
						if (res == 201) {
							OrderBena orderBena = new OrderBena();
							orderBena.setMoeny(result.data.optString("money","" ));
							orderBena.setOutTradeNo(result.data.optString("out_trade_no","" ));
							orderBena.setStatus(result.data.optString("trade_state", "" ));
							orderBena.setService(result.data.optString("trade_type",""));
							orderBena.setTradeName(result.data.optString("trade_name", ""));
							orderBena.setTradeTime(result.data.optString("trade_time",""));
							orderBena.setTransactionId(result.data.optString("transaction_id", ""));
							orderBena.setBody(result.data.optString("body", ""));
							orderBena.setMchOrderNo(result.data.optString("order_no",""));
							orderBena.setMchName(result.data.optString( "mch_name",""));
							orderBena.setOpenID(result.data.optString("sub_openid", ""));
							orderBena.setMessage(result.data.optString("message", ""));
							// resCode keeps the raw gateway status, which on this path is always
							// "201".
							orderBena.setResCode(result.data.optString("status", ""));
							return orderBena;
						} else {
							listener.onError(result.data.getString("message"));
						}
					} else {
						switch (result.resultCode) {
							case RequestResult.RESULT_CONNECT_FAILED:
								listener.onError("请求服务连接失败，请稍候再试");
								break;
							case RequestResult.RESULT_TIMEOUT:
								listener.onError("请求连接超时，请稍候再试");
								break;
							case RequestResult.RESULT_NO_NETWORK:
								listener.onError("网络连接不可用，请检查你网络连接");
								break;

							default:
								break;
						}
					}
				} catch (Exception e) {
					Log.e(LOG_TAG,
							"createNativeOrder method error " + e.getMessage());
					// Parse failures, such as a non-numeric status or a missing message, are
					// reported with the generic confirmation-failure text.
					listener.onError("查询确认结果失败");
				}
				return null;
			}
		}, listener);

	}
}
