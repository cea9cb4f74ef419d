package com.norvinor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvinor.util.Logger;

public class MainReceiver extends BroadcastReceiver {

	public MainReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Boot broadcasts fall through and do nothing here; only connectivity changes update the
		// flag.
		if (!intent.getAction().equalsIgnoreCase(
				"android.intent.action.BOOT_COMPLETED")) {
			if (intent.getAction().equalsIgnoreCase(
					"android.net.conn.CONNECTIVITY_CHANGE")) {
				ConnectivityManager conn = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Either the mobile or the wifi network connected counts as online.
				NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// devices without a mobile or wifi radio report no info for it
				if ((mobile != null && mobile.isConnected())
						|| (wifi != null && wifi.isConnected())) {
					Logger.info("MainReceiver", "network connected");
					((MainApplication) context.getApplicationContext())
							.setConnected(true);
				} else {
					Logger.info("MainReceiver", "network disconnected");
					((MainApplication) context.getApplicationContext())
							.setConnected(false);
				}
			}
		}
	}
}
