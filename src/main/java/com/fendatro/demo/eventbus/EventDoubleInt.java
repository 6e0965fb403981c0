/*
 * Plain holder for a selected year and month; the setters store any value without range checks, so
 * senders must keep the month range.
 */
package com.fendatro.demo.eventbus;

/**
 * 充值记录选择的年月（月份为 1-12）
 */
public class EventDoubleInt {

    private int year;
    private int month;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
