package com.norsaro.adscratch.common.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norsaro.adscratch.R;

/**
 * Pull down at the top to refresh, pull up at the end to load more. The header row is always the
 * list's position 0, so data rows start at position 1.
 */
public class PullRefreshListView extends RefreshableListView {
	// the finger travels RATIO times as far as the header opens
	private static final int RATIO = 2;

	private View mHeader;
	private View mFooter;
	private int mRowHeight;

	private boolean mTracking;
	private float mStartY;
	// 1: release to refresh, -1: release to load more, 0: nothing
	private int mPull;

	public PullRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.view_refresh_row, null);
		mFooter = inflater.inflate(R.layout.view_refresh_row, null);
		mHeader.measure(0, 0);
		mRowHeight = mHeader.getMeasuredHeight();
		setRow(mHeader, -mRowHeight, "下拉刷新");
		setRow(mFooter, -mRowHeight, "正在加载...");
		addHeaderView(mHeader, null, false);
		addFooterView(mFooter, null, false);
	}

	private void setRow(View row, int top, String text)
	{
		row.setPadding(0, top, 0, 0);
		((TextView) row.findViewById(R.id.tv_view_refresh)).setText(text);
	}

	@Override
	protected void showUpdating(boolean updating, boolean pullUp)
	{
		if (pullUp) {
			setRow(mFooter, updating ? 0 : -mRowHeight, "正在加载...");
		} else {
			setRow(mHeader, updating ? 0 : -mRowHeight, updating ? "正在刷新..." : "下拉刷新");
		}
	}

	private void hideHeader()
	{
		if (mHeader.getPaddingTop() != -mRowHeight) {
			setRow(mHeader, -mRowHeight, "下拉刷新");
		}
	}

	private boolean isAtEnd()
	{
		// the footer has no height while hidden, so the last data row being shown is the end
		int footers = getFooterViewsCount();
		return getCount() > getHeaderViewsCount() + footers
				&& getLastVisiblePosition() >= getCount() - 1 - footers;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTracking = true;
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// a pull counts from where the list was at its top or end (or from here if a row took the down)
			if (!mTracking || getFirstVisiblePosition() > 0 && !isAtEnd()) {
				mTracking = true;
				mStartY = ev.getY();
			}
			if (isUpdating()) {
				break;
			}
			int dy = (int) (ev.getY() - mStartY) / RATIO;
			if (dy > 0 && getFirstVisiblePosition() == 0) {
				mPull = dy >= mRowHeight ? 1 : 0;
				setRow(mHeader, dy - mRowHeight, mPull > 0 ? "松开刷新" : "下拉刷新");
			} else {
				hideHeader();
				mPull = -dy >= mRowHeight && isAtEnd() ? -1 : 0;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPull > 0) {
				startUpdateImmediate();
			} else if (mPull < 0) {
				startPullUpUpdate();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			if (!isUpdating()) {
				hideHeader();
			}
			mTracking = false;
			mPull = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
