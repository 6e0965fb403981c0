/*
 * Immutable crash-reporting settings made with the nested Builder. Set options in any order, then
 * build() copies them into a new CrashConfig. Values never set default to false, 0 and an empty
 * version string.
 */
package com.renreria.crash;

/**
 * crash 上报的配置：是否打印日志、平台类型、sdk 版本
 */
public class CrashConfig {

    private boolean showLog;
    private int platform;
    private String sdkVersion;

    private CrashConfig(Builder builder) {
        this.showLog = builder.showLog;
        this.platform = builder.platform;
        this.sdkVersion = builder.sdkVersion;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public int getPlatform() {
        return platform;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public static class Builder {
        private boolean showLog;
        private int platform;
        /**
         * The version starts as an empty string rather than null, so getSdkVersion returns null
         * only after setSdkVersion(null).
         */
        private String sdkVersion = "";

        public Builder showLog(boolean showLog) {
            this.showLog = showLog;
            return this;
        }

        public Builder setPlatform(int platform) {
            this.platform = platform;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public CrashConfig build() {
            return new CrashConfig(this);
        }
    }
}
