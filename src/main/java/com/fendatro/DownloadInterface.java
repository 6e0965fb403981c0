package com.fendatro;

/**
 * 下载插件
 */
public interface DownloadInterface extends Plugin {
    /**
     * Identifies download plugins among other plugin types.
     */
    public static final int PLUGIN_TYPE = Constants.PLUGIN_TYPE_DOWNLOAD;

    /**
     * @param isAuthorityDownload 是否用系统下载器下载
     * @param installAfterDownload 下载后是否安装
     */
    void download(String downloadUrl, boolean isAuthorityDownload, boolean installAfterDownload);
}
