/*
 * Draws a pill-shaped horizontal progress bar. A light grey track fills the whole view, and an
 * orange bar covers the share of the width set by the progress value, clamped to 0–100.
 * setProgress stores the value and asks for a redraw, and onDraw reads it on the next frame.
 */
package com.fendatro.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度条（0-100）
 */
public class LoadingProgress extends View {

    private static final int MAX = 100;

    private int mProgress;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public LoadingProgress(Context context) {
        this(context, null);
    }

    public LoadingProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundPaint.setColor(0xFFE0E0E0);
        mProgressPaint.setColor(0xFFFF9A17);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so -5 draws an empty bar and 150 draws a full one.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height makes both ends semicircles.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mBackgroundPaint);
        // The float divisor keeps fractions: a width of 300 at progress 37 gives 111.0 px. At 0
        // the fill rectangle has no width.
        mRect.set(0, 0, getWidth() * mProgress / (float) MAX, getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
    }
}
