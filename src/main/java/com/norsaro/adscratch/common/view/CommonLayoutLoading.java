/*
 * Shows a loading placeholder. It inflates common_layout_loading, finds its text and image views,
 * and starts with the loading string resource as its text. Callers then swap in their own message
 * and an optional image through the setters.
 */
package com.norsaro.adscratch.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaro.adscratch.R;

public class CommonLayoutLoading extends LinearLayout {
	private View mHeader;
	private LayoutInflater mInflater;
	
	private ImageView m_ivImage;
	private TextView m_tvText;

	public CommonLayoutLoading(Context context) {
		super(context);
		init(context);
	}
	
	public CommonLayoutLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context)
	{
		mInflater = LayoutInflater.from(context);
		mHeader = mInflater.inflate(R.layout.common_layout_loading, null);
		addView(mHeader);
		initViews();		
	}
	
	private void initViews() 
	{
		m_tvText = (TextView) findViewByHeaderId(R.id.tv_loading_text);
		m_ivImage = (ImageView) findViewById(R.id.iv_image);
		// Runs after the lookups so that the default text reaches the view.
		setText(R.string.loading);
	}
	
	private View findViewByHeaderId(int id)
	{
		return mHeader.findViewById(id);
	}
	
	public void setText(String strText)
	{
		if(m_tvText != null) {
			m_tvText.setText(strText);
		}
	}
	
	public void setText(int res)
	{
		// Resolves the resource to a string and reuses the String overload, so that overload's
		// null check applies too. An unknown id makes getString throw.
		setText(getResources().getString(res));
	}

	public void setImage(int nRes) {
		if(m_ivImage != null) {
			// Visibility is set on every call, so a new image appears whatever visibility the view
			// had before.
			m_ivImage.setVisibility(VISIBLE);
			m_ivImage.setImageResource(nRes);
		}
	}

	public void setImageAndText(int nResImage, String text) {
		setImage(nResImage);
		setText(text);
	}

	public void setImageAndText(int nResImage, int nResText) {
		setImage(nResImage);
		setText(nResText);
	}

}
