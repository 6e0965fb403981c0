package ren.yale.android.cachewebviewlib;

/**
 * Stand-in for CacheWebView's CacheType: NORMAL leaves every request to the WebView,
 * FORCE answers what it can from the local folders.
 */
public enum CacheType {
    NORMAL, FORCE
}
