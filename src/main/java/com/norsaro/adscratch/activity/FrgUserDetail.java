/*
 * Shows one user's profile (avatar, name, fan and project counts), a follow button, and that
 * user's project list in a nested child fragment. The EntProject passed to newInstance supplies
 * the account to look up and whether that account is already followed. doBusiness attaches the
 * project list at once and starts an AsyncTask that fetches the profile; when the profile arrives,
 * the button's visibility and label are set. Tapping the button sends a follow request in a second
 * AsyncTask. On success it updates the button, the project's flag and the hosting activity's
 * result.
 */
package com.norsaro.adscratch.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.BaseFragment;
import com.norsaro.adscratch.common.tool.ToolAlert;
import com.norsaro.adscratch.common.tool.ToolImageLoader;
import com.norsaro.adscratch.common.tool.ToolToast;
import com.norsaro.adscratch.entity.EntAccount;
import com.norsaro.adscratch.entity.EntProject;
import com.norsaro.adscratch.global.AppManager;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.xml.DataExchange;

public class FrgUserDetail extends BaseFragment implements View.OnClickListener {
    /**
     * The two labels also serve as the button's state: onClick compares the current text with
     * TXT_TO_BE_CONCERNED to decide whether to send a follow request.
     */
    public final static String TXT_TO_BE_CONCERNED = "+关注";
    public final static String TXT_ALREADY_CONCERNED = "已关注";
    private ImageView m_ivAvatar;
    private TextView m_tvName;
    private TextView m_tvFansCount;
    private TextView m_tvProjectCount;
    private Button m_btnConcern; //关注
    private EntProject mEntProject;

    public static FrgUserDetail newInstance(EntProject entProject) {
        Bundle args = new Bundle();
        // The project travels as a Serializable under the key "project", the same key doBusiness
        // reads back.
        args.putSerializable("project", entProject);
        FrgUserDetail frgUserDetail = new FrgUserDetail();
        frgUserDetail.setArguments(args);
        return frgUserDetail;
    }

    @Override
    public int bindLayout() {
        return R.layout.frg_user_detail;
    }

    @Override
    public void initView(View view) {
        m_btnConcern = (Button) view.findViewById(R.id.btn_concerned);
        m_ivAvatar = (ImageView) view.findViewById(R.id.iv_head);
        m_tvName = (TextView) view.findViewById(R.id.tv_name);
        m_tvFansCount = (TextView) view.findViewById(R.id.tv_fans_count);
        m_tvProjectCount = (TextView) view.findViewById(R.id.tv_project_count);
    }

    @Override
    public void initEvents() {
        m_btnConcern.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Activity context) {
        mEntProject = (EntProject) getArguments().getSerializable("project");
        // Both calls use the account from the project; the child list is attached without waiting
        // for the profile request.
        doGetUserDetail(mEntProject.getAccount());
        setSpecProjectListFragment(mEntProject.getAccount());
    }

    @Override
    public void onClick(View v) {
        String strText = m_btnConcern.getText().toString();
        // When the label reads TXT_ALREADY_CONCERNED the click is ignored, so an already followed
        // user is not requested again.
        if (TXT_TO_BE_CONCERNED.equals(strText)) {
            doConcernUser(); //关注
        }
    }

    private void setConcernStatus() {
        // The button is shown only when AppManager.getAccount() returns an account, since
        // doConcernUser reads that account for the request.
        if (AppManager.getAccount() == null) {
            m_btnConcern.setVisibility(View.GONE);
        }
        else {
            m_btnConcern.setVisibility(View.VISIBLE);
        }

        if (mEntProject.isConcerned()) {
            m_btnConcern.setText(TXT_ALREADY_CONCERNED);
        }
        else {
            m_btnConcern.setText(TXT_TO_BE_CONCERNED);
        }
    }

    /**
     * Fills the header from the fetched account; the avatar is loaded from its URL with
     * R.drawable.ic_default_head passed for all three fade-option images.
     */
    private void setUserInfo(EntAccount account) {
        m_tvName.setText(account.getName());
        m_tvFansCount.setText(account.getFansCount());
        m_tvProjectCount.setText(account.getProjectCount());

        ToolImageLoader.getImageLoader().displayImage(account.getAvatar(), m_ivAvatar,
                ToolImageLoader.getFadeOptions(R.drawable.ic_default_head, R.drawable.ic_default_head, R.drawable.ic_default_head));
    }

    private void doConcernUser() {
        final EntAccount account = AppManager.getAccount();

        new AsyncTask<Void, Void, DataExchange>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The submitting dialog opened here is closed first in onPostExecute, on success
                // or failure.
                ToolAlert.loading(getContext(), getString(R.string.data_submitting));
            }

            @Override
            protected DataExchange doInBackground(Void... params) {
                String strXML = HttpUtil.request(mXMLGenerator.ConcernUser(account.getAccount(), mEntProject.getAccount()));
                return mXMLResolver.ResolveBase(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange) {
                super.onPostExecute(dataExchange);
                ToolAlert.closeLoading();
                if (dataExchange.isSuccess()) {
                    // On success the application's refresh flag is set, the button is disabled,
                    // the project is marked followed, and RESULT_OK is set on the hosting activity
                    // so its caller can tell a follow happened.
                    mApplication.getAppSupport().setRefreshFrgThree(true);
                    m_btnConcern.setText(TXT_ALREADY_CONCERNED);
                    m_btnConcern.setEnabled(false);
                    mEntProject.setConcerned();
                    getActivity().setResult(Activity.RESULT_OK);
                }
                else {
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        }.execute();
    }

    private void doGetUserDetail(final String strAccount) {
        new AsyncTask<Void, Void, DataExchange>() {

            @Override
            protected DataExchange doInBackground(Void... params) {
                String strXML = HttpUtil.request(mXMLGenerator.GetUserInfo(strAccount));
                // The profile reply is parsed with the same resolver as a login reply, and
                // onPostExecute casts its back data to EntAccount.
                return mXMLResolver.ResolveUserLogin(strXML);
            }

            @Override
            protected void onPostExecute(DataExchange dataExchange) {
                super.onPostExecute(dataExchange);
                if(dataExchange.isSuccess()){
                    EntAccount account = (EntAccount) dataExchange.getBackData();
                    // setConcernStatus runs only after the profile loads, so the button keeps its
                    // layout state until then.
                    setConcernStatus();
                    setUserInfo(account);
                } else {
                    ToolToast.showShort(dataExchange.getErrorInfo());
                }
            }
        }.execute();
    }
    /**
     * 设置指定账号项目列表页
     */
    private void setSpecProjectListFragment(String strAccount){
        FragmentManager fm = getChildFragmentManager();
        // The child is added only when the container is empty, so running this again, or after the
        // child manager has restored its fragment, does not stack a second list.
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
         if (fragment == null) {
             fragment = FrgProjectList.newInstance(strAccount, "4");
             FragmentTransaction ft = fm.beginTransaction();
             ft.add(R.id.fragmentContainer, fragment).commit();
         }
    }
}
