/*
 * Keeps at most one loading dialog per instance: each show dismisses the previous one first, and
 * dismissLoading may be called when none is showing.
 */
package com.garteno.GreenSmartDamao.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * A loading dialog while a request runs, and a plain toast.
 */
public class DialogUtil {
	private ProgressDialog loading;

	public void showLoading(Context context) {
		showLoading(context, null, null);
	}

	public void showLoading(Context context, String title, String msg) {
		dismissLoading();
		// Indeterminate and not cancelable, so the user cannot close it; it stays until
		// dismissLoading runs.
		loading = ProgressDialog.show(context, title, msg, true, false);
	}

	public void dismissLoading() {
		if (loading != null && loading.isShowing())
			loading.dismiss();
		loading = null;
	}

	public void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
