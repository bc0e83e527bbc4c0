/*
 * Sorts the device's active connection into one of the int codes below. There are three results:
 * no network, Wi-Fi, or a mobile connection split by its extra info into CMNET or CMWAP.
 */
package com.dalrator.sdk.tools.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class APNType {

	public static int CMNET = 3;
	public static int CMWAP = 2;
	public static int WIFI = 1;
	public static int NoNet = -1;
	@SuppressLint("DefaultLocale")
	public static int getAPNType(Context context) {
		int netType = NoNet;
		ConnectivityManager connMgr = null;

		// A failed service lookup is swallowed and treated like a missing manager, so the method
		// returns NoNet instead of throwing.
		try {
			connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Exception e) {
		}

		if (connMgr == null) {
			return netType;
		}

		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			Log.e("networkInfo.getExtraInfo()","networkInfo.getExtraInfo() is " + networkInfo.getExtraInfo());
			// Any mobile APN other than "cmnet", compared case-insensitively, is reported as
			// CMWAP, as is one without extra info.
			if ("cmnet".equalsIgnoreCase(networkInfo.getExtraInfo())) {
				netType = CMNET;
			} else {
				netType = CMWAP;
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = WIFI;
		}
		return netType;
	}

}
