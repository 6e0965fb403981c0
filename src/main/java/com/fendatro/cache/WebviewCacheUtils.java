/*
 * Sets up a WebView request-caching interceptor from the cachewebviewlib library. It chooses a
 * cache type by Android version and registers the file extensions to cache. It then sets the cache
 * location, size and timeouts, and indexes the bundled "static" assets through AssetsUtil on a
 * separate thread. The configured builder is handed to the library's singleton last, so every
 * setting must be applied before that call.
 */
package com.fendatro.cache;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.fendatro.cache.util.AssetsUtil;

import java.io.File;

import ren.yale.android.cachewebviewlib.CacheType;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebviewCacheUtils {

    public static void init(Context context) {

        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(context);

        // KITKAT_WATCH is API 20, so API 20 and below use NORMAL and API 21 and above use FORCE.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            builder.setCacheType(CacheType.NORMAL);
        } else {
            builder.setCacheType(CacheType.FORCE);
        }

        //添加文件扩展名配置
        CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
        cacheExtensionConfig.addExtension("json").addExtension("cfg").addExtension("fnt").addExtension("jpg").addExtension("res.json")
                .addExtension("mp3").addExtension("fnt");
        builder.setCacheExtensionConfig(cacheExtensionConfig);

        builder.setAssetsDir("static");

        // The size is 1024 * 1024 * 1000 = 1,048,576,000 bytes, about 1000 MiB, which still fits
        // in an int. The cache lives in a "gameCache" folder under the app-specific external files
        // directory.
        builder.setCachePath(new File(context.getExternalFilesDir(null), "gameCache")).setCacheSize(1024 * 1024 * 1000).setConnectTimeoutSecond(20).setReadTimeoutSecond(20).setDebug(true);

        //设置有缓存的文件目录，和网络请求得区分开
        builder.setAssetsDir("static");

        //延迟初始化资源路径
        AssetsUtil.getInstance().init(context);
        // Walking the asset tree can be slow, so it runs off the calling thread. init above must
        // already have set the context and pattern set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AssetsUtil.getInstance().initSet("static");
            }
        }).start();

        WebViewCacheInterceptorInst.getInstance().init(builder);
        Log.i("fendatro", "cache初始化完成");
    }

}
