/*
 * Sends blocking HTTP GET or POST requests through HttpURLConnection and returns the status code
 * and body text in an HttpCallResult. callHttpRequestAndResponse sets the headers and writes an
 * optional form body through the inner UTFwriter. It then reads the reply with readTextResponse,
 * or with readZipResponse and decompressGZIPContent when Content-Encoding is gzip. Caught
 * exceptions become state 408 or 444, and getErrMsg and getErrMsgInner turn states into message
 * text. The request methods are synchronized on the instance, so one HttpUtility runs one request
 * at a time.
 */
package com.fendatro.sdk.net.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;

import com.fendatro.sdk.net.exception.NetworkException;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.RuntimeContext;
import com.fendatro.sdk.net.utilss.StringHelper;
import com.fendatro.sdk.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

/**
 * NewApi lint is suppressed because WebSettings.getDefaultUserAgent is called only behind a
 * runtime API-level check.
 */
@SuppressLint("NewApi")
public class HttpUtility {

	/**
	 * Values stored in HttpCallResult.state: 200 equals HTTP OK as read from the server, 408 and
	 * 444 are assigned when an exception is caught, and 555 is only interpreted by getErrMsgInner.
	 */
	public static final int CALLRESULT_OK = 200;
	public static final int CALLRESULT_SERVER_ERROR = 555;
	public static final int CALLRESULT_TIMEOUT = 408;
	public static final int CALLRESULT_USER_ERROR = 444;

	/** timeout a connection after 10 seconds */
	protected static final int REQUEST_HTTP_TIMEOUT = 10000;
	
	/**
	 * Maps a status code to an exception class, sorted by code; it starts empty and is replaced by
	 * registerException or extended by registerExceptionEntry.
	 */
	private TreeMap<Integer, Class<? extends Exception>> m_dicExceptionClass = new TreeMap<Integer, Class<? extends Exception>>();

	String proxyHost;
	String proxyPort;

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

	public HttpUtility() {
		// Passing null keeps the empty map created by the field initializer.
		registerException(null);
	}



	/**
	 * Sends an HTTP request with the given method and optional form body and
	 * reads the response.
	 *
	 * @param url
	 *            The request url.
	 * @param EncodingCode
	 *            Value of the Accept-Charset header.
	 * @param paramString
	 *            Form body; not sent when blank.
	 * @param method
	 *            The HTTP method.
	 * @param timeout
	 *            Connect and read timeout in milliseconds.
	 * @return The state code and the response text or error message.
	 */
	public synchronized HttpCallResult callHttpRequestAndResponse(String url,
																  String EncodingCode, String paramString, HttpMethod method,int timeout) {

		HttpCallResult result = new HttpCallResult();

		HttpURLConnection connection = null;
		try {
			URL serverURL = new URL(url);
			connection = (HttpURLConnection) serverURL.openConnection();
			connection.setDoInput(true);
			connection.setRequestMethod(method.toString());
			connection.setUseCaches(false);

			connection.setRequestProperty("Accept-Charset", EncodingCode);
			// Asking for gzip means the body may arrive compressed; the Content-Encoding check
			// below picks the matching reader.
			connection.setRequestProperty("Accept-Encoding", "gzip");
			connection
					.setRequestProperty(
							"Accept",
							"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");

				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");

			// API levels above 17 send the system WebView user agent, lower ones a fixed string;
			// both end with the same suffix.
			if (CommonUtils.getAPIVersion((Activity) BaseInfo.gContext)> 17) {
				connection.setRequestProperty("User-Agent",WebSettings.getDefaultUserAgent(BaseInfo.gContext)+"; JXTW");
			} else {
				connection.setRequestProperty("User-Agent",
						"Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; JXTW");
			}

			connection.setRequestProperty("Cache-Control", "no-cache");
			connection.setRequestProperty("Pragma", "no-cache");
			// The same timeout bounds connecting and each read; exceeding it lands in the catch
			// block as state 408.
			connection.setReadTimeout(timeout);
			connection.setConnectTimeout(timeout);
			connection.setInstanceFollowRedirects(true);

			// A blank body is never written, so doOutput stays off and no output stream is opened.
			if (StringHelper.isNotBlank(paramString)) {
				connection.setDoOutput(true);
				DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
				UTFwriter utfWriter=new UTFwriter(dos);
				// The body goes out as modified UTF-8 bytes without the two-byte length prefix
				// DataOutputStream.writeUTF would add.
				utfWriter.writeUTF(paramString);
				dos.close();
			}

			result.state = connection.getResponseCode();
			if (result.state == HttpURLConnection.HTTP_OK) {
				Map<String, List<String>> map = connection.getHeaderFields();
				List<String> listCoding = null;
				// Both spellings of the header name are tried; only the first header value is
				// compared with gzip.
				if (map.containsKey("Content-Encoding")) {
					listCoding = map.get("Content-Encoding");
				} else if (map.containsKey("content-encoding")) {
					listCoding = map.get("content-encoding");
				}
				if (listCoding != null && listCoding.get(0).equals("gzip")) {
					result.result = readZipResponse(connection);
				} else {
					result.result = readTextResponse(connection);
				}
			} else {
				// For non-200 replies the body is not read; the text comes from an Exception
				// response header, URL-decoded as UTF-8, or is empty when that header is absent.
				result.result = connection.getHeaderField("Exception");
				result.result = result.result==null ? "" : URLDecoder.decode(result.result,"utf8");
			}


			connection.disconnect();
		} catch (Exception exception) {

			// Timeouts are recognised by type or by a message containing timed out, and get state
			// 408 with the fixed timeout text.
			if(exception instanceof SocketTimeoutException||(exception.getMessage()!=null&&exception.getMessage().indexOf("timed out")>=0)){
				result.state = CALLRESULT_TIMEOUT;				
				result.result=getErrMsgInner(result);
				if(result.result == null)
					result.result= exception.getMessage();
			}
			else{
				// Every other failure, such as a malformed URL or an I/O error, becomes 444 with
				// the raw exception message, which may be null.
				result.state = CALLRESULT_USER_ERROR;
				result.result = exception.getMessage();
			}

			// connection is still null when the URL could not be built or opened.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}
	
	/**
	 * Same mapping as getErrMsgInner, but states without a mapping, such as 200 or 404, yield a
	 * fixed fallback text instead of null.
	 */
	public String getErrMsg(HttpCallResult httpResult)
	{
		String strMsg=getErrMsgInner(httpResult);
		if(strMsg==null)
			strMsg="\u672a\u77e5\u9519\u8bef";
		return strMsg;
	}
	
	public String getErrMsgInner(HttpCallResult httpResult)
	{
		String strMsg;
		// 444 and 555 append the stored result text to a prefix, 408 uses a fixed text, and all
		// other states return null.
		switch (httpResult.state) {
		case CALLRESULT_USER_ERROR:
			strMsg="\u5ba2\u6237\u7aef\u8c03\u7528\u670d\u52a1\u7684\u65b9\u6cd5\u51fa\u9519\uff0c"+httpResult.result;
			break;
		case CALLRESULT_SERVER_ERROR:			
			strMsg="\u670d\u52a1\u5668\u51fa\u9519,"+httpResult.result;
			break;
		case CALLRESULT_TIMEOUT:
			strMsg="\u8bbf\u95ee\u7f51\u7edc\u8d85\u65f6";
			break;
		default:
			strMsg=null;
			break;			
		}
		return strMsg;
	}

	public HttpCallResult callHttpRequestAndResponseWithoutParameter(String url, String EncodingCode,int timeout, HttpMethod method) {
		// The empty string counts as blank, so no request body is sent.
		return callHttpRequestAndResponse(url, EncodingCode, "", method,timeout);
	}

	public synchronized HttpCallResult callHttpRequestAndResponse(String url,
			String EncodingCode, String paramString, HttpMethod method) {
		// Uses the 10-second default timeout.
		return callHttpRequestAndResponse(url,EncodingCode,paramString,method,REQUEST_HTTP_TIMEOUT);
	}

	/* Reads an uncompressed response body as UTF-8 text */
	public static String readTextResponse(HttpURLConnection connection) throws IOException, UnsupportedEncodingException, NetworkException {
		// A positive Content-Length means a fixed-size buffer filled from the raw stream; 0 or -1
		// means reading characters until end of stream.
		int headcontentlength = connection.getContentLength();
		RuntimeContext.writeDebugMsg("HttpUtility", String.format("readResponse http length %s", String.valueOf(headcontentlength)));
		InputStream is=connection.getInputStream();
		String strBody = "";

		if (headcontentlength > 0) {
			byte[] inputbarray = new byte[headcontentlength];
			byte[] tempb = null;
			int contentlength = 0;
			int length = 0;
			// tempb collects the body and inputbarray is the scratch read buffer; after the first
			// chunk the arrays swap roles, and later chunks are copied into tempb at offset
			// contentlength. Example with length 10 and reads of 6 then 4: the first array becomes
			// tempb with bytes 0–5, and the second read is copied into tempb[6..9].
			do {
				length=is.read(inputbarray, 0, headcontentlength);

				RuntimeContext.writeDebugMsg("HttpUtility", String.format("InputStream read length %s", String.valueOf(length)));
				if(length >0)
				{
					// Each read may ask for up to headcontentlength bytes, so a chunk larger than
					// the bytes still expected raises NetworkException before tempb could
					// overflow.
					if(length >(headcontentlength-contentlength))
				{
					throw new NetworkException("\u8bfb\u53d6\u7f51\u7edc\u6570\u636e\u65f6\u51fa\u73b0\u6570\u636e\u903b\u8f91\u9519\u8bef");
				}
				byte[] temp;
				if (tempb == null) {
					// the first chunk becomes the result buffer
					temp=new byte[headcontentlength];
				} else {
					for (int i = 0; i < length; i++) {
						tempb[contentlength + i] = inputbarray[i];
						// The scratch bytes are zeroed so the next read starts from a clean
						// buffer.
						inputbarray[i] = 0;
					}
					temp = inputbarray;
					inputbarray = tempb;
				}
				contentlength += length;
				tempb = inputbarray;
				inputbarray = temp;
				}
			} while (contentlength < headcontentlength&&length!=-1);

			is.close();

			// tempb stays null only if no read returned bytes; then contentlength is 0 and the
			// check below throws.
			if (tempb != null) {
				inputbarray = tempb;
		} 
			// A stream that ends early, for example after 7 of 10 bytes, fails here rather than
			// returning a truncated string.
			if(contentlength!=headcontentlength){
				throw new NetworkException("\u8bfb\u53d6\u7f51\u7edc\u6570\u636e\u65f6\u51fa\u73b0\u6570\u636e\u4e0d\u4e00\u81f4\u7684\u7f3a\u9677");
			}else{
				strBody = new String(inputbarray,"utf-8");
			}
		}else{
			// Without a usable length, the body is read 1024 chars at a time until end of stream.
			BufferedReader strTxt = new BufferedReader(new InputStreamReader(
					is, "utf-8"));
			StringBuilder sbBody = new StringBuilder();
			char[] buf = new char[1024];
			int n;
			while ((n = strTxt.read(buf)) != -1) {
				sbBody.append(buf, 0, n);
			}
			strBody = sbBody.toString();
			is.close();
		}
		return strBody;
	}
	
	/* Reads a gzip-compressed response body and returns it decompressed */
	public static String readZipResponse(HttpURLConnection connection) throws IOException {
		// Bytes are read 128 at a time, and each chunk grows tempb by copying into a new array of
		// the running total; tempb starts empty, so the first copy moves nothing.
		byte[] b = new byte[128];
		int length = 0, totallength = 0;
		byte[] tempb = new byte[totallength];
		InputStream inputStream = connection.getInputStream();
		while (true) {
			if ((length = inputStream.read(b, 0, b.length)) == -1)
				break;
			totallength += length;
			byte[] temp = new byte[totallength];
			System.arraycopy(tempb, 0, temp, 0, tempb.length);
			System.arraycopy(b, 0, temp, tempb.length, length);
			tempb = temp;
		}
		inputStream.close();
		return decompressGZIPContent(tempb);
	}
	
	/**
	 * A null argument keeps the current map; otherwise the old map is cleared and the caller's map
	 * becomes the live one, so later registerExceptionEntry calls write into the caller's map.
	 */
	public void registerException(TreeMap<Integer, Class<? extends Exception>> registerExceptions)
	{
		if(registerExceptions!=null)
		{
			m_dicExceptionClass.clear();
			m_dicExceptionClass=registerExceptions;
		}
	}
	protected void registerExceptionEntry(int iStateCode,Class<? extends Exception> exceptionClass)
	{
		m_dicExceptionClass.put(iStateCode, exceptionClass);
	}
	/**
	 * Inflates the whole gzip array, growing the output by 128-byte reads, and decodes it as
	 * UTF-8; the finally block also closes the stream when inflating throws.
	 */
	private static String decompressGZIPContent(byte[] zipData) throws IOException {
		GZIPInputStream zipIs = null;
		String strContent = "";

		try {
			byte[] byTotal = new byte[0];
			byte[] byCurReceive = new byte[128];
			int iReadCount = 0;
			zipIs = new GZIPInputStream(new ByteArrayInputStream(zipData));
			while (true) {
				iReadCount = zipIs.read(byCurReceive);
				if (iReadCount == -1)
					break;
				byte[] byNew = new byte[byTotal.length + iReadCount];
				System.arraycopy(byTotal, 0, byNew, 0, byTotal.length);
				System.arraycopy(byCurReceive, 0, byNew, byTotal.length,
						iReadCount);
				byTotal = byNew;
			}
			strContent = new String(byTotal, "utf8");
			zipIs.close();

		} finally {
			if (zipIs != null)
				try {
					zipIs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return strContent;

	}
	
	/* Writes a string as modified UTF-8 bytes without a length prefix */
	private class UTFwriter
	{	
		public DataOutputStream dataOutputStream =null;
		public UTFwriter(DataOutputStream dos) {
			dataOutputStream = dos;
		}
		
		/**
		 * Uses the same rules as writeUTFBytes: 1 byte for 0x01–0x7F, 2 up to 0x7FF (char 0
		 * included), 3 otherwise, with each surrogate half counted separately. Example: "aé€"
		 * gives 1+2+3 = 6.
		 */
		private long countUTFBytes(String pStr){
			final int strLength = pStr.length();
			long utfCount = 0;
			char val;
			for(int i= 0 ; i< strLength; i++){
				val=pStr.charAt(i);
				if(val >0x00 &&val<=0x7f)
				   utfCount++;
				else if(val <=0x7ff)
					utfCount += 2;
				else utfCount +=3;
			}
			return utfCount;
		}
		
		final public void writeUTF(String pStr)  throws IOException {
	    long utfCount = countUTFBytes(pStr);
			// The count is a long so an encoding beyond int range is rejected before the byte
			// array is sized.
			if(utfCount > Integer.MAX_VALUE)
				throw new UTFDataFormatException("UTFwrite");
			writeUTFBytes(pStr,utfCount);		
	  }
		void writeUTFBytes(String pStr,long utfCount) throws IOException
		{
			 int strlength = pStr.length();
		   byte[] strbyte = new byte[(int)utfCount];
			char val;
		   int count =0;
		   for(int i=0;i<strlength;i++){
		   	val =pStr.charAt(i);
		   	// Example: é (0xE9) becomes 0xC3 0xA9, from 0xC0|(0xE9>>6 = 3) and 0x80|(0xE9&0x3F =
		   	// 0x29).
		   	if(val>0x00 && val<= 0x7f ){
		   	 	strbyte[count++]= (byte)(val);
		   		}
		   	else if(val <= 0x7ff){
		   		 strbyte[count++]=(byte)(0xc0|(0x1f&(val>>6)));
		   		 strbyte[count++]=(byte) (0x80|(val&0x3f));
		   	}else {
		   		 strbyte[count++]=(byte)(0xe0|(0x0f&(val >>12)));
		   		 strbyte[count++]=(byte)(0x80|(0x3f&(val >>6)));
		   		 strbyte[count++]=(byte)(0x80|(0x3f&(val )));
		   		}
		   	}
			// count equals utfCount here, so the whole array goes out in one write.
			dataOutputStream.write(strbyte, 0, count);
		}
	}
	
	/**
	 * Each constant's toString gives the method name passed to setRequestMethod.
	 */
	public enum HttpMethod {
		GET, POST
	}

}
