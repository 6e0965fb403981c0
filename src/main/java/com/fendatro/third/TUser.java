/*
 * User adapter that forwards login, logout, exit and extra-data calls to Tsdk.getInstance(). It
 * starts that SDK with SDK.getInstance().getSDKParams() as soon as it is constructed.
 * isSupportMethod checks the requested method against a comma-separated control-type string taken
 * from CommonUtils.
 */
package com.fendatro.third;

import android.app.Activity;

import com.fendatro.SDK;
import com.fendatro.UserAdapter;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.Arrays;
import com.fendatro.sdk.utils.CommonUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class TUser extends UserAdapter{

	private Object mObj;
	private Class<?> cls;
	
	
	Constructor[] constructors;
	
	public TUser( Activity activity) {
		Log.i("reflect user constronter");
		Tsdk.getInstance().initSDK(SDK.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		Log.i("f login sdk");
		Tsdk.getInstance().loginSDK();
	}

	@Override
	public void logout() {
		Log.i("f logout sdk");
		Tsdk.getInstance().logoutSDK();
	}

	@Override
	public void exit() {
		Log.i("f exit sdk");
		Tsdk.getInstance().exit();
	}

	@Override
	public boolean isSupportMethod(String method) {
		Log.i("method : "+"isSupportMethod");
		String controlType =  CommonUtils.getControlType(SDK.getInstance().getActivity());
		ArrayList<String> arrayList = new ArrayList<String>();
		// 按逗号拆分控制类型列表
		boolean flag=controlType.contains(",");
		// A value with no comma, including an empty one, becomes a single entry.
		if(!flag){
			arrayList.add(controlType);
		}
		// Each pass takes one token and keeps the remainder, which is added once it has no comma.
		// For example, "login,pay,exit" gives login, pay and exit, and "a," gives a and an empty
		// string.
		while(flag){
			String contrllerType=controlType.substring(0,controlType.indexOf(","));
			String contrllerTypeReset=controlType.substring(controlType.indexOf(",")+1,controlType.length());
			arrayList.add(contrllerType);
			controlType=contrllerTypeReset;
			if(!controlType.contains(",")){
				arrayList.add(controlType);
				flag=false;
			}
		}
		String[] types=new String[arrayList.size()];
		for (int i = 0; i < arrayList.size(); i++) {
			types[i]=arrayList.get(i);
			Log.i("method : "+types[i]);
		}
		return Arrays.contain(types, method);
	}

	@Override
	public void submitExtraData(UserExtraData extraData) {
		Tsdk.getInstance().submitExtraData(extraData);
	}
}
