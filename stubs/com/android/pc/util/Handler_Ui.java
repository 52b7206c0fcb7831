// Stand-in for LoonAndroid's com.android.pc.util.Handler_Ui, not the real library.
package com.android.pc.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Handler_Ui {
	/** Hides the soft keyboard shown for the view's window. */
	public static void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
