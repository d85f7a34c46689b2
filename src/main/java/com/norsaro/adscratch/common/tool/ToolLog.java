/*
 * Writes debug messages to logcat under one fixed tag.
 */
package com.norsaro.adscratch.common.tool;

import android.util.Log;

/**
 * 日志工具
 */
public class ToolLog {

	private static final String TAG = "adscratch";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
