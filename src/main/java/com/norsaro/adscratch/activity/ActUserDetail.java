/*
 * Shows the details of a project's author. The project read from the intent is passed to
 * FrgUserDetail and also supplies the author name for the header title.
 */
package com.norsaro.adscratch.activity;

import android.support.v4.app.Fragment;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.SingleFragmentActivity;
import com.norsaro.adscratch.common.view.CommonHeaderBar;
import com.norsaro.adscratch.entity.EntProject;

public class ActUserDetail extends SingleFragmentActivity {

	private EntProject mEntProject;

	@Override
	protected Fragment createFragment() {
		return FrgUserDetail.newInstance(mEntProject);
	}

	@Override
	protected void inFrontOfInitView()
	{
		super.inFrontOfInitView();
		// The "project" extra must be present. Without it mEntProject is null, and initViews
		// throws when it reads the author name.
		mEntProject= (EntProject) getIntent().getSerializableExtra("project");
	}

	@Override
	protected int bindLayout() {
		return R.layout.act_fragment;
	}

	@Override
	protected void initViews() {
		mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
		mHeader.setMidText(mEntProject.getAuthorName()+"的信息");
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void doBusiness() {
	}
}
