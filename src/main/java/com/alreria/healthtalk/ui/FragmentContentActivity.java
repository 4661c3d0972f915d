/*
 * Shows one fragment chosen by the "type" extra: 1 gives the news hall titled 消息直播, and any other
 * value, including a missing extra, gives settings.
 */
package com.alreria.healthtalk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.message.NewsHallFragment;
import com.alreria.healthtalk.ui.setting.SettingMainUI;

/**
 * 装载一个Fragment的界面:"type" 0 设置,1 消息直播
 */
public class FragmentContentActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_content_layout);
		int type = getIntent().getIntExtra("type", 0);
		setTitle(type == 1 ? "消息直播" : "设置");
		// Added only on first creation; after recreation the fragment manager restores the
		// existing fragment, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			Fragment fragment = type == 1 ? new NewsHallFragment() : new SettingMainUI();
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentcontent, fragment).commit();
		}
	}
}
