package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;
import ren.yale.android.cachewebviewlib.utils.MimeTypeMapUtils;

/**
 * Stand-in for CacheWebView's WebViewCacheInterceptor: answers a WebView's http(s) requests from
 * local files. In FORCE mode a request is answered from the assets folder (when one is set), else
 * from the cache folder, by the longest tail of the URL's path that names a file there
 * (https://host/game/res/a.png -> game/res/a.png, res/a.png, a.png); otherwise null, and the
 * WebView loads it itself. It fetches nothing over the network.
 */
public class WebViewCacheInterceptor {
    private static final String TAG = "CacheWebView";

    private final Context mContext;
    private final CacheType mCacheType;
    private final String mAssetsDir;
    private final File mCachePath;
    private final boolean mDebug;

    WebViewCacheInterceptor(Builder builder) {
        mContext = builder.mContext;
        mCacheType = builder.mCacheType;
        mAssetsDir = builder.mAssetsDir;
        mCachePath = builder.mCachePath;
        mDebug = builder.mDebug;
    }

    WebResourceResponse interceptRequest(String url) {
        if (mCacheType == CacheType.NORMAL || url == null
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        List<String> paths = tailsOfPath(Uri.parse(url).getPath());
        if (paths.isEmpty()) {
            return null;
        }
        InputStream in = null;
        if (mAssetsDir != null) {
            for (String path : paths) {
                try {
                    in = mContext.getAssets().open(mAssetsDir + "/" + path);
                    log("assets " + mAssetsDir + "/" + path + " <- " + url);
                    break;
                } catch (IOException e) {
                    // 没有这个文件，试下一个
                }
            }
        }
        if (in == null && mCachePath != null) {
            for (String path : paths) {
                File file = new File(mCachePath, path);
                if (file.isFile()) {
                    try {
                        in = new FileInputStream(file);
                        log("cache " + file + " <- " + url);
                        break;
                    } catch (IOException e) {
                        // 读不了就当没有
                    }
                }
            }
        }
        if (in == null) {
            return null;
        }
        return new WebResourceResponse(MimeTypeMapUtils.getMimeTypeFromUrl(url), "UTF-8", in);
    }

    /**
     * "/game/res/a.png" -> ["game/res/a.png", "res/a.png", "a.png"]; a path with ".." gives none
     */
    private static List<String> tailsOfPath(String path) {
        List<String> tails = new ArrayList<>();
        if (path == null) {
            return tails;
        }
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (segment.equals("..")) {
                return tails;
            }
            if (!segment.isEmpty() && !segment.equals(".")) {
                segments.add(segment);
            }
        }
        for (int i = 0; i < segments.size(); i++) {
            tails.add(String.join("/", segments.subList(i, segments.size())));
        }
        return tails;
    }

    private void log(String msg) {
        if (mDebug) {
            Log.d(TAG, msg);
        }
    }

    public static class Builder {
        private final Context mContext;
        private CacheType mCacheType = CacheType.FORCE;
        private String mAssetsDir;
        private File mCachePath;
        private boolean mDebug;

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder setCacheType(CacheType cacheType) {
            mCacheType = cacheType;
            return this;
        }

        /**
         * 优先从assets下的这个目录里找请求的文件
         */
        public Builder setAssetsDir(String assetsDir) {
            mAssetsDir = assetsDir;
            return this;
        }

        public Builder setCachePath(File cachePath) {
            mCachePath = cachePath;
            return this;
        }

        /**
         * The file extensions to cache: this interceptor answers any file it finds, whatever its extension.
         */
        public Builder setCacheExtensionConfig(CacheExtensionConfig cacheExtensionConfig) {
            return this;
        }

        /**
         * This interceptor only reads the cache folder, so there is no size to keep to.
         */
        public Builder setCacheSize(long cacheSize) {
            return this;
        }

        /**
         * This interceptor makes no network requests, so there is no timeout to use.
         */
        public Builder setConnectTimeoutSecond(long connectTimeoutSecond) {
            return this;
        }

        /**
         * This interceptor makes no network requests, so there is no timeout to use.
         */
        public Builder setReadTimeoutSecond(long readTimeoutSecond) {
            return this;
        }

        /**
         * true: log each request answered from a local file
         */
        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }
    }
}
