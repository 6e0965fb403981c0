/*
 * Holds an upgrade reply. At the top level it has an int flag and a url, plus two heart-related
 * strings. It also nests two beans: KfInfoBean with five string fields, and ConfigBean with
 * thirteen int fields and an untyped list. Every member is a bare field with a getter and a
 * setter; nothing validates, converts or combines the values.
 */
package com.fendatro.sdk.model;

import java.util.List;

/**
 * 升级bean
 */

public class Update extends BaseData {

    /**
     * This is a primitive int that defaults to 0 when unset, and the class attaches no meaning to
     * any of its values.
     */
    private int flag;
    private String url;
    /**
     * This stays null until setKf_info is called, and the getter returns the stored instance
     * itself, so changes made through it show up in this object.
     */
    private KfInfoBean kf_info;
    private ConfigBean config;
    /**
     * Both heart fields are Strings, so any number they hold arrives unparsed, and callers must
     * convert it and handle a failed parse themselves.
     */
    private String use_heart;
    private String heart_time;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public KfInfoBean getKf_info() {
        return kf_info;
    }

    public void setKf_info(KfInfoBean kf_info) {
        this.kf_info = kf_info;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public String getUse_heart() {
        return use_heart;
    }

    public void setUse_heart(String use_heart) {
        this.use_heart = use_heart;
    }

    public String getHeart_time() {
        return heart_time;
    }

    public void setHeart_time(String heart_time) {
        this.heart_time = heart_time;
    }

    public static class KfInfoBean {

        /**
         * This is the only camelCase field here; the others use short or snake_case names, so the
         * accessor styles differ, as with getContactURL versus getKfq_url.
         */
        private String contactURL;
        private String kft;
        private String kfq;
        private String kfq_url;
        private String pyq_url;

        public String getContactURL() {
            return contactURL;
        }

        public void setContactURL(String contactURL) {
            this.contactURL = contactURL;
        }

        public String getKft() {
            return kft;
        }

        public void setKft(String kft) {
            this.kft = kft;
        }

        public String getKfq() {
            return kfq;
        }

        public void setKfq(String kfq) {
            this.kfq = kfq;
        }

        public String getKfq_url() {
            return kfq_url;
        }

        public void setKfq_url(String kfq_url) {
            this.kfq_url = kfq_url;
        }

        public String getPyq_url() {
            return pyq_url;
        }

        public void setPyq_url(String pyq_url) {
            this.pyq_url = pyq_url;
        }
    }

    public static class ConfigBean {

        /**
         * Every int in ConfigBean defaults to 0 when unset, so a 0 from the source data looks the
         * same as a missing value.
         */
        private int pptype;
        private int game_env;
        private int welcome_img;
        private int float_window_icon;
        private int window_top_bg;
        /**
         * The field starts with a capital letter, and its accessors are getUIType and setUIType;
         * under the JavaBeans naming rule these resolve to the property name UIType, which matches
         * this field.
         */
        private int UIType;
        private int UIForce;
        private int right_in;
        private int game_type;
        private int webLeiXing;
        /**
         * The accessors for sPac, sCus and sRec are getSPac, getSCus and getSRec. Under the
         * JavaBeans naming rule, getSPac maps to a property named SPac rather than sPac, so
         * binding by accessor and binding by field name may not agree for these three fields.
         */
        private int sPac;
        private int sCus;
        private int sRec;
        /**
         * The wildcard element type means the contents are neither typed nor checked, so readers
         * must cast each element.
         */
        private List<?> localPushArr;

        public int getPptype() {
            return pptype;
        }

        public void setPptype(int pptype) {
            this.pptype = pptype;
        }

        public int getGame_env() {
            return game_env;
        }

        public void setGame_env(int game_env) {
            this.game_env = game_env;
        }

        public int getWelcome_img() {
            return welcome_img;
        }

        public void setWelcome_img(int welcome_img) {
            this.welcome_img = welcome_img;
        }

        public int getFloat_window_icon() {
            return float_window_icon;
        }

        public void setFloat_window_icon(int float_window_icon) {
            this.float_window_icon = float_window_icon;
        }

        public int getWindow_top_bg() {
            return window_top_bg;
        }

        public void setWindow_top_bg(int window_top_bg) {
            this.window_top_bg = window_top_bg;
        }

        public int getUIType() {
            return UIType;
        }

        public void setUIType(int UIType) {
            this.UIType = UIType;
        }

        public int getUIForce() {
            return UIForce;
        }

        public void setUIForce(int UIForce) {
            this.UIForce = UIForce;
        }

        public int getRight_in() {
            return right_in;
        }

        public void setRight_in(int right_in) {
            this.right_in = right_in;
        }

        public int getGame_type() {
            return game_type;
        }

        public void setGame_type(int game_type) {
            this.game_type = game_type;
        }

        public int getWebLeiXing() {
            return webLeiXing;
        }

        public void setWebLeiXing(int webLeiXing) {
            this.webLeiXing = webLeiXing;
        }

        public int getSPac() {
            return sPac;
        }

        public void setSPac(int sPac) {
            this.sPac = sPac;
        }

        public int getSCus() {
            return sCus;
        }

        public void setSCus(int sCus) {
            this.sCus = sCus;
        }

        public int getSRec() {
            return sRec;
        }

        public void setSRec(int sRec) {
            this.sRec = sRec;
        }

        public List<?> getLocalPushArr() {
            return localPushArr;
        }

        public void setLocalPushArr(List<?> localPushArr) {
            this.localPushArr = localPushArr;
        }
    }
}
