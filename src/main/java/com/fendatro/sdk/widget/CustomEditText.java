/*
 * EditText subclass that adds no behaviour of its own. Its constructors only pass through, so it
 * can be built in code or inflated from XML with or without a default style attribute.
 */
package com.fendatro.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * SDK 弹窗中使用的输入框
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
