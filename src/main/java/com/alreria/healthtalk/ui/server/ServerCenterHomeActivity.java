/*
 * Hosts three tabs for a service center (introduction, news and activities) and swaps one fragment
 * into home_content as the checked radio button changes. The "id" and "title" extras are read once
 * and passed to each page. onCreate checks the introduction tab, which builds the first page.
 */
package com.alreria.healthtalk.ui.server;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * 服务中心的功能简介:简介、资讯、活动三页
 * extras: "id" 服务中心id,"title" 标题,"type" 1 为先显示简介
 */
public class ServerCenterHomeActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/** 资讯列表的种类 */
	public static final String TYPE_NEWS = "1";
	/** 活动列表的种类 */
	public static final String TYPE_ACTIVITY = "2";

	private String mId;
	private String mTitle;
	/** 正在显示的页(RadioGroup.check 会通知两次,同一页不再重建) */
	private int mShownTabId;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.server_center_home_layout);
		mId = getIntent().getStringExtra("id");
		mTitle = getIntent().getStringExtra("title");
		titleTextV.setText(mTitle);
		RadioGroup group = (RadioGroup) findViewById(R.id.home_tabs);
		group.setOnCheckedChangeListener(this);
		group.check(R.id.tab_introduce);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Repeated callbacks for the tab already shown return early, so that page is not rebuilt.
		// mShownTabId starts at 0, which no resource id equals, so the first check always builds a
		// page.
		if (checkedId == mShownTabId) return;
		mShownTabId = checkedId;
		Fragment fragment;
		if (checkedId == R.id.tab_news) {
			fragment = InfoCenterListFragment.newInstance(mId, TYPE_NEWS);
		} else if (checkedId == R.id.tab_activity) {
			fragment = InfoCenterListFragment.newInstance(mId, TYPE_ACTIVITY);
		} else {
			fragment = new ServerCenterIntroduceFragment();
			Bundle args = new Bundle();
			args.putString("id", mId);
			args.putString("title", mTitle);
			fragment.setArguments(args);
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.home_content, fragment).commit();
	}
}
