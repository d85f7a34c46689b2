/*
 * Shows the signed-in account's wealth records as a paged list that supports pull-down refresh and
 * pull-up loading of more pages. Both list tasks write the server result into the shared
 * mDataExchange in updateBackground, and their updateUI reads it back. mPage holds the current
 * page index, which the two tasks move up and down. Refresh replaces the rows and shows an empty
 * state when there are none; load-more appends rows or shows a last-page toast.
 */
package com.norsaro.adscratch.activity;

import android.app.Activity;
import android.view.View;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.BaseFragment;
import com.norsaro.adscratch.base.CommonAdapter;
import com.norsaro.adscratch.base.ViewHolder;
import com.norsaro.adscratch.common.tool.ToolList;
import com.norsaro.adscratch.common.tool.ToolToast;
import com.norsaro.adscratch.common.view.CommonLayoutLoading;
import com.norsaro.adscratch.common.view.refresh.PullRefreshListView;
import com.norsaro.adscratch.common.view.refresh.RefreshableListView;
import com.norsaro.adscratch.entity.EntAccount;
import com.norsaro.adscratch.entity.EntWealthRecord;
import com.norsaro.adscratch.global.AppManager;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.util.PageUtil;
import com.norsaro.adscratch.xml.DataExchange;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 财富记录
 *
 */
public class FrgWealthRecord extends BaseFragment {

	
	private CommonAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<EntWealthRecord> m_list;
	private PullRefreshListView mListView;
	/**
	 * Handoff between updateBackground and updateUI of whichever task ran last; null means there
	 * is no result to show.
	 */
	private DataExchange mDataExchange;
	private PageUtil mPage;
	private CommonLayoutLoading mLoading;
	
	@Override
	public int bindLayout() {
		return R.layout.frg_common_listview;
	}

	@Override
	public void initView(View view) {
		mListView = (PullRefreshListView) view.findViewById(android.R.id.list);
		mLoading = (CommonLayoutLoading) view.findViewById(R.id.loading);
	}

	@Override
	public void initEvents() {
		mListView.setOnUpdateTask(mOnUpdateTask);
		mListView.setOnPullUpUpdateTask(mOnPullUpdateTask);
	}

	@Override
	public void doBusiness(Activity context) {
		// The list and pager are created here rather than in initView because the adapter below
		// needs them.
		m_list = new ArrayList<EntWealthRecord>();
		mPage = new PageUtil();
		mListView.setAdapter(mAdapter = new CommonAdapter<EntWealthRecord>(getContext(), m_list, R.layout.item_wealth_record) {

			@Override
			public void convert(ViewHolder helper, EntWealthRecord item) {
				helper.setTextViewText(R.id.tv_title, item.getTitle());
				helper.setTextViewText(R.id.tv_wealth, item.getWealthText());
				helper.setTextViewText(R.id.tv_time, item.getTime());
			}
		});
		// Starts the first refresh, which loads page 1 through mOnUpdateTask.
		mListView.startUpdateImmediate();
	}
	
	//更新---------------------------------------------------------------
	private RefreshableListView.OnUpdateTask mOnUpdateTask = new RefreshableListView.OnUpdateTask() {
		public void onUpdateStart() {
			// Refresh always restarts from the first page, discarding how far pull-up paging had
			// gone.
			mPage.setPageIndex(1);
		}
		public void updateBackground() {
			mDataExchange = requestListInBackground(mPage.getPageIndex());
		}
		public void updateUI() {
			if(mDataExchange != null) {
				if(mDataExchange.isSuccess()) {
					@SuppressWarnings("unchecked")
					List<EntWealthRecord> data = (List<EntWealthRecord>) mDataExchange.getBackData();
					// A successful but empty page is treated the same as a failed request: rows
					// cleared and the no-result state shown.
					if(!ToolList.isEmpty(data)) {
						m_list.clear();
						m_list.addAll(data);
						mAdapter.notifyDataSetChanged();
						mLoading.setVisibility(View.GONE);
						return;
					}
					m_list.clear();
					mAdapter.notifyDataSetChanged();
					mLoading.setVisibility(View.VISIBLE);
					mLoading.setImageAndText(R.drawable.ic_failed, R.string.no_search_result);
					return;
				}
				m_list.clear();
				mAdapter.notifyDataSetChanged();
				mLoading.setVisibility(View.VISIBLE);
				mLoading.setImageAndText(R.drawable.ic_failed, R.string.no_search_result);
			}
		}
	};
	
	private RefreshableListView.OnPullUpUpdateTask mOnPullUpdateTask = new RefreshableListView.OnPullUpUpdateTask() {

		public void onUpdateStart() {
			// The index is advanced before the request so updateBackground asks for the next page,
			// e.g. 2 becomes 3.
			mPage.setPageIndex(mPage.getPageIndex() + 1);
			// Cleared so updateUI does not show a stale result from an earlier task when no new
			// one is stored.
			mDataExchange = null;
		}

		public void updateBackground() {
			mDataExchange = requestListInBackground(mPage.getPageIndex());
		}

		public void updateUI() {
			if(mDataExchange != null) {
				if(mDataExchange.isSuccess()) {
					@SuppressWarnings("unchecked")
					List<EntWealthRecord> data = (List<EntWealthRecord>) mDataExchange.getBackData();
					if(!ToolList.isEmpty(data)) {
					    // Appended, not replaced, so earlier pages stay on screen.
					    m_list.addAll(data);
					    mAdapter.notifyDataSetChanged();
					    return;
					}
					ToolToast.showShort(getString(R.string.last_page));
					return;
				}
				// A failed request rolls the index back, e.g. from 3 to 2, so the next pull-up
				// asks for page 3 again.
				mPage.setPageIndex(mPage.getPageIndex() - 1);
				ToolToast.showShort(getString(R.string.last_page));
			}
		}

	};
	
	/**
	 * Blocking network call whose parsed DataExchange goes to updateUI; it dereferences the
	 * current account without a null check, so it expects a signed-in user.
	 */
	private DataExchange requestListInBackground(int pageIndex) {
		EntAccount account = AppManager.getAccount();
		String strXML = HttpUtil.request(mXMLGenerator.GetVirtualFundLogList(account.getAccount(), pageIndex, mPage.getPageSize()));
		return mXMLResolver.ResolveGetVirtualFundLogList(strXML);
	}
	
}
