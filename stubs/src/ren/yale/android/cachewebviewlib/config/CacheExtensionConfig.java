package ren.yale.android.cachewebviewlib.config;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for CacheWebView's CacheExtensionConfig: the file extensions to cache.
 */
public class CacheExtensionConfig {
    private final Set<String> mExtensions = new HashSet<>();

    public CacheExtensionConfig addExtension(String extension) {
        mExtensions.add(extension);
        return this;
    }
}
