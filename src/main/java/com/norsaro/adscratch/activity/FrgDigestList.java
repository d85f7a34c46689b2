/*
 * Paged list of digests with pull-down refresh and pull-up loading. Both update tasks share mPage
 * and mDataExchange. onUpdateStart sets the page index, updateBackground fetches that page through
 * requestListInBackground into mDataExchange, and updateUI applies it to m_list and the adapter. A
 * refresh replaces the list with page 1 or shows the no-result view, while a pull-up appends the
 * next page. Tapping a row opens ActDigestDetail with that digest.
 */
package com.norsaro.adscratch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.BaseFragment;
import com.norsaro.adscratch.base.CommonAdapter;
import com.norsaro.adscratch.base.ViewHolder;
import com.norsaro.adscratch.common.tool.ToolList;
import com.norsaro.adscratch.common.tool.ToolToast;
import com.norsaro.adscratch.common.view.CommonLayoutLoading;
import com.norsaro.adscratch.common.view.refresh.PullRefreshListView;
import com.norsaro.adscratch.common.view.refresh.RefreshableListView;
import com.norsaro.adscratch.entity.EntDigest;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.util.PageUtil;
import com.norsaro.adscratch.xml.DataExchange;

import java.util.ArrayList;
import java.util.List;

public class FrgDigestList extends BaseFragment implements AdapterView.OnItemClickListener{

	private CommonAdapter mAdapter;
	private List<EntDigest> m_list;
	private PullRefreshListView mListView;
	private CommonLayoutLoading mLoading;

	private DataExchange mDataExchange;
	private PageUtil mPage;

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
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void doBusiness(Activity context) {
		// m_list and mPage must exist before startUpdateImmediate starts the first refresh, which
		// reads the page index and fills the list given to the adapter.
		m_list = new ArrayList<>();
		mPage=new PageUtil();

		mListView.setAdapter(mAdapter = new CommonAdapter<EntDigest>(getContext(), m_list, R.layout.item_digest) {
			@Override
			public void convert(ViewHolder helper, EntDigest item) {
				helper.setTextViewText(R.id.tv_title,item.getTitle());
				helper.setTextViewText(R.id.tv_author,item.getAuthor());
				helper.setTextViewText(R.id.tv_time,item.getTime());
			}
		});
		mListView.startUpdateImmediate();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of m_list indexes: position 1 maps to m_list.get(0).
		EntDigest digest=m_list.get(position-1);
		Bundle bundle=new Bundle();
		bundle.putSerializable(ActDigestDetail.EXTRA_DIGEST,digest);
		mOperation.startActivity(ActDigestDetail.class,bundle);
	}

	//region ----- 更新 -----
	private RefreshableListView.OnUpdateTask mOnUpdateTask = new RefreshableListView.OnUpdateTask() {
		@Override
		public void onUpdateStart() {
			// A refresh always restarts from page 1, so the next pull-up continues with page 2.
			mPage.setPageIndex(1);
		}

		@Override
		public void updateBackground() {
			mDataExchange = requestListInBackground(mPage.getPageIndex());
		}

		@Override
		public void updateUI() {
			// A null result leaves the list and the loading view as they were.
			if (mDataExchange != null) {
				if (mDataExchange.isSuccess()) {
					List<EntDigest> list = (List<EntDigest>) mDataExchange.getBackData();
					if (!ToolList.isEmpty(list)) { // list不为空
						// m_list is cleared and refilled in place, keeping the same object that
						// doBusiness handed to the adapter.
						m_list.clear();
						m_list.addAll(list);
						mAdapter.notifyDataSetChanged();
						mLoading.setVisibility(View.GONE);
					}
					else{
						// An empty page 1 empties the list and shows the no-result image and text
						// in the loading view.
						m_list.clear();
						mAdapter.notifyDataSetChanged();
						mLoading.setVisibility(View.VISIBLE);
						mLoading.setImageAndText(R.drawable.ic_failed,R.string.no_search_result);
					}
				}
				else{
					m_list.clear();
					mAdapter.notifyDataSetChanged();
					mLoading.setVisibility(View.VISIBLE);
					mLoading.setImageAndText(R.drawable.ic_failed, R.string.no_search_result);
				}
			}
		}
	};

	private RefreshableListView.OnPullUpUpdateTask mOnPullUpdateTask = new RefreshableListView.OnPullUpUpdateTask() {
		@Override
		public void onUpdateStart() {
			//累加一次页码
			mPage.setPageIndex(mPage.getPageIndex()+1);
			// Clearing the old result keeps updateUI from applying the previous page again when
			// the fetch returns null.
			mDataExchange=null;
		}

		@Override
		public void updateBackground() {
			mDataExchange = requestListInBackground(mPage.getPageIndex());
		}

		@Override
		public void updateUI() {
			if (mDataExchange != null) {
				if (mDataExchange.isSuccess()) {
					List<EntDigest> list = (List<EntDigest>) mDataExchange.getBackData();
					if (!ToolList.isEmpty(list)) { // list不为空
						m_list.addAll(list);
						mAdapter.notifyDataSetChanged();
					}else {
						// An empty or failed page is reported as the last page. After an empty page
						// the index is not stepped back: if page 3 comes back empty, the next pull-up
						// asks for page 4.
						ToolToast.showShort(getString(R.string.last_page));
					}
				}
				else{
					// A failed request steps the index back, so the next pull-up retries the same
					// page. For example, index 2 becomes 3 for the request, returns to 2 on
					// failure, and the next pull-up asks for 3 again.
					mPage.setPageIndex(mPage.getPageIndex() - 1);
					ToolToast.showShort(getString(R.string.last_page));
				}
			}
		}
	};
	//endregion

	private DataExchange requestListInBackground(int pageIndex)
	{
		// Builds the request XML from the given page and mPage's page size, sends it through
		// HttpUtil and parses the reply into a DataExchange. It is called only from the two
		// updateBackground methods.
		String strXML=HttpUtil.request(mXMLGenerator.GetDigestList(pageIndex,mPage.getPageSize()));
		return mXMLResolver.ResolveDigestList(strXML);
	}
}
