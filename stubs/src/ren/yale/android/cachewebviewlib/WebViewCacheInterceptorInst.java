package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Stand-in for CacheWebView's WebViewCacheInterceptorInst: the app-wide WebViewCacheInterceptor.
 * Until init has run every request answers null.
 */
public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst sInstance = new WebViewCacheInterceptorInst();

    private volatile WebViewCacheInterceptor mInterceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return sInstance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        mInterceptor = new WebViewCacheInterceptor(builder);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptRequest(request.getUrl().toString());
    }

    public WebResourceResponse interceptRequest(String url) {
        WebViewCacheInterceptor interceptor = mInterceptor;
        return interceptor == null ? null : interceptor.interceptRequest(url);
    }

    public void loadUrl(WebView webView, String url) {
        // This stub only loads; CacheWebView also records the referer and user agent.
        webView.loadUrl(url);
    }

    /**
     * The page URL and user agent would head this interceptor's own requests; it makes none.
     */
    public void loadUrl(String url, String userAgent) {
    }
}
