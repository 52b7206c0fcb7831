package com.garteno.GreenSmartDamao.activity.helper;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Finds devices that have just joined the Wi-Fi through SmartLinkExportObject.
 * Sends the text "GS-FIND" to UDP port 20001 of the discovery address (setting
 * greensmart.discovery); each device set up by "GS-LINK" answers "GS-FOUND <uid>" to the sender,
 * from its own IP. Each UID is posted to the handler as what FOUND (-123654), obj the UID.
 */
public class FindDeviceMacIp {
	public static final String FIND = "GS-FIND";
	public static final String FOUND_TEXT = "GS-FOUND ";
	public static final int FOUND = -123654;
	static final int PORT = 20001;
	static final int WAIT_MS = 900;

	public FindDeviceMacIp() {
	}

	public void startFindCommand(Context context, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DatagramSocket socket = null;
				try {
					socket = new DatagramSocket();
					socket.setBroadcast(true);
					socket.setSoTimeout(WAIT_MS);
					byte[] request = FIND.getBytes(StandardCharsets.US_ASCII);
					InetAddress to = InetAddress.getByName(System.getProperty("greensmart.discovery", "255.255.255.255"));
					socket.send(new DatagramPacket(request, request.length, to, PORT));
					byte[] buf = new byte[256];
					while (true) {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						socket.receive(p);
						String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.US_ASCII);
						if (text.startsWith(FOUND_TEXT)) {
							handler.obtainMessage(FOUND, text.substring(FOUND_TEXT.length()).trim()).sendToTarget();
						}
					}
				} catch (SocketTimeoutException e) {
					// the wait is over
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (socket != null) {
						socket.close();
					}
				}
			}
		}).start();
	}
}
