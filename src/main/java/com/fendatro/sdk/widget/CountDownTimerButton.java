/*
 * Turns a button into a 60-second countdown. startTimer() disables the button and shows the whole
 * seconds left on each one-second tick. onFinish puts the saved label back and re-enables the
 * button. Detaching the view from its window cancels any countdown that is still running.
 */
package com.fendatro.sdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：startTimer() 后倒计时 60 秒，期间不可点击
 */
public class CountDownTimerButton extends Button {

    private static final long TOTAL_TIME = 60 * 1000;
    private static final long INTERVAL = 1000;

    private CountDownTimer mTimer;
    private CharSequence mOriginalText;

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始倒计时
     */
    public void startTimer() {
        // Restarting mid-countdown only cancels the old timer. The label is saved only when no
        // timer exists, so a "42s" text is never taken as the original.
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mOriginalText = getText();
        }
        setEnabled(false);
        mTimer = new CountDownTimer(TOTAL_TIME, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59600 ms left shows "59s".
                setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                setText(mOriginalText);
                setEnabled(true);
                // Clearing the field makes the next startTimer() save the label again.
                mTimer = null;
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops later ticks from changing a view that is no longer attached. The text
        // and enabled state are left as they were.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
