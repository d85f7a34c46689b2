/*
 * Screen that hosts a FrgSearchUser created by createFragment in the act_fragment_x layout, with a
 * white system bar; it has no views, events or work of its own.
 */
package com.norsaro.adscratch.activity;

import android.support.v4.app.Fragment;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.SingleFragmentActivity;

public class ActSearchUser extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new FrgSearchUser();
	}


	@Override
	protected void inFrontOfInitView()
	{
		super.inFrontOfInitView();
		initSystemBar(R.color.white);
	}

	@Override
	protected int bindLayout() {
		return R.layout.act_fragment_x;
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void doBusiness() {
	}
}
