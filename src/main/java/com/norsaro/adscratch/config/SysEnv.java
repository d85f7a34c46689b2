/*
 * Holds device and app facts in static fields that are filled once, when the class is first
 * loaded. The static initializer reads them through MApplication's context, so that context must
 * exist before any SysEnv field is first used.
 */
package com.norsaro.adscratch.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.norsaro.adscratch.MApplication;

/**
 * 系统环境信息
 */
public class SysEnv {

	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static String APP_VERSION_NAME;
	public static int APP_VERSION_CODE;
	public static String DEVICE_ID;
	public static String MODEL_NUMBER = Build.MODEL;
	/** 是否挂载了SD卡 **/
	public static boolean EXIST_SD_CARD = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

	static {
		Context context = MApplication.gainContext();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixel sizes are captured only at class load, so a later rotation or size change does not
		// update them.
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup failed, the version name falls back to "" and the version code to
		// 0 instead of throwing.
		APP_VERSION_NAME = info != null ? info.versionName : "";
		APP_VERSION_CODE = info != null ? info.versionCode : 0;
		DEVICE_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
