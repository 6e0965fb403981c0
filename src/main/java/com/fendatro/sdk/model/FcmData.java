/*
 * BaseData response whose nested info object carries adult and age as ints, each readable only
 * through a getter.
 */
package com.fendatro.sdk.model;

/**
 * 实名认证（setFcm）返回：info.adult、info.age
 */
public class FcmData extends BaseData {

    private FcmDataInfo info;

    public FcmDataInfo getInfo() {
        return info;
    }

    public static class FcmDataInfo {

        private int adult;
        private int age;

        public int getAdult() {
            return adult;
        }

        public int getAge() {
            return age;
        }
    }
}
