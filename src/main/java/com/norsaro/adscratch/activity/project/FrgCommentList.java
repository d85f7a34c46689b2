/*
 * Shows the comments of one project as a pull-to-refresh list with paged loading. newInstance
 * stores the project id in the fragment arguments, and doBusiness reads it back, binds an adapter
 * over m_list and starts a refresh. Pull-down resets the page index to 1 and replaces the list,
 * while pull-up asks for the next page and appends to it. Both update tasks share mPage and
 * mDataExchange: the background step stores the parsed response in mDataExchange and the UI step
 * reads it. Both requests go through requestListInBackground with the page size held in mPage.
 */
package com.norsaro.adscratch.activity.project;

import android.app.Activity;
import android.os.Bundle;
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
import com.norsaro.adscratch.entity.EntComment;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.util.PageUtil;
import com.norsaro.adscratch.xml.DataExchange;

import java.util.ArrayList;
import java.util.List;

public class FrgCommentList extends BaseFragment {

	/**
	 * Stores the project id under the "projectId" key, which is the key doBusiness reads back from
	 * the arguments.
	 */
	public static FrgCommentList newInstance(String strProjectId) {
		Bundle args = new Bundle();
		args.putString("projectId", strProjectId);
		FrgCommentList frg = new FrgCommentList();
		frg.setArguments(args);
		return frg;
	}

	private PullRefreshListView mListView;
	private CommonAdapter mAdapter;
	private CommonLayoutLoading mLoading;

	/**
	 * The adapter is handed this list, which is cleared and refilled in place rather than
	 * replaced, so the adapter keeps the same instance and notifyDataSetChanged is enough after
	 * each change.
	 */
	private List<EntComment> m_list;

    /**
     * Passes results between the background and UI steps of both update tasks; it holds the last
     * parsed response, or null.
     */
    private DataExchange mDataExchange;
    /**
     * Holds the current page index and the page size; the refresh task resets the index to 1 and
     * the pull-up task moves it.
     */
    private PageUtil mPage;
    private String m_strProjectId;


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
        m_strProjectId = getArguments().getString("projectId");
		m_list = new ArrayList<EntComment>();
		mPage = new PageUtil();
		
		mListView.setAdapter(mAdapter = new CommonAdapter<EntComment>(getContext(), m_list, R.layout.item_comment) {

            @Override
            public void convert(ViewHolder helper, EntComment item) {
                // Each row shows one comment's title, author, creation time and content as plain
                // text.
                helper.setTextViewText(R.id.tv_title, item.getTitle());
                helper.setTextViewText(R.id.tv_name, item.getUser());
                helper.setTextViewText(R.id.tv_time, item.getCreateTime());
                helper.setTextViewText(R.id.tv_content, item.getContent());
            }
        });
		// Starts a pull-down refresh straight away, so page 1 is requested without any user
		// action.
		startUpdateImmediate();
	}

    private RefreshableListView.OnUpdateTask mOnUpdateTask = new RefreshableListView.OnUpdateTask() {

		@Override
		public void onUpdateStart() {
			// A refresh always starts again at page 1, which drops whatever page the pull-up task
			// had reached.
			mPage.setPageIndex(1);
		}

		@Override
		public void updateBackground() {
			mDataExchange = requestListInBackground(mPage.getPageIndex());
		}

		@Override
		public void updateUI() {
			
			// There are three outcomes, and each clears m_list first so no old rows remain. A null
			// response shows the unknown-error state, and a failed or empty response shows the
			// no-result state. A page with rows replaces the list and hides the loading layout.
			if (mDataExchange != null) {
				if (mDataExchange.isSuccess()) {
                    List<EntComment> list = (List<EntComment>) mDataExchange.getBackData();
					if (ToolList.isEmpty(list)) { // 没有数据
						m_list.clear();
						mAdapter.notifyDataSetChanged();

						mLoading.setVisibility(View.VISIBLE);
						mLoading.setImageAndText(R.drawable.ic_failed, R.string.no_search_result);
					} else {
						m_list.clear();
						m_list.addAll(list);
						mAdapter.notifyDataSetChanged();

						mLoading.setVisibility(View.GONE);
					}
				} else {
					m_list.clear();
					mAdapter.notifyDataSetChanged();
					mLoading.setVisibility(View.VISIBLE);
					mLoading.setImageAndText(R.drawable.ic_failed, R.string.no_search_result);
				}
			} else { // 未知错误
				m_list.clear();
				mAdapter.notifyDataSetChanged();
				mLoading.setVisibility(View.VISIBLE);
				mLoading.setImageAndText(R.drawable.ic_failed, R.string.unknown_error);
			}
		}
	};

    private RefreshableListView.OnPullUpUpdateTask mOnPullUpdateTask = new RefreshableListView.OnPullUpUpdateTask() {

		@Override
		public void onUpdateStart() {
			// The index moves forward before the request; updateUI steps it back when the page
			// fails, and leaves it advanced when the page comes back empty.
			mPage.setPageIndex(mPage.getPageIndex() + 1);
            // Clearing it first means that a request that leaves no result reaches updateUI as
            // null.
            mDataExchange = null;
		}

		@Override
		public void updateBackground() {
			mDataExchange = requestListInBackground(mPage.getPageIndex());
		}

		@Override
		public void updateUI() {
			// A null response does nothing here: no toast is shown and the page index stays
			// advanced.
			if (mDataExchange != null) {
				if (mDataExchange.isSuccess()) {
                    List<EntComment> list = (List<EntComment>) mDataExchange
							.getBackData();
					// A page with rows is appended; an empty page only shows a toast, and the rows
					// already shown stay.
					if (!ToolList.isEmpty(list)) {// 有数据
						m_list.addAll(list);
						mAdapter.notifyDataSetChanged();
					} else { // 没有数据
						ToolToast.showShort("没有更多评论了");
					}
				} else {
					// Example: after a refresh at page 1, a pull-up asks for page 2; if that
					// fails, the index drops back to 1, so the next pull-up asks for page 2 again.
					mPage.setPageIndex(mPage.getPageIndex() - 1);
					ToolToast.showShort(mDataExchange.getErrorInfo());
				}
			}
		}
	};

    /**
     * Builds the request XML from the project id, the given page and mPage's page size, sends it
     * with HttpUtil.request, and parses the reply into a DataExchange.
     */
    private DataExchange requestListInBackground(int pageIndex) {
        String strXML = HttpUtil.request(mXMLGenerator.GetCommentList(m_strProjectId, pageIndex, mPage.getPageSize()));
        return mXMLResolver.ResolveCommentList(strXML);
    }

	public void startUpdateImmediate() {
		// Asks the list view to start a pull-down refresh; doBusiness calls this after the adapter
		// is bound.
		mListView.startUpdateImmediate();
	}

}
