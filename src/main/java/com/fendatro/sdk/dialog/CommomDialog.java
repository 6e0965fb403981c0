/*
 * Builds a reusable two-button confirm dialog whose title, body text, button labels and click
 * handlers are set through chained setters before it is shown. All callers share one instance from
 * getDefault, so values set by one caller stay on it until the fragment is destroyed and a new one
 * is created. The base class asks for the layout name through getLayoutId and then calls initView,
 * which copies the stored fields onto the views. onStart then sizes the window from the screen's
 * shape.
 */
package com.fendatro.sdk.dialog;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

public class CommomDialog extends BaseCustomDialogFragment {

    /**
     * View references are looked up in initView, so they are null before the layout has been
     * inflated.
     */
    private TextView fendatro_tv_dialog_title;
    private TextView fendatro_tv_dialog_content;
    private TextView fendatro_tv_dialog_lift;
    private TextView fendatro_tv_dialog_right;
    private View.OnClickListener liftClickListener;
    private View.OnClickListener rightClickListener;
    /**
     * When true, initView hides the right button and leaves only the left one.
     */
    private boolean isShowOneBtn = false;
    /**
     * Default labels, used unless setLiftText or setRightText replaces them.
     */
    private String liftBtnStr = "取消";
    private String rightBtnStr = "确定";
    private String title;
    private String content;

    /**
     * Shared instance handed out by getDefault and cleared in onDestroy.
     */
    private static CommomDialog defaultInstance;
    private View.OnClickListener fendatro_Click_titleListern;


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (getDialog() != null && getDialog().getWindow() != null) {

            // In landscape both sides are taken from the height, e.g. 1920x1080 gives a 702x486
            // window. In portrait both come from the width, e.g. 1080x1920 gives 864x648.
            if (dm.widthPixels > dm.heightPixels) {
                // 屏幕宽大于屏幕高
                getDialog().getWindow().setLayout((int) (0.65 * dm.heightPixels), (int) (0.45 * dm.heightPixels));

            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels  * 0.8), (int) (0.6 * dm.widthPixels));
            }
        }

    }

    /**
     * The null check is done again inside the lock, so two threads racing on the first call still
     * create only one instance.
     */
    public static CommomDialog getDefault() {
        if (defaultInstance == null) {
            synchronized (CommomDialog.class) {
                if (defaultInstance == null) {
                    defaultInstance = new CommomDialog();
                }
            }
        }
        return defaultInstance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared reference makes the next getDefault build a fresh dialog with
        // default labels, instead of handing back a destroyed fragment.
        defaultInstance = null;
    }

    /**
     * Same as setCancelable, but returns this so it can sit in a setter chain.
     */
    public CommomDialog setDiaCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    public CommomDialog setShowOneBtn(boolean isSHow) {
        isShowOneBtn = isSHow;
        return this;
    }

    /**
     * Every setter only stores a value, and initView reads it. Values set after the view is built
     * are not shown until the view is built again.
     */
    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CommomDialog setLiftClickListener(View.OnClickListener listener) {
        this.liftClickListener = listener;
        return this;
    }

    /**
     * 取消按钮显示文字
     */
    public CommomDialog setLiftText(String liftBtnStr) {
        this.liftBtnStr = liftBtnStr;
        return this;
    }

    /**
     * 右边按钮文字
     */
    public CommomDialog setRightText(String rightBtnStr) {
        this.rightBtnStr = rightBtnStr;
        return this;
    }

    public CommomDialog setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    /**
     * 点击标题事件监听
     */
    public CommomDialog setClickTitleListern(View.OnClickListener listern) {
        fendatro_Click_titleListern = listern;
        return this;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_commom";
    }

    @Override
    public void initView(View view) {


        fendatro_tv_dialog_title = (TextView) view.findViewById(RUtils.addRInfo(getActivity(), "id", "fendatro_tv_dialog_title"));
        // An empty title keeps the text already in the layout. Content, by contrast, is always
        // written, even when null.
        if (!TextUtils.isEmpty(title)) {
            fendatro_tv_dialog_title.setText(title);
        }
        if (fendatro_Click_titleListern != null) {
            fendatro_tv_dialog_title.setOnClickListener(fendatro_Click_titleListern);
        }
        fendatro_tv_dialog_content = (TextView) view.findViewById(RUtils.addRInfo(getActivity(), "id", "fendatro_tv_dialog_content"));
        fendatro_tv_dialog_content.setText(content);
        fendatro_tv_dialog_lift = (TextView) view.findViewById(RUtils.addRInfo(getActivity(), "id", "fendatro_tv_dialog_lift"));
        fendatro_tv_dialog_lift.setText(liftBtnStr);
        // Without a caller listener, either button just dismisses the dialog. A caller listener
        // replaces that, so it must dismiss the dialog itself if needed.
        if (liftClickListener != null) {
            fendatro_tv_dialog_lift.setOnClickListener(liftClickListener);
        } else {
            fendatro_tv_dialog_lift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        fendatro_tv_dialog_right = (TextView) view.findViewById(RUtils.addRInfo(getActivity(), "id", "fendatro_tv_dialog_right"));
        fendatro_tv_dialog_right.setText(rightBtnStr);
        if (rightClickListener != null) {
            fendatro_tv_dialog_right.setOnClickListener(rightClickListener);
        } else {
            fendatro_tv_dialog_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (isShowOneBtn) {
            fendatro_tv_dialog_right.setVisibility(View.GONE);
        }

    }


}
