/*
 * Models a BaseData response that carries a LoginReturnInfo and an untyped list. LoginReturnInfo
 * extends AuthenMsg, so besides its own name, id, string and int fields it also has AuthenMsg's
 * message, pop flag and button list, and it is Serializable through that parent. It nests an
 * FcmInfo object holding two ints. Every value is stored and returned unchanged, with no checks.
 */
package com.fendatro.sdk.model;

import java.util.List;

public class LoginReturn extends BaseData {

    private LoginReturnInfo info;
    /**
     * Wildcard list, so elements are read only as Object.
     */
    private List<?> lists;

    public List<?> getLists() {
        return lists;
    }

    public void setLists(List<?> lists) {
        this.lists = lists;
    }

    public LoginReturnInfo getInfo() {
        return info;
    }

    public void setInfo(LoginReturnInfo info) {
        this.info = info;
    }

    /**
     * Inherits all of AuthenMsg's fields and accessors, so a LoginReturnInfo can be passed
     * wherever an AuthenMsg is expected.
     */
    public static class LoginReturnInfo extends AuthenMsg{

        private String uname;
        private String uid;
        private String p;
        /**
         * The int fields take whatever value is set and default to 0, and nothing here restricts
         * them to 0 or 1.
         */
        private int bindPhone;
        private int fcm;
        private int adult;
        /**
         * Null unless set, so callers must check it before calling FcmInfo getters.
         */
        private FcmInfo ys_wz_0001;

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getP() {
            return p;
        }

        public void setP(String p) {
            this.p = p;
        }

        public int getBindPhone() {
            return bindPhone;
        }

        public void setBindPhone(int bindPhone) {
            this.bindPhone = bindPhone;
        }

        public int getFcm() {
            return fcm;
        }

        public void setFcm(int fcm) {
            this.fcm = fcm;
        }

        public int getAdult() {
            return adult;
        }

        public void setAdult(int adult) {
            this.adult = adult;
        }

        public FcmInfo getYs_wz_0001() {
            return ys_wz_0001;
        }

        public void setYs_wz_0001(FcmInfo ys_wz_0001) {
            this.ys_wz_0001 = ys_wz_0001;
        }

        /**
         * Static nested inside LoginReturnInfo; unlike its parent, it does not itself implement
         * Serializable.
         */
        public static class FcmInfo{
            private int login;
            private int ys_wz_0002;

            public int getLogin() {
                return login;
            }

            public void setLogin(int login) {
                this.login = login;
            }

            public int getYs_wz_0002() {
                return ys_wz_0002;
            }

            public void setYs_wz_0002(int ys_wz_0002) {
                this.ys_wz_0002 = ys_wz_0002;
            }
        }
    }


}
