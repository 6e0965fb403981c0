/*
 * Models a BaseData response with an untyped list and a KfResultInfo object of seven string
 * fields. There is no logic here: every field is stored and returned through plain accessors, and
 * each defaults to null.
 */
package com.fendatro.sdk.model;

import java.util.List;

public class KfResult extends BaseData {

    /**
     * Wildcard list, so callers read elements only as Object and can add nothing but null.
     */
    private List<?> lists;
    private KfResultInfo info;

    public List<?> getLists() {
        return lists;
    }

    public void setLists(List<?> lists) {
        this.lists = lists;
    }

    public KfResultInfo getInfo() {
        return info;
    }

    public void setInfo(KfResultInfo info) {
        this.info = info;
    }

    /**
     * Static nested, so instances need no enclosing KfResult. Its first five fields share names
     * with Initialation.InfoBean.KfInfoBean; the two types are unrelated, so code converting
     * between them must copy each field by hand.
     */
    public static class KfResultInfo{

        private String kfq;
        private String kft;
        private String kfq_url;
        private String pyq_url;
        private String contactURL;

        /**
         * These two fields have no counterpart in Initialation's KfInfoBean, so they are lost when
         * data is copied from this class into that one.
         */
        private String pyq;
        private String pyq_key;



        public String getKft() {
            return kft;
        }

        public void setKft(String kft) {
            this.kft = kft;
        }

        public String getKfq() {
            return kfq;
        }

        public void setKfq(String kfq) {
            this.kfq = kfq;
        }

        public String getContactURL() {
            return contactURL;
        }

        public void setContactURL(String contactURL) {
            this.contactURL = contactURL;
        }

        public String getPyq_url() {
            return pyq_url;
        }

        public void setPyq_url(String pyq_url) {
            this.pyq_url = pyq_url;
        }

        public String getKfq_url() {
            return kfq_url;
        }

        public void setKfq_url(String kfq_url) {
            this.kfq_url = kfq_url;
        }

        public String getPyq() {
            return pyq;
        }

        public void setPyq(String pyq) {
            this.pyq = pyq;
        }

        public String getPyq_key() {
            return pyq_key;
        }

        public void setPyq_key(String pyq_key) {
            this.pyq_key = pyq_key;
        }
    }


}
