/*
 * Root activity that holds shared services for subclasses: the application object, a
 * CommonOperation bound to this activity, the XML generator and resolver singletons, a network
 * tool, and a list of started AsyncTasks. onCreate registers a weak reference to the activity with
 * the application. onDestroy cancels every tracked task and then removes that reference. finish
 * and back press both play the push-right animation, while originalFinish keeps the default one.
 */
package com.norsaro.adscratch.base;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.norsaro.adscratch.MApplication;
import com.norsaro.adscratch.R;
import com.norsaro.adscratch.common.tool.ToolNetwork;
import com.norsaro.adscratch.xml.DataExchange;
import com.norsaro.adscratch.xml.XMLGenerator;
import com.norsaro.adscratch.xml.XMLResolver;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SuperActivity extends FragmentActivity{

	protected MApplication mApplication;
	protected CommonOperation mOperation;
	protected XMLGenerator mXMLGenerator;
	protected XMLResolver mXMLResolver;
	/**
	 * Only tasks started through putAsyncTask or putSerialExecutorAsyncTask are tracked here;
	 * clearAsyncTask cancels and empties the list in onDestroy.
	 */
	protected List<AsyncTask<Void, Void, ? extends DataExchange>> mAsyncTasks = new ArrayList<>();
	protected ToolNetwork mToolNetWork;
	protected File mTempFile;

	/**
	 * Because the reference is weak, the application's registry does not by itself keep the
	 * activity reachable.
	 */
	private WeakReference<Activity> mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (MApplication)getApplicationContext();
		mContext = new WeakReference<Activity>(this);
		// The same reference object is passed to removeTask in onDestroy, so the application can
		// match it.
		mApplication.pushTask(mContext);
		mOperation = new CommonOperation(this);
		mXMLGenerator = XMLGenerator.getInstance();
		mXMLResolver = XMLResolver.getInstance();
		mToolNetWork = new ToolNetwork(this);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearAsyncTask();
		mApplication.removeTask(mContext);
	}
	
	@Override
	public void finish() {
		super.finish();
		// The transition is set after super.finish, so the exit uses push-right instead of the
		// default animation.
		mOperation.customOverridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	public void originalFinish(){
		// Finishes with the system's default transition, bypassing the animation added in finish.
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mOperation.customOverridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
    /**
     * Enable the view, and set alpha 1
     * @param view
     */
    protected void enableView(final View view){
    	if(view != null){
	    	view.setEnabled(true);
	    	view.setAlpha(1f);
    	}
    }
    
    /**
     * Disable the view, and set alpha 0.5
     * @param view
     */
    protected void disableView(final View view){
    	if(view != null){
    		view.setEnabled(false);
    		view.setAlpha(0.5f);
    	}
    }
    
    public Activity getContext(){
    	// Returns null before onCreate runs and after the activity has been garbage-collected.
    	return mContext != null ? mContext.get() : null;
    }
    
    /**
     * Cancel AsyncTask
     */
	protected void clearAsyncTask() {
		Iterator<AsyncTask<Void, Void, ? extends DataExchange>> iterator = mAsyncTasks.iterator();
		while (iterator.hasNext()) {
			AsyncTask<Void, Void, ? extends DataExchange> asyncTask = iterator.next();
			if (asyncTask != null && !asyncTask.isCancelled()) {
				// cancel(true) also interrupts a doInBackground that is already running.
				asyncTask.cancel(true);
			}
		}
		mAsyncTasks.clear();
	}
    
    protected void putAsyncTask(AsyncTask<Void, Void, ? extends DataExchange> asyncTask){
        // execute returns the task itself, so the task that was started is the one tracked.
        mAsyncTasks.add(asyncTask.execute());
    }

    protected void putSerialExecutorAsyncTask(AsyncTask<Void, Void, DataExchange> asyncTask) {
        // Tasks given to SERIAL_EXECUTOR run one at a time, in the order they were submitted.
        mAsyncTasks.add(asyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR));
    }
}
