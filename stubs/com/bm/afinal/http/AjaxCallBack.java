// Stand-in for afinal's com.bm.afinal.http.AjaxCallBack, not the real library.
package com.bm.afinal.http;

import android.content.Context;

/** Result of a FinalHttp request, called on the main thread. */
public abstract class AjaxCallBack<T> {
	/** Callers hand in their Context; the stand-in needs none. */
	public AjaxCallBack(Context context) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status, or 0 when no answer came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
