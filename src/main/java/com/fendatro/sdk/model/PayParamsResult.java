/*
 * BaseData response whose nested info object carries eight string fields of order data, each read
 * through a plain getter with no setters.
 */
package com.fendatro.sdk.model;

/**
 * 下单（Pay_URL op=…）返回：info 中为支付地址/参数
 */
public class PayParamsResult extends BaseData {

    private PayParamsResultInfo info;

    public PayParamsResultInfo getInfo() {
        return info;
    }

    public static class PayParamsResultInfo {

        private String mll;
        private String now;
        private String sU;
        private String token_id;
        private String oi;
        private String appletAppId;
        private String appletId;
        private String appletTokenId;

        public String getMll() {
            return mll;
        }

        public String getNow() {
            return now;
        }

        /**
         * Named getsU after the field sU as written, not getSU.
         */
        public String getsU() {
            return sU;
        }

        public String getToken_id() {
            return token_id;
        }

        public String getOi() {
            return oi;
        }

        public String getAppletAppId() {
            return appletAppId;
        }

        public String getAppletId() {
            return appletId;
        }

        public String getAppletTokenId() {
            return appletTokenId;
        }
    }
}
