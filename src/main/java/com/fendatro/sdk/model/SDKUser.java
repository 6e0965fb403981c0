/*
 * Login user built once from id, name and session id with no setters; getToken and getSessionid
 * return the same field, so the token changes only with a new SDKUser.
 */
package com.fendatro.sdk.model;

/**
 * 当前登录的用户：由登录返回的 info.uid、info.uname 和会话 sessionid 生成，
 * 交给游戏的 token 即该会话 sessionid
 */
public class SDKUser {

    private String userID;
    private String username;
    private String sessionid;

    public SDKUser(String userID, String username, String sessionid) {
        this.userID = userID;
        this.username = username;
        this.sessionid = sessionid;
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getToken() {
        return sessionid;
    }
}
