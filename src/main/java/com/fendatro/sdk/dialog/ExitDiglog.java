/*
 * Shows an exit confirmation dialog with two buttons. The confirm button hands a fixed code to the
 * TwExitListener given in the constructor, then closes. The other button opens a fixed web page in
 * an outside viewer, then closes. onStart makes the window background transparent and sets its
 * width from the screen shape, with the height wrapping the content.
 */
package com.fendatro.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.fendatro.sdk.utils.RUtils;

public class ExitDiglog extends DialogFragment {

	/**
	 * Null when the empty constructor is used. The confirm button then just dismisses.
	 */
	private TwExitListener mExitListener;
	private Button mBtnExitSure;
	private Button mBtnExitCancel;

	public ExitDiglog() {

	}

	@SuppressLint("ValidFragment")
	public ExitDiglog(TwExitListener listener) {
		this.mExitListener = listener;
	}

	public interface TwExitListener {
		public void exitSuccess(int isExit);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The title bar is removed before the layout is inflated and returned as the dialog's
		// content.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(RUtils.addRInfo("layout",
				"fendatro_exit_fragment"), container);
		mBtnExitSure = (Button) v.findViewById(RUtils.addRInfo("id",
				"fendatro_exit_sure"));
		mBtnExitSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mExitListener != null) {
					// The listener runs before dismiss, so it sees the dialog still attached.
					mExitListener.exitSuccess(34);
				}
				dismiss();
			}
		});
		mBtnExitCancel = (Button) v.findViewById(RUtils.addRInfo("id",
				"fendatro_exit_cencal"));
		mBtnExitCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts an ACTION_VIEW intent for a fixed web address. The call is not wrapped,
				// so a device with nothing to handle it throws here.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri url = Uri.parse("http://m.sdkvendor.example/wap/");
				intent.setData(url);
				startActivity(intent);
				dismiss();
			}
		});

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();

			// Color 0 is fully transparent, so only the layout's own drawing shows around the
			// buttons.
			window.setBackgroundDrawable(new ColorDrawable(0));
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The width is 80% of the screen's shorter side as RUtils reports it. A 1920x1080
			// landscape screen reporting a height of 1080 gives 864.
			if (dm.widthPixels > dm.heightPixels) {
				// 屏幕宽大于屏幕高
				getDialog()
						.getWindow()
						.setLayout(
								(int) (RUtils.getScreenHeight(getActivity()) * 0.8),
								ViewGroup.LayoutParams.WRAP_CONTENT);

			} else {
				getDialog()
						.getWindow()
						.setLayout(
								(int) (RUtils.getScreenWidth(getActivity()) * 0.8),
								ViewGroup.LayoutParams.WRAP_CONTENT);
			}

		}
	}

}
