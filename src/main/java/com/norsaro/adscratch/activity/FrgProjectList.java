/*
 * Shows a paged list of projects in a pull-refresh list, where each page is an XML request built
 * from the account and type arguments. A pull-down sets the page to 1 and replaces the rows, while
 * a pull-up moves to the next page and appends to them. Both refresh tasks share mPage and
 * mDataExchange: updateBackground writes the reply, and updateUI reads it and changes m_list in
 * place. doBusiness reads the arguments, binds the adapter and then starts the first refresh.
 * Tapping a row opens ActProjectContainer for that project.
 */
package com.norsaro.adscratch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.activity.project.ActProjectContainer;
import com.norsaro.adscratch.base.BaseFragment;
import com.norsaro.adscratch.base.CommonAdapter;
import com.norsaro.adscratch.base.ViewHolder;
import com.norsaro.adscratch.common.tool.ToolImageLoader;
import com.norsaro.adscratch.common.tool.ToolList;
import com.norsaro.adscratch.common.tool.ToolToast;
import com.norsaro.adscratch.common.view.CommonLayoutLoading;
import com.norsaro.adscratch.common.view.refresh.PullRefreshListView;
import com.norsaro.adscratch.common.view.refresh.RefreshableListView;
import com.norsaro.adscratch.entity.EntProject;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.util.PageUtil;
import com.norsaro.adscratch.xml.DataExchange;

import java.util.ArrayList;
import java.util.List;

/**
 * describe:作品列表Fragment
 * Type "1" recommended, "3" newest, "2" and "4" the projects of one account.
 */
public class FrgProjectList extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Argument keys shared by newInstance, which writes them, and doBusiness, which reads them.
     */
    public static final String EXTRA_ACCOUNT = "Account";
    public static final String EXTRA_TYPE = "Type";
    protected PullRefreshListView mListView;
    private CommonAdapter mAdapter;
    protected CommonLayoutLoading mLoading;

    /**
     * The current page, which both refresh tasks move; page numbers start at 1.
     */
    private PageUtil mPage;
    /**
     * Reply of the latest request, handed from updateBackground to updateUI; null means there is
     * nothing to show.
     */
    private DataExchange mDataExchange;
    /**
     * The adapter holds this very list, so it is cleared and refilled in place and never replaced
     * after initList.
     */
    private List<EntProject> m_list;
    private String m_strAccount;
    private String m_strType;

    /**
     * The only way the arguments get set; a fragment built without this would get null from
     * getArguments in doBusiness.
     */
    public static FrgProjectList newInstance(String account, String type) {
        Bundle args = new Bundle();
        args.putString(EXTRA_ACCOUNT, account);
        args.putString(EXTRA_TYPE, type);
        FrgProjectList frg = new FrgProjectList();
        frg.setArguments(args);
        return frg;
    }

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
        m_strAccount = getArguments().getString(EXTRA_ACCOUNT);
        m_strType = getArguments().getString(EXTRA_TYPE);
        initList();
        // Starts the first load at once instead of waiting for the user to pull.
        mListView.startUpdateImmediate();
    }

    /**
     * Binds the rows to an empty list; the refresh tasks fill it in place.
     */
    protected void initList() {
        m_list = new ArrayList<EntProject>();
        mPage = new PageUtil();
        // The adapter keeps m_list itself, so later addAll and clear show up after
        // notifyDataSetChanged.
        mListView.setAdapter(mAdapter = new CommonAdapter<EntProject>(getContext(), m_list, R.layout.item_project) {
            @Override
            public void convert(ViewHolder helper, EntProject item) {
                // The same placeholder covers loading, an empty cover address and a failed
                // download.
                helper.setImageViewByHttpImage(R.id.iv_project_cover, item.getCover(), ToolImageLoader.getFadeOptions(R.drawable.ic_scratch, R.drawable.ic_scratch, R.drawable.ic_scratch));
                helper.setTextViewText(R.id.tv_project_name, item.getName());
                helper.setTextViewText(R.id.tv_praise, item.getLikeSum());
                helper.setTextViewText(R.id.tv_comment, item.getCommentSum());
                helper.setTextViewText(R.id.tv_time, item.getUpdateTime());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition skips the list's header row, which gives null.
        EntProject project = (EntProject) parent.getItemAtPosition(position);
        if (project != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(ActProjectContainer.EXTRA_PROJECT, project);
            // One user's projects: the detail page then hides "view author".
            bundle.putBoolean(ActProjectContainer.EXTRA_OTHERS_PROJECT, "2".equals(m_strType) || "4".equals(m_strType));
            mOperation.startActivity(ActProjectContainer.class, bundle);
        }
    }

    /**
     * Runs off the UI thread; subclasses change what is asked for.
     */
    protected DataExchange requestListInBackground(int pageIndex, int pageSize) {
        // Overridden by the search list; pageIndex comes from mPage, so page 1 after a pull-down.
        String strXML = HttpUtil.request(mXMLGenerator.GetProjectList(m_strAccount, m_strType, pageIndex, pageSize));
        return mXMLResolver.ResolveProjectList(strXML);
    }

    /**
     * 下拉刷新
     */
    private RefreshableListView.OnUpdateTask mOnUpdateTask = new RefreshableListView.OnUpdateTask() {

        @Override
        public void onUpdateStart() {
            // A pull-down always starts again from the first page.
            mPage.setPageIndex(1);
        }

        @Override
        public void updateBackground() {
            mDataExchange = requestListInBackground(mPage.getPageIndex(), mPage.getPageSize());
        }

        @Override
        public void updateUI() {
            if (mDataExchange != null) {
                // A failed reply gives null here, so it takes the same branch as an empty page.
                List<EntProject> list = mDataExchange.isSuccess() ? (List<EntProject>) mDataExchange.getBackData() : null;
                // Cleared first so that a refresh replaces the rows instead of adding to them.
                m_list.clear();
                if (!ToolList.isEmpty(list)) {
                    m_list.addAll(list);
                    mLoading.setVisibility(View.GONE);
                } else {
                    // An empty or failed first page shows the no-result image.
                    mLoading.setVisibility(View.VISIBLE);
                    mLoading.setImageAndText(R.drawable.ic_failed, R.string.no_search_result);
                }
                // Runs on both branches, so rows cleared by an empty refresh also leave the
                // screen.
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private RefreshableListView.OnPullUpUpdateTask mOnPullUpdateTask = new RefreshableListView.OnPullUpUpdateTask() {

        @Override
        public void onUpdateStart() {
            // The page moves forward before the request, so updateBackground asks for the next
            // one.
            mPage.setPageIndex(mPage.getPageIndex() + 1);
            // Dropped so that updateUI reacts only to this page's reply, never to the previous
            // one.
            mDataExchange = null;
        }

        @Override
        public void updateBackground() {
            mDataExchange = requestListInBackground(mPage.getPageIndex(), mPage.getPageSize());
        }

        @Override
        public void updateUI() {
            if (mDataExchange != null) {
                List<EntProject> list = mDataExchange.isSuccess() ? (List<EntProject>) mDataExchange.getBackData() : null;
                if (!ToolList.isEmpty(list)) {
                    m_list.addAll(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Only a failure moves the page back. For example, page 3 fails, the index
                    // returns to 2, and the next pull-up asks for 3 again. An empty successful
                    // page keeps its index.
                    if (!mDataExchange.isSuccess()) {
                        mPage.setPageIndex(mPage.getPageIndex() - 1);
                    }
                    // The same toast shows whether the page was empty or the request failed.
                    ToolToast.showShort(getString(R.string.last_page));
                }
            }
        }
    };
}
