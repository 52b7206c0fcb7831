// Stand-in for vstc2.nativecaller.NativeCaller (the VStarcam P2P IP-camera SDK and its native library), not the real SDK.
// Its cameras live in this process, from the system property greensmart.cameras "id:user:password:name;...".
// Like the native library it calls back the context given to PPPPSetCallbackContext (BridgeService), on its own thread.
package vstc2.nativecaller;

import android.content.Context;

import com.garteno.GreenSmartDamao.service.BridgeService;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class NativeCaller {
	// connection status, sent as PPPPMsgNotify(did, MSG_STATUS, status)
	static final int MSG_STATUS = 0;
	static final int CONNECTING = 0, ONLINE = 2, DISCONNECT = 4, INVALID_ID = 5, NOT_ONLINE = 6, WRONG_PASSWORD = 8;
	// PPPPGetSystemParams types
	static final int PARAMS_CAMERA = 2, PARAMS_USER = 4;
	static final int REBOOT_MS = 3000, FRAME_MS = 100, WIDTH = 320, HEIGHT = 240;

	static class Camera {
		String id, name, mac;
		String[] users; // visitor, operator, admin: name and password each
		int resolution = 0, brightness = 128, contrast = 128, hue = 0, saturation = 128, mode = 0, flip = 0;
		boolean session, online, rebooting;
		ScheduledFuture<?> live;
	}

	private static volatile BridgeService context;
	private static String spec;
	private static final Map<String, Camera> cameras = new LinkedHashMap<String, Camera>();
	// all camera state is read and changed on this one thread
	private static final ScheduledExecutorService sdk = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "NativeCaller");
			t.setDaemon(true);
			return t;
		}
	});
	private static final byte[] FRAME = frame();

	/** A plain YUV420 (I420) image: a grey ramp from left to right. */
	private static byte[] frame() {
		byte[] f = new byte[WIDTH * HEIGHT * 3 / 2];
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				f[y * WIDTH + x] = (byte) (x * 255 / WIDTH);
			}
		}
		for (int i = WIDTH * HEIGHT; i < f.length; i++) {
			f[i] = (byte) 128;
		}
		return f;
	}

	/** The cameras of the setting, read again when it has changed. */
	private static Camera camera(String did) {
		String now = System.getProperty("greensmart.cameras", "");
		if (!now.equals(spec)) {
			spec = now;
			cameras.clear();
			for (String entry : now.split(";")) {
				String[] f = entry.split(":");
				if (f.length < 4) {
					continue;
				}
				Camera c = new Camera();
				c.id = f[0];
				c.users = new String[] {"", "", "", "", f[1], f[2]};
				c.name = f[3];
				c.mac = String.format("00:00:00:00:00:%02X", cameras.size() + 1);
				cameras.put(c.id, c);
			}
		}
		return did == null ? null : cameras.get(did);
	}

	private static void status(String did, int status) {
		BridgeService b = context;
		if (b != null) b.PPPPMsgNotify(did, MSG_STATUS, status);
	}

	private static void stopLive(Camera c) {
		if (c.live != null) {
			c.live.cancel(false);
			c.live = null;
		}
	}

	public static int PPPPSetCallbackContext(Context c) {
		context = (BridgeService) c;
		return 0;
	}

	// Nothing to set up or release: the cameras are in this process.
	public static void Init() {
	}

	public static void Free() {
	}

	public static void PPPPInitialOther(String svr) {
	}

	/** Reports every camera; the stand-in cameras have no network address. */
	public static void StartSearch() {
		sdk.execute(new Runnable() {
			@Override
			public void run() {
				camera(null);
				BridgeService b = context;
				for (Camera c : cameras.values()) {
					if (b != null) b.SearchResult(1, c.mac, c.name, c.id, "127.0.0.1", 0);
				}
			}
		});
	}

	public static void StopSearch() {
	}

	public static int StartPPPP(final String did, final String user, final String pwd, int enableLanSearch, String account) {
		sdk.execute(new Runnable() {
			@Override
			public void run() {
				Camera c = camera(did);
				status(did, CONNECTING);
				if (c == null) {
					status(did, INVALID_ID);
				} else if (c.rebooting) {
					status(did, NOT_ONLINE);
				} else if (!c.users[4].equals(user) || !c.users[5].equals(pwd)) {
					status(did, WRONG_PASSWORD);
				} else {
					c.session = true;
					c.online = true;
					status(did, ONLINE);
				}
			}
		});
		return 0;
	}

	public static int StartPPPPExt(String did, String user, String pwd, int enableLanSearch, String account, String svr) {
		return StartPPPP(did, user, pwd, enableLanSearch, account);
	}

	public static int StopPPPP(final String did) {
		sdk.execute(new Runnable() {
			@Override
			public void run() {
				Camera c = camera(did);
				if (c != null) {
					c.session = false;
					c.online = false;
					stopLive(c);
				}
			}
		});
		return 0;
	}

	/** Sends FRAME every FRAME_MS through BridgeService.VideoData while the camera is online. */
	public static int StartPPPPLivestream(final String did, int stream, int substream) {
		sdk.execute(new Runnable() {
			@Override
			public void run() {
				Camera c = camera(did);
				if (c == null || !c.online || c.live != null) {
					return;
				}
				c.live = sdk.scheduleAtFixedRate(new Runnable() {
					@Override
					public void run() {
						BridgeService b = context;
						if (b != null) b.VideoData(did, FRAME, 1, FRAME.length, WIDTH, HEIGHT);
					}
				}, 0, FRAME_MS, TimeUnit.MILLISECONDS);
			}
		});
		return 0;
	}

	public static int StopPPPPLivestream(final String did) {
		sdk.execute(new Runnable() {
			@Override
			public void run() {
				Camera c = camera(did);
				if (c != null) stopLive(c);
			}
		});
		return 0;
	}

	// The app sends only get_status.cgi, whose answer it does not read.
	public static int TransferMessage(String did, String cgi, int type) {
		return 0;
	}

	public static int PPPPGetSystemParams(final String did, final int type) {
		sdk.execute(new Runnable() {
			@Override
			public void run() {
				Camera c = camera(did);
				BridgeService b = context;
				if (c == null || !c.online || b == null) {
					return;
				}
				if (type == PARAMS_CAMERA) {
					b.CallBack_CameraParams(did, c.resolution, c.brightness, c.contrast, c.hue, c.saturation, c.mode, c.flip);
				} else if (type == PARAMS_USER) {
					String[] u = c.users;
					b.CallBack_UserParams(did, u[0], u[1], u[2], u[3], u[4], u[5]);
				}
			}
		});
		return 0;
	}

	/** Keeps the new users when the camera is online; the result is 1 when kept, 0 when not. */
	public static int PPPPUserSetting(final String did, final String user1, final String pwd1, final String user2, final String pwd2,
			final String user3, final String pwd3) {
		sdk.execute(new Runnable() {
			@Override
			public void run() {
				Camera c = camera(did);
				int result = 0;
				if (c != null && c.online) {
					c.users = new String[] {user1, pwd1, user2, pwd2, user3, pwd3};
					result = 1;
				}
				BridgeService b = context;
				if (b != null) b.CallBack_SetSystemParamsResult(did, PARAMS_USER, result);
			}
		});
		return 0;
	}

	/** The camera goes offline (DISCONNECT) for REBOOT_MS, then back online if its session is still open. */
	public static int PPPPRebootDevice(final String did) {
		sdk.execute(new Runnable() {
			@Override
			public void run() {
				final Camera c = camera(did);
				if (c == null || !c.online) {
					return;
				}
				c.online = false;
				c.rebooting = true;
				stopLive(c);
				status(did, DISCONNECT);
				sdk.schedule(new Runnable() {
					@Override
					public void run() {
						c.rebooting = false;
						if (c.session) {
							c.online = true;
							status(did, ONLINE);
						}
					}
				}, REBOOT_MS, TimeUnit.MILLISECONDS);
			}
		});
		return 0;
	}
}
