/*
 * Shows a city picker as an expandable list of groups, each mapped to a list of child entries. The
 * screen starts with an empty map, then fetches location data over HTTP. On success it rebuilds
 * the adapter from the parsed map. Tapping a child returns its area code to the calling activity
 * and closes the screen.
 */
package com.alreria.healthtalk.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alreria.healthtalk.adapter.LocationExpandAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.WeatherEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.ui.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市
 */
public class LocationSelectionActivity extends BaseFragmentActivity implements
		LocationExpandAdapter.onChildItem, View.OnClickListener {

	private ExpandableListView mListView = null;
	private LocationExpandAdapter mAdapter = null;
	/**
	 * Starts empty, so the first adapter shows no rows; the success callback replaces it with the
	 * parsed result.
	 */
	private Map<WeatherEntity, List<WeatherEntity>> map = new LinkedHashMap<WeatherEntity, List<WeatherEntity>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selection_city_layout);

		initTitle();
		// Must run before the adapter setup below, because it assigns mListView.
		initView();
		initData();

		// Null hides the default expand arrow on group rows.
		mListView.setGroupIndicator(null);
		mAdapter = new LocationExpandAdapter(this, map);
		mListView.setAdapter(mAdapter);

		mAdapter.setOnChildItemClick(this);
		// Lets views inside the rows take focus before the list itself does.
		mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	}

	/** 初始化数据 **/
	private void initData() {
		HttpRestClient.doHttpGetLocationData(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				LodingFragmentDialog.dismiss(getSupportFragmentManager());
				map = WeatherEntity.parseJsonToInfo(content);// 解析数据成 WeatherEntity
																// map
				mAdapter.setIterator(map.keySet().iterator());
				// The click listener belongs to each adapter instance, so the new adapter is wired
				// to this activity again.
				mAdapter = new LocationExpandAdapter(
						getApplicationContext(), map);
				mAdapter.setOnChildItemClick(LocationSelectionActivity.this);
				mListView.setAdapter(mAdapter);
			}
		});
	}

	/** 初始化视图 **/
	private void initView() {
		findViewById(R.id.title).setBackgroundResource(
				R.drawable.setting_title_bg);
		mListView = (ExpandableListView) findViewById(R.id.expandalistview);
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("选择城市");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onChildItemClick(WeatherEntity entity) {
		Intent intent = new Intent(this, WeatherEntity.class);
		// The caller reads the chosen area code from the extra "key" alongside RESULT_OK.
		intent.putExtra("key", entity.getAREA_CODE());
		setResult(RESULT_OK, intent);
		finish();
	}
}
