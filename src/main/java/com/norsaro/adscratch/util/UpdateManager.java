/*
 * Offers an update when the server reports a higher version code. Callers check isNeedUpdate()
 * before update(). update() asks in a dialog, and its positive button runs download(). download()
 * streams the package from the entry's URL into the app's cache on a background task, while a
 * horizontal progress dialog shows the percent done. A finished file goes to install(), which
 * opens it with the system package viewer. The context and update entry given to the constructor
 * are used by every step.
 */
package com.norsaro.adscratch.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.norsaro.adscratch.common.entity.EntUpdate;
import com.norsaro.adscratch.common.tool.ToolToast;
import com.norsaro.adscratch.config.SysEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: asks, downloads the new package into the cache and hands it to the package installer.
 */
public class UpdateManager {

	private Context mContext;
	private EntUpdate mEntUpdate;

	public UpdateManager(Context context, EntUpdate entUpdate) {
		mContext = context;
		mEntUpdate = entUpdate;
	}

	/**
	 * True when the server's version code is higher than this build's; false when it is not a
	 * number.
	 */
	public boolean isNeedUpdate() {
		try {
			return Integer.parseInt(mEntUpdate.getVersionCode()) > SysEnv.APP_VERSION_CODE;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The negative button has no listener, so declining only closes the dialog and nothing is
	 * downloaded.
	 */
	public void update() {
		new AlertDialog.Builder(mContext)
				.setTitle("版本更新")
				.setMessage("发现新版本 V" + mEntUpdate.getVersionName() + ", 是否更新?")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private void download() {
		final ProgressDialog progress = new ProgressDialog(mContext);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMessage("正在下载新版本...");
		progress.setMax(100);
		progress.setCancelable(false);
		progress.show();
		new AsyncTask<Void, Integer, File>() {
			@Override
			protected File doInBackground(Void... params) {
				// The external cache is tried first; getExternalCacheDir returns null when shared
				// storage is unavailable, so the internal cache is the fallback.
				File dir = mContext.getExternalCacheDir();
				if (dir == null) {
					dir = mContext.getCacheDir();
				}
				// The name carries the version name, so downloading the same version again
				// overwrites the earlier file.
				File file = new File(dir, "update_" + mEntUpdate.getVersionName() + ".apk");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(mEntUpdate.getUrl()).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					// getContentLength gives -1 when the server sends no length; then no progress
					// is published and the bar stays at 0 until dismissed.
					int nTotal = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int nLen, nDone = 0;
						while ((nLen = in.read(buffer)) != -1) {
							out.write(buffer, 0, nLen);
							nDone += nLen;
							if (nTotal > 0) {
								// Multiplying as a long before dividing keeps the product from
								// overflowing an int; for example 4096 of 8192 bytes gives 409600
								// / 8192 = 50 percent.
								publishProgress((int) (nDone * 100L / nTotal));
							}
						}
					} finally {
						// Closing in finally releases the streams and connection even when a read
						// or write throws, before the catch below removes the partial file.
						out.close();
						in.close();
						conn.disconnect();
					}
					return file;
				} catch (IOException e) {
					// A failed or partial download leaves no file behind, and null tells
					// onPostExecute to show the failure toast instead of installing.
					file.delete();
					return null;
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				progress.setProgress(values[0]);
			}

			@Override
			protected void onPostExecute(File file) {
				// onPostExecute runs on the main thread, so dismissing the dialog and starting the
				// installer can happen here.
				progress.dismiss();
				if (file == null) {
					ToolToast.showShort("下载失败");
				} else {
					install(file);
				}
			}
		}.execute();
	}

	/**
	 * 交给系统安装器
	 */
	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// The context may not be an activity, and starting an activity from a non-activity context
		// needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
