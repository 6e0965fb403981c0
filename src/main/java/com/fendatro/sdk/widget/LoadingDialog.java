/*
 * Builds a modal loading box from code alone: a rounded, mostly opaque black panel with a spinner
 * and an optional white message. The dialog sits in one static field that both public methods
 * share. Each show first dismisses and forgets the previous dialog. cancelDialogForLoading
 * dismisses the current dialog and clears the field, so a later cancel does nothing.
 */
package com.fendatro.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网络请求等耗时操作时显示的加载框（同一时间只显示一个）
 */
public class LoadingDialog {

    private static Dialog mLoadingDialog;

    /**
     * 显示加载框
     *
     * @param msg        提示文字
     * @param cancelable 返回键能否取消
     * @return 显示的对话框，activity 已关闭时为 null
     */
    public static Dialog showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        // This runs before the activity check, so a call with a null or finishing activity still
        // closes the box already on screen.
        cancelDialogForLoading();
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        int padding = dp2px(activity, 16);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // An alpha of 0xCC is about 80% opacity over black.
        background.setColor(0xCC000000);
        background.setCornerRadius(dp2px(activity, 8));
        layout.setBackgroundDrawable(background);

        ProgressBar progressBar = new ProgressBar(activity);
        layout.addView(progressBar);

        // A null or empty message leaves only the spinner, with no empty text row below it.
        if (!TextUtils.isEmpty(msg)) {
            TextView textView = new TextView(activity);
            textView.setText(msg);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The half padding on top only separates the text from the spinner above it.
            textView.setPadding(0, padding / 2, 0, 0);
            layout.addView(textView);
        }

        mLoadingDialog = new Dialog(activity);
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDialog.setContentView(layout);
        mLoadingDialog.getWindow().setBackgroundDrawable(new GradientDrawable());
        mLoadingDialog.setCancelable(cancelable);
        // A touch outside never closes the box. Only the back key can, and only when cancelable is
        // true.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    /**
     * 关闭加载框
     */
    public static void cancelDialogForLoading() {
        // Only a dialog that is showing is dismissed. The field is cleared in every case, so a
        // dialog closed by the back key is not kept.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }

    private static int dp2px(Activity activity, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 8 dp at density
        // 1.33 is 10.64, plus 0.5 gives 11.14, which becomes 11.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
