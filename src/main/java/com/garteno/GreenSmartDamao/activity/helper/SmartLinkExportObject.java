package com.garteno.GreenSmartDamao.activity.helper;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One-key Wi-Fi setup: hands the router's SSID and password to a device waiting to be set up.
 * Sends the text "GS-LINK " + {"ssid":"…","password":"…"} (the JSON HostApis.lampSendWifi sends) to
 * UDP port 20001 of the discovery address (setting greensmart.discovery), then tells the handler
 * FIND_DEVICE (999) so the caller polls FindDeviceMacIp for the device.
 */
public class SmartLinkExportObject {
	public static final String LINK = "GS-LINK ";
	public static final int FIND_DEVICE = 999;
	static final int PORT = 20001;

	private volatile boolean closed;

	public SmartLinkExportObject(Context context) {
	}

	public void connectWithSSID(final String ssid, final String pwd, final Handler handler) {
		closed = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> config = new LinkedHashMap<String, String>();
				config.put("ssid", ssid);
				config.put("password", pwd);
				byte[] data = (LINK + JSON.toJSONString(config)).getBytes(StandardCharsets.UTF_8);
				DatagramSocket socket = null;
				try {
					socket = new DatagramSocket();
					socket.setBroadcast(true);
					InetAddress to = InetAddress.getByName(System.getProperty("greensmart.discovery", "255.255.255.255"));
					socket.send(new DatagramPacket(data, data.length, to, PORT));
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (socket != null) {
						socket.close();
					}
				}
				if (!closed) {
					handler.sendEmptyMessage(FIND_DEVICE);
				}
			}
		}).start();
	}

	/** No message reaches the handler after this. */
	public void closeConnection() {
		closed = true;
	}
}
