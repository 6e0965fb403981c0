/*
 * Shows a contact dialog whose entries (phone, QQ, QQ group, online chat) depend on a "kf" request
 * made when the view is built. initView binds every view to the single onClick handler, reports a
 * view event and starts the request. The response is stored in getGameCssBean, and each entry is
 * shown only when its value is non-empty and not "0". Each click reports an event code and then
 * starts a dial, view or web activity built from that stored response. Until the response arrives,
 * clicks only show a data error toast.
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.demo.eventbus.RedDotEvent;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.KfResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.LoadingDialog;

import java.util.List;

public class ContactCustomerServicesDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView fendatro_tv_call_phone;
    private TextView fendatro_tv_add_qq;
    private ImageView fendatro_iv_close_dia;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View view) {
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_tv_call_phone = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_call_phone"));
        fendatro_tv_call_phone.setOnClickListener(this);
        fendatro_tv_add_qq = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_add_qq"));
        fendatro_tv_add_qq.setOnClickListener(this);
        fendatro_rl_contact_online = (RelativeLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_rl_contact_online"));
        fendatro_rl_contact_online.setOnClickListener(this);
        fendatro_iv_contact_online_reddot = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_contact_online_reddot"));
        fendatro_tv_add_qq_group = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_add_qq_group"));
        fendatro_tv_add_qq_group.setOnClickListener(this);
        // Reports the inflate event, then starts loading. The views must be bound first because
        // the response callback writes to them.
        onInflateFinishReport(view, "540");
        initData();
    }


    private void initData() {
        // Posts to the "kf" action with a loading dialog. Both the success and error paths close
        // that loader themselves.
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("kf")
                .isShowprogressDia(mContext, true, "正在请求数据")
                .build()
                .execute(new CallBackAdapter<KfResult>(KfResult.class) {
                    @Override
                    protected void onNext(KfResult kfResult) {
                        LoadingDialog.cancelDialogForLoading();
                        initGetGameCss(kfResult);
                        // The QQ label is set only once data has arrived. On error the layout's
                        // own text stays.
                        fendatro_tv_add_qq.setText("添加客服QQ");
                    }

                    @Override
                    protected void onErrorAfterToast(int code, String errorStr, String logId) {
                        LoadingDialog.cancelDialogForLoading();
                    }
                });

    }


    /**
     * Last server response. It stays null until onNext runs, which is why each click handler
     * checks it first.
     */
    private KfResult getGameCssBean;
    private RelativeLayout fendatro_rl_contact_online;
    private ImageView fendatro_iv_contact_online_reddot;
    private TextView fendatro_tv_add_qq_group;


    /**
     * Each entry is shown only when its field is non-empty and not "0". For example, kft "0" hides
     * the phone entry and pyq_url "" hides the group entry.
     */
    private void initGetGameCss(KfResult kfResult) {
        getGameCssBean = kfResult;

        if (TextUtils.isEmpty(getGameCssBean.getInfo().getPyq_url()) || getGameCssBean.getInfo().getPyq_url().equals("0")) {
            fendatro_tv_add_qq_group.setVisibility(View.GONE);
        } else {
            fendatro_tv_add_qq_group.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(getGameCssBean.getInfo().getKfq()) || getGameCssBean.getInfo().getKfq().equals("0")) {
            fendatro_tv_add_qq.setVisibility(View.GONE);
        } else {
            fendatro_tv_add_qq.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(getGameCssBean.getInfo().getKft()) || getGameCssBean.getInfo().getKft().equals("0")) {
            fendatro_tv_call_phone.setVisibility(View.GONE);
        } else {
            fendatro_tv_call_phone.setVisibility(View.VISIBLE);
        }
        //判断是否显示在线客服
        if (TextUtils.isEmpty(getGameCssBean.getInfo().getContactURL()) || getGameCssBean.getInfo().getContactURL().equals("0")) {
            fendatro_rl_contact_online.setVisibility(View.GONE);
            Bundle arguments = getArguments();
            if (arguments != null) {
                boolean isRedPoint = arguments.getBoolean("isRedPoint");
                if (!isRedPoint) {
                    fendatro_iv_contact_online_reddot.setVisibility(View.GONE);
                }
            }

        } else {
            fendatro_rl_contact_online.setVisibility(View.VISIBLE);
            Bundle arguments = getArguments();
            if (arguments != null) {
                boolean isRedPoint = arguments.getBoolean("isRedPoint");
                if (isRedPoint) {
                    fendatro_iv_contact_online_reddot.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_contact_customer";
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_tv_call_phone) {
            /**
             * 拨号客服电话
             */
            LogReportUtils.getDefault().onReportInterval("550");
            try {
                if (getGameCssBean != null && getGameCssBean.getInfo() != null && !TextUtils.isEmpty(getGameCssBean.getInfo().getKft())) {
                    // Opens the dialer with the number filled in. It does not place the call, and
                    // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getGameCssBean.getInfo().getKft()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // The second event is reported only if some activity can handle the intent.
                    // The query runs after startActivity, which throws if nothing can handle it.
                    List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
                    if (!(null == list || list.size() <= 0)) {
                        LogReportUtils.getDefault().onReportInterval("560");
                    }
                } else {
                    ToastUtils.toastShow(mContext, "数据异常");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Intent.ACTION_DIAL:  " + e.getMessage().toString());

                ToastUtils.toastShow(mContext, "该设备暂不支持电话功能");
            }
        } else if (v == fendatro_tv_add_qq) {
            /**
             * 添加qq
             */
            LogReportUtils.getDefault().onReportInterval("570");
            try {
                if (getGameCssBean != null && getGameCssBean.getInfo() != null && !TextUtils.isEmpty(getGameCssBean.getInfo().getKfq_url())) {
                    // Opens kfq_url, not the kfq value that decides whether this entry is shown.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getGameCssBean.getInfo().getKfq_url()));
                    startActivity(intent);
                    List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
                    if (!(null == list || list.size() <= 0)) {
                        LogReportUtils.getDefault().onReportInterval("580");
                    }
                } else {
                    ToastUtils.toastShow(mContext, "数据异常");
                }

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.toastShow(mContext, "未安装手Q或安装的版本不支持");
            }
        } else if (v == fendatro_rl_contact_online) {
            //在线客服
            LogReportUtils.getDefault().onReportInterval("610");
            if (getGameCssBean != null && getGameCssBean.getInfo() != null && !TextUtils.isEmpty(getGameCssBean.getInfo().getContactURL())) {
                // Opening online chat clears the dot here and, through the event bus, wherever
                // else RedDotEvent is observed.
                fendatro_iv_contact_online_reddot.setVisibility(View.GONE);
                EventBus.getDefault().post(new RedDotEvent(false));
                // The "action" extra is handed on to CommonWebActivity along with the chat URL.
                mContext.startActivity(new Intent(mContext, CommonWebActivity.class)
                                .putExtra("url", getGameCssBean.getInfo().getContactURL())
                                .putExtra("action", "620")
                );
            } else {
                ToastUtils.toastShow(mContext, "数据异常");
            }

        } else if (v == fendatro_tv_add_qq_group) {
            //加入玩家qq群信息显示
            LogReportUtils.getDefault().onReportInterval("590");
            initQqGroup();
        } else if (fendatro_iv_close_dia == v) {
            this.dismiss();
        }
    }

    /**
     * 加入玩家qq群信息显示
     */
    private void initQqGroup() {
        if (getGameCssBean != null && getGameCssBean.getInfo() != null) {
            // The intent has data but no action, so which activity resolves it depends on the URI
            // alone. A missing handler is caught and shown as a toast.
            Intent intent = new Intent();
            intent.setData(Uri.parse(getGameCssBean.getInfo().getPyq_url()));
            try {
                startActivity(intent);
            } catch (Exception e) {
                ToastUtils.toastShow(mContext, "未安装手Q或安装的版本不支持");
            }

        } else {
            ToastUtils.toastShow(mContext, "数据异常");
        }

    }

}
