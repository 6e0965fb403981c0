package com.fendatro.demo.eventbus;

/**
 * 充值记录选择的年月（moon 为月份 1-12）
 */
public class EventDoubleInt {

    private int year;
    private int moon;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMoon() {
        return moon;
    }

    public void setMoon(int moon) {
        this.moon = moon;
    }
}
