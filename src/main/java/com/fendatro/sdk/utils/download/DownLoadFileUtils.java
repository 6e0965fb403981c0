/*
 * Downloads a URL into a local file over HttpURLConnection, and resumes from the file's current
 * length with a Range request when the file already exists. startDownload runs the whole transfer
 * on the calling thread and reports progress, success or failure through DownLoadFileCallBack.
 * stopDownLoad disconnects the connection held in mConn and reports cancellation. The connection
 * and callback are instance fields, so one object serves one download at a time.
 */
package com.fendatro.sdk.utils.download;

import android.widget.Toast;

import com.fendatro.sdk.net.status.BaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类名称: com.fendatro.sdk.utils.download.DownLoadFileUtils
 * 说明: 下载文件
 */
public class DownLoadFileUtils {

    // http连接
    private HttpURLConnection mConn;

    // 回调接口
    private DownLoadFileCallBack mCallBack;

    // 文件总长度
    private int mFileLength;

    public interface DownLoadFileCallBack {

        // 下载中
        void downLoading(int fileSize, int dlSize);

        // 下载失败
        void downLoadFail();

        // 下载成功
        void downLoadSuccess();

        // 下载取消
        void downLoadCancel();

    }

    public void startDownload(String downloadUrl, File dlFile, DownLoadFileCallBack callBack) {

        mCallBack = callBack;

        InputStream is = null;
        OutputStream os = null;

        try {

            // 初始化HttpURLConnection对象
            URL url = new URL(downloadUrl);
            mConn = (HttpURLConnection) url.openConnection();
            mConn.setRequestMethod("GET");
            // Reading the content length opens the first connection; its value is the total size
            // used both for the Range end and for the already-complete check.
            mFileLength = mConn.getContentLength();

            // 读写缓冲区
            byte[] b = new byte[1024];
            int length;

            int mDownLoadFileSize = 0;

            if (!dlFile.exists()) {
                // 创建文件
                dlFile.createNewFile();
            } else {
                // 存在文件就获取文件大小
                mDownLoadFileSize = (int) dlFile.length();

                // A connection that has already connected can no longer take request headers, so
                // it is replaced by a fresh one before the Range header is set.
                mConn.disconnect();
                url = new URL(downloadUrl);
                mConn = (HttpURLConnection) url.openConnection();
                mConn.setRequestMethod("GET");

                // 设置续传的位置
                mConn.setRequestProperty("Range", "bytes=" + mDownLoadFileSize + "-" + mFileLength);

                // Example: a 5000-byte local file with a reported length of 5000 means nothing is
                // left to fetch, so success is reported without reading.
                if (mDownLoadFileSize == mFileLength) {
                    mCallBack.downLoadSuccess();
                    return;
                }
            }

            final int responseCode = mConn.getResponseCode();

            // read
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                is = mConn.getInputStream();
                // A 200 reply means the server ignored the Range and is sending the whole file, so
                // the count resets and the stream below truncates the file instead of appending.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // 服务器未续传，从头写
                    mDownLoadFileSize = 0;
                }
                // Appends only when resuming from a nonzero offset after a 206 reply.
                os = new FileOutputStream(dlFile, mDownLoadFileSize > 0);

                while ((length = is.read(b)) != -1) {
                    if (length > 0) {
                        os.write(b, 0, length);
                        mDownLoadFileSize += length;
                        // Progress counts bytes already on disk, so a resume from 2000 of 5000
                        // reports 3024 after the first 1024-byte chunk.
                        mCallBack.downLoading(mFileLength, mDownLoadFileSize);
                    }
                }

                // 成功
                mCallBack.downLoadSuccess();

            } else {
                // Any other status shows a toast on the global context and reports failure; the
                // finally block still closes everything.
                Toast.makeText(BaseInfo.gContext, "请检查网络后重试", Toast.LENGTH_SHORT).show();
                mCallBack.downLoadFail();
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // 失败
            mCallBack.downLoadFail();
        } finally {

            // 关闭
            if (mConn != null) {
                // Clearing mConn lets a later stopDownLoad see that no connection is open.
                mConn.disconnect();
                mConn = null;
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 取消下载
     */
    public void stopDownLoad() {

        if (mConn != null) {
            mConn.disconnect();
        }

        if (mCallBack != null) {
            mCallBack.downLoadCancel();
        }
    }

}
