/*
 * Base PopupWindow whose subclass names a layout. initData, which the constructor does not call,
 * inflates that layout with no parent, passes it to initView and only then sets it as the content.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.fendatro.sdk.utils.RUtils;

public abstract class BasePopupWindow extends PopupWindow {
    protected Activity activity;

    public BasePopupWindow(Activity activity) {
        this.activity = activity;
    }

    protected void initData() {
        View view = LayoutInflater.from(this.activity).inflate(
                RUtils.addRInfo("layout", getLayoutId()), null);
        initView(view);
        setContentView(view);
    }

    public abstract String getLayoutId();

    public abstract void initView(View paramView);

}
