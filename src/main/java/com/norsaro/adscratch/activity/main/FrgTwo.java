/*
 * Shows the logged-in user's profile card (name, avatar, fan, project and gold bean counts, and
 * level progress) above a child project list. Taps on the card's rows open other screens.
 * doBusiness fills the card from the cached account that AppManager holds. Each time the tab
 * becomes visible again, doGetUserInfo fetches fresh data, copies it into that same account object
 * and redraws the card through setUserInfo.
 */
package com.norsaro.adscratch.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.activity.ActMyFans;
import com.norsaro.adscratch.activity.ActProjectList;
import com.norsaro.adscratch.activity.ActWealthRecord;
import com.norsaro.adscratch.activity.FrgProjectList;
import com.norsaro.adscratch.base.BaseFragment;
import com.norsaro.adscratch.common.tool.ToolImageLoader;
import com.norsaro.adscratch.common.view.CommonHeaderBar;
import com.norsaro.adscratch.common.view.InnerTextProgressBar;
import com.norsaro.adscratch.entity.EntAccount;
import com.norsaro.adscratch.global.AppManager;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.xml.DataExchange;

/**
 * @class FrgTwo
 * @extends BaseFragment
 * @implements OnClickListener
 */
public class FrgTwo extends BaseFragment implements View.OnClickListener
{
	private TextView m_tvName;
	private ImageView m_ivAvatar;
	private TextView m_tvFansCount;
	private TextView m_tvProjectCount;
	private TextView m_tvGoldBeanBalance;
	private TextView m_tvLevelName;
	/**
	 * Level bar whose max and progress are set in setUserInfo from the account's level-up
	 * experience and current experience.
	 */
	private InnerTextProgressBar mProgressLevel;
	
	@Override
	public int bindLayout(){
		return R.layout.frg_one;
	}
	
	@Override
	public void initView(View view){
		mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.MIDTV);
		mHeader.setMidText(getString(R.string.tab_2));

		m_tvName = (TextView)view.findViewById(R.id.tv_name);
		m_ivAvatar = (ImageView)view.findViewById(R.id.iv_head);
		m_tvFansCount = (TextView)view.findViewById(R.id.tv_fans_count);
		m_tvProjectCount = (TextView)view.findViewById(R.id.tv_project_count);
		m_tvGoldBeanBalance = (TextView)view.findViewById(R.id.tv_gold_bean_balance);
		view.findViewById(R.id.rl_head).setOnClickListener(this);
		view.findViewById(R.id.rl_fans).setOnClickListener(this);
		view.findViewById(R.id.rl_projects).setOnClickListener(this);
		view.findViewById(R.id.rl_my_beans).setOnClickListener(this);
		m_tvLevelName = (TextView)view.findViewById(R.id.tv_level_name);
		mProgressLevel = (InnerTextProgressBar)view.findViewById(R.id.progress_level);
	}
	
	@Override
	public void initEvents(){}
	
	@Override
	public void doBusiness(Activity context){
		EntAccount account = AppManager.getAccount();
		FragmentManager fm = getChildFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
		// The project list is added only when the container is empty, so a restored child fragment
		// is not duplicated; "2" is passed through to FrgProjectList as given.
		if (fragment == null){
			fragment = FrgProjectList.newInstance(account.getAccount(), "2");
			fm.beginTransaction().add(R.id.fragmentContainer, fragment).commit();
		}
		setUserInfo();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		// Refreshes only when the tab is shown, not when it is hidden. The card keeps its old
		// values until the request returns.
		if (!hidden){
			doGetUserInfo();
		}
	}
	
	@Override
	public void onClick(View v){
		switch (v.getId()){
		case R.id.rl_head:
			// Tapping the head row sends a broadcast with action "MAIN_ACT" instead of opening a
			// screen; this fragment does not handle that broadcast itself.
			Intent intent = new Intent("MAIN_ACT");
			getActivity().sendBroadcast(intent);
			break;
		case R.id.rl_fans:
			mOperation.startActivity(ActMyFans.class);
			break;
		case R.id.rl_projects:
			// Hands the project list screen the current user's account and name through its
			// EXTRA_ACCOUNT and EXTRA_NAME keys.
			EntAccount account = AppManager.getAccount();
			Bundle bundle = new Bundle();
			bundle.putString(ActProjectList.EXTRA_ACCOUNT, account.getAccount());
			bundle.putString(ActProjectList.EXTRA_NAME, account.getName());
			mOperation.startActivity(ActProjectList.class, bundle);
			break;
		case R.id.rl_my_beans:
			mOperation.startActivity(ActWealthRecord.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fetches the profile on a worker thread. On success with non-null data it copies fans,
	 * projects, gold beans, name and avatar into the account captured at the start. Level fields
	 * are not copied, so setUserInfo shows the level values already on that account. A failed
	 * request changes nothing and shows nothing.
	 */
	private void doGetUserInfo(){
		final EntAccount account = AppManager.getAccount();
		new AsyncTask<Void, Void, DataExchange>(){
			@Override
			protected DataExchange doInBackground(Void... params){
				String strXML = HttpUtil.request(mXMLGenerator.GetUserInfo(account.getAccount()));
				return mXMLResolver.ResolveUserLogin(strXML);
			}
			
			@Override
			protected void onPostExecute(DataExchange dataExchange){
				super.onPostExecute(dataExchange);
				if (dataExchange.isSuccess()){
					EntAccount userInfo = (EntAccount)dataExchange.getBackData();
					if (userInfo != null){
						account.setFansCount(userInfo.getFansCount());
						account.setProjectCount(userInfo.getProjectCount());
						account.setGoldBeanBalance(userInfo.getGoldBeanBalance());
						account.setName(userInfo.getName());
						account.setAvatar(userInfo.getAvatar());
						FrgTwo.this.setUserInfo();
					}
				}
			}
		}.execute();
	}
	
	/**
	 * Reads every value from AppManager's current account, so that account must already be set.
	 * The default head drawable is passed for all three options given to getFadeOptions.
	 */
	private void setUserInfo(){
		EntAccount account = AppManager.getAccount();
		m_tvName.setText(account.getName());
		m_tvFansCount.setText(account.getFansCount());
		m_tvProjectCount.setText(account.getProjectCount());
		m_tvGoldBeanBalance.setText(account.getGoldBeanBalanceText());
		m_tvLevelName.setText(account.getCurrentLevelName());
		mProgressLevel.setMax(account.getLevelUpExp());
		mProgressLevel.setProgress(account.getCurrentExp());
		ToolImageLoader.getImageLoader().displayImage(account.getAvatar(), m_ivAvatar,
				ToolImageLoader.getFadeOptions(R.drawable.ic_default_head,
				R.drawable.ic_default_head, R.drawable.ic_default_head));
	}
}
