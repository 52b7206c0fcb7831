/*
 * Reads and writes strings in the private preferences file named config; save uses commit, so the
 * write has finished when it returns.
 */
package com.garteno.GreenSmartDamao.util;

import android.content.Context;

/**
 * String settings in one preferences file (shared with APP).
 */
public class SharedPreferencesUtil {
	public static final String NAME = "config";

	public static void save(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * Returns def when the key is absent.
	 */
	public static String getByDefault(Context context, String key, String def) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, def);
	}
}
