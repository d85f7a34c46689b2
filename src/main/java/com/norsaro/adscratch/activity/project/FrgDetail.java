/*
 * Shows the detail of one project: author, update time, category, team and description, with a
 * button that opens the author's page. newInstance stores the project and an others-project flag
 * as arguments. doBusiness reads them and loads the full detail in an AsyncTask, whose success
 * replaces mEntProject and fills the views through setProjectInfo. The button passes the current
 * mEntProject to ActUserDetail for a result, and a RESULT_OK reply marks the project as concerned.
 */
package com.norsaro.adscratch.activity.project;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.activity.ActUserDetail;
import com.norsaro.adscratch.base.BaseFragment;
import com.norsaro.adscratch.entity.EntAccount;
import com.norsaro.adscratch.entity.EntProject;
import com.norsaro.adscratch.global.AppManager;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.xml.DataExchange;

public class FrgDetail extends BaseFragment implements View.OnClickListener {

	public static final String EXTRA_PROJECT = "project";
	/**
	 * This is the request code for the author page, and onActivityResult matches on it.
	 */
	public static final int RQ_USER_DETAIL = 0x1;

	public static FrgDetail newInstance(EntProject project,
			boolean blOthersProject) {
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_PROJECT, project);
		// The flag is stored under ActProjectContainer's key, and setProjectInfo reads it to
		// decide whether the author button stays hidden for another user's project.
		args.putBoolean(ActProjectContainer.EXTRA_OTHERS_PROJECT, blOthersProject);
		FrgDetail frgDetail = new FrgDetail();
		frgDetail.setArguments(args);
		return frgDetail;
	}

	/**
	 * Starts as the argument copy and is replaced by the loaded detail on success; the click
	 * handler and onActivityResult act on whichever object is current.
	 */
	private EntProject mEntProject;
	private TextView m_tvDesc;
	private TextView m_tvAuthor;
	private TextView m_tvTime;
	private TextView m_btnViewAuthor;
	private boolean m_blOthersProject;
	private TextView m_tvTeam;
	private TextView m_tvCategory;

	@Override
	public int bindLayout() {
		return R.layout.frg_project_detail;
	}

	@Override
	public void initView(View view) {
		m_tvDesc = (TextView) view.findViewById(R.id.tv_desc);
		m_tvAuthor = (TextView) view.findViewById(R.id.tv_author);
		m_tvTime = (TextView) view.findViewById(R.id.tv_time);
		m_btnViewAuthor = (Button) view.findViewById(R.id.btn_view);
		m_tvCategory = (TextView) view.findViewById(R.id.tv_category);
		m_tvTeam = (TextView) view.findViewById(R.id.tv_team);
	}

	@Override
	public void initEvents() {
		m_btnViewAuthor.setOnClickListener(this);
	}

	@Override
	public void doBusiness(Activity context) {
		mEntProject = (EntProject) getArguments().getSerializable(EXTRA_PROJECT);
		m_blOthersProject = getArguments().getBoolean(ActProjectContainer.EXTRA_OTHERS_PROJECT);

		doLoadDetail();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the author-page request returning RESULT_OK changes state; setConcerned is called
		// on the in-memory project, and the views are not refreshed here.
		if (requestCode == RQ_USER_DETAIL && resultCode == Activity.RESULT_OK) {
			mEntProject.setConcerned();
		}

	}

	private void doLoadDetail() {
		new AsyncTask<Void, Void, DataExchange>() {

			@Override
			protected DataExchange doInBackground(Void... params) {
				// The request uses the id of the argument copy and the signed-in account (empty when
				// signed out) as Sponsor. The views are filled only on success, so after a failure
				// they keep their layout defaults.
				EntAccount account = AppManager.getAccount();
				String strXML = HttpUtil.request(mXMLGenerator
						.GetProjectDetails(mEntProject.getId(),
								account == null ? "" : account.getAccount()));
				return mXMLResolver
						.ResolveProjectDetail(strXML);
			}

			@Override
			protected void onPostExecute(DataExchange dataExchange) {
				super.onPostExecute(dataExchange);

				if (dataExchange.isSuccess()) {
					// The loaded project replaces the argument copy, so later clicks pass the
					// server's version to the author page.
					mEntProject = (EntProject) dataExchange.getBackData();
					setProjectInfo();
				}

			}
		}.execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_view:
			Bundle bundle = new Bundle();
			bundle.putSerializable(EXTRA_PROJECT, mEntProject);
			// The VFrg variant starts the activity through the operation's fragment rather than
			// through the activity.
			mOperation.startActivityForResultVFrg(ActUserDetail.class,
					RQ_USER_DETAIL, bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * The author button shows for signed-out users and hides on the user's own project. On another
	 * user's project it hides only when the others-project flag is set. Example: signed in as A,
	 * viewing B's project with the flag false, the button is visible.
	 */
	private void setProjectInfo() {
		if (mEntProject != null) {
			EntAccount account = AppManager.getAccount();
			if (account == null) { // null，未登录状态
				m_btnViewAuthor.setVisibility(View.VISIBLE);
			} else if (account.getAccount().equals(mEntProject.getAccount())) { // 自己的项目
				m_btnViewAuthor.setVisibility(View.GONE);
			} else { // 他人的项目
				if (m_blOthersProject) {
					m_btnViewAuthor.setVisibility(View.GONE);
				} else { // 其他
					m_btnViewAuthor.setVisibility(View.VISIBLE);
				}
			}
			// The author text is the account, followed by the author name in parentheses.
			m_tvAuthor.setText(mEntProject.getAccount() + "("
					+ mEntProject.getAuthorName() + ")");
			m_tvTime.setText(mEntProject.getUpdateTime());
			m_tvCategory.setText(mEntProject.getcName());
			m_tvTeam.setText(mEntProject.getTeam());
			// TextUtils.isEmpty covers both null and "", so either case shows the fixed
			// placeholder text.
			if (TextUtils.isEmpty(mEntProject.getDesc())) {
				m_tvDesc.setText("暂无提要描述");
			} else {
				m_tvDesc.setText(mEntProject.getDesc());
			}
		}
	}

}
