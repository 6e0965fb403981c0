/*
 * Models a BaseData response that holds an untyped list and an info object with two strings,
 * pay_do and pay_do_code.
 */
package com.fendatro.sdk.model;

import java.util.List;

public class PayDoPlatform extends BaseData {

    private PayDoPlatformInfo info;
    /**
     * Wildcard list, so callers read elements only as Object.
     */
    private List<?> lists;

    public PayDoPlatformInfo getInfo() {
        return info;
    }

    public void setInfo(PayDoPlatformInfo info) {
        this.info = info;
    }

    public List<?> getLists() {
        return lists;
    }

    public void setLists(List<?> lists) {
        this.lists = lists;
    }

    public static class PayDoPlatformInfo {

        private String pay_do;
        /**
         * Stored as a String even though the name says code, so callers must compare it as text
         * rather than as a number.
         */
        private String pay_do_code;

        public String getPay_do() {
            return pay_do;
        }

        public void setPay_do(String pay_do) {
            this.pay_do = pay_do;
        }

        public String getPay_do_code() {
            return pay_do_code;
        }

        public void setPay_do_code(String pay_do_code) {
            this.pay_do_code = pay_do_code;
        }
    }
}
