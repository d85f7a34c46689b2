/*
 * Runs a countdown on a button used to request a verification code. start disables the button and
 * a linked phone field, makes a six-digit code and ticks once a second until initUI restores the
 * idle state. A Timer thread posts each tick to a Handler, which updates the label and the
 * remaining time. onDestroy and onCreate carry the remaining time across recreation through the
 * shared MApplication.mMap. Outside click listeners are kept aside and called from the button's
 * own onClick.
 */
package com.norsaro.adscratch.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.norsaro.adscratch.MApplication;
import com.norsaro.adscratch.R;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimeButton extends Button implements View.OnClickListener {
	
	private long length = 60 * 1000;// 倒计时长度,这里给了默认60秒
	private String textAfter = "秒后重新获取";
	private String textBefore = "获取验证码";
	private final String TIME = "time";
	private final String CTIME = "ctime";

	//发送验证码的电话号码view
	private View mDataSourcePhoneView;
	private String mStrGenerateCode;
	private OnClickListener mOnclickListener;
	
	public TimeButton(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	private String generateRandomCode(int len) {
		StringBuilder sbRes = new StringBuilder();
		SecureRandom random = new SecureRandom();
		for(int i = 0; i < len; i++) {
			// Each digit is appended as text, so leading zeros are kept and the result always has
			// len characters.
			sbRes.append(random.nextInt(10));
		}
		return sbRes.toString();
	}

	private void initTimer() {
		time = length;
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
	}
	
	public void initUI() {
		this.setEnabled(true);
		this.setText(textBefore);
		setBackgroundResource(R.drawable.shape_btn_green_n);
		if(mDataSourcePhoneView != null) {
			mDataSourcePhoneView.setEnabled(true);
		}
		mStrGenerateCode = null;
	}
	
	public void start() {
		initTimer();
		this.setText(time / 1000 + textAfter);
		this.setEnabled(false);
		if(mDataSourcePhoneView != null) {
			mDataSourcePhoneView.setEnabled(false);
		}
		mStrGenerateCode = generateRandomCode(6);
		setBackgroundResource(R.drawable.shape_btn_grey_n);
		// The first tick runs at once and shows the same value start just set. After that the
		// label counts down one second per tick.
		timer.schedule(timerTask, 0, 1000);
	}

	public String getGenerateCode() {
		return this.mStrGenerateCode;
	}

	public void setDataSourcePhoneView(View v) {
		this.mDataSourcePhoneView = v;
	}

	private long time;
	private Timer timer;
	private TimerTask timerTask;
	
	public void clearTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}

	@SuppressLint("HandlerLeak") 
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TimeButton.this.setText(time / 1000 + textAfter);
			// The label is updated before the decrement. With 60000 ms the label goes from 60 down
			// to 0, and the tick that shows 0 drops time to -1000, which resets the button and
			// stops the timer. initUI also nulls the code, so getGenerateCode returns null once
			// the countdown ends.
			time -= 1000;
			if (time < 0) {
				initUI();
				clearTimer();
			}
		};
	};

	@Override
	public void setOnClickListener(OnClickListener l) {
		// The constructors pass this, which goes to the view itself. Any other listener is only
		// stored and later called from onClick, so the button remains its own click handler.
		if (l instanceof TimeButton) {
			super.setOnClickListener(l);
		} else {
			this.mOnclickListener = l;
		}
	}
	
	public OnClickListener getOnclickListener()
	{
		return mOnclickListener;
	}

	@Override
	public void onClick(View v) {
		if (mOnclickListener != null) {
			mOnclickListener.onClick(v);
		}
	}

	/**
	 * 自由设定字段
	 * 
	 * @param text
	 * @return
	 */
	public TimeButton setTextAfter(String text) {
		this.textAfter = text;
		return this;
	}
	public TimeButton setTextBefore(String text) {
		this.textBefore = text;
		this.setText(textBefore);
		return this;
	}

	public TimeButton setLength(long length) {
		this.length = length;
		return this;
	}

	/**
	 * 和activity的onDestroy()方法同步
	 */
	@SuppressLint("UseSparseArrays") 
	public void onDestroy() {
		if (MApplication.mMap == null) {
			MApplication.mMap = new HashMap<String, Long>();
		}
		// Saves the remaining milliseconds and the current clock time, so onCreate can subtract
		// the time that has passed since then.
		MApplication.mMap.put(TIME, time);
		MApplication.mMap.put(CTIME, System.currentTimeMillis());
		clearTimer();
		Log.e("time", "onDestroy");
	}

	
	Map<String, Long> map = new HashMap<String, Long>();
	
	/**
	 * 和activity的onCreate()方法同步
	 */
	public void onCreate(Bundle bundle) {
		if (MApplication.mMap == null || MApplication.mMap.size() <= 0) {
			return;
		}
		// a non-positive value means the countdown still has time left
		long time = System.currentTimeMillis()
				- MApplication.mMap.get(CTIME) - MApplication.mMap.get(TIME);
		// Example: with 40000 ms left and recreation 15000 ms later, 15000 - 40000 = -25000, so
		// the countdown resumes at 25000 ms and shows 25. The map is cleared first so a later
		// onCreate does not resume a second time.
		MApplication.mMap.clear();
		if (time <= 0) {
			initTimer();
			this.time = Math.abs(time);
			timer.schedule(timerTask, 0, 1000);
			this.setText(this.time / 1000 + textAfter);
			this.setEnabled(false);
		}
	}
}
