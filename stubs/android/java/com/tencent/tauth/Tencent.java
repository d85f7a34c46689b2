package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the QQ SDK's Tencent (the SDK is not served; the QQ sharing service is not
 * rebuilt). shareToQQ logs what it is asked to share and reports it done.
 */
public class Tencent {

	private static final String TAG = "QQStub";
	private String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Log.i(TAG, "shareToQQ app=" + mAppId + " title=" + params.getString("title")
				+ " targetUrl=" + params.getString("targetUrl") + " summary=" + params.getString("summary")
				+ " cflag=" + params.getInt("cflag"));
		listener.onComplete(params);
	}
}
