/*
 * Lazily created singleton that returns a new PostFormBuilder on each call. The builder is either
 * bare or has its url preset from the matching BaseService getter.
 */
package com.fendatro.sdk.utils;

import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.service.BaseService;

/**
 * 网络请求入口
 */
public class HttpUtils {

    private static volatile HttpUtils instance;

    private HttpUtils() {
    }

    public static HttpUtils getInstance() {
        if (instance == null) {
            // Double-checked locking: the volatile field and the second null check inside the lock
            // ensure that only one instance is created across threads.
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 调用方自己设置 url
     */
    public PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public PostFormBuilder postBASE_URL() {
        return new PostFormBuilder().url(BaseService.getBASE_URL());
    }

    public PostFormBuilder postTHIRD_LOGIN_URL() {
        return new PostFormBuilder().url(BaseService.getTHIRD_LOGIN_URL());
    }

    public PostFormBuilder postPayChange_URL() {
        return new PostFormBuilder().url(BaseService.getPayChange_URL());
    }

    public PostFormBuilder postPay_URL() {
        return new PostFormBuilder().url(BaseService.getPay_URL());
    }
}
