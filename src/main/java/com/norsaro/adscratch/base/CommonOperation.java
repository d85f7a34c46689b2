/*
 * Wraps the navigation and UI chores that an activity or fragment repeats. It starts activities
 * with extras from a Bundle, with or without the default push-left animation, and starts them for
 * a result from either the activity or a fragment. It also posts delayed work on the main thread
 * and hides the soft keyboard. Each instance is bound to one Activity, and the fragment variants
 * also need the two-argument constructor.
 */
package com.norsaro.adscratch.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norsaro.adscratch.MApplication;
import com.norsaro.adscratch.R;

/**Activity的一些通用操作**/
public class CommonOperation {
	
	private Activity mContext;
	private Fragment mFragment;
	private MApplication mApplication;
	private Handler mHandler ;
	
	public CommonOperation(Activity context){
		this.mContext = context;
		// The cast requires the application class to be MApplication; any other Application class
		// throws here.
		this.mApplication = (MApplication)context.getApplicationContext();
		// The handler is bound to the main looper, so posted runnables run on the UI thread
		// whichever thread posts them.
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	public CommonOperation(Activity context,Fragment fragment){
		this(context);
		// Only this constructor sets mFragment, which both startActivityForResultVFrg overloads
		// use.
		mFragment = fragment;
	}
	
	public void defaultOverridePendingTransition() {
		customOverridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * 自定义activity切换效果。
	 * @param enterAnim 进入的Activity效果。
	 * @param exitAnim 退出的Activity效果。
	 */
	public void customOverridePendingTransition(int enterAnim,int exitAnim) {
		// overridePendingTransition takes effect only when it is called right after starting or
		// finishing an activity, which is how every caller in this class uses it.
		mContext.overridePendingTransition(enterAnim, exitAnim);
	}
	
	/**
	 * 根据Bundle跳转Activity
	 */
	public void startActivity(Class<?> cls, Bundle bundle) {
		startActivity(cls, bundle, true);
	}
	
	/**
	 * 根据Bundle跳转Activity
	 */
	public void startActivity(Class<?> cls, Bundle bundle, boolean useTransition) {
		Intent intent = new Intent();
		intent.setClass(mContext, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		mContext.startActivity(intent);
		if(useTransition){
			defaultOverridePendingTransition();
		}
	}

	/**
	 * 不带参数的跳转，使用默认动画
	 * 
	 * @param cls
	 */
	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}
	
	public void startActivityAlphaOut(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(mContext, cls);
		mContext.startActivity(intent);
		// An enter animation of 0 means none, so the new screen appears as the current one fades
		// out quickly.
		customOverridePendingTransition(0, R.anim.alpha_out_fast);
    }


	public void startActivityForResult(Class<?> cls, int requestCode,
			Bundle bundle) {
		Intent intent = new Intent(mContext, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		mContext.startActivityForResult(intent, requestCode);
		defaultOverridePendingTransition();
	}
	
	public void startActivityForResultVFrg(Class<?> cls, int requestCode,
			Bundle bundle) {
		Intent intent = new Intent(mContext, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// The activity is started from the fragment, so the result reaches the fragment's
		// onActivityResult, while the animation is still applied through the activity.
		mFragment.startActivityForResult(intent,requestCode);
		defaultOverridePendingTransition();
	}
	
	public void startActivityForResultVFrg(Class<?> cls, int requestCode) {
		startActivityForResultVFrg(cls, requestCode, null);
	}

	public void startActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(cls, requestCode, null);
	}
	
	public void postDelayed(Runnable runnable, long delayMillis){
		mHandler.postDelayed(runnable, delayMillis);
	}
	
	public void postDelayed(Runnable runnable){
		// Uses a default delay of 350 milliseconds.
		postDelayed(runnable, 350);
	}
	
	/**关闭软键盘显示**/
	public void closeBoard(){
		// peekDecorView returns null before the window has a decor view, and in that case there is
		// no keyboard to hide.
		View view = mContext.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputManger = (InputMethodManager) mContext
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
}
