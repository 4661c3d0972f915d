/*
 * Asks the user to type the code shown in a QR code and opens FriendSearchResultActivity searching
 * by that code, which also becomes the result title. The "type" extra only picks the screen title.
 */
package com.alreria.healthtalk.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * 扫描二维码找人:extra "type" "0"朋友 "1"医生 "2"患者。
 * 本工程没有扫码库,二维码内容(多美号)由用户输入,再按多美号查找。
 */
public class FriendSearchAboutZxingActivity extends BaseFragmentActivity implements View.OnClickListener {
	EditText mCodeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_search_zxing);
		String type = getIntent().getStringExtra("type");
		// "1" and "2" pick their own titles; any other value, including a missing extra, gets the
		// generic title.
		titleTextV.setText("1".equals(type) ? "扫描医生二维码" : "2".equals(type) ? "扫描患者二维码" : "扫描二维码");
		mCodeText = (EditText) findViewById(R.id.zxing_code);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			String code = mCodeText.getText().toString().trim();
			// Input that is empty after trimming shows an error on the field and starts nothing.
			if (TextUtils.isEmpty(code)) {
				mCodeText.setError("请输入二维码中的多美号");
				return;
			}
			// The result screen reads "duoMeiNum" as the search key and "title" as its heading.
			Intent intent = new Intent(this, FriendSearchResultActivity.class);
			intent.putExtra("duoMeiNum", code);
			intent.putExtra("title", code);
			startActivity(intent);
		}
	}
}
