/*
 * Bridges a Unity game to the API singleton. Static methods take requests, some as JSON strings,
 * and post SDK calls to the UI thread of the activity held in currentActivity. The SDKCallBack
 * registered in initGame sends init, login, logout and pay results back to the Unity object
 * U3D_Mediation through UnitySendMessage, and handles exit by showing a dialog. currentActivity
 * must be set by onCreate or onResume before any static method that uses it runs. Each lifecycle
 * override calls super and then passes the same event to the API.
 */
package com.u3d.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.fendatro.PayParams;
import com.fendatro.SDKCallBack;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.API;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMainActivity extends UnityPlayerActivity {
    /**
     * Shared by payGame and the Runnable it posts; the Runnable reads this field when it runs on
     * the UI thread, so a second payGame call before then changes what is paid.
     */
    private static PayParams params;
    /**
     * Used by every static entry point except logSuc; it is null until onCreate or onResume runs,
     * and each onResume reassigns it to the resumed instance.
     */
    public static GameMainActivity currentActivity = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        Log.e("UnityPlayerActivity onCreate");
        currentActivity = this;
    }

    /**
     * Sets the screen orientation from type before initSDK runs, then initialises the SDK on the
     * UI thread with a new empty Bundle and the callback below.
     */
    public static void initGame(int type) {//type是UI方向配置
        Log.i("UnityPlayerActivity initGame");
        API.getInstance().setScreenOrientation(type);
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                API.getInstance().initSDK(currentActivity, new Bundle(), new SDKCallBack() {
                    @Override
                    public void onInitResult(int code) {
                        Log.i("fendatro init suc");
                        // Tells U3D_Mediation to run initSuc; the init code is not passed on.
                        UnityPlayer.UnitySendMessage("U3D_Mediation", "initSuc", "initSuc");
                    }

                    @Override
                    public void onLoginResult(SDKUser sdkUser) {
                        Log.i("sdk login suc");
                        // Unity gets an object with keys uid and token; a JSONException is only
                        // printed, so a key may then be missing from the string sent.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("uid", sdkUser.getUserID());
                            jsonObject.put("token", sdkUser.getToken());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String str = jsonObject.toString();
                        UnityPlayer.UnitySendMessage("U3D_Mediation", "loginSuc", str);
                        Log.e("send to untiy suc : " + str);
                    }

                    @Override
                    public void onLogoutResult(int code) {
                        Log.e("unity logout suc");
                        UnityPlayer.UnitySendMessage("U3D_Mediation", "logoutSuc", "logout");
                    }

                    @Override
                    public void onPayResult(int code) {
                        // The code is sent as a decimal string, so a code of 0 reaches Unity as
                        // "0".
                        UnityPlayer.UnitySendMessage("U3D_Mediation", "payResult", code + "");
                    }

                    @Override
                    public void onExitResult(boolean exit) {
                        Log.e("unity exit suc");
                        // Builds a cancelable confirmation dialog on currentActivity; the positive
                        // button only closes it, and the neutral button ends the game.
                        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                        builder.setTitle("退出确认");
                        builder.setMessage("确定退出游戏？");
                        builder.setCancelable(true);

                        builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // finish() is followed at once by System.exit(0), which ends the
                                // process, so lifecycle callbacks after finish may never run.
                                currentActivity.finish();

                                System.exit(0);
                            }
                        });
                        builder.show();
                    }

                    @Override
                    public void onExtension(ExtensionBean extensionBean) {

                    }
                });
            }
        });
    }

    /**
     * Posts the login to the UI thread and returns at once; no result is returned from this
     * method.
     */
    public static void loginGame() {
        Log.i("unity loginGame");
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                API.getInstance().login(currentActivity);
            }
        });
    }

    /**
     * Like loginGame, posts the call to the UI thread and returns at once.
     */
    public static void accountCenter() {
        Log.i("unity accountCenter");
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                API.getInstance().accountCenter(currentActivity);
            }
        });
    }

    public static void logSuc(String s) {
        Log.e("logSuc : " + s);
    }

    /**
     * Unlike the other entry points, calls logout on the caller's thread instead of posting it to
     * the UI thread.
     */
    public static void logoutGame() {
        API.getInstance().logout(currentActivity);
    }

    public static void payGame(String payParamsStr) {
        Log.i("payParamsStr : " + payParamsStr);
        try {
            // A parse error is only printed, and params keeps whatever value it held before.
            params = JsonUtils.fromJson(payParamsStr, PayParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The buy count is fixed at 1 and the coin count at 100, whatever the JSON held.
        params.setBuyNum(1);
        params.setCoinNum(100);//虚拟币数量
        params.setExtension(params.getExtension());//额外预留参数
        params.setPrice(params.getPrice());//金额
        // The order ID is copied into the product ID; the other setters here write back the value
        // their own getter returns.
        params.setProductId(params.getOrderID());//订单号
        params.setProductName(params.getProductName());//商品名称
        params.setProductDesc(params.getProductDesc());//商品描述
        params.setRoleId(params.getRoleId());//角色ID
        params.setRoleLevel(params.getRoleLevel());//角色等级
        params.setRoleName(params.getRoleName());//角色昵称
        params.setServerId(params.getServerId());//服务器ID
        params.setServerName(params.getServerName());//服务器名称
        params.setVip(params.getVip());//发起支付时,角色的VIP等级

        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                API.getInstance().pay(currentActivity, params);
            }
        });
    }

    public static void submitExtendData(String subStr) {
        Log.i("subStr : " + subStr);
        UserExtraData userExtraData = null;
        try{
            // A parse error is only printed, and userExtraData stays null.
            userExtraData = JsonUtils.fromJson(subStr, UserExtraData.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        userExtraData.setDataType(userExtraData.getDataType());//数据上报类型
        userExtraData.setServerID(userExtraData.getServerID());//服务器ID
        userExtraData.setServerName(userExtraData.getServerName());//服务器名称
        userExtraData.setRoleName(userExtraData.getRoleName());//角色名称
        userExtraData.setRoleLevel(userExtraData.getRoleLevel());//角色等级
        userExtraData.setRoleID(userExtraData.getRoleID());//角色ID
        userExtraData.setMoneyNum(userExtraData.getMoneyNum());//游戏币剩余货币数量
        try{
            // The raw rct value is parsed with Long.valueOf; if that throws, Integer.valueOf is
            // tried instead.
            userExtraData.setRoleCreateTime(Long.valueOf(userExtraData.getRct()));//角色创建时间
        }catch (Exception e){
            userExtraData.setRoleCreateTime(Integer.valueOf(userExtraData.getRct()));//角色创建时间
        }
        userExtraData.setGuildId(userExtraData.getGuildId());//帮会ID
        userExtraData.setGuildName(userExtraData.getGuildName());//帮会
        userExtraData.setGuildLevel(userExtraData.getGuildLevel());//帮派等级
        userExtraData.setVip(userExtraData.getVip());//VIP等级
        // The report runs on the calling thread, not posted to the UI thread.
        API.getInstance().reportUserInfo(currentActivity, userExtraData);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back button does not finish the activity here;
        // it hands exit handling to API.exit.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                API.getInstance().exit(GameMainActivity.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    API.getInstance().exit(GameMainActivity.this);
                }
            });
        }
        // Returns false for every key, back included, so no key event is reported as handled here.
        return false;
    }


    @Override
    protected void onStart() {
        super.onStart();
        //在onStart方法中调用
        API.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("unity onPause");
        //在onPause方法中调用
        API.getInstance().onPause(this);
    }

    /**
     * currentActivity is updated before the API learns of the resume, so later calls to the static
     * entry points target this instance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //在onResume方法中调用
        currentActivity = this;
        Log.i("unity onResume");
        API.getInstance().onResume(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //在onNewIntent方法中调用
        API.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //在onStop方法中调用
        API.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在onDestroy方法中调用
        API.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //在onRestart方法中调用
        API.getInstance().onRestart(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //在onConfigurationChanged方法中调用
        API.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在onSaveInstanceState方法中调用
        API.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //在onActivityResult方法中调用
        API.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //在onWindowFocusChanged方法中调用
        API.getInstance().onWindowFocusChanged(hasFocus);
    }

}
