/*
 * Collects a POST form request's URL, headers and params, then packs them into a ParamsBus and
 * builds a PostFormRequest. The URL gets request_id and, through url(), trace_id query parameters.
 * The first params call starts the map through initParams, which fills in signed time, device,
 * app, session and user fields. Later calls add to or override those fields. Call url() and the
 * params methods before build(), which reads whatever state is set at that point.
 */
package com.fendatro.sdk.net.http;

import android.app.Activity;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.sdk.Okhttp.HttpActionParams;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.GetSingInfoUtils;
import com.fendatro.sdk.utils.HardWareUtils;
import com.fendatro.sdk.utils.MobileInfoUtil;
import com.fendatro.sdk.utils.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PostFormBuilder extends HttpRequestBuilder
{
    private List<FileInput> files = new ArrayList<>();
    private String mParameters;
    private ParamsBus paramsBus;
    private String msg = "加载中...";
    /**
     * Seconds timestamp from initParams, reused by useCommMd5keyToSign so both signatures sign the
     * same value sent as "time".
     */
    long time = 0;


    public PostFormBuilder(){

    }

    /**
     * Unlike url(), this adds a request id but no trace id.
     */
    public PostFormBuilder(String url) {
        separateRequestId(url);
        this.url = addRequestId(url);
     }


    @Override
    public PostFormBuilder url(String url)
    {
        separateRequestId(url);
        this.url = addTraceId(addRequestId(url));
        return this;
    }

    @Override
    public PostFormBuilder addMapParams(Map<String, String> paramsMap)
    {
        if (params == null)
        {
            initParams();
        }
        params.putAll(paramsMap);
        return this;
    }

    @Override
    public PostFormBuilder tag(Object tag)
    {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params)
    {
        // Replaces the map outright; since params is then non-null, later add calls skip
        // initParams and the common fields are never added.
        this.params = params;
        return this;
    }

    @Override
    public HttpRequestBuilder addDo(String action) {
        if (this.params == null)
        {
            initParams();
        }
        if(!TextUtils.isEmpty(action)) {
            // An empty action leaves any existing "do" entry in place.
            this.params.put("do",action);
        }
        return this;
    }

    private void initParams()
    {
        // Example: at 1234567 ms, time is 1234, and sign is the MD5 of the app key followed by
        // "1234".
        time = System.currentTimeMillis()/1000;
        String sign = MD5.getMD5String(BaseInfo.gAppKey + time);

        // IdentityHashMap compares keys by reference, so two equal strings that are different
        // objects become two entries; overWrite exists to replace by content.
        params = new IdentityHashMap<>();
        params.put("time", time + "");
        params.put("sign", sign);
        params.put("os", "android");
        params.put("millisecond", String.valueOf(System.currentTimeMillis()));
        params.put("appid", BaseInfo.gAppId);
        params.put("agent_id", CommonUtils.getAgentId(BaseInfo.gContext));
        params.put("site_id", CommonUtils.getSiteId(BaseInfo.gContext));
        params.put("version", "1.2.1");
        params.put("sdk_version", "1.2.1");
        params.put("devicebrand", SystemUtil.getDeviceBrand());
        params.put("model", SystemUtil.getSystemModel());
        params.put("system_version", SystemUtil.getSystemVersion());
        params.put("mnos", SystemUtil.getNetwordType(BaseInfo.gContext)+"");
        params.put("mtype", BaseInfo.gChannelId);
        params.put("uuid", CommonUtils.getDeviceParams(BaseInfo.gContext));
        params.put("oaid", BaseInfo.gOAId);

        params.put("app_version", CommonUtils.getVersion(BaseInfo.gContext));
        params.put("sdk_version_code", CommonUtils.getSdkVersionInt());
        params.put("game_version_code", CommonUtils.getVersionInt(BaseInfo.gContext));

        // Sends the session id Callback stored from the last successful reply.
        params.put("phpsessid", BaseInfo.tempPhpsessid);
        params.put("signatureMD5", GetSingInfoUtils.signatureMD5(BaseInfo.gContext));
        params.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(BaseInfo.gContext));
        params.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(BaseInfo.gContext));
        //硬件参数
        params.put("cpu",HardWareUtils.getCPU());  //CPU架构
        params.put("memory",MobileInfoUtil.getRamTotalMemory());  //内存大小
        params.put("remain_memory",MobileInfoUtil.getRamAvailableMemory(BaseInfo.gContext)); //当前可用内存
        params.put("cpu_name",MobileInfoUtil.getCpuHardWare()); //CPU名称
        params.put("cpu_max_frequency",MobileInfoUtil.getCpuMaxFrep()); //CPU最大频率
        params.put("cpu_count",""+MobileInfoUtil.getCpuCores()); //CPU核数
        params.put("disk_size",MobileInfoUtil.getRomTotalMemory()); //磁盘总容量
        params.put("remain_disk_size",MobileInfoUtil.getRomAvailableMemory()); //磁盘可用容量
        params.put("resolution", MobileInfoUtil.getScreenResolution(BaseInfo.gContext)); //分辨率
        // User fields are only added when a user is logged in at the time params are first
        // created.
        if (SDK.getInstance().getUser()!=null) {
            params.put("user_id", SDK.getInstance().getUser().getUserID() + "");
            params.put("user_name", SDK.getInstance().getUser().getUsername());
        }
    }

    @Override
    public HttpRequestBuilder addParmas(Map<String, String> newParams) {
        if (this.params == null)
        {
            initParams();
        }
        this.params.putAll(newParams);
        return this;
    }

    public HttpRequestBuilder overWrite(String key,String value) {
        if (params == null) {
            initParams();
        }
        // Removes every key equal to the given one, whatever its object identity, before adding
        // it, leaving exactly one entry for that name.
        for (Iterator<String> it = params.keySet().iterator(); it.hasNext(); ) {
            if (it.next().equals(key)) it.remove();
        }
        params.put(key,value);
        return this;
    }

    public PostFormBuilder useCommMd5keyToSign() {
        if (this.params == null)
        {
            initParams();
        }

        // Signs the same time as initParams with a fixed key in place of the app key.
        String commMd5key = "YOUR_COMM_MD5_KEY";
        String  sign = MD5.getMD5String(commMd5key+time);
        params.put("sign", sign);
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val)
    {
        if (this.params == null)
        {
            initParams();
        }
        // Pairs with an empty key or value are dropped silently.
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
            params.put(key, val);
        }
        return this;
    }

    public PostFormBuilder connectType(String connectType)
    {
        this.connectType = connectType;
        return this;
    }

    public PostFormBuilder isCrashCallback(Activity activity, boolean isCrashCallback)
    {
        this.mActivity = activity;
        this.isCrashCallback = isCrashCallback;
        return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers)
    {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val)
    {
        if (this.headers == null)
        {
            // Reference-keyed like params, so adding an equal name twice can keep both headers.
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public RequestCall build()
    {
        // With no params at all, mParameters stays null.
        if (params != null)
        {
            mParameters = appendParams(url,params);
        }
        paramsBus = new ParamsBus();
        paramsBus.setUrl(url);
        paramsBus.setmActivity(mActivity);
        paramsBus.setTag(tag);
        paramsBus.setRequestId(requestId);
        paramsBus.setParams(params);
        paramsBus.setHeaders(headers);
        paramsBus.setConnectType(connectType);
        paramsBus.setIsCrashCallback(isCrashCallback);
        paramsBus.setmParameters(mParameters);
        paramsBus.setShowprogressDia(isShowprogressDia);
        paramsBus.setDiaMsg(msg);
        // The method is set on the request before build() turns it into a RequestCall.
        return new PostFormRequest(paramsBus,files).setMethod(HttpActionParams.PostMethod).build();

    }

    /**
     * Joins entries in map iteration order without encoding, e.g. {a=1, b=2} gives "a=1&b=2"; the
     * trailing '&' is removed, and a null or empty map gives null.
     */
    private String appendParams(String url, Map<String, String> maps)
    {
        StringBuilder sb = new StringBuilder();
        if (maps == null || maps.isEmpty())
        {
            return null;
        }
        for (String key : maps.keySet())
        {
            sb.append(key).append("=");
            sb.append(maps.get(key)).append("&");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * One file part of the form, with the form field name, the file name sent and the file on
     * disk.
     */
    public static class FileInput
    {
        public String key;
        public String filename;
        public File file;

        public FileInput(String name, String filename, File file)
        {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }
    }

    @Override
    public HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = mActivity;
        return this;
    }
    /**
     * Same as the two-argument form but also replaces the dialog text, which defaults to the msg
     * field's initial value.
     */
    @Override
    public HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia, String msg) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = mActivity;
        this.msg = msg;
        return this;
    }

    public String addRequestId(String url) {
        if(!TextUtils.isEmpty(url)) {
            // The id is the MD5 of app key, current millis and a random number from 0 to 65534,
            // making a repeat within one millisecond unlikely.
            long timeStamp = System.currentTimeMillis();
            StringBuilder sbBuilder = new StringBuilder(url);
            Random random = new Random();
            int mathRandomInt = random.nextInt(65535);//0~65534之间的随机数
            String md5RequestId = MD5.getMD5String(BaseInfo.gAppKey + timeStamp + mathRandomInt);
            // requestId is only set when the id is added here; a URL that already has one keeps
            // the value separateRequestId found.
            if (!url.contains("request_id")) {
                // Example: "path?a=1" becomes "path?a=1&request_id=<hash>", while "path" becomes
                // "path?request_id=<hash>".
                if (url.contains("?")) {
                    sbBuilder.append("&request_id=" + md5RequestId);
                } else {
                    sbBuilder.append("?request_id=" + md5RequestId);
                }
                requestId = md5RequestId;
            }
            return sbBuilder.toString();
        }else {
            return url;
        }
    }

    public String addTraceId(String url) {
        if(!TextUtils.isEmpty(url)) {
            StringBuilder sbBuilder = new StringBuilder(url);
            // The trace id comes from BaseService and is added only when the URL has none, using
            // '&' or '?' as addRequestId does.
            if (!url.contains("trace_id")) {
                if (url.contains("?")) {
                    sbBuilder.append("&trace_id=" + BaseService.getTrace_id());
                } else {
                    sbBuilder.append("?trace_id=" + BaseService.getTrace_id());
                }
            }
            return sbBuilder.toString();
        }else {
            return url;
        }
    }

    private void separateRequestId(String requestUrl) {
        // Example: "x?request_id=abc&y=1" splits into "x?" and "abc&y=1", and the part before '&'
        // gives "abc".
        if(requestUrl.contains("request_id")) {
            String[] requestIds = requestUrl.split("request_id=");
            requestId = requestIds[1].split("&")[0];
        }
    }

}
