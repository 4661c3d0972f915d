/*
 * Lists the labels of the kind given by the "type" extra and returns the tapped one to the caller.
 * SalonHttpUtil.jsonAnalysisInfolys parses the response into a list of maps, which the adapter
 * holds. A tap puts that map under "tag" with RESULT_OK and finishes. An empty or non-list result
 * shows an error toast and leaves the list blank.
 */
package com.alreria.healthtalk.ui.salon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.TextImageIndexAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择标签:按 type(groupInfoLay 话题标签,interestInfoLay 兴趣墙标签)列出标签,
 * 选中的标签(id、name)以 "tag" 返回
 */
public class SelectLabelActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
	private TextImageIndexAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_label_layout);
		titleTextV.setText("选择标签");
		ListView listView = (ListView) findViewById(R.id.label_listview);
		mAdapter = new TextImageIndexAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		HttpRestClient.doHttpRequestSearchInterest(getIntent().getStringExtra("type"), new ObjectHttpResponseHandler(this) {
			@Override
			public Object onParseResponse(String content) {
				// Parsing happens in onParseResponse, so onSuccess receives the list already
				// built, or whatever the parser returned.
				return SalonHttpUtil.jsonAnalysisInfolys(content);
			}

			@Override
			public void onSuccess(int statusCode, Object response) {
				// Any result other than a non-empty List, including null, is treated as an error.
				if (response instanceof List && ((List<?>) response).size() > 0) {
					mAdapter.addAll((ArrayList<HashMap<String, Object>>) response);
				} else {
					ToastUtil.showBasicErrorShortToast(SelectLabelActivity.this);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The HashMap is put as a Serializable extra, and CreateTopicInfoUI reads it back with
		// getSerializableExtra("tag").
		intent.putExtra("tag", mAdapter.datas.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}
}
