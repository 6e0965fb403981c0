/*
 * Downloads an image over HTTP, either straight into a file or into a Bitmap scaled for an
 * ImageView. Both methods open an HttpURLConnection, read its stream and close streams in finally.
 * Exceptions are printed and turned into false or null rather than thrown. The Bitmap path decodes
 * the same buffered stream twice: first only the bounds, then the full image at a sample size that
 * ImageSizeUtil derives from the view's size.
 */
package com.fendatro.sdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtils {

	/**
	 * 通过网络URL下载图片保存到文件
	 * @param urlString 图片的网路地址
	 * @param file 文件的存储地址
	 * @return 下载是否成功
	 */
	public static boolean downloadImgByUrl(String urlString, File file) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();
            fos = new FileOutputStream(file);

            // Copies the body in 512-byte chunks until read returns -1. Each write uses len, so a
            // short final chunk is written without padding.
            byte[] buf = new byte[512];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }

            fos.flush(); //保证数据都写到文件中

            // The finally block still runs after this return, so both streams are closed on
            // success as well.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
        return false;
	}
	
	/**
	 * 通过网络URL下载图片，并按ImageView的大小压缩
	 * @param urlString 图片的网路地址
	 * @param imageView 用于计算缩放尺寸的VIEW
	 * @return 下载的位图，失败时为null
	 */
	public static Bitmap downloadImgByUrl(String urlString, ImageView imageView) {
		Bitmap bitmap = null;
		InputStream is = null;
		
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = new BufferedInputStream(conn.getInputStream());
            
            // The Integer.MAX_VALUE read limit lets reset rewind to the start after the bounds
            // pass, since the whole body may be buffered in between.
            is.mark(Integer.MAX_VALUE); //标记一下
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight, which the sample-size calculation
            // reads.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            
            ImageSizeUtil.ImageSize imageviewSize = ImageSizeUtil.getImageViewSize(imageView);
            options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, 
            		imageviewSize.width, imageviewSize.height);// 根据ImageView的大小来缩放Bitmap
            // The flag must be cleared before the second decode, or that decode would also return
            // no pixels.
            options.inJustDecodeBounds = false;
            
            is.reset(); //设置为标记，开始读取
            bitmap = BitmapFactory.decodeStream(is, null, options);
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
        }
        return bitmap;
	}
}
