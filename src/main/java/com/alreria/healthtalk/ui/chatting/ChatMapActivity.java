/*
 * Shows the "lo" and "la" extras as longitude and latitude text on two lines; string concatenation
 * shows a missing extra as "null".
 */
package com.alreria.healthtalk.ui.chatting;

import android.os.Bundle;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * 聊天中的位置消息:显示经纬度("lo"经度,"la"纬度)
 */
public class ChatMapActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_map_layout);
		setTitle("位置");
		String lo = getIntent().getStringExtra("lo");
		String la = getIntent().getStringExtra("la");
		((TextView) findViewById(R.id.location_text)).setText("经度:" + lo + "\n纬度:" + la);
	}
}
