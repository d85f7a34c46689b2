/*
 * Reads and writes string settings in one private SharedPreferences file named by PREF_NAME,
 * looking the file up again from the given context on every call.
 */
package com.norsaro.adscratch.common.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存取
 */
public class ToolPreferences {

	private static final String PREF_NAME = "adscratch_pref";

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getPref(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// apply() writes to disk in the background and returns at once, yet a getString right
		// after it already sees the new value.
		getPref(context).edit().putString(key, value).apply();
	}

	public static void remove(Context context, String key) {
		getPref(context).edit().remove(key).apply();
	}
}
