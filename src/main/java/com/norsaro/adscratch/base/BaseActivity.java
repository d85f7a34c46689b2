/*
 * Base for the app's activities that fixes the setup order in onCreate. It tints the status bar,
 * inflates the subclass layout from bindLayout as the content view, runs the inFrontOfInitView and
 * initFragmentManager hooks, and wires a back action on the header. Only when ensureGlobal returns
 * true does it then call initViews, initEvents and doBusiness. It also reports resume and pause to
 * MobclickAgent, and offers helpers that switch full screen on and off and that hide every
 * fragment in a transaction.
 */
package com.norsaro.adscratch.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.common.tool.ToolLog;
import com.norsaro.adscratch.common.view.CommonHeaderBar;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Activity基类
 *
 */
public abstract class BaseActivity extends SuperActivity {

	public static final String TAG = BaseActivity.class.getSimpleName();

	/**
	 * This is the header bar with id inc_head in the inflated layout; it is null when the layout
	 * has no such view.
	 */
	protected CommonHeaderBar mHeader;

	protected View mView;

	public static final String EXTRA_TITLE = "Title";

	// 继承基类使用抽象方法必须实现方法
	protected abstract int bindLayout();

	protected abstract void doBusiness();

	protected abstract void initViews();

	protected abstract void initEvents();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ToolLog.d("onCreate");
		initSystemBar();
		// With a null parent, the layout attributes on the layout file's root have no parent to
		// apply to.
		mView = LayoutInflater.from(this).inflate(
				bindLayout(), null);
		// Fitting system windows pads the content so it sits below the translucent status bar that
		// initSystemBar requests.
		mView.setFitsSystemWindows(true);
		setContentView(mView);
		inFrontOfInitView();
		initFragmentManager();
		// baseInit must run after setContentView, because it looks up the header with
		// findViewById.
		baseInit();
		// 确认全局信息
		if (ensureGlobal()) {
			// 初始化视图和事件
			initViews();
			initEvents();
			// 入口
			doBusiness();
		} 
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// ensureGlobal runs again on every resume, but its return value is ignored here, unlike in
		// onCreate.
		ensureGlobal();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void inFrontOfInitView() {
		ToolLog.d("inFrontOfInitView");
	}
	
	public void initFragmentManager(){
		ToolLog.d("initFragmentManager");
	}

	/** 确认全局信息 **/
	protected boolean ensureGlobal(){
		return true;
	}

	protected void restartApp() {
	}

	/**
	 * 隐藏状态栏，全屏显示
	 */
	protected void hideSystemBar() {
		// Sets FLAG_FULLSCREEN and lets the window extend beyond the screen limits; showSystemBar
		// undoes both.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * 退出全屏，显示状态栏
	 */
	protected void showSystemBar() {
		android.view.WindowManager.LayoutParams attrs = getWindow()
				.getAttributes();
		// Clears only the fullscreen bit and keeps every other flag; the translucent status flag
		// is added afterwards.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	/**
	 * Set status bar color
	 */
	protected void initSystemBar() {
		initSystemBar(R.color.title_bar_color);
	}

	/**
	 * Set status bar color
	 * 
	 * @param color color id
	 */
	protected void initSystemBar(int color) {
		// API 19 is the first level with FLAG_TRANSLUCENT_STATUS; on older devices the status bar
		// is left unchanged.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(color);
		}
	}
	/**
	 * Set state bar translucent
	 * 
	 * @param on
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Passing true sets the translucent bit and passing false clears it; the other bits in
		// winParams are kept.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void baseInit() {
		mHeader = (CommonHeaderBar) findViewById(R.id.inc_head);
		if (mHeader != null) {
			mHeader.setLeftOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	
	/**隐藏已显示的所有fragment**/
	protected void hideFragments(FragmentTransaction transaction){
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		// Both the list and its entries are null-checked before hiding. The transaction is not
		// committed here, so the caller must commit it.
		if(fragments != null){
			for(Fragment fragment:fragments){
				if(fragment != null){
					transaction.hide(fragment);
				}
			}
		}
	}
	
}
