/*
 * Keeps a static reference to the running application, set in onCreate and returned by
 * gainContext. onCreate logs device memory and screen size, restores the last logged-in account
 * into AppManager, and then sets up the image loader, the cache and AppSupport. A stack of weak
 * Activity references is filled by pushTask and walked by the remove methods, which finish
 * activities by position or by class. Index 0 is the first pushed entry, so the loops that stop at
 * 1 or at nCount + 1 leave the lower entries running.
 */
package com.norsaro.adscratch;

import android.app.Activity;
import android.app.Application;

import com.norsaro.adscratch.common.tool.ToolImageLoader;
import com.norsaro.adscratch.common.tool.ToolLog;
import com.norsaro.adscratch.common.tool.ToolPreferences;
import com.norsaro.adscratch.common.tool.ToolXml;
import com.norsaro.adscratch.config.SysEnv;
import com.norsaro.adscratch.entity.EntAccount;
import com.norsaro.adscratch.global.AppManager;
import com.norsaro.adscratch.global.AppSupport;
import com.norsaro.adscratch.util.CacheUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Stack;

/**
 * 全局Application
 */
public class MApplication extends Application {

	private static MApplication mInstance;
	/**
	 * 跟踪活动Activity
	 */
	private final Stack<WeakReference<Activity>> mActivities = new Stack<WeakReference<Activity>>();

	public static Map<String, Long> mMap;

	private AppSupport mAppSupport;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		ToolLog.d("On create application");
		// maxMemory() is in bytes and is divided twice by 1024 before the cast, so 268435456 bytes
		// logs as 256 MB.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);// 可用内存
		ToolLog.d("Device max memory is " + maxMemory + "MB");
		ToolLog.d("Device Width=" + SysEnv.SCREEN_WIDTH + ", Height=" + SysEnv.SCREEN_HEIGHT);
		initAppManager();
		ToolImageLoader.initImageLoader(this);
		CacheUtil.getInstance().initCache(this);
		mAppSupport = AppSupport.get(this);
		MobclickAgent.openActivityDurationTrack(false);
	}

	/**
	 * 初始化AppManager
	 */
	private void initAppManager() {
		ToolLog.d("init App Manager!");
		AppManager.setContext(this);
		// The preference holds the account as an XML string, and only a non-empty value is parsed
		// into an EntAccount; when it is absent, AppManager gets no account.
		String strXML = ToolPreferences.getString(getApplicationContext(), "LAST_LOGIN_ACCOUNT", null);
		if (strXML != null && strXML.length() > 0) {
			EntAccount entAccount = ToolXml.toBean(strXML, EntAccount.class);
			ToolLog.d("init success:" + entAccount.toString());
			AppManager.setAccount(entAccount);
		}
	}

	private void initLogCollector() {

	}

	/**
	 * 获取上下文
	 */
	public static MApplication gainContext() {
		return mInstance;
	}

	/**
	 * 应用支持
	 */
	public AppSupport getAppSupport() {
		return mAppSupport;
	}

	/**
	 * 添加任务到管理器中
	 */
	public void pushTask(WeakReference<Activity> task) {
		mActivities.push(task);
	}

	public void removeTask(WeakReference<Activity> task) {
		mActivities.remove(task);
	}

	public void removeTask(int taskIndex) {
		// An index equal to or beyond the stack size is ignored instead of throwing.
		if (mActivities.size() > taskIndex) {
			mActivities.remove(taskIndex);
		}
	}

	public void removeToTop() {
		// Walks from the top down to index 1, so the bottom activity stays; finish is only called
		// on activities that are not already finishing.
		for (int i = mActivities.size() - 1; i >= 1; i--) {
			if (!mActivities.get(i).get().isFinishing()) {
				mActivities.get(i).get().finish();
			}
		}
	}

	/**
	 * 移除一个已存在的Activity
	 */
	public void removeActivity(Class activity) {
		for (int i = 0; i < mActivities.size(); i++) {
			Activity act = mActivities.get(i).get();
			// Matches the exact runtime class with ==, so subclasses are not finished, and cleared
			// references are skipped.
			if (act != null && activity == act.getClass()) {
				if (!act.isFinishing()) {
					act.finish();
				}
			}
		}
	}

	/**
	 * 结束指定位置之上的所有Activity
	 * 
	 * @param nCount
	 */
	public void removeToIndex(int nCount) {
		// Finishes only the entries above nCount: with 5 entries and nCount 1, indices 4, 3 and 2
		// are finished.
		for (int i = mActivities.size() - 1; i >= nCount + 1; i--) {
			if (!mActivities.get(i).get().isFinishing()) {
				mActivities.get(i).get().finish();
			}
		}
	}

	/**
	 * 移除所有任务
	 */
	public void removeAll() {
		// Walks from bottom to top and finishes every tracked activity that is not already
		// finishing.
		for (WeakReference<Activity> task : mActivities) {
			if (!task.get().isFinishing()) {
				task.get().finish();
			}
		}
	}

}
