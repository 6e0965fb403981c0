/*
 * Shows each error as a long Toast on the SDK's application context, adding the request id on a
 * second line when one is given, then calls onErrorAfterToast so subclasses only need to supply
 * onNext.
 */
package com.fendatro.sdk.net.http;

import android.text.TextUtils;
import android.widget.Toast;

import com.fendatro.SDK;
import com.fendatro.sdk.model.BaseData;

import java.lang.reflect.Type;

public abstract class CallBackAdapter<T extends BaseData> extends Callback<T> {

    public CallBackAdapter(Type type) {
        super(type);
    }

    @Override
    protected void onError(int retCode, String errorMsg, String requestId){
        //显示错误toast
        if (SDK.getInstance().application != null) {
            if (!TextUtils.isEmpty(requestId)) {
                Toast.makeText(SDK.getInstance().application, errorMsg + "\nrequestId : " + requestId, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(SDK.getInstance().application, errorMsg, Toast.LENGTH_LONG).show();
            }
        }
        //执行回调函数
        onErrorAfterToast(retCode,errorMsg,requestId);
    }

    /**
     * Runs after the toast, or straight away when the application is null, so the toast never
     * waits on subclass work; empty by default.
     */
    protected void onErrorAfterToast(int retCode, String errorMsg,String requestId){
        //扩展用
    }
}
