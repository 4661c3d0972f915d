/*
 * Shows the web page named by the "path" extra in an in-app WebView, titled by the "title" extra.
 * The back key walks the page history first.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * 帮助指南页面:显示 extra "path" 的网页,标题为 extra "title"
 */
public class MediaPlayActivity extends BaseFragmentActivity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_play_layout);
		titleTextV.setText(getIntent().getStringExtra("title"));
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing it to an external browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("path"));
	}

	@Override
	public void onBackPressed() {
		// Back steps through the page history, and the activity closes only when there is no
		// earlier page.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
