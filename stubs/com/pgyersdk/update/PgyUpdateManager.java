// Stand-in for com.pgyersdk.update.PgyUpdateManager (Pgyer SDK), not the real library: no server is asked.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The update answer comes from the setting greensmart.update ("version:url"): when it is set and
 * the version is newer than the app's own versionName, a new version is available at url; else
 * there is no update.
 */
public class PgyUpdateManager {
	private static Handler handler;

	public static void register(Activity activity, final UpdateManagerListener listener) {
		final String update = System.getProperty("greensmart.update");
		final String current;
		try {
			current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				int colon = update == null ? -1 : update.indexOf(':');
				if (colon < 0 || !newer(update.substring(0, colon), current)) {
					listener.onNoUpdateAvailable();
					return;
				}
				try {
					JSONObject o = new JSONObject();
					o.put("versionName", update.substring(0, colon));
					o.put("downloadURL", update.substring(colon + 1));
					o.put("releaseNote", "");
					listener.onUpdateAvailable(o.toString());
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	/** Whether dotted version a is above b, part by part as numbers (1.10 above 1.9; a missing part is 0). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
			if (p != q)
				return p > q;
		}
		return false;
	}

	private static int number(String part) {
		String digits = part.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/** Drops an answer not yet delivered. */
	public static void unregister() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
}
