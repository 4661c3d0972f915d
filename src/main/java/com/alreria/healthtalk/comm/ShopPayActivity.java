/*
 * Opens a payment page in a JavaScript-enabled WebView by POSTing the "url" extra as the request
 * body to the "addr" extra. The back key steps back through the page history before leaving the
 * screen.
 */
package com.alreria.healthtalk.comm;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;

/**
 * 商品支付:把下单参数"url"提交到支付页"addr"(可为服务器上的相对地址)并显示;
 * 支付结果由支付页处理,本界面不回传成功(结果为取消)
 */
public class ShopPayActivity extends BaseFragmentActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.shop_pay_layout);
		titleTextV.setText(R.string.shop_pay);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		mWebView.setWebViewClient(new WebViewClient());
		String addr = getIntent().getStringExtra("addr");
		String params = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(addr)) {
			SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), getString(R.string.shop_pay_no_addr));
			// Without an address nothing is loaded; the dialog explains why and the page stays
			// blank.
			return;
		}
		// 服务器给的相对地址接在服务器地址后面
		if (!addr.contains("://")) {
			// For example "pay/order" becomes WEB_ROOT + "pay/order"; anything containing "://" is
			// used as given.
			addr = HTalkApplication.getHttpUrls().WEB_ROOT + addr;
		}
		// Null parameters post an empty body.
		mWebView.postUrl(addr, params == null ? new byte[0] : params.getBytes());
	}

	@Override
	public void onBackPressed() {
		// Back walks the web history first; only when there is none does the activity close.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
