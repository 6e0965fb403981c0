package com.commom.paywftlibrary.bean;

/**
 * Stand-in for the WFT pay library's RequestParm: the mini-program pay request
 * (WeChat app id, mini-program id, WFT token id).
 */
public class RequestParm {
    private String appId;
    private String programId;
    private String tokenId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }
}
