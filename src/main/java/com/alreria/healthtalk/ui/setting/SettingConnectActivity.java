/*
 * Shows the static contact page: it sets the layout, enables the base activity's back gesture and
 * sets the title, whose left button acts like the system back key.
 */
package com.alreria.healthtalk.ui.setting;

import android.os.Bundle;
import android.view.View;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * 联系我们
 */
public class SettingConnectActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_connect_layout);
		setNeedBackGesture();
		initView();
	}

	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleTextV.setText("联系我们");
	}

}
