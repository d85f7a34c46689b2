/*
 * Lets the user write a comment on one project and submit it. A click on OK runs validate, and
 * doComment runs only if the content, project id and network checks all pass. doComment sends the
 * account, project id, title, content and the device's local IP in the background. On success the
 * returned string is saved in preferences, and the activity finishes with RESULT_OK so the caller
 * can reload its comments.
 */
package com.norsaro.adscratch.activity.project;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.BaseActivity;
import com.norsaro.adscratch.common.tool.ToolAlert;
import com.norsaro.adscratch.common.tool.ToolNetwork;
import com.norsaro.adscratch.common.tool.ToolPreferences;
import com.norsaro.adscratch.common.tool.ToolToast;
import com.norsaro.adscratch.common.view.CommonHeaderBar;
import com.norsaro.adscratch.entity.EntAccount;
import com.norsaro.adscratch.global.AppManager;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.xml.DataExchange;

/**
 * @class ActDoComment
 * @extends BaseActivity
 * @implements OnClickListener
 */
public class ActDoComment extends BaseActivity implements View.OnClickListener
{
	public static final String EXTRA_PROJECT_ID = "projectId";
	private EditText m_etTitle;
	private EditText m_etContent;
	private Button m_btnOK;
	private String m_strProjectId;
	
	@Override
	protected int bindLayout(){
		return R.layout.act_project_comment;
	}
	
	@Override
	protected void inFrontOfInitView(){
		super.inFrontOfInitView();
		// Read before the views are set up; validate later refuses to submit when this extra is
		// missing or empty.
		m_strProjectId = getIntent().getStringExtra(EXTRA_PROJECT_ID);
	}
	
	@Override
	protected void initViews(){
		mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
		mHeader.setMidText("评论");
		
		m_etTitle = (EditText)findViewById(R.id.et_title);
		m_etContent = (EditText)findViewById(R.id.et_content);
		m_btnOK = (Button)findViewById(R.id.btn_ok);
	}
	
	@Override
	protected void initEvents(){
		m_btnOK.setOnClickListener(this);
	}
	
	@Override
	protected void doBusiness(){}
	
	@Override
	public void onClick(View v){
		if (validate()){
			doComment();
		}
	}
	
	/**
	 * The checks run in order and stop at the first failure: empty content, then a missing project
	 * id, then no network. The network case calls validateNetWork instead of showing a toast. The
	 * title is not checked and may be empty.
	 */
	private boolean validate(){
		boolean isValid = false;
		String strContent = m_etContent.getText().toString();
		if (TextUtils.isEmpty(strContent)){
			ToolToast.showShort("内容不能为空");
		}else if (TextUtils.isEmpty(m_strProjectId)){
			ToolToast.showShort("ProjectID is NULL");
		}else if (!mToolNetWork.isConnected()){
			mToolNetWork.validateNetWork();
		}else{
			isValid = true;
		}
		return isValid;
	}
	
	private void doComment(){
		final EntAccount account = AppManager.getAccount();
		// Title and content are read on the UI thread before the task starts, because
		// doInBackground must not touch the EditTexts.
		final String strTitle = m_etTitle.getText().toString();
		final String strContent = m_etContent.getText().toString();
		putAsyncTask(new AsyncTask<Void, Void, DataExchange>(){
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
				ToolAlert.loading(ActDoComment.this.getContext(), getString(R.string.data_submitting));
			}
			
			@Override
			protected DataExchange doInBackground(Void... params){
				String strXML = HttpUtil.request(mXMLGenerator.PublishComment(account.getAccount(),
						m_strProjectId, strTitle, strContent,
						ToolNetwork.getLocalIpAddress(ActDoComment.this)));
				return mXMLResolver.ResolvePublishComment(strXML);
			}
			
			@Override
			protected void onPostExecute(DataExchange dataExchange){
				super.onPostExecute(dataExchange);
				ToolAlert.closeLoading();
				if (dataExchange.isSuccess()){
					String strResult = (String)dataExchange.getBackData();
					// Stores the server's returned string under the per-account, per-project key
					// from getPrefProjectLastCommentTime.
					ToolPreferences.putString(ActDoComment.this.getContext(),
							AppManager.getPrefProjectLastCommentTime(account.getAccount(),
							m_strProjectId), strResult);
					ActDoComment.this.setResult(RESULT_OK);
					ActDoComment.this.finish();
				}else{
					ToolToast.showShort(dataExchange.getErrorInfo());
				}
			}
		});
	}
}
