/*
 * Process-wide singleton holding a refresh flag shared between screens. get() creates the instance
 * lazily under the class lock and does not use its context argument.
 */
package com.norsaro.adscratch.global;

import android.content.Context;

/**
 * 应用支持: 页面间的刷新标记
 */
public class AppSupport {

	private static AppSupport mInstance;

	/** 关注列表(FrgThree)下次显示时是否刷新 **/
	private boolean mRefreshFrgThree;

	public static synchronized AppSupport get(Context context) {
		if (mInstance == null) {
			mInstance = new AppSupport();
		}
		return mInstance;
	}

	public boolean isRefreshFrgThree() {
		return mRefreshFrgThree;
	}

	public void setRefreshFrgThree(boolean refresh) {
		mRefreshFrgThree = refresh;
	}
}
