package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat SDK's IWXAPI (the SDK is not served; the WeChat sharing service is not
 * rebuilt). It tells whether WeChat is installed and logs what it is asked to share.
 */
public class IWXAPI {

	private static final String TAG = "WXStub";
	private Context mContext;
	private String mAppId;

	IWXAPI(Context context, String appId) {
		mContext = context.getApplicationContext();
		mAppId = appId;
	}

	public boolean registerApp(String appId) {
		mAppId = appId;
		Log.i(TAG, "registerApp " + appId);
		return true;
	}

	public boolean isWXAppInstalled() {
		try {
			mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean sendReq(SendMessageToWX.Req req) {
		Log.i(TAG, "sendReq app=" + mAppId + " transaction=" + req.transaction + " scene=" + req.scene
				+ " url=" + req.message.mediaObject.webpageUrl + " title=" + req.message.title
				+ " description=" + req.message.description
				+ " thumb=" + (req.message.thumbData == null ? 0 : req.message.thumbData.length) + " bytes");
		return true;
	}
}
