package com.garteno.GreenSmartDamao.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi through Android's WifiManager.
 */
public class WifiAdmin {
	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** WifiManager.WIFI_STATE_*: 1 disabled, 3 enabled. */
	public int checkState() {
		return mWifiManager.getWifiState();
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void startScan() {
		mWifiManager.startScan();
	}

	public List<ScanResult> getWifiList() {
		return mWifiManager.getScanResults();
	}

	/** SSID of the connected network as WifiInfo gives it (UTF-8 names in double quotes). */
	public String getConnectWifi() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		return info == null ? "" : info.getSSID();
	}
}
