/*
 * Runs the set-up steps of every fragment in a fixed order. onCreate fills the shared helpers.
 * onCreateView inflates bindLayout, looks up the header, and then calls initView and initEvents.
 * onActivityCreated calls doBusiness, so by then views and listeners are ready and the host
 * activity is created.
 */
package com.norsaro.adscratch.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsaro.adscratch.MApplication;
import com.norsaro.adscratch.R;
import com.norsaro.adscratch.common.view.CommonHeaderBar;
import com.norsaro.adscratch.xml.XMLGenerator;
import com.norsaro.adscratch.xml.XMLResolver;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

	protected MApplication mApplication;
	protected CommonOperation mOperation;
	protected XMLGenerator mXMLGenerator;
	protected XMLResolver mXMLResolver;
	/** 布局中的CommonHeaderBar(inc_head), 没有时为null **/
	protected CommonHeaderBar mHeader;

	public abstract int bindLayout();

	public abstract void initView(View view);

	public abstract void initEvents();

	public abstract void doBusiness(Activity context);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the application object is an MApplication; the cast fails otherwise.
		mApplication = (MApplication) getActivity().getApplicationContext();
		// Built with the fragment, so startActivityForResultVFrg returns results here.
		mOperation = new CommonOperation(getActivity(), this);
		mXMLGenerator = XMLGenerator.getInstance();
		mXMLResolver = XMLResolver.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(bindLayout(), container, false);
		// Null when the layout has no R.id.inc_head, so subclasses must check before using it.
		mHeader = (CommonHeaderBar) view.findViewById(R.id.inc_head);
		initView(view);
		// Listeners are attached only after initView has found the views.
		initEvents();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Data loading starts last, once the views exist and the activity is attached.
		doBusiness(getActivity());
	}
}
