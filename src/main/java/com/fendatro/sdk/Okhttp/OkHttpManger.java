/*
 * Sends form-encoded POST or query-string GET requests through one of two OkHttp clients, chosen
 * by a key from HttpActionParams. The standard client has 10-second timeouts and the short client
 * has 1.5-second timeouts. Both use the same pool, SSL and redirect settings. Every request
 * carries a lazily built, cached header set. A request is either enqueued to an OkHttp Callback
 * such as StringCallBack, or executed synchronously with the body text returned.
 */
package com.fendatro.sdk.Okhttp;

import android.os.Build;
import android.webkit.WebSettings;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.fendatro.sdk.net.status.BaseInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * -Description：Okhttp网络请求工具封装
 */

public class OkHttpManger {

    private int readTimeout = 10000; //毫秒
    private int connectTimeout = 10000; //毫秒
    private int writeTimeout = 10000; //毫秒

    private int shortReadTimeout = 1500; //毫秒
    private int shortConnectTimeout = 1500; //毫秒
    private int shortWriteTimeout = 1500; //毫秒

    private String url = "";
    private RequestBody requestBody;
    private Headers.Builder headers;
    private Map<String, OkHttpClient> okHttpClientMap;


    private static volatile OkHttpManger instance;     //单利模式
    /**
     * The constructor is public, so instances besides the singleton can exist, and each one builds
     * its own two clients. Each connection pool keeps up to 10 idle connections for 10 seconds.
     */
    public OkHttpManger() {

        okHttpClientMap = new HashMap<String, OkHttpClient>();

        OkHttpClient standardClient = new OkHttpClient.Builder().
                connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).
                readTimeout(readTimeout, TimeUnit.MILLISECONDS).
                writeTimeout(writeTimeout, TimeUnit.MILLISECONDS).
                connectionPool(new ConnectionPool(10, 10l, TimeUnit.SECONDS)).
                sslSocketFactory(new SSLSocketClient().getSSLSocketFactory(), new SSLSocketClient().getTrustManager()).
                hostnameVerifier(new SSLSocketClient().getHostnameVerifier()).
                followRedirects(true).
                build();
        okHttpClientMap.put(HttpActionParams.standardClient, standardClient);

        OkHttpClient shortClient = new OkHttpClient.Builder().
                connectTimeout(shortConnectTimeout, TimeUnit.MILLISECONDS).
                readTimeout(shortReadTimeout, TimeUnit.MILLISECONDS).
                writeTimeout(shortWriteTimeout, TimeUnit.MILLISECONDS).
                connectionPool(new ConnectionPool(10, 10l, TimeUnit.SECONDS)).
                sslSocketFactory(new SSLSocketClient().getSSLSocketFactory(), new SSLSocketClient().getTrustManager()).
                hostnameVerifier(new SSLSocketClient().getHostnameVerifier()).
                followRedirects(true).
                build();
        okHttpClientMap.put(HttpActionParams.shortConnectClient, shortClient);
    }
    /**
     * The builder is made once and cached, and buildRequest calls build() on it for every request.
     * Anything later added to the returned builder therefore goes on all following requests.
     * WebSettings.getDefaultUserAgent needs API 17, so older devices get a fixed string instead.
     * On newer devices BaseInfo.gContext must be set before the first request.
     */
    public Headers.Builder getHeaders() {
        if (headers != null) {
            return headers;
        }

        headers = new Headers.Builder()
                .add("Accept-Charset", HttpActionParams.encode)
                .add("Accept-Encoding", HttpActionParams.encode)
                .add("Accept", HttpActionParams.encode)
                .add("Content-Type", HttpActionParams.encode)
                .add("Cache-Control", "no-cache")
                .add("Pragma", "no-cache");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            headers.add("User-Agent", WebSettings.getDefaultUserAgent(BaseInfo.gContext) + "; JXTW");
        } else {
            headers.add("User-Agent", "Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; JXTW");
        }
        return headers;
    }

    /**
     * Because the field is volatile, the unlocked first check sees a fully constructed instance.
     */
    public static OkHttpManger getInstance() {
        if (instance == null) {
            //如果为空，进入该同步代码块，并且做同步操作
            synchronized (OkHttpManger.class) {
                //同步代码快内再次检查，如果instance为空，则进行创建
                if (instance == null) {
                    instance = new OkHttpManger();//创建
                }
            }
        }
        return instance;
    }



    /**
     * 准备一个post或get请求的数据并异步发送
     */
    public void postAsynBackString(String url, int methodType, String actionType, String body, Callback callback) {
        // An unknown actionType returns null from the map and throws NullPointerException. The
        // valid keys are HttpActionParams.standardClient and shortConnectClient.
        okHttpClientMap.get(actionType).newCall(buildRequest(url, methodType, body)).enqueue(callback);
    }

    /**
     * 准备一个post或get请求
     */
    private Request buildRequest(String url, int methodType, String body) {
        // body must already be form-encoded text. For example, url "U" with body "a=1&b=2" is
        // posted as-is, or sent as a GET to "U?a=1&b=2". The chosen method name is also written
        // into the static HttpActionParams.method.
        Request.Builder requestBuilder = new Request.Builder().url(url);
        requestBuilder.headers(getHeaders().build());

        // POST
        if (HttpActionParams.PostMethod == methodType) {
            HttpActionParams.method = "POST";
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body);
            if (requestBody != null) {
                requestBuilder.method("POST", requestBody);
            }
        }

        // GET
        else {
            HttpActionParams.method = "GET";
            String newUrl = String.format("%s?%s", url, body);
            requestBuilder.url(newUrl);
        }

        return requestBuilder.build();
    }

    /**
     * This blocks the caller, and Android refuses network I/O on the main thread. Any IOException
     * returns "", so an empty result can mean either failure or an empty body. The status code is
     * not checked, so error bodies are returned like normal ones.
     */
    public String postSynBackString(String url, int methodType, String actionType, String body) {

        Call call = okHttpClientMap.get(actionType).newCall(buildRequest(url, methodType, body));

        String backString = "";
        try {
            Response response = call.execute();
            backString = response.body().string();
        } catch (IOException e) {

        }

        return backString;
    }

}
