/*
 * Bottom action sheet used as a fluent chain: the constructor only stores the context, builder()
 * creates the dialog and finds its views, the other setters and addSheetItem fill it in, and
 * show() displays it. setTitle, setCancelable, setCanceledOnTouchOutside, addSheetItem and show
 * all need builder() to have run first, because mDialog, mContent and m_tvTitle are null until
 * then. Clicking an item reports its 1-based position and closes the sheet, and the cancel row
 * just closes it.
 */
package com.norsaro.adscratch.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaro.adscratch.R;

/**
 * 底部弹出的选择框: a title, the items in the order they were added, and a 取消 row.
 */
public class ActionSheetDialog {
	protected Context mContext;
	protected Dialog mDialog;
	protected LinearLayout mContent;
	private TextView m_tvTitle;
	/**
	 * Number of items added so far. It is pre-incremented, so the first item reports 1.
	 */
	private int mItemCount;

	public enum SheetItemColor {
		Blue(R.color.dialog_blue), Red(R.color.dialog_red);

		private final int mColorRes;

		SheetItemColor(int colorRes) {
			this.mColorRes = colorRes;
		}
	}

	public interface OnSheetItemClickListener {
		/**
		 * @param which the item's place, counted from 1
		 */
		public void onClick(int which);
	}

	public ActionSheetDialog(Context context)
	{
		this.mContext = context;
	}

	public ActionSheetDialog builder()
	{
		mDialog = new Dialog(mContext, R.style.dialog_style);
		mDialog.setContentView(R.layout.dialog_action_sheet);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		// Bottom gravity plus MATCH_PARENT width pins the sheet to the bottom edge across the full
		// screen width.
		mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mContent = (LinearLayout) mDialog.findViewById(R.id.ll_dialog_sheet);
		m_tvTitle = (TextView) mDialog.findViewById(R.id.tv_dialog_sheet_title);
		mDialog.findViewById(R.id.tv_dialog_sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		return this;
	}

	public ActionSheetDialog setTitle(String title)
	{
		m_tvTitle.setText(title);
		m_tvTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancelable)
	{
		mDialog.setCancelable(cancelable);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel)
	{
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener)
	{
		// which is captured per item, so the third item added still reports 3 even when it is
		// clicked after more items have been added.
		final int which = ++mItemCount;
		TextView tvItem = new TextView(mContext);
		tvItem.setText(text);
		tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvItem.setTextColor(mContext.getResources().getColor(color.mColorRes));
		tvItem.setGravity(Gravity.CENTER);
		tvItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(which);
				mDialog.dismiss();
			}
		});
		// Each item is 48 dp tall and full width, and it is appended below the items added before
		// it.
		mContent.addView(tvItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
		return this;
	}

	protected int dp(int value)
	{
		// Rounds dp to the nearest pixel: 48 dp at density 1.33 gives 63.84, and adding 0.5 before
		// truncating gives 64.
		return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void show()
	{
		mDialog.show();
	}
}
