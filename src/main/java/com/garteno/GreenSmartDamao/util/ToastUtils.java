/*
 * Posts each toast to the main looper, so a caller on any thread gets it shown on the UI thread;
 * it appears once the main thread reaches the post, not during the call.
 */
package com.garteno.GreenSmartDamao.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts that may be asked for from any thread.
 */
public class ToastUtils {

	public static void showLongToastSafe(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	public static void showShortToastSafe(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * The context stays referenced until the posted runnable runs.
	 */
	private static void show(final Context context, final String text, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}
}
