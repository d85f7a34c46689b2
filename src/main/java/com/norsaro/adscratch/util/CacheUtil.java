/*
 * Lazily created singleton that picks a cache directory in initCache and then hands out a fixed
 * temp file inside it. Until initCache runs, mCacheDir is null and getTempFile returns a bare
 * relative path.
 */
package com.norsaro.adscratch.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用缓存目录
 */
public class CacheUtil {

	private static final String TEMP_FILE_NAME = "avatar_temp.jpg";

	private static CacheUtil mInstance;

	private File mCacheDir;

	public static synchronized CacheUtil getInstance() {
		if (mInstance == null) {
			mInstance = new CacheUtil();
		}
		return mInstance;
	}

	/** 有外部存储时用外部缓存目录, 否则用内部缓存目录 **/
	public void initCache(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		// getExternalCacheDir can return null even when storage is mounted, so the internal cache
		// directory is the fallback.
		mCacheDir = dir != null ? dir : context.getCacheDir();
		mCacheDir.mkdirs();
	}

	/** 拍照和裁剪写入头像的临时文件 **/
	public File getTempFile() {
		// The file name is the same on every call, so each new photo or crop overwrites the
		// previous one.
		return new File(mCacheDir, TEMP_FILE_NAME);
	}
}
