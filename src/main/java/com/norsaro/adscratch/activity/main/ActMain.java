/*
 * Main screen with a bottom bar of four tabs, each tab backed by a fragment that is created on
 * first use and later shown or hidden. A splash covers the screen for 1.5 seconds and then gives
 * way to the restored system bar and a version check. Tabs two and three require a signed-in
 * account; without one the login screen opens and the bar returns to tab one. A "MAIN_ACT"
 * broadcast switches to tab four. Pressing back twice within two seconds ends the process.
 */
package com.norsaro.adscratch.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.activity.ActLogin;
import com.norsaro.adscratch.base.BaseActivity;
import com.norsaro.adscratch.common.entity.EntUpdate;
import com.norsaro.adscratch.common.tool.ToolToast;
import com.norsaro.adscratch.common.view.CommonBottomBar;
import com.norsaro.adscratch.global.AppManager;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.util.UpdateManager;
import com.norsaro.adscratch.xml.DataExchange;
import com.umeng.analytics.MobclickAgent;

public class ActMain extends BaseActivity {

	/**
	 * Tab ids shared by the bottom bar's setTabChecked and changeToFragment.
	 */
	public static final int TAB_ONE = 1;
	public static final int TAB_TWO = 2;
	public static final int TAB_THREE = 3;
	public static final int TAB_FOUR = 4;
	
	public static final int OPR_BUDGE = 1;
	
	public final String TAG = this.getClass().getSimpleName();
	
	private FragmentManager mFragmentManager;
	
	private FrgOne mFrgOne;
	private FrgTwo mFrgTwo;
	private FrgThree mFrgThree;
	private FrgFour mFrgFour;
	
	private CommonBottomBar mBottom;
	private LinearLayout mSplash;
	private boolean mInit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不显示系统的标题栏
		hideSystemBar();
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy; the receiver lives as long as this activity.
		registerReceiver(mReceiver, new IntentFilter("MAIN_ACT"));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	@Override
	protected int bindLayout() {
		return R.layout.act_main;
	}

	@Override
	protected void initViews() {
		mBottom = (CommonBottomBar) findViewById(R.id.inc_bottom);
		mSplash = (LinearLayout) findViewById(R.id.splash);
	}

	@Override
	protected void initEvents() {
		mBottom.setBottomEvents(new CommonBottomBar.BottomBarEvents() {
			
			@Override
			public void onTabOneClickListener() {
				changeToFragment(TAB_ONE);
			}
			
			@Override
			public void onTabTwoClickListener() {
				if(AppManager.getAccount() == null) {
					mOperation.startActivity(ActLogin.class);
					// The 500 ms delay lets the login screen open before the bottom bar is moved
					// back to tab one, so the locked tab does not stay selected.
					mOperation.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mBottom.setTabChecked(TAB_ONE);
						}
					}, 500);
					return;
				}
				changeToFragment(TAB_TWO);
			}
			
			@Override
			public void onTabThreeClickListener() {
				if(AppManager.getAccount() == null) {
					mOperation.startActivity(ActLogin.class);
					mOperation.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mBottom.setTabChecked(TAB_ONE);
						}
					}, 500);
					return;
				}
				changeToFragment(TAB_THREE);
			}
			
			@Override
			public void onTabFourClickListener() {
				changeToFragment(TAB_FOUR);
			}
		});
	}

	@Override
	protected void doBusiness() {
		mFragmentManager = getSupportFragmentManager();
		// The default tab is expected to trigger one of the tab callbacks, so mFragmentManager
		// must be set on the line above first.
		mBottom.setDefaultTab();
		// After 1500 ms the splash is removed, the title-bar color replaces the white bar from
		// initSystemBar(), and the version check starts.
		mOperation.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showSystemBar();
				initSystemBar(R.color.title_bar_color);
				mSplash.setVisibility(View.GONE);
				// 检查版本更新
				checkSoftVersion();
			}
		}, 1500);
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Only the first matching branch runs: a field is filled with a fresh instance of the
		// attached fragment's type only while that field is still null.
		if(mFrgOne == null && fragment instanceof FrgOne) {
			mFrgOne = new FrgOne();
		} else if(mFrgTwo == null && fragment instanceof FrgTwo) {
			mFrgTwo = new FrgTwo();
		} else if(mFrgThree == null && fragment instanceof FrgThree) {
			mFrgThree = new FrgThree();
		} else if(mFrgFour == null && fragment instanceof FrgFour) {
			mFrgFour = new FrgFour();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void initSystemBar() {
		initSystemBar(R.color.white);
	}

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows it.
	 */
	private long m_nExitTime = 0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Example: a press at 10000 ms stores 10000; another press at 11500 gives a difference
			// of 1500, which is not over 2000, so the app exits. A press at 12500 instead shows
			// the hint again.
			if ((System.currentTimeMillis() - m_nExitTime) > 2000) {
				ToolToast.showShort("再按一次退出程序");
				m_nExitTime = System.currentTimeMillis();
			} else {
				MobclickAgent.onKillProcess(this);
				// The analytics session is closed and the app's activities are removed before
				// System.exit ends the process.
				mApplication.removeAll();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any non-null intent for this action selects tab four; its extras are not read.
			if(intent != null) {
				mBottom.setTabChecked(TAB_FOUR);
			}
		}
	};
	
	/**
	 * 切换Fragment
	 */
	private void changeToFragment(int flag) {
		// All tab fragments are hidden first, then the chosen one is either added on first use or
		// shown. commitAllowingStateLoss lets the switch happen even after the state has been
		// saved.
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		hideFragments(ft);
		switch (flag) {
		case TAB_ONE:
			if (mFrgOne == null) {
				mFrgOne = new FrgOne();
				ft.add(R.id.id_content, mFrgOne);
			} else {
				ft.show(mFrgOne);
			}
			break;
		case TAB_TWO:
			if (mFrgTwo == null) {
				mFrgTwo = new FrgTwo();
				ft.add(R.id.id_content, mFrgTwo);
			} else {
				ft.show(mFrgTwo);
			}
			break;
		case TAB_THREE:
			if (mFrgThree == null) {
				mFrgThree = new FrgThree();
				ft.add(R.id.id_content, mFrgThree);
			} else {
				ft.show(mFrgThree);
			}
			break;
		case TAB_FOUR:
			if (mFrgFour == null) {
				mFrgFour = new FrgFour();
				ft.add(R.id.id_content, mFrgFour);
			} else {
				ft.show(mFrgFour);
			}
			break;
		default:
			break;
		}
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * 检查软件版本
	 */
	private void checkSoftVersion() {
		// The request runs in doInBackground off the UI thread; onPostExecute runs the update
		// decision on the UI thread.
		putAsyncTask(new AsyncTask<Void, Void, DataExchange>() {

			@Override
			protected DataExchange doInBackground(Void... params) {
				String strXML = HttpUtil.request(mXMLGenerator.GetVersion());
				return mXMLResolver.ResolveGetVersion(strXML);
			}
			
			@Override
			protected void onPostExecute(DataExchange result) {
				super.onPostExecute(result);
				if(result.isSuccess()) {
					EntUpdate data = (EntUpdate) result.getBackData();
					// A successful reply with no update data leaves the app unchanged.
					if(data == null) {
						return;
					}
					UpdateManager mgr = new UpdateManager(getContext(), data);
					if(mgr.isNeedUpdate()) {
						mgr.update();
					}
				}
			}
		});
	}
}
