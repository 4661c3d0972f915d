/*
 * Lists the service items under one service type for a doctor and tracks whether any of them
 * changed. initData asks the server for the items with Type queryServiceTypeSub, and
 * ServiceAdapter shows each item's name and notes, plus an edit or open button taken from its
 * "sub" object. Tapping an item opens its settings for result 1000, and the title button opens
 * booking settings for result 2000. Either result can set isUpdate, and onBackPressed then returns
 * RESULT_OK with "isUpdate" so the caller can refresh.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.alreria.healthtalk.utils.AnimationUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看我服务:某一服务类型(extra "type")下的各项服务,点击进入该项服务的设置
 */
public class DoctorSeeServiceActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Comes from the "type" extra and is sent with the item request and with both child screens.
	 */
	private String SERVICE_TYPE_ID;
	private String mTitleName;
	private ServiceAdapter mAdapter;
	/** 有服务被修改过,返回时通知上一界面刷新 */
	private boolean isUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_see_service_layout);
		SERVICE_TYPE_ID = getIntent().getStringExtra("type");
		mTitleName = getIntent().getStringExtra("titleName");
		AnimationUtils.startGuiPager(this, getClass().getName());
		initView();
		initData();
	}

	private void initView() {
		titleTextV.setText(mTitleName);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setText("预约设置");
		titleRightBtn2.setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.listview);
		// The adapter is kept because initData fills its datas list and onActivityResult edits it.
		listView.setAdapter(mAdapter = new ServiceAdapter(this));
		listView.setOnItemClickListener(this);
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("Type", "queryServiceTypeSub");
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("SERVICE_TYPE_ID", SERVICE_TYPE_ID);
		HttpRestClient.doHttpServiceSetServlet420(params, new AsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject object = new JSONObject(content);
					// A response that carries error_message only shows that message and leaves the
					// list unchanged.
					if (object.has("error_message")) {
						ToastUtil.showShort(object.optString("error_message"));
						return;
					}
					JSONArray array = object.optJSONArray("list");
					// Cleared just before refilling, so a reload replaces the items instead of
					// appending; a missing list array leaves the list empty.
					mAdapter.datas.clear();
					for (int i = 0; array != null && i < array.length(); i++) {
						// A non-object entry throws here and stops the fill; the catch below
						// swallows it.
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
		Intent intent = new Intent(this, DoctorCommonTalkOption.class);
		intent.putExtra("title", object.optString("SERVICE_TYPE_SUB"));
		intent.putExtra("SERVICE_TYPE_SUB_ID", object.optString("SERVICE_TYPE_SUB_ID"));
		intent.putExtra("SERVICE_TYPE_ID", SERVICE_TYPE_ID);
		// Request code 1000 routes the result to the item-settings branch of onActivityResult.
		startActivityForResult(intent, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled results and results without data are ignored, so isUpdate stays as it was.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case 1000://服务项设置:开通状态
			isUpdate = true;
			// Only the entry with the matching SERVICE_TYPE_SUB_ID gets its sub ORDER_ON_OFF set
			// from the "flag" extra, locally and without a reload; for example, flag 1 stores "1"
			// and that row then shows the edit button.
			String subId = data.getStringExtra("SERVICE_TYPE_SUB_ID");
			for (JSONObject object : mAdapter.datas) {
				if (object.optString("SERVICE_TYPE_SUB_ID").equals(subId)) {
					JSONObject sub = object.optJSONObject("sub");
					try {
						if (sub != null) {
							sub.put("ORDER_ON_OFF", String.valueOf(data.getIntExtra("flag", 0)));
						}
					} catch (JSONException e) {
					}
				}
			}
			mAdapter.notifyDataSetChanged();
			break;
		case 2000://预约设置
			// Booking settings count as changed only when the result carries an "isUpdate" extra,
			// and its value is not read.
			if (data.hasExtra("isUpdate")) {
				isUpdate = true;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (isUpdate) {
			// The launching intent is reused as the result data, so its original extras are sent
			// back as well.
			Intent intent = getIntent();
			intent.putExtra("isUpdate", true);
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right2:
			Intent intent = new Intent(this, DoctorMarkTalkFragment.class);
			intent.putExtra("SERVICE_TYPE_ID", SERVICE_TYPE_ID);
			intent.putExtra("SERVICE_TYPE_NAME", mTitleName);
			startActivityForResult(intent, 2000);
			break;
		default:
			break;
		}
	}

	class ServiceAdapter extends SimpleBaseAdapter<JSONObject> {

		public ServiceAdapter(Context context) {
			super(context);
		}

		@Override
		public int getItemResource() {
			return R.layout.doctor_service_option_item_layout;
		}

		@Override
		public View getItemView(int position, View convertView, ViewHolder holder) {
			JSONObject object = getItem(position);
			((TextView) holder.getView(R.id.service_name)).setText(object.optString("SERVICE_TYPE_SUB"));
			// A missing sub gives empty notes and the not-yet-opened state below.
			JSONObject sub = object.optJSONObject("sub");
			((TextView) holder.getView(R.id.service_desc)).setText(sub == null ? "" : sub.optString("NOTES"));
			TextView status = holder.getView(R.id.action);
			// 服务项开关 ORDER_ON_OFF 为"1"时已开通
			if (sub != null && "1".equals(sub.optString("ORDER_ON_OFF"))) {
				status.setText("去编辑");
				status.setBackgroundResource(R.drawable.bt_short_double_green);
			} else {
				status.setText("去开通");
				status.setBackgroundResource(R.drawable.bt_short_double_orange);
			}
			return convertView;
		}
	}
}
