/*
 * Lists the logged-in user's quick replies from the server and lets them be added or deleted.
 * onQueryData loads the list into the adapter. Adds and deletes go through onUpdate, which sends
 * one change request and queries again on success so the list shows the server's state. Both the
 * add button and the adapter's delete buttons report to onClick.
 */
package com.alreria.healthtalk.ui.chatting;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.QuickReplyChattingAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;

/**
 * 快捷回复管理:查看、添加、删除
 */
public class QuickReplyChattingActivity extends BaseFragmentActivity implements View.OnClickListener {
	private QuickReplyChattingAdapter mAdapter;
	private EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_reply_layout);
		setTitle("快捷回复");
		mEditText = (EditText) findViewById(R.id.quick_reply_edit);
		findViewById(R.id.quick_reply_add).setOnClickListener(this);
		mAdapter = new QuickReplyChattingAdapter(this, 0);
		// This activity is the delete listener, so delete clicks reach onClick with the view id
		// quick_reply_delete.
		mAdapter.setOnDeleteListener(this);
		((ListView) findViewById(R.id.quick_reply_list)).setAdapter(mAdapter);
		onQueryData();
	}

	private void onQueryData() {
		RequestParams params = new RequestParams();
		params.put("Type", "queryQuick");
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		HttpRestClient.doHttpQUICKREPLYSERVLET(params, new JsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				mAdapter.onBountData(response);
			}
		});
	}

	/** 添加或删除后重新查询 */
	private void onUpdate(RequestParams params) {
		// Every change request carries the user id, added here so that callers supply only Type
		// and their own fields.
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		HttpRestClient.doHttpQUICKREPLYUPSAVSERVLET(params, new JsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// The list is never changed locally; it is refreshed only after the server accepts
				// a change, so a failed request leaves it as it was.
				onQueryData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.quick_reply_add) {
			String content = mEditText.getText().toString();
			// Blank input is ignored; the field is cleared before the request is sent.
			if (content.trim().length() == 0) return;
			mEditText.setText(null);
			RequestParams params = new RequestParams();
			params.put("Type", "addQuick");
			params.put("QUICK_REPLY_CONTENT", content);
			onUpdate(params);
		} else if (v.getId() == R.id.quick_reply_delete) {
			RequestParams params = new RequestParams();
			params.put("Type", "deleteQuick");
			// The delete view's tag must hold the row's JSONObject, whose QUICK_REPLY_ID names the
			// reply to delete.
			params.put("QUICK_REPLY_ID", ((JSONObject) v.getTag()).optString("QUICK_REPLY_ID"));
			onUpdate(params);
		}
	}
}
