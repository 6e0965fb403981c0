/*
 * Models a BaseData response whose payload sits under a single data object rather than the info
 * and lists pair that the other responses here use. DataBean holds one URL string, three int
 * switches and a list of strings, each with a plain getter and setter and no validation.
 */
package com.fendatro.sdk.model;

import java.util.List;

public class LoginIntConfig extends BaseData {

    /**
     * Null until set, so callers must check it before reading any DataBean field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without a LoginIntConfig instance.
     */
    public static class DataBean {

        private String official_url;
        /**
         * The int switches default to 0 when never set, and no value is given special meaning
         * here.
         */
        private int float_window;
        private int switch_official;
        /**
         * May be null; entries are kept in the order given, and duplicates are not removed.
         */
        private List<String> internal_imeis;
        private int red_tip;

        public int getRed_tip() {
            return red_tip;
        }

        public void setRed_tip(int red_tip) {
            this.red_tip = red_tip;
        }

        public int getSwitch_official() {
            return switch_official;
        }

        public void setSwitch_official(int switch_official) {
            this.switch_official = switch_official;
        }

        public String getOfficial_url() {
            return official_url;
        }

        public void setOfficial_url(String official_url) {
            this.official_url = official_url;
        }

        public int getFloat_window() {
            return float_window;
        }

        public void setFloat_window(int float_window) {
            this.float_window = float_window;
        }

        public List<String> getInternal_imeis() {
            return internal_imeis;
        }

        public void setInternal_imeis(List<String> internal_imeis) {
            this.internal_imeis = internal_imeis;
        }
    }
}
