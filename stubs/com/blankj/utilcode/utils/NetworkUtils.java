// Stand-in for com.blankj.utilcode.utils.NetworkUtils (AndroidUtilCode 1.3), not the real library.
package com.blankj.utilcode.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
	/** 1 Wi-Fi, 2/3/4 mobile 2G/3G/4G, 5 other, -1 no network (the library's constants). */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return 5;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_LTE:
			return 4;
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 2;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return 5;
		// Every other mobile subtype counts as 3G here; the library gives 3 only for 3G subtypes
		// it recognises, else 5.
		default:
			return 3;
		}
	}
}
