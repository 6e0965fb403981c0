/*
 * Saved account entry holding u and p; the constructor leaves is_yyb at 0, and no setter exists
 * for it.
 */
package com.fendatro.sdk.model;

/**
 * 账号历史记录：账号 u、密码 p、is_yyb（1 为应用宝账号）
 */
public class LoginInfo {

    private String u;
    private String p;
    private int is_yyb;

    public LoginInfo(String u, String p) {
        this.u = u;
        this.p = p;
    }

    public String getU() {
        return u;
    }

    public String getP() {
        return p;
    }

    public int getIs_yyb() {
        return is_yyb;
    }
}
