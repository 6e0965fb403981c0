/*
 * Carries a channel id and message plus three discount fields: an int flag, a label string and an
 * amount kept as a String.
 */
package com.fendatro.sdk.model;

public class ExtensionDiscountBean {

    private String channelId;
    private String msg;
    private int has_discount;
    private String discount_label;
    /**
     * The amount is a String, so no numeric parsing or rounding happens here.
     */
    private String after_discount_money;

    public int getHas_discount() {
        return has_discount;
    }

    public void setHas_discount(int has_discount) {
        this.has_discount = has_discount;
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

    /**
     * This is the only constructor, so Java provides no no-argument one; every instance must be
     * built with a channel id and message, and has_discount starts at 0 with the two discount
     * strings null.
     */
    public ExtensionDiscountBean(String channelId, String msg) {
        this.channelId = channelId;
        this.msg = msg;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
