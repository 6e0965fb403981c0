/*
 * BaseData response whose nested info object carries a single code string, read through a getter.
 */
package com.fendatro.sdk.model;

/**
 * 领取礼包（get_gamecode）返回：info.code
 */
public class GiftCodeJBean extends BaseData {

    private GiftCodeJBeanInfo info;

    public GiftCodeJBeanInfo getInfo() {
        return info;
    }

    public static class GiftCodeJBeanInfo {

        private String code;

        public String getCode() {
            return code;
        }
    }
}
