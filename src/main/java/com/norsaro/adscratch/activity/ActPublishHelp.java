/*
 * Single-fragment screen that hosts a FrgWebView loading a fixed help page about publishing works
 * under a matching header title.
 */
package com.norsaro.adscratch.activity;

import android.support.v4.app.Fragment;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.SingleFragmentActivity;
import com.norsaro.adscratch.common.view.CommonHeaderBar;

public class ActPublishHelp extends SingleFragmentActivity
{
    @Override
    protected Fragment createFragment()
    {
        // The page address is fixed in code and takes no intent input.
        return FrgWebView.newInstance("http://www.help-site.example:82/app/37?type=1");
    }

    @Override
    protected int bindLayout()
    {
        return R.layout.act_fragment;
    }

    @Override
    protected void initViews()
    {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText("发布作品");
    }

    @Override
    protected void initEvents()
    {

    }

    @Override
    protected void doBusiness()
    {

    }
}
