/*
 * Provides a four-tab bottom bar. It inflates the common_bottombar layout into itself, looks up
 * four radio buttons and listens for changes to their checked state. When a button becomes
 * checked, the matching BottomBarEvents callback runs, whether a tap or setTabChecked checked it.
 * The callback object is held in one field and may be null, in which case checks are not reported.
 * Set it before calling setTabChecked or setDefaultTab if the first selection should be reported.
 */
package com.norsaro.adscratch.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.norsaro.adscratch.R;

public class CommonBottomBar extends LinearLayout implements OnCheckedChangeListener {
	private View mHeader;
	
	/**
	 * Receiver for tab selections. It is null until setBottomEvents is called, and every dispatch
	 * checks it for null first.
	 */
	private BottomBarEvents mEvents;
	private RadioButton m_rbtnTabOne;
	private RadioButton m_rbtnTabTwo;
	private RadioButton m_rbtnTabThree;
	private RadioButton m_rbtnTabFour;
	
	public CommonBottomBar(Context context)
	{
		super(context);
		init(context);
	}
	
	public CommonBottomBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public CommonBottomBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CommonBottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}
	
	private View findViewByHeaderId(int id)
	{
		return mHeader.findViewById(id);
	}
	
	private void init(Context context)
	{
		// Inflating with a null parent drops the layout root's own layout parameters, so
		// MATCH_PARENT ones are set right after adding it.
		mHeader = LayoutInflater.from(context).inflate(R.layout.common_bottombar, null);
		addView(mHeader);
		mHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The views must be looked up before listeners are attached, because initEvents
		// dereferences the four button fields.
		initViews();
		initEvents();
	}
	
	private void initViews()
	{
		m_rbtnTabOne = (RadioButton) findViewByHeaderId(R.id.rbtn1);
		m_rbtnTabTwo = (RadioButton) findViewByHeaderId(R.id.rbtn2);
		m_rbtnTabThree = (RadioButton) findViewByHeaderId(R.id.rbtn3);
		m_rbtnTabFour = (RadioButton) findViewByHeaderId(R.id.rbtn4);
	}
	
	private void initEvents()
	{
		m_rbtnTabOne.setOnCheckedChangeListener(this);
		m_rbtnTabTwo.setOnCheckedChangeListener(this);
		m_rbtnTabThree.setOnCheckedChangeListener(this);
		m_rbtnTabFour.setOnCheckedChangeListener(this);
	}
	
	public interface BottomBarEvents {
		public void onTabOneClickListener();
		public void onTabTwoClickListener();
		public void onTabThreeClickListener();
		public void onTabFourClickListener();
	}
	
	public void setBottomEvents(BottomBarEvents events) {
		this.mEvents = events;
	}
	
	/**
	 * Tabs are numbered 1 to 4, and any other index is ignored. Checking a button that is already
	 * checked fires no change event, so no callback runs in that case.
	 */
	public void setTabChecked(int tabIdx) {
		switch(tabIdx) {
			case 1:
				m_rbtnTabOne.setChecked(true);
				break;
			case 2:
				m_rbtnTabTwo.setChecked(true);
				break;
			case 3:
				m_rbtnTabThree.setChecked(true);
				break;
			case 4:
				m_rbtnTabFour.setChecked(true);
				break;
		}
	}
	public void setDefaultTab()
	{
		setTabChecked(1);
	}

	public void setTabText(int tabIdx, String strHint)
	{
		switch(tabIdx) {
			case 1:
				m_rbtnTabOne.setText(strHint);
				break;
			case 2:
				m_rbtnTabTwo.setText(strHint);
				break;
			case 3:
				m_rbtnTabThree.setText(strHint);
				break;
			case 4:
				m_rbtnTabFour.setText(strHint);
				break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A change event also fires for the button being unchecked. Only the newly checked one
		// dispatches, so one tab switch produces one callback.
		if(isChecked) {
			switch(buttonView.getId()) {
            case R.id.rbtn1:  
            	if(this.mEvents != null)
            		this.mEvents.onTabOneClickListener();
                break;  
            case R.id.rbtn2:  
            	if(this.mEvents != null)
            		this.mEvents.onTabTwoClickListener();
                break;  
            case R.id.rbtn3:  
            	if(this.mEvents != null)
            		this.mEvents.onTabThreeClickListener();
                break;  
            case R.id.rbtn4:  
            	if(this.mEvents != null)
            		this.mEvents.onTabFourClickListener();
                break;  
            default:  
                    break;  
			}
		}
	}
}
