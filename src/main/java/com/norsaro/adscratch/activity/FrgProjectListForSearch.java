/*
 * Reuses the project list with a search request in place of the account listing. The field and
 * value start from the arguments and later come from reSearch. Each page of every refresh reads
 * them, so a new search needs no new fragment.
 */
package com.norsaro.adscratch.activity;

import android.app.Activity;
import android.os.Bundle;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.xml.DataExchange;

/**
 * describe:作品搜索列表Fragment
 * Field "Project" searches by project name, any other field by author name. Nothing is asked
 * for before the first reSearch.
 */
public class FrgProjectListForSearch extends FrgProjectList {
    /**
     * Argument keys written by newInstance and read by doBusiness.
     */
    public static final String EXTRA_SEARCH_FIELD = "SearchField";
    public static final String EXTRA_SEARCH_VALUE = "SearchValue";

    private String m_strField;//搜索字段
    private String m_strValue;//搜索文本

    public static FrgProjectListForSearch newInstance(String field, String value) {
        Bundle args = new Bundle();
        args.putString(EXTRA_SEARCH_FIELD, field);
        args.putString(EXTRA_SEARCH_VALUE, value);
        FrgProjectListForSearch frg = new FrgProjectListForSearch();
        frg.setArguments(args);
        return frg;
    }

    @Override
    public int bindLayout() {
        // Uses its own layout; initView in the parent still looks for android.R.id.list and
        // R.id.loading in it.
        return R.layout.frg_common_listview_x;
    }

    @Override
    public void doBusiness(Activity context) {
        m_strField = getArguments().getString(EXTRA_SEARCH_FIELD);
        m_strValue = getArguments().getString(EXTRA_SEARCH_VALUE);
        // Binds the empty list but does not load; the image and text are set ahead for when a
        // search finds nothing.
        initList();
        mLoading.setImageAndText(R.drawable.ic_no_result, R.string.no_search_result);
    }

    @Override
    protected DataExchange requestListInBackground(int pageIndex, int pageSize) {
        String strXML;
        // A null field fails this test, so it searches by author.
        if ("Project".equals(m_strField)) {
            strXML = HttpUtil.request(mXMLGenerator.SearchProject(m_strValue, null, pageIndex, pageSize));
        } else {
            strXML = HttpUtil.request(mXMLGenerator.SearchProject(null, m_strValue, pageIndex, pageSize));
        }
        return mXMLResolver.ResolveProjectList(strXML);
    }

    /**
     * 重新搜索
     *
     * @param field 搜索字段
     * @param value 搜索值
     */
    public void reSearch(String field, String value) {
        m_strField = field;
        m_strValue = value;
        // Runs the list refresh again; its requests read the new field and value.
        mListView.startUpdateImmediate();
    }
}
