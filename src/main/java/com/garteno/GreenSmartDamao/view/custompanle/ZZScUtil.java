/*
 * Converts dp to pixels using the screen density, and adding 0.5 before truncating rounds to the
 * nearest pixel: 10 dp at density 1.5 gives 15.
 */
package com.garteno.GreenSmartDamao.view.custompanle;

import android.content.Context;

public class ZZScUtil {
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
