/*
 * Search screen with a key field, an action button and two tabs, each tab backed by a fragment in
 * one shared container. Typing changes the button label and shows or hides the clear control, and
 * doOperation reads that label to choose between searching and closing. Checking a tab swaps
 * fragments through changeToFragment and records the tab in m_nCurrentTabIndex. doSearch later
 * uses that index to send the key only to that tab's fragment. Each fragment is created on the
 * first selection of its tab, with the key text at that moment, and is reused afterwards.
 */
package com.norsaro.adscratch.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.BaseActivity;

import java.util.List;

public class ActSearchProject extends BaseActivity implements TextWatcher, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	public static final String TXT_SEARCH="搜索";
	public static final String TXT_CANCEL="取消";

	public static final int TAB1=1;
	public static final int TAB2=2;

	/**
	 * Tells doSearch which fragment to target; onCheckedChanged keeps it in step with the checked
	 * radio button.
	 */
	private int m_nCurrentTabIndex=TAB1;

	/**
	 * Both fragments stay null until their tab is first checked, when changeToFragment creates
	 * them.
	 */
	private FrgProjectListForSearch mFrgTab1;
	private FrgSearchUserX mFrgTab2;
	private FragmentManager mFragmentManager;

	// 视图控件
	private EditText m_etKey;
	private RelativeLayout m_rlDelete;
	private Button m_btnOperation;
	private RadioGroup m_rgTab;
	private RadioButton m_rbtnTab1;

	@Override
	protected void inFrontOfInitView()
	{
		super.inFrontOfInitView();
		initSystemBar(R.color.white);
	}

	@Override
	protected int bindLayout() {
		return R.layout.act_search_project;
	}

	@Override
	protected void initViews() {
		m_etKey = (EditText) findViewById(R.id.et_key);
		m_rlDelete = (RelativeLayout) findViewById(R.id.rl_delete);
		m_btnOperation = (Button) findViewById(R.id.btn_operation);
		m_rgTab = (RadioGroup) findViewById(R.id.rg_tab);
		m_rbtnTab1 = (RadioButton) findViewById(R.id.rbtn1);
	}

	@Override
	protected void initEvents() {
		m_rgTab.setOnCheckedChangeListener(this);
		m_btnOperation.setOnClickListener(this);
		m_etKey.addTextChangedListener(this);
		m_rlDelete.setOnClickListener(this);
	}

	@Override
	protected void doBusiness() {
		// The manager is assigned before the first tab is checked. Checking it calls
		// onCheckedChanged, which reaches changeToFragment and uses mFragmentManager once the
		// listener from initEvents is in place.
		mFragmentManager = getSupportFragmentManager();
		m_rbtnTab1.setChecked(true);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty key hides the clear control and makes the button offer to close the screen. Any
		// text, e.g. "a", shows the control and switches the button to search.
		String strText = m_etKey.getText().toString();
		if (TextUtils.isEmpty(strText)) {
			m_rlDelete.setVisibility(View.GONE);
			m_btnOperation.setText(TXT_CANCEL);
		}
		else {
			m_rlDelete.setVisibility(View.VISIBLE);
			m_btnOperation.setText(TXT_SEARCH);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_operation:
				doOperation();
				break;
			case R.id.rl_delete: // 删除内容
				// Clearing the field fires afterTextChanged, which hides this control and resets
				// the button label.
				m_etKey.setText("");
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
			case R.id.rbtn1:
				changeToFragment(TAB1);
				m_nCurrentTabIndex =TAB1;
				break;
			case R.id.rbtn2:
				changeToFragment(TAB2);
				m_nCurrentTabIndex =TAB2;
				break;
		}
	}

	private void doOperation() {
		// The button label decides the action, so it must stay in step with afterTextChanged; a
		// label that matches neither constant does nothing.
		String strText = m_btnOperation.getText().toString();
		if (TXT_SEARCH.equals(strText)) {
			hideSoftKeyBoard();
			doSearch(m_etKey.getText().toString());
		}
		else if (TXT_CANCEL.equals(strText)) {
			finish();
		}
	}

	// 隐藏键盘
	private void hideSoftKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 显示或者隐藏输入法
		imm.showSoftInput(m_etKey, InputMethodManager.SHOW_FORCED);
		imm.hideSoftInputFromWindow(m_etKey.getWindowToken(), 0); //强制隐藏键盘
	}

	private void doSearch(String value) {
		// Only the current tab's fragment gets the new key. The other fragment keeps its earlier
		// results until it is searched from its own tab.
		switch(m_nCurrentTabIndex)
		{
			case TAB1:
				if(mFrgTab1!=null)
					mFrgTab1.reSearch("Project", value);
				break;
			case TAB2:
				if(mFrgTab2!=null)
					mFrgTab2.reSearch(value);
				break;
		}
	}

	private void changeToFragment(int tabIndex)
	{
		// All fragments are hidden and the chosen one is added or shown in a single transaction,
		// so only one fragment is visible after the commit.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);
		// The current key seeds a newly created fragment; an existing fragment is only shown and
		// is not searched again.
		String strValue=m_etKey.getText().toString();
		switch (tabIndex) {
			case TAB1:
				if (mFrgTab1 == null) {
					mFrgTab1 = FrgProjectListForSearch.newInstance("Project", strValue);
					transaction.add(R.id.fragmentContainer, mFrgTab1);
				} else {
					transaction.show(mFrgTab1);
				}
				break;
			case TAB2:
				if (mFrgTab2 == null) {
					mFrgTab2 =FrgSearchUserX.newInstance(strValue);
					transaction.add(R.id.fragmentContainer, mFrgTab2);
				} else {
					transaction.show(mFrgTab2);
				}
				break;
		}
		// commitAllowingStateLoss lets the switch go through even after the activity state has
		// been saved.
		transaction.commitAllowingStateLoss();
	}


	@Override
	protected void hideFragments(FragmentTransaction transaction) {
		// Hides every fragment the manager holds, skipping null entries and doing nothing when the
		// list itself is null.
		List<Fragment> list = mFragmentManager.getFragments();
		if (list != null) {
			for (Fragment f : list) {
				if (f != null)
					transaction.hide(f);
			}
		}
	}
}
