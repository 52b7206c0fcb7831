/*
 * Converts dp to pixels with rounding: 11 dp at density 1.5 gives 17.
 */
package com.garteno.GreenSmartDamao.util;

import android.content.Context;

public class PixelChangeUtils {
	public static int dp2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
