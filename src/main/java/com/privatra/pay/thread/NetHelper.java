/*
 * Sends one POST to a gateway URL and parses the reply as JSON. httpsPost appends the URL-encoded
 * params as a query string and writes the JSON body. Instead of throwing, it turns each failure
 * into a RequestResult code. encodeParams encodes each key and value, and read collects the whole
 * response. One instance, created on first use, is shared through getInstance.
 */
package com.privatra.pay.thread;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付网关的 HTTP(S) 请求：POST JSON 请求体，params 作为地址上的查询参数，返回 JSON
 */
public class NetHelper {

	private static final String LOG_TAG = NetHelper.class.getCanonicalName();
	private static final int TIMEOUT = 15 * 1000;
	private static NetHelper netHelper;

	/**
	 * Created on the first call and reused afterwards; httpsPost keeps no state in fields.
	 */
	public static NetHelper getInstance() {
		if (netHelper == null)
			netHelper = new NetHelper();
		return netHelper;
	}

	/**
	 * @param url     网关地址
	 * @param json    请求体，可为 null
	 * @param headers 额外的请求头，可为 null
	 * @param charset 编码，null 时为 UTF-8
	 * @param params  查询参数 k=v&k=v，值在这里编码，可为 null
	 */
	public RequestResult httpsPost(String url, JSONObject json,
			Map<String, String> headers, String charset, String params) {
		RequestResult result = new RequestResult();
		if (charset == null) {
			charset = "UTF-8";
		}
		HttpURLConnection conn = null;
		try {
			String requestUrl = url;
			if (params != null && params.length() > 0) {
				// The separator is & when the URL already has a query. For example, "/p?a=1" with
				// params "b=x y" becomes "/p?a=1&b=x+y".
				requestUrl += (url.contains("?") ? "&" : "?") + encodeParams(params, charset);
			}
			conn = (HttpURLConnection) new URL(requestUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// The charset in this header is the same one used to encode the body bytes below.
			conn.setRequestProperty("Content-Type", "application/json;charset=" + charset);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			OutputStream out = conn.getOutputStream();
			// A null json still writes an empty body.
			out.write((json == null ? "" : json.toString()).getBytes(charset));
			out.close();
			// Any status other than 200 counts as a connection failure, and the response body is
			// not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(LOG_TAG, "httpsPost " + url + " http code " + conn.getResponseCode());
				result.resultCode = RequestResult.RESULT_CONNECT_FAILED;
				return result;
			}
			// A reply that is not JSON throws JSONException, which is caught below as a connection
			// failure.
			result.data = new JSONObject(read(conn.getInputStream(), charset));
		} catch (SocketTimeoutException e) {
			result.resultCode = RequestResult.RESULT_TIMEOUT;
		} catch (UnknownHostException e) {
			result.resultCode = RequestResult.RESULT_NO_NETWORK;
		} catch (IOException | JSONException e) {
			Log.e(LOG_TAG, "httpsPost " + url + " error " + e);
			result.resultCode = RequestResult.RESULT_CONNECT_FAILED;
		} finally {
			// The connection is released on every path, including the early return for a bad
			// status.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	private static String encodeParams(String params, String charset) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Key and value are encoded separately, so the first '=' stays as the separator. For
		// example, "a=1&&b=c=d" becomes "a=1&b=c%3Dd": the empty pair is dropped, and a pair
		// without '=' is encoded whole.
		for (String pair : params.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			// The & goes only between kept pairs, so dropped empty pairs leave no extra
			// separators.
			if (sb.length() > 0) {
				sb.append('&');
			}
			if (eq < 0) {
				sb.append(URLEncoder.encode(pair, charset));
			} else {
				sb.append(URLEncoder.encode(pair.substring(0, eq), charset)).append('=')
						.append(URLEncoder.encode(pair.substring(eq + 1), charset));
			}
		}
		return sb.toString();
	}

	private static String read(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		// Reads 1 KB chunks until -1, then decodes all bytes at once so a multibyte character
		// split across two chunks stays intact.
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		return new String(buf.toByteArray(), charset);
	}
}
