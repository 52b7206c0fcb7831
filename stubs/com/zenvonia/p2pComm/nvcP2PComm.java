// Stand-in for com.zenvonia.p2pComm.nvcP2PComm (the Zenvonia P2P camera SDK and its native library), not the real SDK.
// It reaches no server: its cameras are the stand-in cameras of the system property greensmart.cameras "id:user:password:name;...".
// A connected camera's sound is a plain 400 Hz tone (16-bit PCM, 8 kHz mono), given to p2pActivity in 40 ms blocks;
// the talk-back sound it is sent is counted per camera (TalkBytes), as the camera's speaker would play it.
package com.zenvonia.p2pComm;

import com.garteno.GreenSmartDamao.activity.IpCameraSearch;
import com.garteno.GreenSmartDamao.activity.p2pActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class nvcP2PComm {
	static final int LOOPBACK = 0x0100007F; // 127.0.0.1, low byte first as IpCameraSearch.DWORDtoIPAddr reads it
	static final int BLOCK_MS = 40;
	private static final byte[] TONE = tone();
	private static int nextHandle = 1;
	private static final Map<Integer, ScheduledFuture<?>> connected = new HashMap<Integer, ScheduledFuture<?>>();
	private static final Map<Integer, String> uids = new HashMap<Integer, String>();
	private static final Map<String, Long> talked = new HashMap<String, Long>();
	private static final ScheduledExecutorService sdk = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "nvcP2PComm");
			t.setDaemon(true);
			return t;
		}
	});

	/** 40 ms of a 400 Hz tone: 320 samples, 16 whole periods, so blocks join without a click. */
	private static byte[] tone() {
		byte[] b = new byte[8000 * BLOCK_MS / 1000 * 2];
		for (int i = 0; i < b.length / 2; i++) {
			short s = (short) (3000 * Math.sin(2 * Math.PI * 400 * i / 8000));
			b[2 * i] = (byte) s;
			b[2 * i + 1] = (byte) (s >> 8);
		}
		return b;
	}

	private static List<String> cameraUids() {
		List<String> uids = new ArrayList<String>();
		for (String entry : System.getProperty("greensmart.cameras", "").split(";")) {
			String[] f = entry.split(":");
			if (f.length >= 4) uids.add(f[0]);
		}
		return uids;
	}

	public static int InitP2PServer(String svr1, String svr2, String svr3, String svr4, short port, int flag) {
		return 0;
	}

	public static int DestoryP2PComm() {
		return 0;
	}

	/** Reports each camera to the search screen as the SDK does, then has the screen show them. */
	public static int StartSehP2PDeviceStatus() {
		IpCameraSearch search = IpCameraSearch.getlnstance();
		if (search == null) {
			return -1;
		}
		for (String uid : cameraUids()) {
			search.OnRecvNewSehItem(uid, 1, LOOPBACK, 0, 0, 0, 0, 1);
		}
		search.addUid();
		return 0;
	}

	/** A handle above 0 for a known camera, whose sound then starts; -1 for an unknown one. */
	public static synchronized int ConnectDev(String uid) {
		if (cameraUids().contains(uid)) {
			final int handle = nextHandle++;
			connected.put(handle, sdk.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					p2pActivity a = p2pActivity.getlnstance();
					if (a != null) a.OnRecvAudioData(handle, TONE, TONE.length);
				}
			}, 0, BLOCK_MS, TimeUnit.MILLISECONDS));
			uids.put(handle, uid);
			return handle;
		}
		return -1;
	}

	/** The camera takes the talk-back sound: len for a connected handle, -1 otherwise. */
	public static synchronized int SendTalkData(int handle, byte[] pcm, int len) {
		if (!connected.containsKey(handle)) {
			return -1;
		}
		String uid = uids.get(handle);
		talked.put(uid, TalkBytes(uid) + len);
		return len;
	}

	/** How many bytes of talk-back sound the camera has been sent. */
	public static synchronized long TalkBytes(String uid) {
		Long n = talked.get(uid);
		return n == null ? 0 : n;
	}

	public static synchronized int DisconnectDev(int handle) {
		uids.remove(handle);
		ScheduledFuture<?> sound = connected.remove(handle);
		if (sound == null) {
			return -1;
		}
		sound.cancel(false);
		return 0;
	}
}
