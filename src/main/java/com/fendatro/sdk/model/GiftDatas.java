/*
 * Gift pack record with private fields and getters only, so nothing here changes a value once set;
 * being Serializable lets it travel in an Intent or Bundle.
 */
package com.fendatro.sdk.model;

import java.io.Serializable;

/**
 * 礼包（gamecode 列表项），领取成功后也作为 EventBus 事件发出
 */
public class GiftDatas implements Serializable {

    private String name;
    private String content;
    private int num;
    /**
     * Kept as the raw string received; it is not parsed as a date.
     */
    private String e_date;
    private String img;
    private int had;
    private int total;
    private int hd;
    private String code;
    private String usage;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getNum() {
        return num;
    }

    public String getE_date() {
        return e_date;
    }

    public String getImg() {
        return img;
    }

    public int getHad() {
        return had;
    }

    public int getTotal() {
        return total;
    }

    public int getHd() {
        return hd;
    }

    public String getCode() {
        return code;
    }

    public String getUsage() {
        return usage;
    }
}
