package com.fendatro.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendatro.demo.eventbus.PayResultEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class WebReActivity extends Activity {

	private WebView mWeb_Recharge;
	private String mPath;
	/**
	 * Intent extra key whose value is the URL to load.
	 */
	private final String PAY_URL = "pay_url";
	private final String PAY_WX = "weixin:";
	private final String PAY_AL = "alipays://";
	/**
	 * Holds the "now" extra; only the exact string "1" triggers the immediate handling in
	 * onCreate.
	 */
	private String NOW = "0";
	/**
	 * Replaced on each qualifying onPageFinished, so only the most recent timer can be cancelled
	 * through this field.
	 */
	private Timer timer;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constants.ISWEBPAY = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Layout and view ids are looked up by name through RUtils instead of generated R
		// constants.
		setContentView(RUtils.addRInfo("layout", "fendatro_web_recharge"));
		Intent intent = getIntent();
		mPath = intent.getStringExtra(PAY_URL);
		NOW = intent.getStringExtra("now");
		mWeb_Recharge = (WebView) findViewById(RUtils.addRInfo("id",
				"fendatro_web_recharge"));
		mWeb_Recharge.setBackgroundColor(Color.TRANSPARENT);
		mWeb_Recharge.getSettings().setJavaScriptEnabled(true);
		mWeb_Recharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		mWeb_Recharge.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWeb_Recharge.getSettings().setDomStorageEnabled(true);
		Log.e(mPath);
		Log.e("now to load");
		// The loading dialog stays up until the timer, a not-installed branch or onDestroy
		// dismisses it.
		LoadingDialog.showDialogForLoading(this, "正在拉起支付", false);
		mWeb_Recharge.loadUrl(mPath);
		// The bridge name "imagelistner" must match the window.imagelistner call in the script
		// injected by openImage().
		mWeb_Recharge.addJavascriptInterface(new JavascriptInterfaces(this),
				"imagelistner");
		mWeb_Recharge.setWebViewClient(
				new SampleWebViewClient());
		if ("1".equals(NOW)) {
			if (mPath.startsWith(PAY_WX)) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(mPath)));
				finish();
			} else {
				mWeb_Recharge.loadUrl(mPath);
				mWeb_Recharge.setWebViewClient(
						new SampleWebViewClient());
			}
		}

		// Back first steps through WebView history; returning false when there is none lets
		// onKeyDown handle the key.
		mWeb_Recharge.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (mWeb_Recharge.canGoBack()) {
							mWeb_Recharge.goBack();
							return true;
						}
					}
				}
				return false;
			}
		});

	}

	public class JavascriptInterfaces {

		public JavascriptInterfaces(Context c) {

		}

		@JavascriptInterface
		public void openImage(String img) {
			finish();
		}
	}

	// Hooks the first link on the page so that clicking it closes this activity
	private void openImage() {
		mWeb_Recharge.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"a\");"
				+ "objs[0].onclick=function(){" + "window.imagelistner.openImage(this.src);  }" + "})()");
	}

	private class SampleWebViewClient extends WebViewClient {
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		/**
		 * Same decision logic as the String overload below, reading the URL from the request
		 * object.
		 */
		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

			Log.i("shouldOverrideUrlLoading21 url : " + request.getUrl());
			// Once finishing or destroyed, no app is launched; the view reference is dropped and
			// any pending timer is cancelled.
			if (!isDestroyed() && !isFinishing()) {
				if (parseAlipayScheme(request.getUrl().toString())) {
					// A not-installed target posts code 11 and finishes instead of launching, so
					// the caller learns why payment did not start.
					if (!CommonUtils.isAppInstalled(WebReActivity.this, "com.eg.android.AlipayGphone")) {
						LoadingDialog.cancelDialogForLoading();
						EventBus.getDefault().post(new PayResultEvent(11, "请安装支付宝后重试"));
						finish();
						return super.shouldOverrideUrlLoading(view, request);
					}
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString())));
					finish();
					return true;
				} else if (request.getUrl().toString().startsWith(PAY_WX)) {
					if (request.getUrl().toString().startsWith(PAY_WX) && !CommonUtils.isAppInstalled(WebReActivity.this, "com.tencent.mm")) {
						LoadingDialog.cancelDialogForLoading();
						EventBus.getDefault().post(new PayResultEvent(11, "请确认微信已安装，并处于开启状态"));
						finish();
						return super.shouldOverrideUrlLoading(view, request);
					}
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(request.getUrl().toString())));
					finish();
					return false;
				}

			} else {
				Log.e("already close");
				mWeb_Recharge = null;
				if (timer != null) {
					timer.cancel();
				}
				return super.shouldOverrideUrlLoading(view, request);
			}
			return super.shouldOverrideUrlLoading(view, request);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.i("shouldOverrideUrlLoading url : " + url);
			if (!isDestroyed() && !isFinishing()) {
				if (parseAlipayScheme(url)) {
					if (!CommonUtils.isAppInstalled(WebReActivity.this, "com.eg.android.AlipayGphone")) {
						LoadingDialog.cancelDialogForLoading();
						EventBus.getDefault().post(new PayResultEvent(11, "请安装支付宝后重试"));
						finish();
						return super.shouldOverrideUrlLoading(view, url);
					}
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					finish();
					return true;
				} else if (url.startsWith(PAY_WX)) {
					if (url.startsWith(PAY_WX) && !CommonUtils.isAppInstalled(WebReActivity.this, "com.tencent.mm")) {
						LoadingDialog.cancelDialogForLoading();
						EventBus.getDefault().post(new PayResultEvent(11, "请确认微信已安装，并处于开启状态"));
						finish();
						return super.shouldOverrideUrlLoading(view, url);
					}
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(url)));
					finish();
					return false;
				}

			} else {
				Log.e("already close");
				mWeb_Recharge = null;
				if (timer != null) {
					timer.cancel();
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
		@Override
		public void onPageFinished(WebView view, String url) {
			if (!isDestroyed() && !isFinishing()) {
				super.onPageFinished(view, url);
				Log.e("onPageFinished : " + url);
				if (!url.startsWith(PAY_WX) && !url.contains("alipay")) {
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() { // 定时执行的任务
							// After 8000 ms, if this activity is still on top, no handoff
							// happened, so the dialog is dismissed and the activity closes;
							// otherwise only this task is cancelled.
							if (isTopActivity(WebReActivity.class)) {
								Log.e("top");
								LoadingDialog.cancelDialogForLoading();
								finish();
							} else {
								Log.e("not top");
								cancel();
							}
						}
					}, 8000);
				}
				openImage();
			} else {
				Log.e("already close");
				mWeb_Recharge = null;
				if (timer != null) {
					timer.cancel();
				}
			}
		}

		private boolean isTopActivity(Class cls) {
			ActivityManager am = (ActivityManager) getSystemService(android.content.Context.ACTIVITY_SERVICE);
			// Reads the top activity of the most recent running task; contains() compares against
			// the fully qualified class name.
			String topActivityClassName = am.getRunningTasks(1).get(0).topActivity
					.getClassName();
			return topActivityClassName.contains(cls.getName());
		}

		private boolean parseAlipayScheme(String url) {
			// Matches the scheme anywhere in the URL, not only as a prefix.
			if (url.contains("alipays://")) {
				return true;
			}
			return false;
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onBackPressed() {

		// The default back handling runs first, then the background is cleared and cancellation
		// code 33 is posted.
		super.onBackPressed();
		Log.i("onBackPressed:");
		mWeb_Recharge.setBackground(null);
		finish();
		EventBus.getDefault().post(new PayResultEvent(33, "pay cancal"));
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("OnKeyDown:" + keyCode);
		// Returns true for every key, so all key-downs are consumed here; only back finishes and
		// posts code 33.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mWeb_Recharge.setBackground(null);
			finish();
			EventBus.getDefault().post(new PayResultEvent(33, "pay cancal"));
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the 8-second task so it cannot act on a destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
		LoadingDialog.cancelDialogForLoading();

	}

}
