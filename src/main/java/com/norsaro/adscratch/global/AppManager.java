/*
 * Keeps the logged-in account and a context in static fields shared by the whole process. clear()
 * drops only the account and leaves the context in place.
 */
package com.norsaro.adscratch.global;

import android.content.Context;

import com.norsaro.adscratch.entity.EntAccount;

/**
 * 全局信息: 当前登录的账号
 */
public class AppManager {

	private static Context mContext;
	private static EntAccount mAccount;

	public static void setContext(Context context) {
		mContext = context;
	}

	public static EntAccount getAccount() {
		return mAccount;
	}

	public static void setAccount(EntAccount account) {
		mAccount = account;
	}

	/** 退出登录 **/
	public static void clear() {
		mAccount = null;
	}

	/** 某账号在某作品上最后评论时间的配置键 **/
	public static String getPrefProjectLastCommentTime(String account, String projectId) {
		// Builds a preferences key per account and project: account "a1" and project "7" give
		// PROJECT_LAST_COMMENT_TIME_a1_7.
		return "PROJECT_LAST_COMMENT_TIME_" + account + "_" + projectId;
	}
}
