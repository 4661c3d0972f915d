/*
 * Opens the page from the "url" extra in an embedded WebView, with the screen title taken from the
 * "title" extra.
 */
package com.alreria.healthtalk.ui.setting;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * 网页:显示extra "url"的页面,标题为extra "title"
 */
public class SettingWebUIActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_web_ui_layout);
		titleTextV.setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webview);
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing it to an external browser.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// Without a url the WebView stays blank.
		if (url != null) webView.loadUrl(url);
	}
}
