package com.norsaro.adscratch.common.view.refresh;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that runs update tasks: onUpdateStart on the UI thread, updateBackground off it, then
 * updateUI on it again. Only one task runs at a time; a request made meanwhile is dropped.
 */
public abstract class RefreshableListView extends ListView {
	private OnUpdateTask mOnUpdateTask;
	private OnPullUpUpdateTask mOnPullUpUpdateTask;
	private boolean mUpdating;

	public interface OnUpdateTask {
		public void onUpdateStart();
		public void updateBackground();
		public void updateUI();
	}

	/**
	 * 上拉加载
	 */
	public interface OnPullUpUpdateTask extends OnUpdateTask {
	}

	public RefreshableListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnUpdateTask(OnUpdateTask task)
	{
		this.mOnUpdateTask = task;
	}

	public void setOnPullUpUpdateTask(OnPullUpUpdateTask task)
	{
		this.mOnPullUpUpdateTask = task;
	}

	/**
	 * 立即刷新
	 */
	public void startUpdateImmediate()
	{
		runTask(mOnUpdateTask, false);
	}

	protected void startPullUpUpdate()
	{
		runTask(mOnPullUpUpdateTask, true);
	}

	protected boolean isUpdating()
	{
		return mUpdating;
	}

	/**
	 * Shows or hides what tells the user a task runs (the header row, or the footer for a pull-up).
	 */
	protected abstract void showUpdating(boolean updating, boolean pullUp);

	private void runTask(final OnUpdateTask task, final boolean pullUp)
	{
		if (mUpdating) {
			return;
		}
		mUpdating = true;
		showUpdating(true, pullUp);
		task.onUpdateStart();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				task.updateBackground();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mUpdating = false;
				showUpdating(false, pullUp);
				task.updateUI();
			}
		}.execute();
	}
}
