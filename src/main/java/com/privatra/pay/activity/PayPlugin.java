/*
 * Runs an H5 payment in three steps. createNativeOrder asks the gateway for an order, the uuId it
 * returns is opened with ACTION_VIEW, and once the same activity class resumes, the order is
 * queried. Every outcome is posted to EventBus as a PayResultEvent with code 10 for success and 11
 * otherwise. That includes an order error, a query error and the case where no app can open the
 * link.
 */
package com.privatra.pay.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fendatro.demo.eventbus.PayResultEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.privatra.pay.bean.OrderBena;
import com.privatra.pay.bean.RequestMsg;
import com.privatra.pay.service.OrderService;
import com.privatra.pay.thread.UINotifyListener;

/**
 * 威富通 H5 支付：向网关下单拿到支付链接，拉起微信支付，回到游戏时向网关查询订单，
 * 结果以 PayResultEvent 发给支付界面
 */
public class PayPlugin {

	/**
	 * Only this exact status from the query counts as paid. Any other status, including null,
	 * posts code 11.
	 */
	private static final String TRADE_STATE_SUCCESS = "SUCCESS";

	public static void unifiedH5Pay(final Activity activity, final RequestMsg msg) {
		OrderService.getInstance().createNativeOrder(msg, activity, msg.getTradeType(),
				new UINotifyListener<OrderBena>() {
					@Override
					public void onSucceed(OrderBena orderBena) {
						// The uuId field of the order result carries the link that startH5Pay
						// opens.
						startH5Pay(activity, msg, orderBena.getUuId());
					}

					@Override
					public void onError(String error) {
						EventBus.getDefault().post(new PayResultEvent(11, error));
					}
				});
	}

	/**
	 * 打开网关返回的支付链接（由微信处理），回到游戏界面时查询支付结果
	 */
	private static void startH5Pay(final Activity activity, final RequestMsg msg, String payUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
		// Checking resolveActivity first keeps startActivity from throwing
		// ActivityNotFoundException. In that case a failure event is posted and no lifecycle
		// callback is registered.
		if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
			EventBus.getDefault().post(new PayResultEvent(11, "请确认微信已安装，并处于开启状态"));
			return;
		}
		final Application application = activity.getApplication();
		// The match is on the class, not the instance, so a recreated activity of the same type
		// still triggers the query.
		final Class<?> activityClass = activity.getClass();
		// Registered before startActivity so that the resume on returning from the payment app is
		// not missed.
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity resumed) {
				// Resumes of other activity classes are ignored and the callback stays registered.
				if (resumed.getClass() == activityClass) {
					// Unregisters on the first matching resume, so each payment is queried once.
					application.unregisterActivityLifecycleCallbacks(this);
					queryPayResult(msg);
				}
			}

			@Override
			public void onActivityCreated(Activity a, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity a) {
			}

			@Override
			public void onActivityPaused(Activity a) {
			}

			@Override
			public void onActivityStopped(Activity a) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity a, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity a) {
			}
		});
		activity.startActivity(intent);
	}

	private static void queryPayResult(RequestMsg msg) {
		OrderService.getInstance().unfiedQueryOrder(msg, new UINotifyListener<OrderBena>() {
			@Override
			public void onSucceed(OrderBena orderBena) {
				// Calling equals on the constant means a null status gives false instead of
				// throwing.
				if (TRADE_STATE_SUCCESS.equals(orderBena.getStatus())) {
					EventBus.getDefault().post(new PayResultEvent(10, "pay success"));
				} else {
					EventBus.getDefault().post(new PayResultEvent(11, "pay fail"));
				}
			}

			@Override
			public void onError(String error) {
				EventBus.getDefault().post(new PayResultEvent(11, error));
			}
		});
	}
}
