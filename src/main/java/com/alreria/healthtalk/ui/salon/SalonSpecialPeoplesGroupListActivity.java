/*
 * Lists the special-price groups of one salon, creates new ones, and opens the member-add screen
 * for a tapped group. Every request goes through doHttpSalonSpecialPriceGroupSet with a "type"
 * parameter naming the operation and the salon id from the "groupid" extra. loadGroups runs on
 * each onResume and after a successful add. It replaces mGroups and rebuilds the adapter rows, so
 * list positions match mGroups indexes. The title-bar button opens a dialog, and its text is
 * passed to addGroup.
 */
package com.alreria.healthtalk.ui.salon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 沙龙的特价人群分组:列出分组,新建分组,点分组添加成员
 */
public class SalonSpecialPeoplesGroupListActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private String groupId;
	/**
	 * Raw group records from the last load, in the same order as the adapter rows; empty until the
	 * first response.
	 */
	private JSONArray mGroups = new JSONArray();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salon_special_peoples_group_list);
		groupId = getIntent().getStringExtra("groupid");
		titleTextV.setText("特价人群");
		setRightBtnYellowBg("新建", this);
		ListView listView = (ListView) findViewById(R.id.special_group_listview);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadGroups();
	}

	private void loadGroups() {
		RequestParams params = new RequestParams();
		params.put("type", "findSalonSpecialPriceGroup");
		params.put("groupId", groupId);
		HttpRestClient.doHttpSalonSpecialPriceGroupSet(params, new JsonsfHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				// The list is replaced rather than appended to, so repeated loads from onResume do
				// not duplicate rows.
				mGroups = response;
				mAdapter.clear();
				for (int i = 0; i < response.size(); i++) {
					JSONObject group = response.getJSONObject(i);
					// Row text is the name followed by the member count. For example, name "A"
					// with CUSTOMERCOUNT 3 reads "A(3人)"; getIntValue yields 0 when the count is
					// missing.
					mAdapter.add(group.getString("SPECIAL_GROUP_NAME") + "(" + group.getIntValue("CUSTOMERCOUNT") + "人)");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The only click listener set in this class is the one passed to setRightBtnYellowBg, so
		// the view id is not checked.
		final EditText editText = new EditText(this);
		editText.setHint("分组名称");
		new AlertDialog.Builder(this).setTitle("新建分组").setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The name is trimmed first, so a name made only of spaces is rejected in
						// addGroup.
						addGroup(editText.getText().toString().trim());
					}
				}).setNegativeButton("取消", null).show();
	}

	private void addGroup(String name) {
		if (name.length() == 0) {
			ToastUtil.showShort(this, "请输入分组名称");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("type", "addSalonSpecialPriceGroup");
		params.put("groupId", groupId);
		params.put("groupName", name);
		HttpRestClient.doHttpSalonSpecialPriceGroupSet(params, new JsonsfHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// The server reports failure through an error_message key; the list is reloaded
				// only when that key is absent.
				if (response.containsKey("error_message")) {
					ToastUtil.showShort(response.getString("error_message"));
				} else {
					ToastUtil.showShort("新建成功");
					loadGroups();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SalonSpecialPeoplsMenberAddActivity.class);
		intent.putExtra("groupid", groupId);
		// The list position indexes mGroups directly. This works because the adapter rows were
		// built from that same array in the same order.
		intent.putExtra("Special_Group_ID", mGroups.getJSONObject(position).getString("SPECIAL_GROUP_ID"));
		startActivity(intent);
	}
}
