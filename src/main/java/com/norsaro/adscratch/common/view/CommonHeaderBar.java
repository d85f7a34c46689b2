/*
 * Builds a title bar from the common_headerbar layout, with left, middle and right containers, a
 * left button, a centre title and a right button. A caller picks a HeaderStyle once through
 * initHeaderStyle, which removes the parts that style does not show. The caller then fills in
 * text, icons and click handlers through the setters. Each setter checks its view field for null
 * and otherwise writes straight to the view it holds.
 */
package com.norsaro.adscratch.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsaro.adscratch.R;

public class CommonHeaderBar extends LinearLayout {
	private View mHeader;
	private LayoutInflater mInflater;
	
	private RelativeLayout mCanvas;
	private LinearLayout mLayoutLeftContainer;
	private LinearLayout mLayoutMiddleContainer;
	private LinearLayout mLayoutRightContainer;

	private Button m_btnLeft;
	private TextView m_tvMid;
	private Button m_btnRight;
	
	private LinearLayout mLayoutMiddleTextContainer;
	
	/**
	 * header样式
	 *
	 */
	public enum HeaderStyle
	{
		MIDTV,  //只有文字
		MIDTV_RIGHT,  //文字和右侧
		LEFT_MIDTV, //左侧和文字
		LEFT_MIDTV_RIGHT, //左侧、文字、右侧
		LEFT_RIGHT,
		LEFT_TAG_RIGHT,
		LEFT_TAG,
		LEFT
	}
	
	public CommonHeaderBar(Context context)
	{
		super(context);
		init(context);
	}
	
	public CommonHeaderBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		mInflater = LayoutInflater.from(context);
		mHeader = mInflater.inflate(R.layout.common_headerbar, null);
		addView(mHeader);
		mHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initViews();
	}
	
	private void initViews() 
	{
		// Each field keeps pointing at its view even after initHeaderStyle detaches that view.
		// Later setters still run but change nothing on screen.
		mCanvas = (RelativeLayout) findViewByHeaderId(R.id.rl_canvas);
		mLayoutLeftContainer = (LinearLayout) findViewByHeaderId(R.id.ll_left);
		mLayoutMiddleContainer = (LinearLayout) findViewByHeaderId(R.id.ll_mid);
		mLayoutRightContainer = (LinearLayout) findViewByHeaderId(R.id.ll_right);

		m_btnLeft = (Button) findViewByHeaderId(R.id.btn_left);
		m_tvMid = (TextView) findViewByHeaderId(R.id.tv_mid);
		m_btnRight = (Button) findViewByHeaderId(R.id.btn_right);
	}
	
	private View findViewByHeaderId(int id)
	{
		return mHeader.findViewById(id);
	}
	
	/**
	 * initHeaderStyle:初始化headerbar样式，移除所选样式不显示的部分
	 *
	 * @param headerStyle
	 */
	public void initHeaderStyle(HeaderStyle headerStyle)
	{
		// Removal is permanent: a second call with another style cannot bring back views an
		// earlier call took out. LEFT_RIGHT keeps the title view but blanks it. LEFT_TAG_RIGHT and
		// LEFT_TAG remove only the title from the middle container and leave its other children.
		// LEFT_MIDTV_RIGHT removes nothing.
		switch(headerStyle){
			case LEFT: {
				mLayoutMiddleContainer.removeAllViews();
				mLayoutRightContainer.removeAllViews();
			}
			break;
			case MIDTV: {
				mLayoutLeftContainer.removeAllViews();
				mLayoutRightContainer.removeAllViews();
			}
			break;
			case MIDTV_RIGHT: {
				mLayoutLeftContainer.removeAllViews();
			}
			break;
			case LEFT_MIDTV: {
				mLayoutRightContainer.removeAllViews();
			}
			break;
			case LEFT_RIGHT: {
				m_tvMid.setText(null);
			}
			break;
			case LEFT_TAG_RIGHT: {
				mLayoutMiddleContainer.removeView(m_tvMid);
			}
			break;
			case LEFT_TAG: {
				mLayoutRightContainer.removeAllViews();
				mLayoutMiddleContainer.removeView(m_tvMid);
			}
			break;
			case LEFT_MIDTV_RIGHT : {

			}
		}
	}
	
	/**
	 * Colours the inner canvas layout rather than this bar. The null check covers a call made
	 * before initViews has run.
	 */
	@Override
	public void setBackgroundColor(int nRes)
	{
		if(mCanvas != null) {
			mCanvas.setBackgroundColor(nRes);
		}
	}
	
	private Drawable getDrawable(int nRes)
	{
		Drawable drawable = getContext().getResources().getDrawable(nRes);
		// setCompoundDrawables draws using the drawable's own bounds, so they are set to the
		// intrinsic size here. Without them the icon would have zero size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
	
	public void setLeftButtonLeftDrawable(int nRes)
	{
		if(m_btnLeft != null) {
			// Passing null for the other three positions clears them, so this method and
			// setLeftButtonRightDrawable replace each other's icon.
			m_btnLeft.setCompoundDrawables(getDrawable(nRes), null, null, null);
		}
	}
	
	public void setLeftButtonRightDrawable(int nRes)
	{
		if(m_btnLeft != null) {
			m_btnLeft.setCompoundDrawables(null, null, getDrawable(nRes), null);
		}
	}
	
	public void setLeftButtonText(String text)
	{
		if(m_btnLeft != null) {
			m_btnLeft.setText(text);
		}
	}
	
	public void setMidText(String text)
	{
		if(m_tvMid != null) {
			m_tvMid.setText(text);
		}
	}
	
	public void setRightButtonRightDrawable(int nRes)
	{
		if(m_btnRight != null) {
			// The text is cleared so the button shows only the icon. A later setRightButtonText
			// puts text back beside it.
			m_btnRight.setText(null);
			m_btnRight.setCompoundDrawables(null, null, getDrawable(nRes), null);
		}
	}

	public void setRightButtonText(String text)
	{
		if(m_btnRight != null) {
			m_btnRight.setText(text);
		}
	}
	
	public void setLeftOnClickListener(View.OnClickListener l)
	{
		if(m_btnLeft != null) {
			m_btnLeft.setOnClickListener(l);
		}
	}
	
	public void setRightOnClickListener(View.OnClickListener l)
	{
		if(m_btnRight != null) {
			m_btnRight.setOnClickListener(l);
		}
	}

	private OnTagClickListener mTagClickListener;

	public interface OnTagClickListener {
		public void onLeftTagClick();
		public void onRightTagClick();
	}

	public void setOnTagClickListener(OnTagClickListener listener)
	{
		this.mTagClickListener = listener;
	}
}
