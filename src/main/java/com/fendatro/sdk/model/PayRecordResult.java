/*
 * Holds recharge records: a top-level int allM and a date string, plus a list of DataBean entries.
 * Each DataBean entry holds four strings: date, oiM, oi and prdN. All members are bare fields with
 * getters and setters.
 */
package com.fendatro.sdk.model;

import java.util.List;

/**
 * 充值记录信息
 */

public class PayRecordResult extends BaseData {

    /**
     * Unlike the string fields in DataBean, this is an int, so a value that was never set reads as
     * 0.
     */
    private int allM;
    private String date;
    private List<DataBean> data;

    public int getAllM() {
        return allM;
    }

    public void setAllM(int allM) {
        this.allM = allM;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The data list is printed through List.toString, but DataBean has no toString of its own, so
     * each element prints in Object's class-name-and-hash form.
     */
    @Override
    public String toString() {
        return "PayRecordResult{" +
                "allM=" + allM +
                ", data=" + data +
                ", date='" + date + '\'' +
                '}';
    }

    public static class DataBean {

        /**
         * Each record carries its own date, separate from the outer date; nothing here keeps the
         * two in step.
         */
        private String date;
        private String oiM;
        private String oi;
        private String prdN;

        public String getPrdN() {
            return prdN;
        }

        public void setPrdN(String prdN) {
            this.prdN = prdN;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getOiM() {
            return oiM;
        }

        public void setOiM(String oiM) {
            this.oiM = oiM;
        }

        public String getOi() {
            return oi;
        }

        public void setOi(String oi) {
            this.oi = oi;
        }


    }
}
