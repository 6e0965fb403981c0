/*
 * Inflates a subclass-named layout into a dialog with a transparent, untitled window, then hands
 * the view to initView. onCreateView sets a full-width, centered layout, and onStart later
 * replaces that size with a fraction of the screen. Subclasses supply the layout name and wire up
 * their views. mContext is set in onAttach, which must run before onCreateView uses it.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fendatro.sdk.utils.RUtils;

public abstract class BaseCustomDialogFragment extends DialogFragment {
    protected static final float ALPHA = 1.0f;
    public Activity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    //初始化UI
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        View view;
        view = inflater
                .inflate(RUtils.addRInfo(mContext, "layout", getLayoutId()),
                        container);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // 一定要设置Style.STYLE_NO_TITLE，否则还会有标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams params = window.getAttributes();

        params.gravity = Gravity.CENTER;
        // 设置宽高比为1:1
        params.width = params.height;

        window.setAttributes(params);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //控制弹窗大小
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Landscape gets 40% of each side, e.g. 1920x1080 gives 768x432; portrait gets 70% of the
        // width and 22.5% of the height, e.g. 1080x1920 gives 756x432.
        if (dm.widthPixels > dm.heightPixels) {
            getDialog().getWindow().setLayout((int) ((dm.widthPixels) * 0.4),
                    ((int) (dm.heightPixels * 0.4)));

        } else {
            getDialog().getWindow().setLayout((int) ((dm.widthPixels) * 0.7),
                    ((int) (dm.heightPixels * 0.225)));
        }
    }

    //相当于onCreateView
    public abstract void initView(View view);

    public abstract String getLayoutId();
}
