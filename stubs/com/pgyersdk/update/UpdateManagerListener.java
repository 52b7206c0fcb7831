// Stand-in for com.pgyersdk.update.UpdateManagerListener (Pgyer SDK), not the real library.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

/** Told the answer of PgyUpdateManager.register's check, on the main thread. */
public abstract class UpdateManagerListener {
	public abstract void onUpdateAvailable(String result);

	public abstract void onNoUpdateAvailable();

	/** Reads the JSON onUpdateAvailable was given. */
	public static AppBean getAppBeanFromString(String result) {
		try {
			JSONObject o = new JSONObject(result);
			return new AppBean(o.optString("versionName"), o.optString("downloadURL"), o.optString("releaseNote"));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Hands the download of the new version to the system (its viewer for the URL). */
	public static void startDownloadTask(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
