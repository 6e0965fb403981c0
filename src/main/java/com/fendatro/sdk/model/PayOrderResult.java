/*
 * Holds a pay-order reply as plain data. PayOrderResult extends BaseData and is Serializable, and
 * it carries one PayOrderResultInfo plus a list with no element type. PayOrderResultInfo extends
 * AuthenMsg and adds five string fields and a nested DiscountBean. Nothing here computes or checks
 * a value: each setter stores its argument as given, and each getter returns that same reference.
 */
package com.fendatro.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 获取支付订单结果
 */

public class PayOrderResult extends BaseData implements Serializable {

    private PayOrderResultInfo info;
    /**
     * The wildcard element type leaves the contents untyped, so readers get Object elements and
     * must cast them; nothing here limits what the list holds.
     */
    private List<?> lists;

    public PayOrderResultInfo getInfo() {
        return info;
    }

    public void setInfo(PayOrderResultInfo info) {
        this.info = info;
    }

    public List<?> getLists() {
        return lists;
    }

    public void setLists(List<?> lists) {
        this.lists = lists;
    }

    public static class PayOrderResultInfo extends AuthenMsg{

        private String oi;
        /**
         * notifyUrl and ntfUrl are set and read independently, and nothing here copies one into
         * the other, so filling one leaves the other null.
         */
        private String notifyUrl;
        /**
         * This is a nested object rather than a flat value, and it stays null until setDiscount is
         * called.
         */
        private DiscountBean discount;
        private String htmStr;
        private String ymStr;
        private String ntfUrl;

        public DiscountBean getDiscount() {
            return discount;
        }

        public void setDiscount(DiscountBean discount) {
            this.discount = discount;
        }

        public String getOi() {
            return oi;
        }

        public void setOi(String oi) {
            this.oi = oi;
        }

        public String getNotifyUrl() {
            return notifyUrl;
        }

        public void setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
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

        public String getNtfUrl() {
            return ntfUrl;
        }

        public void setNtfUrl(String ntfUrl) {
            this.ntfUrl = ntfUrl;
        }
    }

    public static class DiscountBean implements Serializable {
        private String username;
        /**
         * The snake_case field names carry into the accessor names, such as getDiscount_label, so
         * renaming a field also renames its getter and setter.
         */
        private String discount_label;
        private String after_discount_money;
        /**
         * This is the only primitive field in DiscountBean, so when it is unset it reads as 0
         * rather than null, and an explicit 0 cannot be told apart from a missing value.
         */
        private int has_discount;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getDiscount_label() {
            return discount_label;
        }

        public void setDiscount_label(String discount_label) {
            this.discount_label = discount_label;
        }

        public String getAfter_discount_money() {
            return after_discount_money;
        }

        public void setAfter_discount_money(String after_discount_money) {
            this.after_discount_money = after_discount_money;
        }

        public int getHas_discount() {
            return has_discount;
        }

        public void setHas_discount(int has_discount) {
            this.has_discount = has_discount;
        }
    }
}
