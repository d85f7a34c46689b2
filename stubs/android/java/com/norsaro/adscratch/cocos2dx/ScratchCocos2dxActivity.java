package com.norsaro.adscratch.cocos2dx;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.norsaro.adscratch.activity.project.ActProjectContainer;

/**
 * Stand-in for the Cocos2d-x game player (the engine is not rebuilt): it opens and shows which
 * project it was asked to run.
 */
public class ScratchCocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tvInfo = new TextView(this);
		tvInfo.setGravity(Gravity.CENTER);
		tvInfo.setText("正在运行作品 " + ActProjectContainer.GetPrjID());
		setContentView(tvInfo);
	}
}
