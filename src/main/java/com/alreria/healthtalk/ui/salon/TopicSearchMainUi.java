/*
 * Entry screen for topic search, with a name search box and a list of topic categories. The
 * categories come from the same label query that SelectLabelActivity uses, with type
 * "groupInfoLay". Searching by name opens SalonSeachFromName with the trimmed text. Tapping a
 * category opens TopicSearchResultActivity with searchType 1 and the category id as secondName.
 */
package com.alreria.healthtalk.ui.salon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
 * 搜索话题:按名称搜索,或点分类查看该分类的话题
 */
public class TopicSearchMainUi extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText mSearchEdit;
	private TextImageIndexAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_search_main_ui);
		titleTextV.setText("搜索话题");
		mSearchEdit = (EditText) findViewById(R.id.topic_search_edit);
		findViewById(R.id.topic_search_btn).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.topic_search_listview);
		mAdapter = new TextImageIndexAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		HttpRestClient.doHttpRequestSearchInterest("groupInfoLay", new ObjectHttpResponseHandler(this) {
			@Override
			public Object onParseResponse(String content) {
				return SalonHttpUtil.jsonAnalysisInfolys(content);
			}

			@Override
			public void onSuccess(int statusCode, Object response) {
				// An empty or unexpected result is silent here; rows are added only when a List
				// comes back.
				if (response instanceof List) {
					mAdapter.addAll((ArrayList<HashMap<String, Object>>) response);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		String name = mSearchEdit.getText().toString().trim();
		// Blank or whitespace-only input shows a toast and starts nothing.
		if (name.length() == 0) {
			ToastUtil.showShort(this, "请输入话题名称");
			return;
		}
		Intent intent = new Intent(this, SalonSeachFromName.class);
		intent.putExtra("name", name);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TopicSearchResultActivity.class);
		// String.valueOf turns the id into the string extra that TopicSearchResultActivity reads;
		// a null id would become the text "null".
		intent.putExtra("secondName", String.valueOf(mAdapter.datas.get(position).get("id")));
		// searchType 1 makes the result screen treat secondName as a category id rather than a
		// name keyword.
		intent.putExtra("searchType", 1);
		startActivity(intent);
	}
}
