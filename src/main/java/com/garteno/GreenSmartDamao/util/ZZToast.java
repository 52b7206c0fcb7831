/*
 * Shows toasts for the instance's context, or from any thread through APP.app; a timed toast is
 * shown as long and cancelled after duration milliseconds by a delayed main-thread post.
 */
package com.garteno.GreenSmartDamao.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.garteno.GreenSmartDamao.APP;

/**
 * Toast shown for a given time in milliseconds.
 */
public class ZZToast {
	private final Context context;

	public ZZToast(Context context) {
		this.context = context;
	}

	public void show(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void show(int resId, int duration) {
		show(context.getString(resId), duration);
	}

	public void show(String msg, int duration) {
		// LENGTH_LONG is the upper bound: the delayed cancel can cut it short but not extend it,
		// so a duration longer than a long toast adds nothing.
		final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, duration);
	}

	/** From any thread. */
	public static void showOnMainThread(String msg) {
		showOnMainThread(msg, 2000);
	}

	public static void showOnMainThread(final String msg, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// APP.app is the context here, so no activity is needed.
				new ZZToast(APP.app).show(msg, duration);
			}
		});
	}
}
