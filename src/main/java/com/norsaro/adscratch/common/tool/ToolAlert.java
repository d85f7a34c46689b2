/*
 * Shows the app's dialogs. It keeps at most one loading dialog in a static field, and each loading
 * call closes the one before it. There are also one-off notice, centred confirm and bottom
 * action-sheet dialogs.
 */
package com.norsaro.adscratch.common.tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.common.view.dialog.ActionSheetDialog;

/**
 * 对话框工具类
 */
public class ToolAlert {
	// the one loading dialog; a new loading() replaces it
	private static Dialog mLoadingDialog;

	/**
	 * Closes any earlier loading dialog first, so only one can be on screen at a time.
	 */
	public static void loading(Context context, String msg, boolean cancelable)
	{
		closeLoading();
		mLoadingDialog = new Dialog(context, R.style.dialog_style);
		mLoadingDialog.setContentView(R.layout.dialog_loading);
		((TextView) mLoadingDialog.findViewById(R.id.tv_dialog_loading)).setText(msg);
		mLoadingDialog.setCancelable(cancelable);
		// A tap outside never closes it; only back does, and only when cancelable is true.
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
	}

	public static void loading(Context context, String msg)
	{
		// Without a flag, the dialog can be closed with back.
		loading(context, msg, true);
	}

	public static void loading(Context context, int msgRes, boolean cancelable)
	{
		// Reads the text from a string resource.
		loading(context, context.getString(msgRes), cancelable);
	}

	public static void closeLoading()
	{
		// The field is cleared even when the dialog was already hidden, so a second call does
		// nothing.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = null;
	}

	public static void showNotice(Context context, String msg)
	{
		// The button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
	}

	/**
	 * 居中的确认框; ok runs onOk and closes it, cancel only closes it. A null title shows none.
	 */
	public static void showCenterAlertDialog(Context context, String title, String msg, String ok, String cancel,
			final View.OnClickListener onOk)
	{
		final Dialog dialog = new Dialog(context, R.style.dialog_style);
		dialog.setContentView(R.layout.dialog_center);
		// The title view is shown only when a title is given.
		if (title != null) {
			TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_center_title);
			tvTitle.setText(title);
			tvTitle.setVisibility(View.VISIBLE);
		}
		((TextView) dialog.findViewById(R.id.tv_dialog_center_msg)).setText(msg);
		TextView tvOk = (TextView) dialog.findViewById(R.id.tv_dialog_center_ok);
		tvOk.setText(ok);
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onOk runs first and the dialog closes after it; onOk must not be null.
				onOk.onClick(v);
				dialog.dismiss();
			}
		});
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_dialog_center_cancel);
		tvCancel.setText(cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public static ActionSheetDialog getBottomAlertDialog(Context context, String title, boolean canceledOnTouchOutside)
	{
		// Back always closes the sheet; the flag decides only about touches outside it.
		return new ActionSheetDialog(context).builder().setTitle(title).setCancelable(true)
				.setCanceledOnTouchOutside(canceledOnTouchOutside);
	}

	public static ActionSheetDialog getBottomAlertDialogNoTouch(Context context, String title)
	{
		// Touching outside does not close this sheet.
		return getBottomAlertDialog(context, title, false);
	}
}
