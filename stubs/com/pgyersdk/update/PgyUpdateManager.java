// Stand-in for com.pgyersdk.update.PgyUpdateManager (Pgyer SDK), not the real library: no server is asked.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The update answer comes from the setting greensmart.update ("version:url"): when it is set, a
 * new version is available at url; when not, there is no update.
 */
public class PgyUpdateManager {
	private static Handler handler;

	public static void register(Activity activity, final UpdateManagerListener listener) {
		final String update = System.getProperty("greensmart.update");
		handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (update == null) {
					listener.onNoUpdateAvailable();
					return;
				}
				int colon = update.indexOf(':');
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

	/** Drops an answer not yet delivered. */
	public static void unregister() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
}
