// Stand-in for com.blankj.utilcode.utils.ToastUtils (AndroidUtilCode 1.3), not the real library.
package com.blankj.utilcode.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** "Safe" toasts may be asked for from any thread; they are shown on the main thread. */
public class ToastUtils {
	public static void showShortToastSafe(Context context, String text) {
		showSafe(context, text, Toast.LENGTH_SHORT);
	}

	public static void showLongToastSafe(Context context, String text) {
		showSafe(context, text, Toast.LENGTH_LONG);
	}

	private static void showSafe(final Context context, final String text, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}
}
