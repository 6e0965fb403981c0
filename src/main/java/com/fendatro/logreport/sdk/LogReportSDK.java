/*
 * Reports app start, registration, retention, order and payment events to the GDTAction SDK, and
 * mirrors each report to a backend endpoint through gdt_reportFendatro. initLogReport must run
 * first, because it loads the app id and user-action id that every later backend request sends.
 * Most events first call verifyData, a signed POST whose response field report decides whether the
 * GDTAction event and its mirror are sent. The only state shared across launches is the
 * NOT_FIRST_START_APP shared-preference flag. It is set only when the activate mirror succeeds, so
 * a failed activate report makes the next launch take the first-launch path again.
 */
package com.fendatro.logreport.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.gdt.action.GDTAction;
import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.logreport.LogReportAdapter;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.GDTCheckIsNewRegister;
import com.fendatro.sdk.model.GdtReportResult;
import com.fendatro.sdk.model.GuangDianTongGetOrderResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LogReportSDK extends LogReportAdapter {
    /**
     * Tag passed to every Log.e call in this class.
     */
    private final String TAG = "gdt";

    private static final String OLD_USER = "NEW_REGISTER";
    private static final String NEW_REGISTER = "NEW_REGISTER";
    /**
     * Action-type values sent as action_type to both the verification and the report endpoint;
     * gdt_reportFendatro recognises the activate value by its suffix.
     */
    private String activate = "activate_app";
    private String purchase = "purchase";
    private String apply = "apply";
    private String add_to_cart = "add_to_cart";
    private String compelete_order = "compelete_order";
    private String register = "register";
    private String retain = "retain";

    /**
     * Unset until initLogReport runs; sent as media_app_id in both request builders but never
     * passed to GDTAction.
     */
    private String gdtAppId;
    private String media_user_action_id;
    private String gdtScrectKey;
    @Override
    public void initLogReport(Context context) {
        gdtAppId = CommonUtils.getStringFromMateData(context, "FENDATRO_GDT_APPID");
        gdtScrectKey = CommonUtils.getStringFromMateData(context, "FENDATRO_GDT_SECRETKEY");
        media_user_action_id = CommonUtils.getStringFromMateData(context, "FENDATRO_GDT_USERACTIONID");
        GDTAction.init(context, media_user_action_id, gdtScrectKey);//初始化广点通log
        Log.i("GDTReporter : initLogReport");
        // The secret key is printed as a fixed mask so its value never reaches the log.
        Log.i("广点通id = " + gdtAppId + "\n" +
                "广点通数据源id = " + media_user_action_id + "\n" +
                "广点通ScrectKey = " + "******");
    }

    @Override
    public void onCreateReport(Context context) {
        Log.e(TAG, "gdt start app");
        // While the flag reads false, the launch counts as first: START_APP is sent with
        // audience_type 0, plus the activate mirror. Later launches send a plain START_APP with no
        // mirror.
        if (RUtils.getStringKeyForBoolValue(context, "NOT_FIRST_START_APP")) {
            Log.e(TAG, "app not first start ， upload START_APP to gdt");
            GDTAction.logAction("START_APP");
        } else {
            Log.e(TAG, "gdt app first start , upload START_APP(activate) to gdt, and upload activate to acme");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("audience_type", 0);
                GDTAction.logAction("START_APP", jsonObject);
                gdt_reportFendatro(activate, context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRegisterReport(final Activity activity, String userName) {
        verifyData(register, userName, new Callback<GDTCheckIsNewRegister>(GDTCheckIsNewRegister.class) {
            @Override
            protected void onError(int ret, String msg, String requestId) {
                Log.e(TAG, "广点通校验接口失败 , ret is : " + ret + "\n msg is :" + msg);
            }

            @Override
            protected void onNext(GDTCheckIsNewRegister checkIsNewRegister) {
                // Only report 0 sends REGISTER and its mirror; any other value sends nothing.
                if (checkIsNewRegister.getInfo().getReport() == 0) {
                    Log.e(TAG, "gdt register user today，upload REGISTER to gdt and acme");
                    GDTAction.logAction("REGISTER");
                    gdt_reportFendatro(register,activity);
                }
            }
        });
    }

    //校验是否需要上报
    private void verifyData(String actionType,String userName,Callback callback) {
        verifyData(actionType, userName,null,callback);
    }

    //校验是否需要上报
    private void verifyData(String actionType,String userName,PayParams params,Callback callback) {
        String username = SDK.getInstance().getUser() != null ? SDK.getInstance().getUser().getUsername() : "";
        HttpUtils.getInstance()
                .post()
                .url(BaseService.getSDK_UP_DATA_GDT())
                .addParams("user_name", TextUtils.isEmpty(userName) ? username : userName)
                .addParams("order_id", params == null ? "" : params.getOrderID())
                .addParams("action_type", actionType)
                .addParams("media_app_id", gdtAppId)
                .addParams("media_user_action_id", media_user_action_id)
                .useCommMd5keyToSign()
                .build()
                .execute(callback);
    }
    @Override
    public void onRetainReport(final Context context) {
        verifyData(retain, "", new Callback<GuangDianTongGetOrderResult>(GuangDianTongGetOrderResult.class) {
            @Override
            protected void onError(int ret, String msg, String requestId) {
                Log.e(TAG, "广点通校验接口失败 , ret is : " + ret + "\n msg is :" + msg);
            }

            @Override
            protected void onNext(GuangDianTongGetOrderResult guangDianTongGetOrderResult) {
                Log.e(TAG, "广点通校验接口成功 , report is : " + guangDianTongGetOrderResult.getInfo().getReport() + "");
                if (guangDianTongGetOrderResult.getInfo().getReport() == 1) {
                    Log.e(TAG, "gdt second day login， upload START_APP（LENGTH_OF_STAY = 1）to gdt and acme");
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("length_of_stay", 1);
                        GDTAction.logAction("START_APP", jsonObject);
                        gdt_reportFendatro(retain, context);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Login, resume and registration-error events send nothing from this reporter.
     */
    @Override
    public void onLoginReport(LoginReturn loginReturn) {
    }

    @Override
    public void onResumeReport(Activity activity) {

    }

    @Override
    public void onRegisterErrorReport(int errorCode, String errorMessage) {
    }

    @Override
    public void onGetOrderReport(PayParams params) {
        //调用校验接口
        onApplyReport(params);//下单
        onAddToCart(params);
    }

    /**
     * Sends APPLY only after the server answers report 0 for this order id; a failed request drops
     * the event.
     */
    private void onApplyReport(PayParams mPayParams) {
        verifyData(apply, "",mPayParams,new Callback<GuangDianTongGetOrderResult>(GuangDianTongGetOrderResult.class) {
            @Override
            protected void onError(int ret, String msg, String requestId) {
                Log.e(TAG, "广点通校验接口失败 , ret is : " + ret + "\n msg is :" + msg);
            }

            @Override
            protected void onNext(GuangDianTongGetOrderResult guangDianTongGetOrderResult) {
                Log.e(TAG, "广点通校验接口成功 , report is : " + guangDianTongGetOrderResult.getInfo().getReport() + "");
                if (guangDianTongGetOrderResult.getInfo().getReport() == 0) {//校验当前订单是否需要上报
                    onApply(mPayParams);
                }
            }
        });
    }

    /**
     * The purchase is reported whatever report value comes back; only a failed verification
     * request stops it.
     */
    private void onPurchaceReport(PayParams mPayParams) {
        verifyData(purchase, "",mPayParams,new Callback<GuangDianTongGetOrderResult>(GuangDianTongGetOrderResult.class) {
            @Override
            protected void onError(int ret, String msg, String requestId) {
                Log.e(TAG, "广点通校验接口失败 , ret is : " + ret + "\n msg is :" + msg);
            }

            @Override
            protected void onNext(GuangDianTongGetOrderResult guangDianTongGetOrderResult) {
                Log.e(TAG, "广点通校验接口成功 , report is : " + guangDianTongGetOrderResult.getInfo().getReport() + "");
                //不论 report 值如何都上报
                onPurchase(guangDianTongGetOrderResult, mPayParams);
            }
        });
    }

    /**
     * Complete order is sent only when the verification answers report 0, as with apply.
     */
    private void onCompleteOrderReport(PayParams mPayParams) {
        verifyData(compelete_order, "", mPayParams, new Callback<GuangDianTongGetOrderResult>(GuangDianTongGetOrderResult.class) {
            @Override
            protected void onError(int ret, String msg, String requestId) {
                Log.e(TAG, "广点通校验接口失败 , ret is : " + ret + "\n msg is :" + msg);
            }

            @Override
            protected void onNext(GuangDianTongGetOrderResult guangDianTongGetOrderResult) {
                Log.e(TAG, "广点通校验接口成功 , report is : " + guangDianTongGetOrderResult.getInfo().getReport() + "");
                if (guangDianTongGetOrderResult.getInfo().getReport() == 0) {
                    onCompleteOrder(guangDianTongGetOrderResult, mPayParams);
                }
            }
        });
    }

    /**
     * Overload with an empty order id, used by the activate, register and retain mirrors.
     */
    public void gdt_reportFendatro(String actionType, Context context) {
        gdt_reportFendatro(actionType,"", context);
    }

    /**
     * 广点通上报结果回传服务端
     * @param actionType
     * @param orderID
     * @param context
     */
    public void gdt_reportFendatro(final String actionType,String orderID, final Context context) {
        String username = SDK.getInstance().getUser() != null ? SDK.getInstance().getUser().getUsername() : "";
        HttpUtils
                .getInstance()
                .post()
                .url(BaseService.getURL_GDTREPORT_SUC())
                .addParams("ad_id", "1")
                .addParams("action_type", actionType)
                .addParams("user_name", username)
                .addParams("order_id", orderID)
                .addParams("media_app_id", gdtAppId)
                .addParams("media_user_action_id", media_user_action_id)
                .useCommMd5keyToSign()
                .build()
                .execute(new Callback<GdtReportResult>(GdtReportResult.class) {
                    @Override
                    protected void onError(int ret, String msg, String requestId) {
                        Log.e(TAG, "gdt then report to acme fail ret is " + ret + " msg is " + msg);
                    }

                    @Override
                    protected void onNext(GdtReportResult gdtReportResult) {
                        Log.e(TAG, "gdt then report to acme success ");
                        // Setting the flag only here, after the server accepts the activate
                        // report, makes a failed report leave first-launch handling in place for
                        // the next start.
                        if (actionType.endsWith("activate_app")) {//当 第一次启动 上报成功之后，修改首次打开app参数的值
                            Log.e(TAG, "set first start to false");
                            RUtils.setSharePreferences(context, "NOT_FIRST_START_APP", true);
                        }
                    }
                });
    }

    @Override
    public void onPayReport(PayParams params, String orderId, boolean isPaySuccess) {
        if (isPaySuccess) {
            onPurchaceReport(params);
            onCompleteOrderReport(params);
        }
    }

    /**
     * value is the server's money times 100 when money is positive, else the local price times
     * 100. For example, money 6 gives 600.0; money 0 with price 6.0 also gives 600.0.
     */
    private void onPurchase(GuangDianTongGetOrderResult guangDianTongGetOrderResult, PayParams mPayParams) {
        try {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("orderID", mPayParams.getOrderID());
            jsonObject2.put("name", mPayParams.getProductName());
            // The device parameters come from the static BaseInfo.gContext, not from a context
            // passed in.
            jsonObject2.put("uuid", CommonUtils.getDeviceParams(BaseInfo.gContext));
            jsonObject2.put("value", guangDianTongGetOrderResult.getInfo().getMoney() > 0 ? (double) (guangDianTongGetOrderResult.getInfo().getMoney() * 100) : mPayParams.getPrice() * 100.0F);
            GDTAction.logAction("PURCHASE", jsonObject2);
            Log.e(TAG, "gdt purchase");
            // The mirror uses the application context, because no Activity is available inside the
            // verification callback.
            gdt_reportFendatro(purchase, mPayParams.getOrderID(), SDK.getInstance().getApplication().getApplicationContext());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload and value rule as onPurchase, but logged as COMPLETE_ORDER and mirrored with
     * the complete-order action type.
     */
    private void onCompleteOrder(GuangDianTongGetOrderResult guangDianTongGetOrderResult, PayParams mPayParams) {
        try {
            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.put("orderID", mPayParams.getOrderID());
            jsonObject3.put("name", mPayParams.getProductName());
            jsonObject3.put("uuid", CommonUtils.getDeviceParams(BaseInfo.gContext));
            jsonObject3.put("value", guangDianTongGetOrderResult.getInfo().getMoney() > 0 ? (double) (guangDianTongGetOrderResult.getInfo().getMoney() * 100) : mPayParams.getPrice() * 100.0F);
            GDTAction.logAction("COMPLETE_ORDER", jsonObject3);
            Log.e(TAG, "gdt complete_order");
            gdt_reportFendatro(compelete_order, mPayParams.getOrderID(), SDK.getInstance().getApplication().getApplicationContext());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No value field is sent. outer_action_id carries the same device parameters as uuid, and this
     * runs without any server verification.
     */
    private void onAddToCart(PayParams mPayParams) {
        try {
            JSONObject jsonObject4 = new JSONObject();
            jsonObject4.put("orderID", mPayParams.getOrderID());
            jsonObject4.put("name", mPayParams.getProductName());
            jsonObject4.put("uuid", CommonUtils.getDeviceParams(BaseInfo.gContext));
            jsonObject4.put("outer_action_id", CommonUtils.getDeviceParams(BaseInfo.gContext));
            GDTAction.logAction("ADD_TO_CART", jsonObject4);
            Log.e(TAG, "gdt add to cart");
            gdt_reportFendatro(add_to_cart, mPayParams.getOrderID(), SDK.getInstance().getApplication().getApplicationContext());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload shape as onAddToCart, logged as APPLY. It is reached only after the apply
     * verification returns report 0.
     */
    private void onApply(PayParams mPayParams) {
        try {
            JSONObject jsonObject5 = new JSONObject();
            jsonObject5.put("orderID", mPayParams.getOrderID());
            jsonObject5.put("name", mPayParams.getProductName());
            jsonObject5.put("uuid", CommonUtils.getDeviceParams(BaseInfo.gContext));
            jsonObject5.put("outer_action_id", CommonUtils.getDeviceParams(BaseInfo.gContext));
            GDTAction.logAction("APPLY", jsonObject5);
            Log.e(TAG, "gdt apply");
            gdt_reportFendatro(apply, mPayParams.getOrderID(), SDK.getInstance().getApplication().getApplicationContext());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
