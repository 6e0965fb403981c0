/*
 * BaseData response with a nested info object holding two int fields, money and report, each
 * exposed only through a getter.
 */
package com.fendatro.sdk.model;

/**
 * 广点通校验返回：info.report（是否需要上报）、info.money
 */
public class GuangDianTongGetOrderResult extends BaseData {

    private GuangDianTongGetOrderResultInfo info;

    public GuangDianTongGetOrderResultInfo getInfo() {
        return info;
    }

    public static class GuangDianTongGetOrderResultInfo {

        private int money;
        private int report;

        public int getReport() {
            return report;
        }

        public int getMoney() {
            return money;
        }
    }
}
