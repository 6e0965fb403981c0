/*
 * Works out how far to down-sample a bitmap when decoding it for an ImageView. getImageViewSize
 * finds a target size by trying the view's measured size, then its layout params, then its max
 * size, and finally the screen size. caculateInSampleSize compares that target with the decoded
 * bounds in the options and returns the sample size.
 */
package com.fendatro.sdk.net.image;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

/**
 * 按 ImageView 的大小计算图片的压缩比例
 */
public class ImageSizeUtil {

    /**
     * Width and height in pixels, as returned by getImageViewSize.
     */
    public static class ImageSize {
        public int width;
        public int height;
    }

    /**
     * 根据需求的宽和高以及图片实际的宽和高计算 inSampleSize
     */
    public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;

        // Stays 1, meaning no down-sampling, when the image already fits in both directions.
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            // Each ratio is rounded rather than floored, and the larger one wins. For example,
            // 1000x600 into 300x300 gives round(3.33)=3 and round(2.0)=2, so inSampleSize is 3.
            int widthRatio = Math.round(width * 1.0f / reqWidth);
            int heightRatio = Math.round(height * 1.0f / reqHeight);
            inSampleSize = Math.max(widthRatio, heightRatio);
        }
        return inSampleSize;
    }

    /**
     * 取 ImageView 适合的宽和高：实际大小、布局参数、最大值，都没有时用屏幕大小
     */
    public static ImageSize getImageViewSize(ImageView imageView) {
        ImageSize imageSize = new ImageSize();
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
        LayoutParams lp = imageView.getLayoutParams();

        int width = imageView.getWidth();
        // MATCH_PARENT and WRAP_CONTENT are negative, so they fail the next check and fall through
        // to the max width.
        if (width <= 0 && lp != null) {
            width = lp.width;
        }
        if (width <= 0) {
            width = imageView.getMaxWidth();
        }
        // An ImageView with no max width reports Integer.MAX_VALUE, which is treated like no value
        // and replaced with the screen width.
        if (width <= 0 || width == Integer.MAX_VALUE) {
            width = displayMetrics.widthPixels;
        }

        int height = imageView.getHeight();
        if (height <= 0 && lp != null) {
            height = lp.height;
        }
        if (height <= 0) {
            height = imageView.getMaxHeight();
        }
        // Same fallback as for width: an unset max height or a non-positive value becomes the
        // screen height.
        if (height <= 0 || height == Integer.MAX_VALUE) {
            height = displayMetrics.heightPixels;
        }

        imageSize.width = width;
        imageSize.height = height;
        return imageSize;
    }
}
