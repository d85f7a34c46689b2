/*
 * Horizontal progress bar that lets ProgressBar draw the bar first and then paints a
 * "progress/max" label centred on top of it. One anti-aliased paint, set up once in the
 * constructor, holds the label's colour, size and alignment.
 */
package com.norsaro.adscratch.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.norsaro.adscratch.R;

/**
 * 横向进度条, 进度以 "progress/max" 的文字居中画在条内
 */
public class InnerTextProgressBar extends ProgressBar {
	private Paint mPaint;

	public InnerTextProgressBar(Context context)
	{
		this(context, null);
	}

	public InnerTextProgressBar(Context context, AttributeSet attrs)
	{
		// Passing the horizontal style attribute makes the shorter constructors produce a bar
		// rather than the default spinner.
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public InnerTextProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(getResources().getColor(R.color.dialog_text));
		// 12 sp is converted to pixels here, so the label follows the user's font scale.
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// With centre alignment, x is the middle of the view. The baseline (height − ascent −
		// descent) / 2 centres the glyphs vertically because ascent is negative: height 40, ascent
		// −11 and descent 3 give a baseline of 24.
		canvas.drawText(getProgress() + "/" + getMax(), getWidth() / 2f, (getHeight() - fm.ascent - fm.descent) / 2f, mPaint);
	}
}
