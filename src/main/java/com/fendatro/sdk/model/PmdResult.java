/*
 * BaseData response whose nested info holds one title string, read as getInfo().getTitle().
 */
package com.fendatro.sdk.model;

/**
 * 跑马灯（pmd）返回：info.title
 */
public class PmdResult extends BaseData {

    private PmdResultInfo info;

    public PmdResultInfo getInfo() {
        return info;
    }

    public static class PmdResultInfo {

        private String title;

        public String getTitle() {
            return title;
        }
    }
}
