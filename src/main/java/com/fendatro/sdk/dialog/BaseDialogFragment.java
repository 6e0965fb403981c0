/*
 * Base for dialog fragments that inflate a subclass-named layout into a transparent, untitled
 * window and size it from the screen in onStart. It also offers onInflateFinishReport, which hangs
 * a layout listener on the inflated view so that, once the fragment is visible, each given action
 * code is sent through LogReportUtils, optionally with a JSON extension. Navigation-bar helpers
 * read the system config_showNavigationBar bool, the qemu.hw.mainkeys property and the menu-key
 * setting to decide whether a bar is shown and how tall it is.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.utils.RUtils;

import java.lang.reflect.Method;

import org.json.JSONObject;

public abstract class BaseDialogFragment extends DialogFragment {
    protected static final float ALPHA = 1.0f;
    public Activity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onCreateView and onStart, which both run after attach.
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

        // 一定要设置Style.STYLE_NO_TITLE，否则还会有标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sizing is skipped when the fragment has no dialog or window.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Both sides come from the shorter screen edge: landscape 1920x1080 gives 972x1026
            // (90% and 95% of 1080), and portrait 1080x1920 gives 864x1026.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) ((dm.heightPixels) * 0.9),
                        ((int) (dm.heightPixels * 0.95)));
            } else {
                getDialog().getWindow().setLayout((int) ((dm.widthPixels) * 0.8),
                        ((int) (dm.widthPixels * 0.95)));
            }


        }

    }

    /**
     * Returns the system navigation_bar_height dimension in pixels, or 0 when hasNavBar finds no
     * bar or the dimension id is not found.
     */
    private int getNavigationBarHeight() {
        if (!hasNavBar()) {
            return 0;
        }
        Resources resources = mContext.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private boolean hasNavBar() {
        Resources resources = mContext.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool",
                "android");
        // The system config value is used when present, and qemu.hw.mainkeys then overrides it:
        // "1" means hardware keys, so no bar, and "0" forces a bar. Without the config, a bar is
        // assumed only when there is no permanent menu key.
        if (id != 0) {
            boolean hasNav = resources.getBoolean(id);
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            return !ViewConfiguration.get(mContext).hasPermanentMenuKey();//虚拟键检测
        }
    }

    /**
     * Reads the hidden SystemProperties.get through reflection on API 19 and up. Any failure, or
     * an older API, leaves the result null, so no override applies.
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class c = Class.forName("android.os.SystemProperties");

                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

    /**
     * The listener reports on the next layout pass that finds the fragment visible, not at once.
     */
    protected void onInflateFinishReport(View view, String... actions) {
        view.getViewTreeObserver()
                .addOnGlobalLayoutListener(new onInflateListener(view, actions));
    }

    protected void onInflateFinishReport(View view, JSONObject jsonObject, String... actions) {
        view.getViewTreeObserver()
                .addOnGlobalLayoutListener(new onInflateListener(view, jsonObject, actions));
    }

    //相当于onCreateView
    public abstract void initView(View view);

    public abstract String getLayoutId();


    private class onInflateListener implements ViewTreeObserver.OnGlobalLayoutListener {

        View mView;
        String[] mActions;
        boolean isReport;
        JSONObject mExtension;

        public onInflateListener(View view, String... actions) {
            mView = view;
            mActions = actions;
        }

        public onInflateListener(View view, JSONObject jsonObject, String... actions) {
            mView = view;
            mActions = actions;
            mExtension = jsonObject;
        }


        @Override
        public void onGlobalLayout() {

            // Hidden layouts return before isReport is set, so the listener stays attached and
            // reports on a later visible pass.
            if (!isVisible()) {
                return;
            }

            // removeOnGlobalLayoutListener exists only from API 16, so on those versions the
            // listener removes itself after one report.
            if (Build.VERSION.SDK_INT >= 16) {
                for (String action : mActions) {
                    if (mExtension != null) {
                        LogReportUtils.getDefault().onReportInterval(action, mExtension);
                    } else {
                        LogReportUtils.getDefault().onReportInterval(action);
                    }
                }
                if (mView != null) {
                    mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            } else {
                //低版本无法移除监听，只上报一次
                if (!isReport) {
                    for (String action : mActions) {
                        if (mExtension != null) {
                            LogReportUtils.getDefault().onReportInterval(action, mExtension);
                        } else {
                            LogReportUtils.getDefault().onReportInterval(action);
                        }
                    }
                }
            }

            isReport = true;
        }
    }
}
