/*
 * Wraps one ToutiaoGetOrderResultInfo under BaseData; that info class holds two int fields, money
 * and report, behind plain accessors.
 */
package com.fendatro.sdk.model;

public class ToutiaoGetOrderResult extends BaseData {

    private ToutiaoGetOrderResultInfo info;


    public ToutiaoGetOrderResultInfo getInfo() {
        return info;
    }

    public void setInfo(ToutiaoGetOrderResultInfo info) {
        this.info = info;
    }

    public static class ToutiaoGetOrderResultInfo{

        /**
         * Both fields are primitive ints, so an unset value reads as 0 and cannot be told apart
         * from an explicit 0.
         */
        private int money;
        private int report;

        public int getReport() {
            return report;
        }

        public void setReport(int report) {
            this.report = report;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }
    }
}
