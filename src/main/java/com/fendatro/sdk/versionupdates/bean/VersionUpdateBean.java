/*
 * Gson fills this response model by field name, so info and its fields update, type, url, text and
 * down_type must match the server's JSON keys exactly. Only type can be changed after parsing.
 */
package com.fendatro.sdk.versionupdates.bean;

import com.fendatro.sdk.model.BaseData;

/**
 * 版本更新（forcedUpdate）返回：info.update 为 1 时需要更新；
 * type "1" 后台下载，"2" 弹框提示，"3" 强制更新；down_type "1" 跳网页下载
 */
public class VersionUpdateBean extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        /**
         * A missing update key leaves this at 0.
         */
        private int update;
        private String type;
        private String url;
        private String text;
        private String down_type;

        public int getUpdate() {
            return update;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }

        public String getDown_type() {
            return down_type;
        }
    }
}
