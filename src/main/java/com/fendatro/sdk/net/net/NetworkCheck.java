package com.fendatro.sdk.net.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetworkCheck {
	
	 /**
     * Checks whether the active network is available and, if not, shows a
     * dialog offering to open the wireless settings.
     * @param context the context used for the check and the dialog
     * @return true if the network is available
     */
	public static boolean checkNetworkState(final Context context) {
		// context must not be null, and it must be able to host a dialog, such as an Activity,
		// because the dialog below uses it.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean available = false;
		// getActiveNetworkInfo returns null when there is no default network, and that counts as
		// unavailable.
		if (manager.getActiveNetworkInfo() != null){
			available = manager.getActiveNetworkInfo().isAvailable();
		}
		
		if (!available)
			showNetworkSettingsDialog(context);
		return available;
	}
	
	private static void showNetworkSettingsDialog(final Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("\u7f51\u7edc\u63d0\u793a\u4fe1\u606f");
		builder.setMessage("\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u5982\u679c\u7ee7\u7eed\uff0c\u8bf7\u5148\u8bbe\u7f6e\u7f51\u7edc\uff01");
		builder.setPositiveButton("\u8bbe\u7f6e", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
				// Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
				// throws.
				context.startActivity(intent);
				
			}
		});
		
		// Only dismisses the dialog.
		builder.setNegativeButton("\u53d6\u6d88", new 	DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create();
		builder.show();
		
	}
	// true if any network is in the connected state
	public static boolean isNetworkAvailable(Context context){
		boolean available=false;
		if(context!=null){
		ConnectivityManager manager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(manager!=null){
			NetworkInfo[] info=manager.getAllNetworkInfo();
			if(info!=null){
				for(int i=0;i<info.length;i++){
					if(info[i].getState()==NetworkInfo.State.CONNECTED){
						available=true;
						break;
					}
				}
			}
		}
		}
		return available;	
	}
	
	
}
