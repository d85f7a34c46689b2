/*
 * Caches the child views of one list row so findViewById runs once per id for each row. get either
 * inflates a new row, which stores the holder as its tag, or takes the holder back from a reused
 * row and updates its position. The setters all go through getView and its cache.
 */
package com.norsaro.adscratch.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaro.adscratch.common.tool.ToolImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 列表条目的ViewHolder, 与convertView一一对应, 缓存条目中的控件
 */
public class ViewHolder {

	/**
	 * Child views by id, kept as long as the row lives.
	 */
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		mPosition = position;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag lets get find this holder again when the list passes the row back for reuse.
		mConvertView.setTag(this);
	}

	/** 复用convertView的ViewHolder, 没有时新建 **/
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// No row to reuse, so a new one is inflated from layoutId.
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// The reused row must have been made here with the same layoutId; otherwise the tag is not
		// a ViewHolder or the ids do not match.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// A recycled row now shows another position.
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked cast: the caller's type must match the real view, or a ClassCastException
		// follows at the assignment.
		return (V) view;
	}

	public void setTextViewText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
	}

	public void setImageViewImageResource(int viewId, int resId) {
		ImageView iv = getView(viewId);
		iv.setImageResource(resId);
	}

	public void setImageViewByHttpImage(int viewId, String url, DisplayImageOptions options) {
		ImageView iv = getView(viewId);
		ToolImageLoader.getImageLoader().displayImage(url, iv, options);
	}

	public void hideView(int viewId) {
		getView(viewId).setVisibility(View.GONE);
	}

	public void showView(int viewId) {
		getView(viewId).setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the view but keeps its space, unlike hideView.
	 */
	public void inVisibleView(int viewId) {
		getView(viewId).setVisibility(View.INVISIBLE);
	}
}
