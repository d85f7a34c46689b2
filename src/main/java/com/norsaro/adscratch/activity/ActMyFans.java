/*
 * Single-fragment screen listing the fans of the logged-in user: createFragment builds a
 * FrgUserList for the current account's name with the argument "0", and the header shows the
 * title.
 */
package com.norsaro.adscratch.activity;

import android.support.v4.app.Fragment;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.SingleFragmentActivity;
import com.norsaro.adscratch.common.view.CommonHeaderBar;
import com.norsaro.adscratch.entity.EntAccount;
import com.norsaro.adscratch.global.AppManager;

public class ActMyFans extends SingleFragmentActivity
{
    @Override
    protected Fragment createFragment()
    {
        // Needs a logged-in account; with none, getAccount() returns null and the next line
        // throws.
        EntAccount account = AppManager.getAccount();
        return FrgUserList.newInstance(account.getAccount(), "0");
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
        mHeader.setMidText("我的粉丝");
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
