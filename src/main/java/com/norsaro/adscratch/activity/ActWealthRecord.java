/*
 * Screen that hosts a FrgWealthRecord created by createFragment in the act_fragment layout, under
 * a LEFT_MIDTV header with a fixed title; it has no events or work of its own.
 */
package com.norsaro.adscratch.activity;

import android.support.v4.app.Fragment;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.SingleFragmentActivity;
import com.norsaro.adscratch.common.view.CommonHeaderBar;

public class ActWealthRecord extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new FrgWealthRecord();
	}

	@Override
	protected int bindLayout() {
		return R.layout.act_fragment;
	}

	@Override
	protected void initViews() {
		mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
		mHeader.setMidText("我的金豆");
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void doBusiness() {
	}
}
