/*
 * Indexes every file under an assets directory as a regex pattern, then serves request URLs whose
 * path ends with one of those files straight from the packaged assets. The order of calls is
 * init(context), then initSet(dir), then getAssetInputStream. initSet stores the directory that
 * both the recursive walk and later lookups use to strip and restore the prefix. Lookups return
 * null until patterns exist.
 */
package com.fendatro.cache.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AssetsUtil {

    private volatile static AssetsUtil mInstance = null;
    private Context context;
    private HashSet<Pattern> mAssetPatterns;
    private String mAssetsDir = "";

    /**
     * The instance is created on first call, but the context and patterns stay unset until init
     * runs.
     */
    public static AssetsUtil getInstance() {
        if (mInstance == null) {
            mInstance = new AssetsUtil();
        }
        return mInstance;
    }

    /**
     * Recurses through the tree and treats any entry whose listing is empty as a file. Example:
     * "static" → "img" → "a.png" gives "static/img/a.png", which becomes "img/a.png" after the
     * prefix is stripped.
     */
    private AssetsUtil addAssetPatterns(String path) {
        String[] childFiles = new String[0];
        try {
            childFiles = context.getAssets().list(path);
            for (String child : childFiles) {
                String f = path + File.separator + child;
                String[] files = context.getAssets().list(f);

                if (files.length == 0) {
                    if (!TextUtils.isEmpty(mAssetsDir)) {
                        f = f.replace(mAssetsDir + File.separator, "");
                    }
                    // The lookbehind anchors the match at the start or after a slash, so
                    // "img/a.png" matches ".../img/a.png" but not ".../ximg/a.png". Pattern.quote
                    // keeps the dots literal.
                    mAssetPatterns.add(Pattern.compile("(?<=^|/)" + Pattern.quote(f) + "$"));
                } else {
                    addAssetPatterns(path + File.separator + child);
                }
            }
        } catch (IOException e) {
            // An IO error stops only the current directory level, and patterns added before it
            // remain.
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Any existing index is replaced with an empty set, so calling this after initSet discards the
     * patterns.
     */
    public AssetsUtil init(Context context) {
        this.context = context;
        mAssetPatterns = new HashSet<>();
        return this;
    }

    public InputStream getAssetInputStream(String source_url) {
        if (source_url == null) return null;
        String url = source_url;
        if (source_url.contains("?")) {
            url = source_url.substring(0, source_url.indexOf("?"));
        }

        try {
            if (mAssetPatterns != null) {

                for (Pattern pattern : mAssetPatterns) {
                    Matcher matcher = pattern.matcher(url);
                    if (matcher.find()) {
                        String assetPath = TextUtils.isEmpty(mAssetsDir) ? matcher.group() : mAssetsDir + File.separator + matcher.group();
                        return openAsset(assetPath);
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public AssetsUtil initSet(String assetsDir) {
        // The directory is set before the walk because addAssetPatterns reads it to strip the
        // prefix.
        mAssetsDir = assetsDir;
        addAssetPatterns(assetsDir);
        return this;
    }

    /**
     * Returns null when the asset cannot be opened.
     */
    public InputStream openAsset(String key) {
        try {
            return context.getAssets().open(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
