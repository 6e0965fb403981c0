/*
 * Measures the same way as LoginBaseView under another class name. It first sets a square of the
 * shorter screen side, such as 720 by 720 on a 1280 by 720 screen, and then lets LinearLayout
 * measure with the incoming specs.
 */
package com.fendatro.sdk.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fendatro.sdk.utils.RUtils;

public class LoginBaseView_tencent extends LinearLayout {

    public LoginBaseView_tencent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoginBaseView_tencent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginBaseView_tencent(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (RUtils.getScreenWidth(getContext()) > RUtils.getScreenHeight(getContext())) {
            setMeasuredDimension(RUtils.getScreenHeight(getContext()), RUtils.getScreenHeight(getContext()));
        } else {
            setMeasuredDimension(RUtils.getScreenWidth(getContext()), RUtils.getScreenWidth(getContext()));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
