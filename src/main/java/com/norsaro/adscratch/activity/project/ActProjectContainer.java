/*
 * Shows one project's cover, name and counts above two tabs, a detail page and a comment list,
 * plus a button that starts the game. The radio group drives changeToFragment, which creates each
 * tab's fragment once and afterwards only hides and shows it. The header's right button opens
 * ActDoComment for result, and a RESULT_OK reply makes the comment list reload. The project's
 * numeric id is also kept in a static field that GetPrjID returns to callers that lack this
 * activity's intent.
 */
package com.norsaro.adscratch.activity.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.BaseActivity;
import com.norsaro.adscratch.cocos2dx.ScratchCocos2dxActivity;
import com.norsaro.adscratch.common.tool.ToolAlert;
import com.norsaro.adscratch.common.tool.ToolImageLoader;
import com.norsaro.adscratch.common.view.CommonHeaderBar;
import com.norsaro.adscratch.config.SysEnv;
import com.norsaro.adscratch.entity.EntProject;
import com.norsaro.adscratch.global.AppManager;

/**
 * @class ActProjectContainer
 * @extends BaseActivity
 * @implements OnClickListener, OnCheckedChangeListener
 */
public class ActProjectContainer extends BaseActivity
		implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
	/**
	 * Request code checked in onActivityResult. TAB_LEFT and TAB_RIGHT are the values
	 * changeToFragment switches on.
	 */
	public static final int RQ_DO_COMMENT = 0;
	public static final int TAB_LEFT = 1;
	public static final int TAB_RIGHT = 2;
	public static final String EXTRA_PROJECT = "Project";
	public static final String EXTRA_OTHERS_PROJECT = "OthersProject";
	
	/**
	 * Because it is static, it holds the id of the most recently opened project across instances;
	 * GetPrjID returns it.
	 */
	private static int sProjectId;
	private EntProject mEntProject;
	private boolean m_blOthersProject;
	private RadioGroup mRadioGroup;
	private FragmentManager mFragmentManager;
	private FrgDetail mFrgDetail;
	private FrgCommentList mFrgCommentList;
	
	private ImageView m_ivCover;
	private TextView m_tvName;
	private TextView m_tvPraiseCount;
	private TextView m_tvCommentCount;
	private TextView m_btnStartGame;
	
	@Override
	protected int bindLayout(){
		return R.layout.act_project;
	}
	
	@Override
	protected void inFrontOfInitView(){
		mEntProject = (EntProject)getIntent().getSerializableExtra(ActProjectContainer.EXTRA_PROJECT);
		m_blOthersProject = getIntent().getBooleanExtra(EXTRA_OTHERS_PROJECT, false);
		// The intent must carry a project whose id is a decimal integer string; any other value
		// makes parseInt throw here.
		sProjectId =  Integer.parseInt(mEntProject.getId());
	}
	
	@Override
	protected void initViews(){
		// With no logged-in account the header uses the LEFT_MIDTV style instead of
		// LEFT_MIDTV_RIGHT, the style whose right button opens the comment form.
		if (AppManager.getAccount() == null){
			mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
		}else{
			mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV_RIGHT);
		}
		mHeader.setMidText("游戏详情");
		mHeader.setRightButtonRightDrawable(R.drawable.selector_btn_write);
		
		mRadioGroup = (RadioGroup)findViewById(R.id.rg_mid);
		m_ivCover = (ImageView)findViewById(R.id.iv_project_cover);
		m_tvName = (TextView)findViewById(R.id.tv_project_name);
		m_tvPraiseCount = (TextView)findViewById(R.id.tv_praise);
		m_tvCommentCount = (TextView)findViewById(R.id.tv_comment);
		m_btnStartGame = (TextView)findViewById(R.id.tv_start_game);
	}

	@Override
	protected void initEvents(){
		mRadioGroup.setOnCheckedChangeListener(this);
		mHeader.setRightOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Bundle bundle = new Bundle();
				bundle.putString(ActDoComment.EXTRA_PROJECT_ID, mEntProject.getId());
				mOperation.startActivityForResult(ActDoComment.class, RQ_DO_COMMENT, bundle);
			}
		});
		m_btnStartGame.setOnClickListener(this);
	}

	@Override
	protected void doBusiness(){
		if (mEntProject != null){
			// Assigned before setLeftChecked, because checking the left button fires
			// onCheckedChanged, which opens the detail tab through changeToFragment using this
			// manager.
			mFragmentManager = getSupportFragmentManager();
			setLeftChecked();
			setProjectInfo();
		}
	}
	
	@Override
	public void onClick(View v){
		switch (v.getId()){
		case R.id.tv_start_game:
			// When canPlay rejects the project, the low_ide_version notice is shown instead of
			// starting the game.
			if (mEntProject.canPlay()){
				startGame();
			}else{
				ToolAlert.showNotice(getContext(), getResources().getString(R.string.low_ide_version));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId){
		switch (checkedId){
		case R.id.rbtn_left:
			changeToFragment(ActProjectContainer.TAB_LEFT);
			break;
		case R.id.rbtn_right:
			changeToFragment(ActProjectContainer.TAB_RIGHT);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
		case RQ_DO_COMMENT:
			// The null check skips the reload when the comment tab was never opened; the list is
			// created when that tab is first opened.
			if (resultCode == RESULT_OK && mFrgCommentList != null){
				mFrgCommentList.startUpdateImmediate();
			}
			break;
		}
	}
	
	/**
	 * 切换Fragment
	 * @param tabIndex
	 */
	private void changeToFragment(int tabIndex){
		// hideFragments is applied to the same transaction first, so only the chosen tab is
		// visible after the commit.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (tabIndex){
		case TAB_LEFT:
			if (mFrgDetail == null){
				mFrgDetail = FrgDetail.newInstance(mEntProject, m_blOthersProject);
				transaction.add(R.id.id_container, mFrgDetail);
			}else{
				transaction.show(mFrgDetail);
			}
			break;
		case TAB_RIGHT:
			if (mFrgCommentList == null){
				mFrgCommentList = FrgCommentList.newInstance(mEntProject.getId());
				transaction.add(R.id.id_container, mFrgCommentList);
			}else{
				transaction.show(mFrgCommentList);
			}
			break;
		}
		// commitAllowingStateLoss lets the switch commit even after the activity state has been
		// saved, at the cost that this change can be lost if the activity is later restored.
		transaction.commitAllowingStateLoss();
	}
	
	private void setLeftChecked(){
		RadioButton radioButton = (RadioButton)mRadioGroup.findViewById(R.id.rbtn_left);
		radioButton.setChecked(true);
	}
	
	private void setProjectInfo(){
		ToolImageLoader.getImageLoader().displayImage(mEntProject.getCover(), m_ivCover,
				ToolImageLoader.getFadeOptions(R.drawable.ic_scratch,
				R.drawable.ic_scratch, R.drawable.ic_scratch));
		m_tvName.setText(mEntProject.getName());
		m_tvCommentCount.setText(mEntProject.getCommentSum());
		m_tvPraiseCount.setText(mEntProject.getLikeSum());
	}
	
	private void startGame(){
	    // The game activity starts only when SysEnv reports an SD card; otherwise a notice is
	    // shown.
	    if (!SysEnv.EXIST_SD_CARD){
	    	ToolAlert.showNotice(getContext(), "抱歉,设备未挂载SD卡,无法进行游戏!");
	    }else{
			mOperation.startActivity(ScratchCocos2dxActivity.class);
	    }
	}
	
	public static int GetPrjID(){
        return sProjectId;
    }
}
