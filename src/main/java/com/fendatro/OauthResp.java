/*
 * Holds the result of an OAuth login and turns it into a JSON string by hand. The three-argument
 * constructor leaves wxRespCode and refreshToken null.
 */
package com.fendatro;

public class OauthResp {
    private String accessToken;
    private String refreshToken;
    private String wxRespCode;
    private String openId;
    private int loginType;

    public OauthResp(String tOpenId, String tAccessToken, int pLoginType) {
        openId = tOpenId;
        accessToken = tAccessToken;
        loginType = pLoginType;
    }

    public OauthResp(String tOpenId, String tWxRespCode, String tAccessToken, String tRefreshToken, int pLoginType) {
        openId = tOpenId;
        wxRespCode = tWxRespCode;
        accessToken = tAccessToken;
        refreshToken = tRefreshToken;
        loginType = pLoginType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getWxRespCode() {
        return wxRespCode;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * Every value, loginType included, is written verbatim between quotes, and a null field
     * becomes the text null. For example, a null accessToken and loginType 2 give
     * "accessToken":"null" and "loginType":"2".
     */
    public String toJson() {
        StringBuilder lBuilder = new StringBuilder();
        lBuilder.append("{ \"accessToken\":\"")
                .append(accessToken).append("\"")
                .append(", \"refreshToken\":\"")
                .append(refreshToken).append("\"")
                .append(", \"wxRespCode\":\"")
                .append(wxRespCode).append("\"")
                .append(", \"openId\":\"")
                .append(openId).append("\"")
                .append(", \"loginType\":\"")
                .append(loginType).append("\"}");
        return lBuilder.toString();
    }
}
