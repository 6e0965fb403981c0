/*
 * Builds a GET RequestCall from the fields kept by HttpRequest.
 */
package com.fendatro.sdk.net.http;

import com.fendatro.sdk.Okhttp.HttpActionParams;

import java.util.Map;

public class GetRequest extends HttpRequest
{

    public GetRequest(String url, Object tag, Map<String, String> params,String mParameters,Map<String, String> headers)
    {
        super(url, tag, params,mParameters, headers);
    }

    @Override
    public RequestCall build()
    {
        return new RequestCall(this, HttpActionParams.GetMethod);
    }

}
