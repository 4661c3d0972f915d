/*
 * Lists the special-price groups of one service item for the logged-in user, and opens the
 * member-adding screen for a tapped group. The service item id arrives as an intent extra. It is
 * sent with every query and passed on to the next screen. onResume reloads the list each time the
 * screen comes back, so member counts changed elsewhere show up. The adapter's datas list is the
 * shared state: the response fills it, and both row binding and clicks read it.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.SimpleBaseAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.salon.TopicSpecialPriceGroupAddMainUi;
import com.alreria.healthtalk.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特需服务:服务项(extra "SERVICE_ITEM_ID")的特价分组,点击分组添加成员
 */
public class DoctorSpecialServiceListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
	/**
	 * Read once in onCreate from the intent. It is reused unchanged for the query and for the
	 * member-adding screen.
	 */
	private String SERVICE_ITEM_ID;
	private GroupAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_special_service_list_layout);
		SERVICE_ITEM_ID = getIntent().getStringExtra("SERVICE_ITEM_ID");
		titleTextV.setText("特需服务");
		ListView listView = (ListView) findViewById(R.id.listview);
		// The empty view is inflated against the list's parent so its layout params resolve. It is
		// then added to that parent because setEmptyView only toggles the visibility of a view
		// that is already in the hierarchy.
		View emptyView = LayoutInflater.from(this).inflate(R.layout.listview_empty_view, (ViewGroup) listView.getParent(), false);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
		listView.setAdapter(mAdapter = new GroupAdapter(this));
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the groups after returning from
		// TopicSpecialPriceGroupAddMainUi.
		initData();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("Type", "querySpecialPriceGroup");
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("SERVICE_ITEM_ID", SERVICE_ITEM_ID);
		HttpRestClient.doHttpServiceSetServletRJ320(params, new AsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					// A body that contains error_message is parsed as a JSON object and its
					// message is shown. Any other body must be a JSON array of group objects.
					if (content.contains("error_message")) {
						ToastUtil.showShort(new JSONObject(content).optString("error_message"));
						return;
					}
					JSONArray array = new JSONArray(content);
					// Clearing before adding makes repeated resumes replace the rows instead of
					// appending to them. A body that is not a valid array throws before this
					// clear, which leaves the previous rows in place.
					mAdapter.datas.clear();
					for (int i = 0; i < array.length(); i++) {
						mAdapter.datas.add(array.getJSONObject(i));
					}
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject object = mAdapter.getItem(position);
		if (object == null) {
			return;
		}
		//给该特价分组添加成员
		Intent intent = new Intent(this, TopicSpecialPriceGroupAddMainUi.class);
		intent.putExtra("SERVICE_ITEM_ID", SERVICE_ITEM_ID);
		// The group passed on is identified by its SPECIAL_GROUP_ID field.
		intent.putExtra("Service_Group_ID", object.optString("SPECIAL_GROUP_ID"));
		startActivity(intent);
	}

	class GroupAdapter extends SimpleBaseAdapter<JSONObject> {

		public GroupAdapter(Context context) {
			super(context);
		}

		@Override
		public int getItemResource() {
			return R.layout.doctor_special_service_item;
		}

		@Override
		public View getItemView(int position, View convertView, ViewHolder holder) {
			// Each row shows the group name, the SPECIAL_PRICE value followed by 元, and the
			// MEMBER_COUNT value followed by 人. For example, price 50 and count 3 display as "50元"
			// and "3人".
			JSONObject object = getItem(position);
			((TextView) holder.getView(R.id.name)).setText(object.optString("SPECIAL_GROUP_NAME"));
			((TextView) holder.getView(R.id.price)).setText(object.optString("SPECIAL_PRICE") + "元");
			((TextView) holder.getView(R.id.count)).setText(object.optString("MEMBER_COUNT") + "人");
			return convertView;
		}
	}
}
