/*
 * Share sheet that runs ActionSheetDialog's builder, sets the title, and then adds one horizontal
 * row of four targets, each an icon above a label, taken from the parallel ICONS and NAMES arrays.
 * A click reports the target's drawable id to mListener and closes the dialog.
 * setOnItemClickListener must be called before any target is clicked, because mListener starts out
 * null.
 */
package com.norsaro.adscratch.common.view.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaro.adscratch.R;

/**
 * 分享选择框: one row with the four share targets, then 取消.
 */
public class ActionSheetShareDialog extends ActionSheetDialog {
	/**
	 * ICONS and NAMES pair up by index, so both arrays must keep the same length and order.
	 */
	private static final int[] ICONS = {R.drawable.icon_qq, R.drawable.icon_qzone,
			R.drawable.icon_wechat_f, R.drawable.icon_wechat_n};
	private static final String[] NAMES = {"QQ", "QQ空间", "朋友圈", "微信好友"};

	private OnItemClickListener mListener;

	public interface OnItemClickListener {
		/**
		 * @param nRes the clicked target's icon, R.drawable.icon_*
		 */
		public void onItemClick(int nRes);
	}

	public ActionSheetShareDialog(Context context)
	{
		super(context);
	}

	@Override
	public ActionSheetShareDialog builder()
	{
		super.builder();
		setTitle("分享到");
		LinearLayout row = new LinearLayout(mContext);
		row.setPadding(0, dp(12), 0, dp(12));
		for (int i = 0; i < ICONS.length; i++) {
			final int nRes = ICONS[i];
			TextView tvTarget = new TextView(mContext);
			Drawable icon = mContext.getResources().getDrawable(nRes);
			// setCompoundDrawables uses the drawable's bounds as given, so each icon gets an
			// explicit 48 dp square.
			icon.setBounds(0, 0, dp(48), dp(48));
			tvTarget.setCompoundDrawables(null, icon, null, null);
			tvTarget.setCompoundDrawablePadding(dp(6));
			tvTarget.setText(NAMES[i]);
			tvTarget.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tvTarget.setTextColor(mContext.getResources().getColor(R.color.dialog_text));
			tvTarget.setGravity(Gravity.CENTER);
			tvTarget.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onItemClick(nRes);
					mDialog.dismiss();
				}
			});
			// Zero width with weight 1 splits the row evenly, giving each of the four targets a
			// quarter of the width.
			row.addView(tvTarget, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		mContent.addView(row);
		return this;
	}

	public ActionSheetShareDialog setOnItemClickListener(OnItemClickListener listener)
	{
		this.mListener = listener;
		return this;
	}
}
