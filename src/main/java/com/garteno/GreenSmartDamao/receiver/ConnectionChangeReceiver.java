/*
 * Turns connectivity-change broadcasts into EventEntity events: onReceive passes only
 * CONNECTIVITY_ACTION broadcasts to handle, which reads the mobile and Wi-Fi network states. Each
 * call sends one of the connect or disconnect events and one of the Wi-Fi connect or disconnect
 * events, so every handled broadcast sends two events.
 */
package com.garteno.GreenSmartDamao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garteno.GreenSmartDamao.model.EventEntity;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	static boolean isConn = false;

	public void handle(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Mobile info may be null, so mobile counts as connected only when it is present and
		// connected.
		if (!(gprs != null && gprs.isConnected()) && !wifi.isConnected()) {
			EventEntity.sendNetDisconnectEvent();
		}
		if ((gprs != null && gprs.isConnected()) || wifi.isConnected()) {
			EventEntity.sendNetConnectEvent();
		}
		if (wifi.isConnected()) {
			EventEntity.sendNetWifiConnectEvent();
		}
		if (!wifi.isConnected()) {
			EventEntity.sendNetWifiDisconnectEvent();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			handle(context, intent);
		}
	}

}
