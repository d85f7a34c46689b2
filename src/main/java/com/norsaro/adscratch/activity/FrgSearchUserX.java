/*
 * Shows a paged list of user accounts matching a search text, and opens a user's project list when
 * a row is tapped. The search text arrives through the arguments bundle built by newInstance, and
 * reSearch can replace it later. Two listener objects drive loading: the pull-down task reloads
 * page 1 and replaces m_list, and the pull-up task asks for the next page and appends to m_list.
 * Both store their request result in the shared mDataExchange field in updateBackground and read
 * it back in updateUI. The adapter reads m_list directly, so every change to it is followed by
 * notifyDataSetChanged.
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
import com.norsaro.adscratch.common.tool.ToolImageLoader;
import com.norsaro.adscratch.common.tool.ToolList;
import com.norsaro.adscratch.common.tool.ToolToast;
import com.norsaro.adscratch.common.view.CommonLayoutLoading;
import com.norsaro.adscratch.common.view.refresh.PullRefreshListView;
import com.norsaro.adscratch.common.view.refresh.RefreshableListView;
import com.norsaro.adscratch.entity.EntAccount;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.util.PageUtil;
import com.norsaro.adscratch.xml.DataExchange;

import java.util.ArrayList;
import java.util.List;

/**
 * describe:用户搜索列表Fragment
 */
public class FrgSearchUserX extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * 搜索值
     */
    public static final String EXTRA_SEARCH_VALUE = "SearchValue";
    private PullRefreshListView mListView;
    private CommonAdapter mAdapter;
    private CommonLayoutLoading mLoading;

    /**
     * Holds the current page index and the page size sent with each request; only the two pull
     * tasks move the index.
     */
    private PageUtil mPage;
    /**
     * Last parsed response, written by whichever pull task ran updateBackground and read by that
     * task's updateUI.
     */
    private DataExchange mDataExchange;
    private List<EntAccount> m_list;
    private String m_strValue;//搜索文本

    /**
     * The search text goes into the arguments rather than a constructor parameter, so it survives
     * when the system recreates the fragment from its bundle.
     */
    public static FrgSearchUserX newInstance(String searchValue) {
        Bundle args = new Bundle();
        args.putString(EXTRA_SEARCH_VALUE, searchValue);
        FrgSearchUserX frg = new FrgSearchUserX();
        frg.setArguments(args);
        return frg;
    }

    @Override
    public int bindLayout() {
        return R.layout.frg_common_listview_x;
    }

    @Override
    public void initView(View view) {
        // initView must run before initEvents and doBusiness, which both dereference mListView and
        // mLoading.
        mListView = (PullRefreshListView)view.findViewById(android.R.id.list);
        mLoading = (CommonLayoutLoading)view.findViewById(R.id.loading);
    }

    @Override
    public void initEvents() {
        mListView.setOnUpdateTask(mOnUpdateTask);
        mListView.setOnPullUpUpdateTask(mOnPullUpdateTask);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void doBusiness(Activity context) {
        // No request is made here; the list stays empty until a pull-down or reSearch starts a
        // refresh.
        m_list = new ArrayList<EntAccount>();
        mPage = new PageUtil();
        Bundle bundle = getArguments();
        m_strValue = bundle.getString(EXTRA_SEARCH_VALUE);

        mListView.setAdapter(mAdapter = new CommonAdapter<EntAccount>(getContext(), m_list, R.layout.item_user) {
            @Override
            public void convert(ViewHolder helper, EntAccount item) {
                helper.setImageViewByHttpImage(R.id.iv_icon, item.getAvatar(), ToolImageLoader.getFadeOptions(R.drawable.ic_default_head, R.drawable.ic_default_head, R.drawable.ic_default_head));
                helper.setTextViewText(R.id.tv_name, item.getName());
            }
        });
        // The loading view gets the no-result image up front; the refresh task switches it to the
        // failure image when a search comes back empty or fails.
        mLoading.setImageAndText(R.drawable.ic_no_result, R.string.no_search_result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of m_list indexes, so tapping position 1 reads
        // m_list.get(0).
        EntAccount account = m_list.get(position - 1);
        if (account != null) {
            Bundle bundle = new Bundle();
            bundle.putString(ActProjectList.EXTRA_ACCOUNT, account.getAccount());
            bundle.putString(ActProjectList.EXTRA_NAME, account.getName());
            mOperation.startActivity(ActProjectList.class, bundle);
        }
    }

    /**
     * Builds the request XML from the current search text, the given page number and mPage's page
     * size, sends it, and parses the reply into a DataExchange whose back data is a list of
     * EntAccount.
     */
    private DataExchange requestListInBackground(int pageIndex) {
        String strXML = HttpUtil.request(mXMLGenerator.GetUserList(m_strValue,
            pageIndex, mPage.getPageSize()));
        return mXMLResolver.ResolveUserList(strXML);
    }

    /**
     * 下拉刷新
     */
    private RefreshableListView.OnUpdateTask mOnUpdateTask = new RefreshableListView.OnUpdateTask() {

        @Override
        public void onUpdateStart() {
            // A pull-down always restarts from page 1, so its result replaces m_list instead of
            // extending it.
            mPage.setPageIndex(1);
        }

        @Override
        public void updateBackground() {
            mDataExchange = requestListInBackground(mPage.getPageIndex());
        }

        @Override
        public void updateUI() {
            // A null result leaves the list and both views untouched.
            if (mDataExchange != null) {
                if (mDataExchange.isSuccess()) {
                    List<EntAccount> list = (List<EntAccount>) mDataExchange.getBackData();
                    if (!ToolList.isEmpty(list)) {
                        m_list.clear();
                        m_list.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        mLoading.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        // A successful but empty reply and a failed reply are handled alike: the
                        // list is cleared and the loading view shows the failure image, so rows
                        // from an earlier search never stay visible.
                        m_list.clear();
                        mAdapter.notifyDataSetChanged();
                        mListView.setVisibility(View.GONE);
                        mLoading.setVisibility(View.VISIBLE);
                        mLoading.setImageAndText(R.drawable.ic_failed, R.string.no_search_result);
                    }
                } else {
                    m_list.clear();
                    mAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.GONE);
                    mLoading.setVisibility(View.VISIBLE);
                    mLoading.setImageAndText(R.drawable.ic_failed, R.string.no_search_result);
                }
            }
        }
    };

    private RefreshableListView.OnPullUpUpdateTask mOnPullUpdateTask = new RefreshableListView.OnPullUpUpdateTask() {

        @Override
        public void onUpdateStart() {
            // The index is advanced before the request, and mDataExchange is cleared so that
            // updateUI cannot append an earlier result if no new one is stored.
            mPage.setPageIndex(mPage.getPageIndex() + 1);
            mDataExchange = null;
        }

        @Override
        public void updateBackground() {
            mDataExchange = requestListInBackground(mPage.getPageIndex());
        }

        @Override
        public void updateUI() {
            if (mDataExchange != null) {
                if (mDataExchange.isSuccess()) {
                    List<EntAccount> list = (List<EntAccount>) mDataExchange.getBackData();
                    if (!ToolList.isEmpty(list)) {
                        m_list.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }else {
                        // An empty page keeps the advanced index; only a failed reply steps it
                        // back.
                        ToolToast.showShort(getString(R.string.last_page));
                    }
                } else {
                    // A failure undoes the increment, e.g. page 3 goes back to 2, so the next
                    // pull-up asks for page 3 again.
                    mPage.setPageIndex(mPage.getPageIndex() - 1);
                    ToolToast.showShort(getString(R.string.last_page));
                }
            }
        }
    };

    /**
     * 重新搜索
     *
     * @param value 搜索值
     */
    public void reSearch(String value) {
        // The new text must be stored before the refresh starts, because updateBackground reads
        // m_strValue when it builds the request.
        m_strValue = value;
        mListView.startUpdateImmediate();
    }
}
