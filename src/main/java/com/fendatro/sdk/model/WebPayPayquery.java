/*
 * Wraps one WebPayPayqueryInfo under BaseData; the info class holds four String fields (oi,
 * htmStr, success and ymStr) behind plain accessors.
 */
package com.fendatro.sdk.model;

public class WebPayPayquery extends BaseData {


    private WebPayPayqueryInfo info;


    public WebPayPayqueryInfo getInfo() {
        return info;
    }

    public void setInfo(WebPayPayqueryInfo info) {
        this.info = info;
    }


    public static class WebPayPayqueryInfo{

        /**
         * PayOrderResultInfo has fields with the same names (oi, htmStr, ymStr), but the two
         * classes share no type, so values have to be copied across field by field.
         */
        private String oi;
        private String htmStr;
        /**
         * This is a String rather than a boolean, so callers must compare its text themselves;
         * null means it was never set.
         */
        private String success;
        private String ymStr;

        public String getSuccess() {
            return success;
        }

        public void setSuccess(String success) {
            this.success = success;
        }

        public String getOi() {
            return oi;
        }

        public void setOi(String oi) {
            this.oi = oi;
        }

        public String getHtmStr() {
            return htmStr;
        }

        public void setHtmStr(String htmStr) {
            this.htmStr = htmStr;
        }

        public String getYmStr() {
            return ymStr;
        }

        public void setYmStr(String ymStr) {
            this.ymStr = ymStr;
        }
    }
}
