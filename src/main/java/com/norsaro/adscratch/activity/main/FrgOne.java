/*
 * First main tab: a header with a search button above three child tabs picked by a radio group.
 * The tabs live in a child fragment manager, and each is created on first selection and later
 * shown again. Two tabs reuse the project list with different type arguments, and the middle tab
 * holds the digest list.
 */
package com.norsaro.adscratch.activity.main;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.activity.ActSearchProject;
import com.norsaro.adscratch.activity.FrgDigestList;
import com.norsaro.adscratch.activity.FrgProjectList;
import com.norsaro.adscratch.base.BaseFragment;
import com.norsaro.adscratch.common.view.CommonHeaderBar;

import java.util.List;

/**
 * <p>
 * Description: 主页一
 *
 */
public class FrgOne extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup m_rgTab;
	private RadioButton m_rbtnTab1;
	
	/**
	 * The child manager, so the nested tabs belong to this fragment rather than to the activity.
	 */
	private FragmentManager mFragmentManager;
	private FrgProjectList mFrgTab1;
	private FrgProjectList mFrgTab3;
	private FrgDigestList mFrgTab2;
	
	public static final int TAB1 = 1;
	public static final int TAB2 = 2;
	public static final int TAB3 = 3;
	
	@Override
	public int bindLayout() {
		return R.layout.frg_two;
	}

	@Override
	public void initView(View layout) {
		mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.MIDTV_RIGHT);
		mHeader.setMidText(getString(R.string.tab_1));
		mHeader.setRightButtonRightDrawable(R.drawable.ic_search);
		m_rgTab = (RadioGroup) layout.findViewById(R.id.rg_tab);
		m_rbtnTab1 = (RadioButton) layout.findViewById(R.id.rbtn1);
	}

	@Override
	public void initEvents() {
		m_rgTab.setOnCheckedChangeListener(FrgOne.this);
		mHeader.setRightOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOperation.startActivity(ActSearchProject.class);
			}
		});
	}

	@Override
	public void doBusiness(Activity context) {
		// Set before the radio button is checked, because checking it calls changeToFragment,
		// which uses this manager. initEvents must already have set the listener for the first tab
		// to load.
		mFragmentManager = getChildFragmentManager();
		// 初始化第一个
		m_rbtnTab1.setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio ids are mapped to the TAB constants; other ids change nothing.
		switch (checkedId) {
		case R.id.rbtn1:
			changeToFragment(TAB1);
			break;
		case R.id.rbtn2:
			changeToFragment(TAB2);
			break;
		case R.id.rbtn3:
			changeToFragment(TAB3);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 切换Fragment
	 */
	private void changeToFragment(int flag) {
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		hideFragments(ft);
		switch (flag) {
		case TAB1:
			if (mFrgTab1 == null) {
				// Tabs one and three both use FrgProjectList, with the second argument "1" or "3"
				// as the only difference between them.
				mFrgTab1 = FrgProjectList.newInstance("", "1");
				ft.add(R.id.fragmentContainer, mFrgTab1);
			} else {
				ft.show(mFrgTab1);
			}
			break;
		case TAB2:
			if (mFrgTab2 == null) {
				mFrgTab2 = new FrgDigestList();
				ft.add(R.id.fragmentContainer, mFrgTab2);
			} else {
				ft.show(mFrgTab2);
			}
			break;
		case TAB3:
			if (mFrgTab3 == null) {
				mFrgTab3 = FrgProjectList.newInstance("", "3");
				ft.add(R.id.fragmentContainer, mFrgTab3);
			} else {
				ft.show(mFrgTab3);
			}
			break;
		default:
			break;
		}
		ft.commitAllowingStateLoss();
	}
	
	protected void hideFragments(FragmentTransaction ft) {
		// Hides every fragment the child manager holds, skipping null entries in the list, so that
		// only the tab shown next stays visible.
		List<Fragment> fragLists = mFragmentManager.getFragments();
        if (fragLists != null) {
            for (Fragment f : fragLists) {
                if (f != null) {
                    ft.hide(f);
                }
            }
        }
	}
}
