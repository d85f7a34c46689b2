/*
 * Single-fragment screen for the works of a given user. The account and display name come as
 * intent extras and are kept in fields. createFragment passes the account to FrgProjectList with
 * the argument "2", and initViews builds the header title from the name.
 */
package com.norsaro.adscratch.activity;

import android.support.v4.app.Fragment;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.SingleFragmentActivity;
import com.norsaro.adscratch.common.view.CommonHeaderBar;

public class ActProjectList extends SingleFragmentActivity
{
    public static final String EXTRA_ACCOUNT = "Account";
    public static final String EXTRA_NAME = "Name";

    /**
     * Both fields are read from the intent extras in inFrontOfInitView and later read by
     * createFragment and initViews.
     */
    private String m_strAccount;
    private String m_strName;

    @Override
    protected void inFrontOfInitView()
    {
        super.inFrontOfInitView();
        m_strAccount = getIntent().getStringExtra(EXTRA_ACCOUNT);
        m_strName = getIntent().getStringExtra(EXTRA_NAME);
    }

    @Override
    protected Fragment createFragment()
    {
        return FrgProjectList.newInstance(m_strAccount, "2");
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
        // A missing name extra leaves the field null, and string concatenation then puts "null" in
        // front of the suffix.
        mHeader.setMidText(m_strName + "的作品");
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
