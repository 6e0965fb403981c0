/*
 * Popup menu shown beside the floating button, built from an inflated layout whose entries open
 * account, customer service or gift bag dialogs, or send a logout request. Every click ends by
 * dismissing the popup, and a touch on the entry group past the button's left edge dismisses it
 * too. The context must be an Activity, since each dialog and the logout request cast it to one.
 */
package com.fendatro.sdk.floatView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.sdk.dialog.AccountDialog;
import com.fendatro.sdk.dialog.ContactCustomerServicesDialog;
import com.fendatro.sdk.dialog.GiftBagDialog;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

/**
 * 显示在左边的menu
 *
 */
public class MenuLeft extends PopupWindow implements View.OnClickListener,View.OnTouchListener {
	private Context mContext;
	private LinearLayout mRGroup;
	private TextView mRbtnAccount;
	private TextView mRbtnCustomService;
	private RelativeLayout mRbtnPackage;
	private TextView mRbtnLogout;
	private TextView mRbtnMSG;

	private ImageView mRedPoint;

	private View mMeunView;
	// 悬浮窗
	private ImageButton mFloatView;	

	public MenuLeft(Context context, ImageButton v) {
		this.mContext = context;
		this.mFloatView = v;
		initMenu();
	}


	/**
	 * INVISIBLE keeps the dot's space in the layout, so hiding it does not shift the entry.
	 */
	public void setRedPoint(boolean isVisible){
		if (isVisible){
			mRedPoint.setVisibility(View.VISIBLE);
		}else {
			mRedPoint.setVisibility(View.INVISIBLE);
		}
	}

	private void initMenu() {
		// Resource ids come from RUtils by type and name, not from R constants.
		mMeunView = LayoutInflater.from(mContext).inflate(RUtils.addRInfo("layout", "fendatro_floatview_left_bg"), null,false);
		mRGroup = (LinearLayout) mMeunView.findViewById(RUtils
				.addRInfo("id", "fendatro_rg_float_radiogroup_left"));
		mRbtnAccount = (TextView) mMeunView.findViewById(RUtils
				.addRInfo("id", "fendatro_rbtn_float_account_left"));
		mRbtnMSG = (TextView) mMeunView.findViewById(RUtils
				.addRInfo("id", "fendatro_rbtn_float_msg_left"));
		mRbtnCustomService = (TextView) mMeunView.findViewById(RUtils
				.addRInfo("id", "fendatro_rbtn_float_gift_left"));
		mRbtnLogout = (TextView) mMeunView.findViewById(RUtils
				.addRInfo("id", "fendatro_rbtn_float_customservice_left"));
		mRbtnPackage = (RelativeLayout) mMeunView.findViewById(RUtils
				.addRInfo("id", "fendatro_rbtn_float_package_left"));
		mRedPoint = (ImageView) mMeunView.findViewById(RUtils
				.addRInfo("id", "fendatro_iv_red_dot"));
		mRGroup.setOnTouchListener(this);

		this.setContentView(mMeunView);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		// A non-null background, together with outside touchability, lets touches outside the
		// popup dismiss it on older platform versions.
		this.setBackgroundDrawable(new ColorDrawable(0));
		mRbtnAccount.setOnClickListener(this);
		mRbtnCustomService.setOnClickListener(this);
		mRbtnLogout.setOnClickListener(this);
		mRbtnPackage.setOnClickListener(this);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		if (v == mRbtnAccount) {
			AccountDialog accountDialog = new AccountDialog();
			//用户信息中心注销监听
			accountDialog.setLogOutListern(new LogOutListern() {
				@Override
				public void logOut() {
					MenuLeft.this.dismiss();
				}
			});
			accountDialog.show(((Activity) mContext).getFragmentManager(), "userCenterDialog");
		} else if (mRbtnCustomService == v) {
			ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
			contactCustomerServicesDialog.show(((Activity) mContext).getFragmentManager(), "contactCustomerServicesDialog");
		} else if (mRbtnLogout == v) {
			// Posts the unlogin action with a progress dialog. On success it reports code 8 to the
			// SDK callback, turns off the stored isautologin flag and dismisses the menu, though
			// the dismiss at the end of onClick has already closed it by then.
			HttpUtils.getInstance()
					.postBASE_URL()
					.addDo("unlogin")
					.isShowprogressDia((Activity) mContext, true, "正在注销")
					.build()
					.execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
						@Override
						protected void onNext(LoginReturn model) {
							SDK.getInstance().onResult(8, "logout success");
							SPUtils.put(MenuLeft.this.mContext, "isautologin", false);
							MenuLeft.this.dismiss();
						}
					});
		} else if (mRbtnPackage == v) {
			GiftBagDialog giftBagDialog = new GiftBagDialog();
			giftBagDialog.show(((Activity) mContext).getFragmentManager(), "giftBagDialog");
			mRedPoint.setVisibility(View.INVISIBLE);
		}
		dismiss();
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Compares the touch x inside the entry group with the button's left offset in its parent;
		// returning false leaves the event to the group's own handling.
		if (event.getX() > mFloatView.getLeft()){
			dismiss();
		}
		return false;
	}
}
