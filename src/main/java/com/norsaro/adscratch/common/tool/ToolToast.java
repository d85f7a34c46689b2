/*
 * Shows a short toast through MApplication's context, so callers need no Activity of their own.
 */
package com.norsaro.adscratch.common.tool;

import android.widget.Toast;

import com.norsaro.adscratch.MApplication;

/**
 * Toast提示
 */
public class ToolToast {

	public static void showShort(String msg) {
		Toast.makeText(MApplication.gainContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
