/*
 * Shows a paged list of accounts tied to an owner account, with the kind of list chosen by a type
 * string, and opens a user's project list on tap. Owner and type come from the arguments bundle,
 * and the list starts loading as soon as doBusiness runs. Pull-down reloads page 1 into m_list and
 * pull-up appends the next page; both tasks hand their result to updateUI through the shared
 * mDataExchange field. When the type is "1", a long press asks for confirmation and sends an
 * unfollow request in an AsyncTask. On success the list reloads from the first page.
 */
package com.norsaro.adscratch.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.BaseFragment;
import com.norsaro.adscratch.base.CommonAdapter;
import com.norsaro.adscratch.base.ViewHolder;
import com.norsaro.adscratch.common.tool.ToolAlert;
import com.norsaro.adscratch.common.tool.ToolImageLoader;
import com.norsaro.adscratch.common.tool.ToolList;
import com.norsaro.adscratch.common.tool.ToolToast;
import com.norsaro.adscratch.common.view.CommonLayoutLoading;
import com.norsaro.adscratch.common.view.dialog.ActionSheetDialog;
import com.norsaro.adscratch.common.view.refresh.PullRefreshListView;
import com.norsaro.adscratch.common.view.refresh.RefreshableListView;
import com.norsaro.adscratch.entity.EntAccount;
import com.norsaro.adscratch.global.AppManager;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.util.PageUtil;
import com.norsaro.adscratch.xml.DataExchange;

import java.util.ArrayList;
import java.util.List;

/**
 * describe:关注用户列表Fragment
 */
public class FrgUserList extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Argument keys written by newInstance and read back in initView.
     */
    public static final String EXTRA_OWNER = "Owner";
    public static final String EXTRA_TYPE = "Type";
    private PullRefreshListView mListView;
    private CommonAdapter mAdapter;
    private CommonLayoutLoading mLoading;

    private PageUtil mPage;
    private DataExchange mDataExchange;
    private List<EntAccount> m_list;
    private String m_strOwnerAccount;
    /**
     * Sent with each list request and also checked by isConcernedUserList; only the value "1"
     * enables long-press unfollow.
     */
    private String m_strType;

    public static FrgUserList newInstance(String ownerAccount, String type) {
        Bundle args = new Bundle();
        args.putString(EXTRA_OWNER, ownerAccount);
        args.putString(EXTRA_TYPE, type);
        FrgUserList frg = new FrgUserList();
        frg.setArguments(args);
        return frg;
    }

    @Override
    public int bindLayout() {
        return R.layout.frg_common_listview;
    }

    @Override
    public void initView(View view) {
        // Arguments are read here rather than in doBusiness because initEvents already needs
        // m_strType to decide on the long-press listener.
        m_strOwnerAccount = getArguments().getString(EXTRA_OWNER);
        m_strType = getArguments().getString(EXTRA_TYPE);
        mListView = (PullRefreshListView) view.findViewById(android.R.id.list);
        mLoading = (CommonLayoutLoading) view.findViewById(R.id.loading);
    }

    @Override
    public void initEvents() {
        mListView.setOnUpdateTask(mOnUpdateTask);
        mListView.setOnPullUpUpdateTask(mOnPullUpdateTask);
        mListView.setOnItemClickListener(this);
        if (isConcernedUserList())//当前是关注人列表，长按可以取消关注，否则不需要。
            mListView.setOnItemLongClickListener(this);
    }

    @Override
    public void doBusiness(Activity context) {
        m_list = new ArrayList<EntAccount>();
        mPage = new PageUtil();

        mListView.setAdapter(mAdapter = new CommonAdapter<EntAccount>(getContext(), m_list, R.layout.item_user) {
            @Override
            public void convert(ViewHolder helper, EntAccount item) {
                helper.setImageViewByHttpImage(R.id.iv_icon, item.getAvatar(), ToolImageLoader.getFadeOptions(R.drawable.ic_default_head, R.drawable.ic_default_head, R.drawable.ic_default_head));
                helper.setTextViewText(R.id.tv_name, item.getName());
            }
        });

        // Starts the pull-down task right away, so the first page loads without the user pulling.
        startUpdateImmediate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are one ahead of m_list, so position 1 maps to m_list.get(0).
        EntAccount account = m_list.get(position - 1);
        if (account != null) {
            Bundle bundle = new Bundle();
            bundle.putString(ActProjectList.EXTRA_ACCOUNT, account.getAccount());
            bundle.putString(ActProjectList.EXTRA_NAME, account.getName());
            mOperation.startActivity(ActProjectList.class, bundle);
        }
    }

    private DataExchange requestListInBackground(int pageIndex) {
        // Requests the given page for the owner and type, using mPage's page size, and parses the
        // reply as a list of EntAccount.
        String strXML = HttpUtil.request(mXMLGenerator.GetConcernList(m_strOwnerAccount, m_strType,
                pageIndex, mPage.getPageSize()));
        return mXMLResolver.ResolveUserList(strXML);
    }

    /**
     * 下拉刷新
     */
    private RefreshableListView.OnUpdateTask mOnUpdateTask = new RefreshableListView.OnUpdateTask() {

        @Override
        public void onUpdateStart() {
            // Every pull-down restarts at page 1 so its result can replace m_list.
            mPage.setPageIndex(1);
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
                        m_list.clear();
                        m_list.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // Only the loading view is toggled here; this fragment never changes the
                        // list view's own visibility.
                        mLoading.setVisibility(View.GONE);
                    } else {
                        // A successful empty reply and a failed reply are handled alike: the list
                        // is cleared and the loading view shows the failure image with the
                        // no-result text.
                        m_list.clear();
                        mAdapter.notifyDataSetChanged();
                        mLoading.setVisibility(View.VISIBLE);
                        mLoading.setImageAndText(R.drawable.ic_failed, R.string.no_search_result);
                    }
                } else {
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
            // Advances to the next page; clearing mDataExchange keeps updateUI from appending an
            // earlier result when no new one is stored.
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
                    } else {
                        // An empty page keeps the advanced index, so the next pull-up asks for the
                        // page after it.
                        ToolToast.showShort(getString(R.string.last_page));
                    }
                } else {
                    // A failure steps the index back, e.g. from 4 to 3, so the next pull-up
                    // retries page 4.
                    mPage.setPageIndex(mPage.getPageIndex() - 1);
                    ToolToast.showShort(getString(R.string.last_page));
                }
            }
        }
    };


    /**
     * Runs the list view's pull-down task, which resets to page 1 and replaces m_list; doBusiness
     * and doCancelConcernUser both rely on it.
     */
    public void startUpdateImmediate() {
        mListView.startUpdateImmediate();

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The pressed row is captured as final so the sheet's click handler can pass it to
        // doCancelConcernUser later.
        final EntAccount account = m_list.get(position - 1);
        if (account != null) {

            ToolAlert.getBottomAlertDialog(getContext(), "确认取消关注?", false)
                    .addSheetItem("确定", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            doCancelConcernUser(account);
                        }
                    })
                    .show();
        }
        // Returning true consumes the long press, so Android does not also deliver an item click
        // for it.
        return true;
    }

    /**
     * 是否是关注人列表
     */
    private boolean isConcernedUserList(){
        // Calling equals on the constant means a null type yields false instead of throwing.
        return "1".equals(m_strType);
    }

    /**
     * 取消关注用户
     */
    private void doCancelConcernUser(final EntAccount concernedUser) {
        // The logged-in account is the one whose follow is removed; it is read when this method
        // runs, before the task starts.
        final EntAccount account = AppManager.getAccount();

        new AsyncTask<Void, Void, DataExchange>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ToolAlert.loading(getContext(), getString(R.string.loading));
            }

            @Override
            protected DataExchange doInBackground(Void... params) {
                String strXML = HttpUtil.request(mXMLGenerator.CancelConcernUser(account.getAccount(), concernedUser.getAccount()));
                return mXMLResolver.ResolveBase(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange) {
                super.onPostExecute(dataExchange);
                ToolAlert.closeLoading();
                if (dataExchange.isSuccess()) {
                    // A successful unfollow reloads from page 1 instead of removing the row
                    // locally, so both the list and the page index start over.
                    startUpdateImmediate();
                } else {
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        }.execute();
    }
}
