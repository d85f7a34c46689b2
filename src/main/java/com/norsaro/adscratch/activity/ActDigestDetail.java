/*
 * Shows one digest entry: its title, author and time go into text views, and its URL goes into a
 * FrgWebView fragment hosted by SingleFragmentActivity. The EntDigest comes in as a serializable
 * intent extra. createFragment and doBusiness both read mEntDigest, which is only assigned in
 * inFrontOfInitView.
 */
package com.norsaro.adscratch.activity;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.SingleFragmentActivity;
import com.norsaro.adscratch.common.view.CommonHeaderBar;
import com.norsaro.adscratch.entity.EntDigest;

public class ActDigestDetail extends SingleFragmentActivity {

    private TextView m_tvTitle, m_tvAuthor, m_tvTime;
    /**
     * Callers put the EntDigest under this key in the starting Intent.
     */
    public static final String EXTRA_DIGEST = "Digest";
    private EntDigest mEntDigest;

    @Override
    protected Fragment createFragment() {
        return FrgWebView.newInstance(mEntDigest.getUrl());
    }

    @Override
    protected int bindLayout() {
        return R.layout.act_digest_detail;
    }

    @Override
    protected void inFrontOfInitView() {
        super.inFrontOfInitView();
        // When the extra is missing, getSerializableExtra returns null, and later reads of the
        // title or URL have no entry to use.
        mEntDigest = (EntDigest) getIntent().getSerializableExtra(EXTRA_DIGEST);
    }

    @Override
    protected void initViews() {
        mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
        mHeader.setMidText(getString(R.string.boutique_digest));
        m_tvTitle = (TextView) findViewById(R.id.tv_title);
        m_tvAuthor = (TextView) findViewById(R.id.tv_author);
        m_tvTime = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void doBusiness() {
        m_tvTitle.setText(mEntDigest.getTitle());
        m_tvAuthor.setText(mEntDigest.getAuthor());
        m_tvTime.setText(mEntDigest.getTime());
    }

}
