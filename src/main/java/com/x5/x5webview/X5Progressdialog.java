/*
 * Shared holder for a horizontal progress dialog: show builds and displays it, push advances the
 * bar and dismiss closes it.
 */
package com.x5.x5webview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class X5Progressdialog {
    private static X5Progressdialog mInstance;
    ProgressDialog dialog;

    /**
     * Creates the instance on the first call when it is null and returns the stored one after
     * that.
     */
    public static X5Progressdialog getDefault() {
        if (mInstance == null) {
            synchronized (X5Progressdialog.class) {
                mInstance = new X5Progressdialog();
            }
        }
        return mInstance;
    }

    /**
     * 显示水平进度条
     */
    public void show(Context mContext) {

        // Each show makes a new dialog and replaces the reference, so push and dismiss act only on
        // the latest one; calling either before show fails because the dialog is still null.
        dialog = new ProgressDialog(mContext);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        //是否可以被取消
        dialog.setCancelable(true);

        dialog.setCanceledOnTouchOutside(false);

        //设置标题

        dialog.setTitle("提示");

        // With a maximum of 100, push(10) called ten times fills the bar.
        dialog.setMax(100);

        //设置一个确定按钮
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

            // The listener does nothing; the button's default dismissal still closes the dialog.
            @Override

            public void onClick(DialogInterface dialog, int which) {


            }
        });

        dialog.setMessage("这是一个水平进度条");

        //显示
        dialog.show();

    }

    /**
     * Adds i to the current progress of the dialog last shown.
     */
    public void push(int i) {
        dialog.incrementProgressBy(i);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
