/*
 * Shows a floating button as a PopupWindow over an Activity, switches it to a smaller "_left" look
 * about three seconds after the last interaction, and opens UserCenterDialog when the full-size
 * button is tapped. startFloatView binds the activity, inflates and shows the popup and starts the
 * countdown. FloatViewOntouch receives mHandler and this instance and drives docking, expanding
 * and menu state by sending message codes to mHandler. A JsBridge "service_red_dot" event sets the
 * red-dot flag and a RedDotInFloatViewEvent carrying false clears it; the flag picks the drawable
 * for each size. onDestroyFloatView dismisses the popup, destroys the webview and stops the timer.
 */
package com.fendatro.sdk.floatView;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.RedDotInFloatViewEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.UserCenterDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.JsBridge;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends PopupWindow {

    /**
     * Created lazily by getInstance, which has no locking; the public constructor can still make
     * further instances, each registering with EventBus.
     */
    private static FloatView mInstance;
    private  View mFloatLayout;
    private  ImageButton mFloatView;
    private  View mParentView;
    private  Activity mContext;
    /**
     * True while the menu is reported open; mHandler then cancels the countdown after every
     * message, so the button cannot shrink while it is set.
     */
    private boolean mIsPopMenuShow;
    /**
     * Set when the countdown shrinks the button. While it is true, taps do nothing and the "_left"
     * drawables are used; message 10021 clears it.
     */
    private boolean mIsFloatViewSmall;
    private Timer mTimer;
    /**
     * Counts 100 ms timer ticks since the last startTimer; startTimer and cancelTimer both reset
     * it to zero.
     */
    private int mCnt;
    /**
     * Separate one-shot timer used only by resumePop, kept apart from the countdown timer.
     */
    private Timer ResumeTimer;
    private FloatViewWebview webView;
    private boolean isRedPoint ;
    /**
     * 10026 is both the default value of mPosition and the mHandler code for docking on the left.
     */
    static final int POSITIONLEFT=10026;
    private int mPosition=POSITIONLEFT;
    /**
     * Lets the first startTimer call skip notifying FloatViewOntouch; every later call notifies
     * it.
     */
    private boolean mIsFirLogin=true;
    /**
     * Set by message 10022 and cleared by message 10026. When true, shrinking and expanding move
     * the popup to the right screen edge.
     */
    private boolean isPopInRight =false;
    public static FloatView getInstance() {
        if (mInstance == null) {
            mInstance = new FloatView();
        }
        return mInstance;
    }

    public FloatView(){
        EventBus.getDefault().register(this);
    }

    /**
     * mContext must be set first because initView inflates and loads resources from it; the
     * countdown starts only after the popup is shown.
     */
    public void startFloatView(Activity context) {
        mContext = context;
        initView();
        startTimer();
    }

    private void initView() {
        mFloatLayout = LayoutInflater.from(mContext).inflate(RUtils.addRInfo("layout","fendatro_service_floatwindow"), null, false);
        mFloatView = mFloatLayout.findViewById(RUtils.addRInfo("id","img_floatwindows"));
        webView = mFloatLayout.findViewById(RUtils.addRInfo("id","fendatro_webview_redpoint"));
        // The drawable is loaded on the calling thread but applied on the main thread.
        // setBackground needs API 16, so below it the layout's own background stays.
        final Drawable drawable = mContext.getResources().getDrawable(RUtils.addRInfo("drawable","fendatro_toolbar_normalbtn"));
        SDK.getInstance().runOnMainThread(mContext, new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 16) {
                    mFloatView.setBackground(drawable);
                }
            }
        });

        // The first child of the activity's decor view is the anchor for showAtLocation; showPop
        // does nothing while it is null.
        mParentView = ((ViewGroup) mContext.getWindow().getDecorView()).getChildAt(0);

        // 初始化触摸监听
        FloatViewOntouch.getInstance().setTwFloatViewOntouch(mContext, mHandler, this);
        mFloatView.setOnTouchListener(FloatViewOntouch.getInstance());

        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the shrunk button are ignored. The arguments carry isRedPoint=true only
                // when the red dot is on; otherwise the dialog gets null arguments.
                if (!mIsFloatViewSmall) {
                    LogReportUtils.getDefault().onReportInterval("150");
                    UserCenterDialog userCenterDialog = new UserCenterDialog();
                    Bundle bundle = null;
                    if (isRedPoint == true) {
                        bundle = new Bundle();
                        bundle.putBoolean("isRedPoint", true);
                    }
                    userCenterDialog.setArguments(bundle);
                    userCenterDialog.show(mContext.getFragmentManager(), "userCenterDialog");
                }
            }
        });

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);
        showPop();
        webView.loadUrl("https://image.vendor.example/html/WebSocket.html?v=202005301441");
    }

    /**
     * Restarts the countdown from zero and replaces any running timer. Ticks arrive every 100 ms
     * on the Timer thread. At tick 28, about 2.8 s, the touch handler switches to small mode. From
     * tick 30, about 3.0 s, the shrink is posted to the UI thread and the timer stops itself.
     */
    private void startTimer() {
        FloatViewOntouch.getInstance().setIsFloatSmall(false);
        mCnt = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }

        if (mIsFirLogin == false) {
            FloatViewOntouch.getInstance().isStartTimer(true);
        } else {
            mIsFirLogin = false;
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCnt++;
                if (mCnt == 28) {
                    //定时器在将浮窗隐藏之前处理触摸事件，防止定时器完成准备隐藏浮窗时用户处于触摸点击浮窗状态。
                    FloatViewOntouch.getInstance().setIsFloatSmall(true);
                }
                if (mCnt >= 30) {
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isRedPoint == true) {
                                mFloatView.setBackgroundResource(RUtils.addRInfo("drawable","fendatro_toolbar_normalbtn_left_reddot"));
                            } else {
                                mFloatView.setBackgroundResource(RUtils.addRInfo("drawable","fendatro_toolbar_normalbtn_left"));
                            }
                            mIsFloatViewSmall = true;
                            // When docked right, x = screenWidth - width*80/162. With a 1080 px
                            // screen and a 162 px wide view, x is 1000, so 80 px stay on screen; y
                            // keeps inScreenY and -1 keeps the size.
                            if(isPopInRight == true){
                                View view =  getContentView();
                                view.measure(0, 0);
                                //处理位置,设置到右侧即可
                                update((int) RUtils.getScreenWidth(mContext) - getContentView().getWidth() * 80 / 162, FloatViewOntouch.getInstance().inScreenY, -1, -1);

                            }
                        }
                    });
                    cancelTimer();
                }
            }
        }, 0, 100);
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mCnt = 0;
    }

    /**
     * Does nothing unless startFloatView has set mContext. The webview is removed from its parent
     * before destroy, and the position resets to the left default.
     */
    public void onDestroyFloatView() {
        if (mContext != null) {
            if (isShowing()) {
                dismiss();
            }
            if (webView != null) {
                ((ViewGroup)webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
            mPosition=POSITIONLEFT;
            FloatViewOntouch.getInstance().setIsPopShow(false);
            FloatViewOntouch.getInstance().onDestory();
            cancelTimer();
        }
    }

    public void showPop() {
        Log.i("showPop");
        // Shows at most once while not already showing, and only with an anchor. From API 24 the
        // gravity is LEFT|TOP; below that it is only LEFT. When BaseInfo.isShowFloatView is false,
        // the popup is still shown but its button is GONE.
        if (mParentView != null && !isShowing()) {
            if (Build.VERSION.SDK_INT < 24) {
                showAtLocation(mParentView, Gravity.LEFT, 0, 0);
            } else {
                showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, 0, 0);
            }
            if(!BaseInfo.isShowFloatView){
                mFloatView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Makes the button visible now, then after 100 ms posts FloatViewOntouch.floatViewToGo to the
     * UI thread. Any pending earlier resume is cancelled first, so only the latest one fires.
     */
    public void resumePop(){
        if(mFloatView!= null){
            mFloatView.setVisibility(View.VISIBLE);
            if (ResumeTimer != null) {
                ResumeTimer.cancel();
            }
            ResumeTimer = new Timer();
            ResumeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            FloatViewOntouch.getInstance().floatViewToGo();
                        }
                    });
                    this.cancel();
                }
            },100);
        }
    }

    //隐藏浮窗
    public void ondismiss(){
        if(mFloatView != null){
            mFloatView.setVisibility(View.INVISIBLE);
        }
    }

    public void showFloatView(){
        if(mFloatView != null){
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE drops the button from layout, whereas ondismiss uses INVISIBLE and keeps its space.
     */
    public void hideFloatView(){
        if(mFloatView != null){
            mFloatView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles codes sent by FloatViewOntouch; the no-argument Handler binds to the Looper of the
     * thread that constructs this FloatView.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10017: // 定时消失
                    // Restarts the countdown only while the button is still full size, then shows
                    // the layout and clears the menu flag in the touch handler.
                    if (!mIsFloatViewSmall) {
                        startTimer();
                    }
                    mFloatLayout.setVisibility(View.VISIBLE);
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                case 10023:
                    cancelTimer();
                    break;
                case 10020:
                    // Menu opened: the check after the switch now cancels the countdown after
                    // every message until 10025 clears the flag.
                    mIsPopMenuShow = true;
                    FloatViewOntouch.getInstance().setIsPopShow(true);
                    cancelTimer();
                    break;
                case 10002:
                    mFloatLayout.setVisibility(View.GONE);
                    break;
                case 10025:
                    mIsPopMenuShow = false;
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    startTimer();
                    break;
                case 10021:
                    // Expands the button with the full-size drawable, with or without red dot.
                    // When docked right, x = screenWidth - width, e.g. 1080 - 162 = 918, so the
                    // whole button sits flush with the edge. It then marks the button full size
                    // and restarts the countdown.
                    SDK.getInstance().runOnMainThread(mContext, new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= 16) {
                                Drawable drawable;
                                Resources resources = mContext.getResources();
                                if(isRedPoint == true){
                                    drawable = resources.getDrawable(RUtils.addRInfo("drawable","fendatro_toolbar_normalbtn_reddot"));
                                }else{
                                    drawable = resources.getDrawable(RUtils.addRInfo("drawable","fendatro_toolbar_normalbtn"));
                                }
                                mFloatView.setBackground(drawable);
                            }
                            if(isPopInRight == true){
                                update((int) RUtils.getScreenWidth(mContext) - getContentView().getWidth(), FloatViewOntouch.getInstance().inScreenY, -1, -1);
                            }
                        }
                    });
                    mIsFloatViewSmall = false;
                    FloatViewOntouch.getInstance().setIsFloatSmall(false);
                    startTimer();
                    break;

                case 10022:
                    // 浮窗停靠在右侧
                    isPopInRight = true;
                    startTimer();
                    break;

                case 10024:
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    break;

                case POSITIONLEFT:
                    // Both docking codes restart the countdown, so the button shrinks about 3 s
                    // after docking unless the menu flag is set.
                    isPopInRight = false;
                    startTimer();
                    break;

                default:
                    break;
            }

            // Runs after every case, so while the menu flag is set, even codes that just started
            // the countdown leave it cancelled; 10025 clears the flag before restarting.
            if (mIsPopMenuShow) {
               cancelTimer();
            }
        }
    };

    public void onEventMainThread(JsBridge jsBridge){
        // Acts only on a "service_red_dot" event while no red dot is shown. The drawable follows
        // the current size, and the flag is set only if the button exists.
        if(!TextUtils.isEmpty(jsBridge.getType()) && jsBridge.getType().equals("service_red_dot") && !isRedPoint){
           if(mFloatView != null){
               if(mIsFloatViewSmall){
                   mFloatView.setBackgroundResource(RUtils.addRInfo("drawable","fendatro_toolbar_normalbtn_left_reddot"));
               }else{
                   mFloatView.setBackgroundResource(RUtils.addRInfo("drawable","fendatro_toolbar_normalbtn_reddot"));
               }
               isRedPoint = true;
           }
        }
    }

    public void setRedPoint(boolean isRedPoint) {
    }

    public void onEventMainThread(RedDotInFloatViewEvent redDotInFloatViewEvent){
         // isRead holds the event's isRedDot(), and only false acts: it restores the plain
         // drawable for the current size, clears the flag and calls setReading(false) on the
         // webview.
         boolean isRead = redDotInFloatViewEvent.isRedDot();
         if(isRead == false){
             if(mFloatView != null){
                 if(mIsFloatViewSmall){
                     mFloatView.setBackgroundResource(RUtils.addRInfo("drawable","fendatro_toolbar_normalbtn_left"));
                 }else{
                     mFloatView.setBackgroundResource(RUtils.addRInfo("drawable","fendatro_toolbar_normalbtn"));
                 }
                 isRedPoint = isRead;
                 if (webView != null) {
                     webView.setReading(false);
                 }
             }
         }
    }

}
