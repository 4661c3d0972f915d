/*
 * About screen that shows the app name with its version name, plus a button that runs an update
 * check through AppUpdateManager.
 */
package com.alreria.healthtalk.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppUpdateManager;
import com.alreria.healthtalk.ui.app.HTalkApplication;

/**
 * 关于:版本号,检查更新
 */
public class SettingAboutHealthActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about_layout);
		titleTextV.setText("关于" + getString(R.string.app_name));
		String version = HTalkApplication.getAppVersionName();
		((TextView) findViewById(R.id.version)).setText(getString(R.string.app_name) + " " + (version == null ? "" : version));
		findViewById(R.id.check_update).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the check_update view registers this listener.
		switch (v.getId()) {
		case R.id.check_update:
			// 已是最新版本时也提示
			new AppUpdateManager(this, true).checkeUpdate();
			break;
		default:
			break;
		}
	}
}
