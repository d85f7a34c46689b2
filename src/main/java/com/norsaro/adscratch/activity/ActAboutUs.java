/*
 * Shows the about page: the header gets a back button and a middle title, and one text view is
 * filled with the app name plus the version from SysEnv. No events or business work are added.
 */
package com.norsaro.adscratch.activity;

import android.widget.TextView;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.BaseActivity;
import com.norsaro.adscratch.common.view.CommonHeaderBar;
import com.norsaro.adscratch.config.SysEnv;

/**
 * 关于我们
 */
public class ActAboutUs extends BaseActivity {

    @Override
    protected int bindLayout() {
        return R.layout.act_about_us;
    }

    @Override
    protected void initViews() {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText("关于我们");
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        // With an app name "X" and version "1.2", the text becomes "X Android版 V1.2".
        tvVersion.setText(getString(R.string.app_name) + " Android版 V" + SysEnv.APP_VERSION_NAME);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void doBusiness() {
    }

}
