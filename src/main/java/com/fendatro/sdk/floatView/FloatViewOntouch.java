/*
 * Turns raw touch events on the floating button into window moves and handler messages.
 * setTwFloatViewOntouch must wire the handler, layout and context first. After that, onTouch
 * records the press point on ACTION_DOWN and moves the layout by the finger's offset from the
 * stored resting position on ACTION_MOVE. On ACTION_UP it snaps the layout to the nearer side and
 * posts a message whose obj tells whether the gesture was a drag. The flags set by
 * setIsFloatSmall, setIsPopShow and isStartTimer change each step.
 */
package com.fendatro.sdk.floatView;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.RUtils;

/**
 * 浮动窗口控制
 */
public class FloatViewOntouch  implements View.OnTouchListener {

	/**
	 * 是否是小icon
	 */
	private boolean mIsFloatSmall;

	private int startX, startY;

	private int desX, desY;

	private Handler mHander;

	private int inScreenX;
	public int inScreenY;

	private static FloatViewOntouch instance = null;

	private boolean mIsPopShow = false;
	private boolean mIsStartTimer = false;
	private FloatView mFloatLayout;
	private int[] location;

	private Context mContext;

	private boolean mIsSendMsg = true;

	public FloatViewOntouch() {
		mIsFloatSmall = false;
		location = new int[2];
		
	}

	/**
	 * Lazily creates one shared instance; the null check is not synchronized, so it relies on
	 * calls from a single thread.
	 */
	public static FloatViewOntouch getInstance() {
		if (instance == null) {
			instance = new FloatViewOntouch();
		}
		return instance;
	}

	/**
	 * Must run before the first touch, because onTouch uses the handler, layout and context with
	 * no null checks.
	 */
	public void setTwFloatViewOntouch(Context context, Handler hander, FloatView floatLayout) {
		this.mHander = hander;
		this.mFloatLayout = floatLayout;
		mContext = context;
	}

	public void setIsFloatSmall(boolean isFloatSmall) {
		this.mIsFloatSmall = isFloatSmall;
	}

	public void setIsPopShow(boolean isPopShow) {
		this.mIsPopShow = isPopShow;
	}

	/**
	 * 恢复到最近位置
	 * @param v
	 */
	private Message floatViewToGo(View v, Message message) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);

		// The shift binds tighter than the comparison, so x is tested against half the screen
		// width: on a 1080 px screen, x 300 snaps to the left edge and x 700 to the right.
		if(location[0] <  (int) RUtils.getScreenWidth(mContext)>>1){
			inScreenX = 0;
			mFloatLayout.update(0,inScreenY,-1,-1);
			message.what = FloatView.POSITIONLEFT;
		}else{
			mFloatLayout.getContentView().measure(0, 0);
			// The resting x is stored as the full screen width, not as the window's left position;
			// the next drag adds the finger offset to this value.
			inScreenX = (int) RUtils.getScreenWidth(mContext);
			mFloatLayout.update((int) RUtils.getScreenWidth(mContext)-mFloatLayout.getContentView().getWidth(),inScreenY,-1,-1);
			message.what = 10022;
		}
		return message;
	}

	public void floatViewToGo() {
		if (mFloatLayout == null) {
			return;
		}

		int[] location = new int[2];
		mFloatLayout.getContentView().getLocationOnScreen(location);

		if(location[0] <  (int) RUtils.getScreenWidth(mContext)>>1){
			inScreenX = 0;
			mFloatLayout.update(0,inScreenY,-1,-1);
		}else{
			mFloatLayout.getContentView().measure(0, 0);
			inScreenX = (int) RUtils.getScreenWidth(mContext);
			mFloatLayout.update((int) RUtils.getScreenWidth(mContext)-mFloatLayout.getContentView().getWidth(),inScreenY,-1,-1);
		}
	}

	/**
	 * 传递是否需要拦截消息的特殊消息
	 */
	public void isStartTimer(boolean isStartTimer) {
		this.mIsStartTimer = isStartTimer;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// For the small icon the press is consumed and a message is posted instead of
				// starting a drag; clearing mIsSendMsg makes later ACTION_MOVE events return false
				// until ACTION_UP.
				if (mIsFloatSmall) {
					Message message = mHander.obtainMessage();
					message.what = 10021;
					message.obj = false;
					mHander.sendMessage(message);
					Log.i("samll icon , interreupt");
					mIsSendMsg = false;
					return true;
				}
				// 获取相对屏幕的坐标，即以屏幕左上角为原点
				startX = (int) event.getRawX();
				startY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Posts only once per isStartTimer(true) call, because the flag is cleared right
				// after.
				if (mIsStartTimer) {
					Message message = mHander.obtainMessage();
					message.what = 10023;
					mHander.sendMessage(message);
					mIsStartTimer = false;
				}

				if (!mIsSendMsg) {
					return false;
				}

				if (mIsPopShow) {
					break;
				}

				// Press at raw x 100, finger now at 160, resting x 0: desX is 60.
				desX = (int) event.getRawX() - startX + inScreenX;
				desY = (int) event.getRawY() - startY + inScreenY;

				if(Build.VERSION.SDK_INT >= 24){
					mFloatLayout.getContentView().measure(0,0);
					int h = mFloatLayout.getContentView().getHeight()/2;

					// With h as half the content height, a height of 120 and a screen height of
					// 1920, any desY below 60 becomes 0 and any above 1800 becomes 1800.
					if (desY < h){
						desY = 0;
					}
					if (desY > RUtils.getScreenHeight(mContext) - (2*h)){
						desY = (int) (RUtils.getScreenHeight(mContext) - (2 * h));
					}
				}

				mFloatLayout.update(desX, desY, -1, -1);
				break;
			case MotionEvent.ACTION_UP:
				mIsSendMsg = true;
				// Keeps the last dragged y as the new resting y; if this gesture had no move, desY
				// still holds the previous gesture's value.
				inScreenY = desY;
				Message message = mHander.obtainMessage();
	    		Message message1 = floatViewToGo(mFloatLayout.getContentView(), message);
				// 对比按钮点击前后的位置，如果基本未动，执行点击事件
				if (Math.abs((int) event.getRawX() - (startX)) < 10
						&& Math.abs((int) event.getRawY() - (startY)) < 10) {
					message1.obj = false;
					mHander.sendMessage(message1);
					break; // 不消耗此事件，当前的onClick才会被回调
				} else { // 消耗点击事件
					message1.obj = true;
					mHander.sendMessage(message1);
					return true;
				}
		}
		return false;
	}

	/**
	 * Clears only the stored coordinates; the handler, layout, context, flags and the singleton
	 * stay as they are.
	 */
	public void onDestory() {
		startX = 0;
		startY = 0;
		desX = 0;
		desY = 0;
		inScreenX = 0;
		inScreenY = 0;
	}

}
