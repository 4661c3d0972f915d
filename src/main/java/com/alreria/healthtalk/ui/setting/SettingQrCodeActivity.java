/*
 * Shows a QR code image loaded from the server for the "id" extra. A "type" of 1 sends the id as
 * MERCHANT_ID to the center endpoint. Any other type, including the default 0, sends it as
 * CUSTOMER_ID to the customer endpoint. An empty or missing "title" falls back to the default
 * my-QR-code title.
 */
package com.alreria.healthtalk.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 二维码:type 0(默认)为用户"id"的二维码,type 1 为服务中心"id"的二维码
 */
public class SettingQrCodeActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.setting_qr_code_layout);
		String id = getIntent().getStringExtra("id");
		int type = getIntent().getIntExtra("type", 0);
		String title = getIntent().getStringExtra("title");
		titleTextV.setText(TextUtils.isEmpty(title) ? getString(R.string.my_qr_code) : title);
		String url;
		if (type == 1) {
			// A null id is appended as the text "null" by string concatenation.
			url = HTalkApplication.getHttpUrls().URL_CENTERDIMENSIONALCODESERVLET + "?MERCHANT_ID=" + id;
		} else {
			url = HTalkApplication.getHttpUrls().URL_GENERATEDIMENSIONALCODESERVLET + "?CUSTOMER_ID=" + id;
		}
		ImageView codeImage = (ImageView) findViewById(R.id.qr_code_image);
		ImageLoader.getInstance().displayImage(url, codeImage);
		TextView idText = (TextView) findViewById(R.id.qr_code_id);
		// The text view shows a fixed hint string, not the id itself.
		idText.setText(getString(R.string.qr_code_hint));
	}
}
