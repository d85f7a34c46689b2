package com.norsaro.adscratch.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.norsaro.adscratch.R;

/**
 * 只承载一个Fragment的Activity, Fragment放在R.id.fragmentContainer中
 */
public abstract class SingleFragmentActivity extends BaseActivity {

	protected abstract Fragment createFragment();

	/**
	 * Runs after inFrontOfInitView, so createFragment can use the extras read there. A restored
	 * fragment is kept rather than added again.
	 */
	@Override
	public void initFragmentManager() {
		super.initFragmentManager();
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.fragmentContainer) == null) {
			fm.beginTransaction().add(R.id.fragmentContainer, createFragment()).commit();
		}
	}
}
