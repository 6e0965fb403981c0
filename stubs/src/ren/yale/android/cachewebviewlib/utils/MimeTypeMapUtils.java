package ren.yale.android.cachewebviewlib.utils;

import android.webkit.MimeTypeMap;

/**
 * Stand-in for CacheWebView's MimeTypeMapUtils: the MIME type of a URL from its file extension.
 */
public class MimeTypeMapUtils {

    public static String getMimeTypeFromUrl(String url) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtensionFromUrl(url));
    }

    /**
     * 取url最后一段的扩展名（去掉?和#之后的部分），没有则返回""
     */
    private static String getFileExtensionFromUrl(String url) {
        int end = url.length();
        int fragment = url.indexOf('#');
        if (fragment >= 0) {
            end = fragment;
        }
        int query = url.indexOf('?');
        if (query >= 0 && query < end) {
            end = query;
        }
        String name = url.substring(url.lastIndexOf('/', end - 1) + 1, end);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase() : "";
    }
}
