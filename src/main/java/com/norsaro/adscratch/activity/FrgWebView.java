/*
 * Displays one web page whose URL comes from the fragment arguments. A loading view reports start,
 * finish and errors, and tapping it after an error reloads the page. Links inside the page are not
 * followed.
 */
package com.norsaro.adscratch.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.BaseFragment;
import com.norsaro.adscratch.common.view.CommonLayoutLoading;

/**
 * <p>
 * Description: 网页
 *
 */
public class FrgWebView extends BaseFragment {

	public static final String TAG = FrgWebView.class.getSimpleName();
	public static final String EXTRA_URL = "URL";
	
	private WebView mWebView;
	
	private CommonLayoutLoading mLoading;
	
	/**
	 * Pass the URL here; doBusiness reads it back from the arguments under EXTRA_URL.
	 */
	public static FrgWebView newInstance(String strUrl) {
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_URL, strUrl);
		FrgWebView frg = new FrgWebView();
		frg.setArguments(bundle);
		return frg;
	}
	
	@Override
	public int bindLayout() {
		return R.layout.frg_webview;
	}

	@Override
	public void initView(View view) {
		mWebView = (WebView) view.findViewById(R.id.web_view);
		mLoading = (CommonLayoutLoading) view.findViewById(R.id.loading);
	}

	@Override
	public void initEvents() {
		
	}

	@Override
	public void doBusiness(Activity context) {
		String strUrl = getArguments().getString(EXTRA_URL);
		// A null or empty URL loads nothing and leaves only the loading view's image and text.
		if(TextUtils.isEmpty(strUrl)) {
			mLoading.setImageAndText(R.drawable.ic_failed, R.string.loading);
		} else {
			mWebView.loadUrl(strUrl);
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setBuiltInZoomControls(true);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);// 使webview能够自动缩放
			webSettings.setJavaScriptEnabled(true);// 支持与JS的交互
			webSettings.setSaveFormData(false);
			webSettings.setSupportZoom(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setDatabaseEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT ); // 设置缓存模式
			webSettings.setAppCacheEnabled(true);
			mWebView.setWebChromeClient(new WebChromeClient());
			// The client below switches between the page and the loading view as loading
			// progresses.
			mWebView.setWebViewClient(new WebViewClient() {
	
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					mLoading.setText(R.string.loading);
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					// Reveals the page and hides the loading view once a load completes.
					mWebView.setVisibility(View.VISIBLE);
					mLoading.setVisibility(View.GONE);
				}
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true stops the WebView from navigating, so links tapped in the
					// page do nothing.
					return true; // 拦截跳转，不加载新的链接
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					mWebView.setVisibility(View.GONE);
					mLoading.setVisibility(View.VISIBLE);
					mLoading.setText("加载失败, 点击刷新");
					// The retry listener is attached only after an error, so it reloads the same
					// page.
					mLoading.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mWebView.reload();
						}
					});
				}
			});
		}
	}
}
