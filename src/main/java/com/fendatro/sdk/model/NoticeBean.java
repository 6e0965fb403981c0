/*
 * Models a BaseData response that holds a count and a list of DataBean entries, each with title,
 * URL, date and id strings plus an int read value.
 */
package com.fendatro.sdk.model;

import java.util.List;

public class NoticeBean extends BaseData {

    /**
     * Set independently of data, so nums and data.size() can disagree; nothing here keeps them
     * equal.
     */
    private int nums;
    private List<DataBean> data;

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The fields Title and URL start with capitals, and the accessors are getTitle and getURL;
         * under JavaBeans rules getURL maps to property name URL.
         */
        private String Title;
        private String URL;
        /**
         * Kept as a String; no date parsing or format checking happens here.
         */
        private String tdate;
        /**
         * Plain int with default 0, and no value is given special meaning here.
         */
        private int read;
        private String notice_id;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public String getTdate() {
            return tdate;
        }

        public void setTdate(String tdate) {
            this.tdate = tdate;
        }

        public int getRead() {
            return read;
        }

        public void setRead(int read) {
            this.read = read;
        }

        public String getNotice_id() {
            return notice_id;
        }

        public void setNotice_id(String notice_id) {
            this.notice_id = notice_id;
        }
    }
}
