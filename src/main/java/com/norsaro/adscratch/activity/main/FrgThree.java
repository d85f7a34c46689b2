/*
 * Hosts a user list as a child fragment and lets the user follow another account, picked either by
 * scanning a code or through a search screen. Both header buttons start an activity for result.
 * onActivityResult takes the returned "result" string, checks it and passes the account to
 * doConcern. doConcern submits the follow request in the background and then reloads the list. The
 * list also reloads when the tab is shown again while the shared AppSupport refresh flag is set;
 * the flag is cleared first, so one request causes one reload.
 */
package com.norsaro.adscratch.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.activity.ActCapture;
import com.norsaro.adscratch.activity.ActSearchUser;
import com.norsaro.adscratch.activity.FrgUserList;
import com.norsaro.adscratch.base.BaseFragment;
import com.norsaro.adscratch.common.tool.ToolAlert;
import com.norsaro.adscratch.common.tool.ToolToast;
import com.norsaro.adscratch.common.view.CommonHeaderBar;
import com.norsaro.adscratch.entity.EntAccount;
import com.norsaro.adscratch.global.AppManager;
import com.norsaro.adscratch.global.AppSupport;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.xml.DataExchange;

/**
 * @class FrgThree
 * @extends BaseFragment
 */
public class FrgThree extends BaseFragment
{
	/**
	 * Request codes that onActivityResult uses to tell a search result from a scan result, so the
	 * two values must stay distinct.
	 */
	public static final int RQ_SEARCH_USER = 0;
	public static final int RQ_SCAN_USER = 1;
	
	/**
	 * The child list fragment, kept so onHiddenChanged and doConcern can ask it to reload; it is
	 * assigned in doBusiness.
	 */
	private Fragment mFragment;
	
	@Override
	public int bindLayout(){
		return R.layout.frg_three;
	}
	
	@Override
	public void initView(View view){
		mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV_RIGHT);
		mHeader.setMidText(getString(R.string.tab_3));
		mHeader.setLeftButtonLeftDrawable(R.drawable.ic_scan);
		mHeader.setLeftButtonText(null);
		mHeader.setRightButtonRightDrawable(R.drawable.ic_search);
	}
	
	@Override
	public void initEvents(){
		mHeader.setLeftOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				mOperation.startActivityForResultVFrg(ActCapture.class, RQ_SCAN_USER);
			}
		});
		mHeader.setRightOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				mOperation.startActivityForResultVFrg(ActSearchUser.class, RQ_SEARCH_USER);
			}
		});
	}
	
	@Override
	public void doBusiness(Activity context){
		EntAccount account = AppManager.getAccount();
		FragmentManager fm = getChildFragmentManager();
		// After recreation the child fragment manager already holds the list in the container, so
		// that instance is reused instead of adding a second copy.
		mFragment = fm.findFragmentById(R.id.fragmentContainer);
		if (mFragment == null){
			mFragment = FrgUserList.newInstance(account.getAccount(), "1");
			fm.beginTransaction().add(R.id.fragmentContainer, mFragment).commit();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or result-less return may carry no intent, and returning here keeps
		// getStringExtra from being called on null.
		if (data == null) {
			return;
		}
		switch(requestCode){
		case RQ_SEARCH_USER:
			if (resultCode == Activity.RESULT_OK){
				String strUserAccount = data.getStringExtra("result");
				if (isCorrectAccount(strUserAccount)){
					doConcern(strUserAccount);
				}
			}
			break;
		case RQ_SCAN_USER:
			if (resultCode == Activity.RESULT_OK){
				String strResult = data.getStringExtra("result");
				if (isCorrectRQCode(strResult)){
					// isCorrectRQCode has already required the "scratch.user:" prefix, so the
					// split yields at least two parts. For "scratch.user:alice" index 1 is
					// "alice"; for "scratch.user:a:b" it is "a".
					String strUserAccount = strResult.split(":", -1)[1];
					if (isCorrectAccount(strUserAccount)){
						doConcern(strUserAccount);
					}
				}
			}
			break;
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		if (hidden){
			return;
		}
		AppSupport appSupport = mApplication.getAppSupport();
		if (appSupport.isRefreshFrgThree()){
			appSupport.setRefreshFrgThree(false);
			if (mFragment != null && mFragment instanceof FrgUserList){
				FrgUserList frgUserList = (FrgUserList)mFragment;
				frgUserList.startUpdateImmediate();
			}
		}
	}
	
	private boolean isCorrectRQCode(String strContent){
		boolean isCorrect = false;
		if (TextUtils.isEmpty(strContent)){
			ToolToast.showShort("无效二维码");
		}else if (!strContent.startsWith("scratch.user:")){
			ToolToast.showShort("无效二维码");
		}else{
			isCorrect = true;
		}
		return isCorrect;
	}
	
	/**
	 * Returns false when no account is logged in. It also returns false, with a toast, when the
	 * chosen account equals the current user's own, so nobody can follow themselves.
	 */
	private boolean isCorrectAccount(String strAccount){
		boolean isCorrect = false;
		EntAccount account = AppManager.getAccount();
		if (account != null){
			if (strAccount.equals(account.getAccount())){
				ToolToast.showShort("不能关注自己");
			}else{
				isCorrect = true;
			}
		}
		return isCorrect;
	}
	
	/**
	 * Shows a loading dialog and builds the follow request from the current and target accounts on
	 * a worker thread. Back on the UI thread it closes the dialog, then either reloads the child
	 * list or toasts the server's error text.
	 */
	private void doConcern(final String strUserAccount){
		final EntAccount account = AppManager.getAccount();
		new AsyncTask<Void, Void, DataExchange>(){
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
				ToolAlert.loading(FrgThree.this.getContext(), getString(R.string.data_submitting));
			}

			@Override
			protected DataExchange doInBackground(Void... params){
				String strXML = HttpUtil.request(mXMLGenerator.ConcernUser(account.getAccount(), strUserAccount));
				return mXMLResolver.ResolveBase(strXML);
			}
			
			@Override
			protected void onPostExecute(DataExchange dataExchange){
				super.onPostExecute(dataExchange);
				ToolAlert.closeLoading();
				if (dataExchange.isSuccess()){
					if (mFragment != null && mFragment instanceof FrgUserList){
						FrgUserList frg = (FrgUserList)mFragment;
						frg.startUpdateImmediate();
					}
				}else{
					ToolToast.showShort(dataExchange.getErrorInfo());
				}
			}
		}.execute();
	}
}
