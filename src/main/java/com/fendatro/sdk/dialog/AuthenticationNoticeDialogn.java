/*
 * Shows one notice driven by heartbeat or login replies, whose buttons and message come from the
 * server. openFCM parses or builds a HeartBeat and hands it to show. show ignores replies with the
 * wrong ret code, no pop flag, no buttons or no message, refreshes a visible non-forced notice in
 * place, or else adds the shared instance with the HeartBeat as its argument. initView reads that
 * argument and calls setButtonContent, which makes only the listed buttons visible and sets
 * isForce when no wait or close button is offered. The show flag blocks a second add while one is
 * pending, and onDismiss clears it together with isForce.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.AuthenMsg;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.HeartBeat;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.JsonUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 心跳回後：
 * 统一用此dialog显示， 此dialog被取消后可以再次接收心跳，实名制和非实名制均使用 HeartBeat 类来管理。
 */
public class AuthenticationNoticeDialogn extends BaseDialogFragment implements View.OnClickListener {

    /**
     * onClick matches these buttons by the String tags set in initView, and those tags equal the
     * names the server sends in sm_buttons.
     */
    Button btn_wait_autonym, btn_submit_logout, btn_autonym, btn_submit_close_dialog;
    LinearLayout fendatro_tv_tips_button;
    /**
     * Shared instance that show adds or refreshes; getInstance creates it lazily.
     */
    private static AuthenticationNoticeDialogn mInstance;
    private boolean isForce; //是否为强制实名认证
    /**
     * Set once an add has been committed and cleared in onDismiss, so repeated heartbeats do not
     * add the shared instance twice.
     */
    private boolean show;
    private TextView fendatro_txt_authentication_content, fendatro_banner_title_center_tv;
    private AuthenticationDialog.AuthenticationListener authenticationListener;
    ImageView fendatro_banner_title_close;

    public boolean isForce() {
        return this.isForce;
    }

    public static AuthenticationNoticeDialogn getInstance() {
        if (mInstance == null) {
            mInstance = new AuthenticationNoticeDialogn();
        }
        return mInstance;
    }

    @Override
    public void initView(View view) {
        // Not cancelable by back press or outside touch, and the title close icon is hidden, so
        // only the listed buttons can close it.
        setCancelable(false);
        fendatro_banner_title_center_tv = (TextView) view.findViewById(RUtils.addRInfo(getActivity(), "id", "fendatro_banner_title_center_tv"));
        fendatro_banner_title_center_tv.setText("温馨提示");
        fendatro_txt_authentication_content = (TextView) view.findViewById(RUtils.addRInfo(getActivity(), "id", "fendatro_txt_authentication_content"));

        if (fendatro_txt_authentication_content != null) {
            fendatro_txt_authentication_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        fendatro_tv_tips_button = (LinearLayout) view.findViewById(RUtils.addRInfo(getActivity(), "id", "fendatro_tv_tips_button"));
        fendatro_banner_title_close = (ImageView) view.findViewById(RUtils.addRInfo(getActivity(), "id", "fendatro_banner_title_close"));
        fendatro_banner_title_close.setVisibility(View.INVISIBLE);

        // 按键的初始化
        btn_wait_autonym = (Button) view.findViewById(RUtils.addRInfo(getActivity(), "id", "btn_wait_autonym")); //待会 close
        btn_autonym = (Button) view.findViewById(RUtils.addRInfo(getActivity(), "id", "btn_autonym")); //实名认证
        btn_submit_logout = (Button) view.findViewById(RUtils.addRInfo(getActivity(), "id", "btn_submit_logout")); //注销
        btn_submit_close_dialog = (Button) view.findViewById(RUtils.addRInfo(getActivity(), "id", "btn_submit_close_dialog")); //确定，关闭

        btn_wait_autonym.setTag("btn_wait_autonym");
        btn_autonym.setTag("btn_autonym");
        btn_submit_logout.setTag("btn_submit_logout");
        btn_submit_close_dialog.setTag("btn_submit_close_dialog"); //关闭对话框

        btn_wait_autonym.setOnClickListener(this);
        btn_autonym.setOnClickListener(this);
        btn_submit_logout.setOnClickListener(this);
        btn_submit_close_dialog.setOnClickListener(this);

        // Arguments are set only by show, which stores a HeartBeat whose info, buttons and message
        // passed its checks.
        if (getArguments() != null) {
            HeartBeat infoBeat = (HeartBeat) getArguments().getSerializable("heartBeat");
            setButtonContent(infoBeat.getInfo().getSm_buttons(), infoBeat.getInfo().getSm_message());
        }
    }

    /**
     * Hides all four buttons so a refresh starts from an empty set.
     */
    private void reSetButton() {
        btn_wait_autonym.setVisibility(View.GONE);
        btn_autonym.setVisibility(View.GONE);
        btn_submit_logout.setVisibility(View.GONE);
        btn_submit_close_dialog.setVisibility(View.GONE);
    }

    public void setAuthenticationListener(AuthenticationDialog.AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    @Override
    public void onClick(View view) {

        // Only the four buttons registered in initView use this listener, each with a String tag.
        String btn_tag = (String) view.getTag();
        switch (btn_tag) {
            case "btn_wait_autonym":
                dismissAllowingStateLoss();
                break;
            case "btn_autonym":
                //实名认证
                AuthenticationDialog innerDialog = AuthenticationDialog.getInstance();
                // 认证对话框已显示时只更新其强制状态
                if (innerDialog.isAdded() && innerDialog.isVisible() && SDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("authenticationDialog") != null) {
                    // setForce and setUnForce change only the flags, so the visible dialog's
                    // cancelable setting is left as it was when it was shown.
                    if (!isForce) {
                        innerDialog.setUnForce();
                    } else {
                        innerDialog.setForce();
                    }
                    dismissAllowingStateLoss();
                    return;
                }
                // A non-forced notice passes an empty bundle, so the dialog's initView falls back
                // to logoutAfterClose false and canClose true; a forced one makes closing log out.
                Bundle bundle = new Bundle();
                if (isForce) {
                    bundle.putBoolean("logoutAfterClose", true);
                    bundle.putBoolean("canClose", false);
                }
                innerDialog.setArguments(bundle);
                innerDialog.show(getFragmentManager(), "authenticationDialog");
                dismissAllowingStateLoss();
                break;
            case "btn_submit_logout":
                // 点击注销
                SDK.getInstance().onResult(8, "logout success");
                // Follows the same steps as AuthenticationDialog.logout, without its repeated-tap
                // check, and also closes the shared verification dialog.
                SPUtils.put(BaseInfo.gContext, "isautologin", false);
                if (authenticationListener != null) {
                    authenticationListener.onFail();
                }
                dismissAllowingStateLoss();

                // The shared verification dialog is dismissed only when a fragment with its tag is
                // attached to the SDK activity.
                if (AuthenticationDialog.getInstance() != null && SDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("authenticationDialog") != null) {
                    AuthenticationDialog.getInstance().dismissAllowingStateLoss();
                }

                FragmentManager fragmentmanager = SDK.getInstance().getActivity().getFragmentManager();
                AccountDialog accountDialog = (AccountDialog) fragmentmanager.findFragmentByTag("accountDialog");
                if (accountDialog != null) {
                    accountDialog.dismissAllowingStateLoss();
                }
                UserCenterDialog userCenterDialog = (UserCenterDialog) fragmentmanager.findFragmentByTag("userCenterDialog");
                if (userCenterDialog != null) {
                    userCenterDialog.dismissAllowingStateLoss();
                }
                break;
            case "btn_submit_close_dialog":
                dismissAllowingStateLoss();
                break;
            default:

                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing show lets the next heartbeat add the notice again; isForce goes back to false
        // so that the next reply decides it afresh.
        show = false;
        isForce = false;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 心跳回調 設置按鈕， 有按鈕才彈出
     */
    public boolean openFCM(String msg) {
        // Returns true for empty text, a parse exception or a reply without info; otherwise it
        // returns true only when use_heart is 1, so use_heart 0 returns false. show runs before
        // use_heart is read.
        if (!TextUtils.isEmpty(msg)) {
            try {
                HeartBeat infoBeat = (HeartBeat) JsonUtils.fromJson(msg, HeartBeat.class);
                show(infoBeat);
                if (infoBeat.getInfo() != null) {
                    return infoBeat.getInfo().getUse_heart() == 1;
                } else {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return true;
    }

    /**
     * Used when a reply model and its AuthenMsg arrive separately; if either is null, nothing is
     * shown.
     */
    public <T extends BaseData, D extends AuthenMsg> void openFCM(T data, D authenMsg) {

        if (null != data && null != authenMsg) {
            show(makeHeartBeat(data, authenMsg));
        }
    }

    /**
     * Copies ret and msg from the reply, and the pop flag, message and buttons from the AuthenMsg;
     * use_heart is left unset.
     */
    private static <T extends BaseData, D extends AuthenMsg> HeartBeat makeHeartBeat(T t, D d) {
        HeartBeat heartBeat = new HeartBeat();
        heartBeat.setRet(t.getRet());
        heartBeat.setMsg(t.getMsg());
        HeartBeat.InfoBean infoBean = new HeartBeat.InfoBean();
        infoBean.setIs_sm_pop(d.getIs_sm_pop());
        infoBean.setSm_message(d.getSm_message());
        infoBean.setSm_buttons(d.getSm_buttons());
        heartBeat.setInfo(infoBean);
        return heartBeat;
    }

    private void show(HeartBeat infobeat) {
        if (null == infobeat)
            return;
        if (null == infobeat.getInfo())
            return;
        // A pop-up needs ret 100002 or 1, is_sm_pop 1, at least one button and a non-empty
        // message. For example, ret 1 with an empty sm_buttons list returns here. The button list
        // must be non-null once the earlier checks pass.
        if ((infobeat.getRet() != 100002 && infobeat.getRet() != 1 ) || infobeat.getInfo().getIs_sm_pop() != 1 || infobeat.getInfo().getSm_buttons().size() <= 0 || TextUtils.isEmpty(infobeat.getInfo().getSm_message())) {
            return;
        }
        // The visibility test and isForce use the shared instance d, while the show flag below is
        // read from the object this method was called on.
        AuthenticationNoticeDialogn d = AuthenticationNoticeDialogn.getInstance();
        if (d.isAdded() && d.isVisible() && SDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("authenticationNoticeDialogn") != null) {
            // A visible forced notice is left unchanged, so a later reply cannot replace its
            // buttons; a visible non-forced one is refreshed in place.
            if (!d.isForce) {
                reFleshData(infobeat.getInfo().getSm_buttons(), infobeat.getInfo().getSm_message());
            }
        } else {
            if (show) {//避免重复创建
                return;
            }
            show = true;
            Log.i("新创建authenticationNoticeDialogn");
            Bundle bundle = new Bundle();
            bundle.putSerializable("heartBeat", infobeat);
            d.setArguments(bundle);
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state; initView later reads the heartBeat argument.
            SDK.getInstance().getActivity().getFragmentManager().beginTransaction().add(d, "authenticationNoticeDialogn").commitAllowingStateLoss();
        }

    }

    private void setButtonContent(List<String> buttonsList, String message) {

        // Forced means no wait or close button is offered. For example, [btn_autonym,
        // btn_submit_logout] gives isForce true, and [btn_wait_autonym, btn_autonym] gives false.
        // Unknown names are ignored, and an empty list leaves isForce and the buttons unchanged.
        if (buttonsList.size() > 0) {
            if (buttonsList.contains("btn_wait_autonym") || buttonsList.contains("btn_submit_close_dialog")) {
                isForce = false; //有按键，不是强制
            } else {
                isForce = true;

            }
            for (String name : buttonsList) {
                if (name.equals("btn_wait_autonym"))
                    btn_wait_autonym.setVisibility(View.VISIBLE);
                else if (name.equals("btn_autonym"))
                    btn_autonym.setVisibility(View.VISIBLE);
                else if (name.equals("btn_submit_logout"))
                    btn_submit_logout.setVisibility(View.VISIBLE);
                else if (name.equals("btn_submit_close_dialog"))
                    btn_submit_close_dialog.setVisibility(View.VISIBLE);
            }

        }
        // An empty message keeps the text the view already shows.
        if (!TextUtils.isEmpty(message))
            fendatro_txt_authentication_content.setText(message);
    }
    private void reFleshData(List<String> buttonsList, String message) {
        // Hiding the buttons and clearing isForce first means the new list alone decides both.
        reSetButton();
        isForce = false;
        setButtonContent(buttonsList, message);

    }
    private HeartBeat test() {
        HeartBeat infoBeat = new HeartBeat();
        infoBeat.setRet(1);
        infoBeat.setMsg("測試非強制信息");
        HeartBeat.InfoBean infoBean = new HeartBeat.InfoBean();
        infoBean.setIs_sm_pop(1);
        List<String> list = new ArrayList<>();
        list.add("btn_wait_autonym");
        list.add("btn_submit_close_dialog");
        infoBean.setSm_buttons(list);
        infoBean.setSm_message("測試內容測試內容測試內容測試內容測試內容測試內容測試內容");
        infoBeat.setInfo(infoBean);
        infoBeat.setRet(1);

        return infoBeat;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_account_authenticationnotice_n";
    }


}
