/*
 * Shows the logged-in doctor's custom service items in a pull-to-refresh list, and opens
 * DoctorCustomCreateActivity to add a new item or edit a tapped one. The list is fetched with a
 * queryDingzhi request each time the screen starts, so returning from the create screen reloads
 * it. The service type and sub-type ids from the launching intent are forwarded to every create
 * screen it opens. Leaving by either back control hands the launching intent back with RESULT_OK
 * and an isUpdate extra.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.CommonAdapter;
import com.alreria.healthtalk.comm.CommonViewHolder;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorCustomServiceListActivity extends BaseFragmentActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener{
	private PullToRefreshListView refreshListView;
	private CommonAdapter<JSONObject> adapter;
	private String SERVICE_TYPE_ID;
	private String SERVICE_TYPE_SUB_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_custom_service_list_layout);
		initView();
	}

	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setText("添加");
		titleTextV.setText(getIntent().getStringExtra("title"));
		// Both ids are only passed along to the create screen; they are not sent with the list
		// query.
		SERVICE_TYPE_ID = getIntent().getStringExtra("SERVICE_TYPE_ID");
		SERVICE_TYPE_SUB_ID = getIntent().getStringExtra("SERVICE_TYPE_SUB_ID");
		refreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_listview);
		refreshListView.setOnRefreshListener(this);
		initAdapter();
		refreshListView.setAdapter(adapter);
		refreshListView.setOnItemClickListener(this);
		// Shows the refresh indicator at once; onFinish of the load started in onStart hides it
		// again.
		refreshListView.setRefreshing();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading here rather than in onCreate refreshes the list whenever this screen becomes
		// visible again, such as after the create screen closes.
		initData();
	}
	private void initData(){
		RequestParams params = new RequestParams();
		params.put("CUSTOMER_ID",SmartFoxClient.getLoginUserId());
		params.put("Type","queryDingzhi");
		HttpRestClient.doHttpServiceSetServlet42(params,new AsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					// The response must be a JSON array of item objects; anything else throws, the
					// exception is dropped, and the rows already shown stay.
					JSONArray array = new JSONArray(content);
					List<JSONObject> lists = new ArrayList<JSONObject>();
					for (int i=0;i<array.length();i++){
						lists.add(array.optJSONObject(i));
					}
					adapter.onBoundData(lists);
				}catch (Exception e){
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				refreshListView.onRefreshComplete();
			}
		});
	}
	private void initAdapter(){
		adapter = new CommonAdapter<JSONObject>(this) {
			@Override
			public int viewLayout() {
				return R.layout.doctor_custom_service_item_layout;
			}

			@Override
			public void onBoundView(CommonViewHolder helper, JSONObject item) {
				TextView name = (TextView)helper.getView(R.id.name);
				TextView status = (TextView)helper.getView(R.id.status);
				name.setText(item.optString("SERVICE_ITEM_NAME"));
				// ORDER_ON_OFF equal to "1" shows as opened; any other value, including a missing
				// one, shows as closed.
				status.setText("1".equals(item.optString("ORDER_ON_OFF")) ? "已开通" : "已关闭");
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.title_back:
			getIntent().putExtra("isUpdate","isUpdate");
			setResult(Activity.RESULT_OK, getIntent());
			finish();
			break;
		case R.id.title_right2:
			Intent intent = new Intent(this,DoctorCustomCreateActivity.class);
			intent.putExtra("SERVICE_TYPE_ID",SERVICE_TYPE_ID);
			intent.putExtra("SERVICE_TYPE_SUB_ID",SERVICE_TYPE_SUB_ID);
			startActivity(intent);
			break;
		}
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A manual pull only dismisses the indicator; it does not request the list again.
		refreshListView.onRefreshComplete();
	}
	@Override
	public void onBackPressed() {
		getIntent().putExtra("isUpdate","isUpdate");
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,DoctorCustomCreateActivity.class);
		// Subtracting one skips the header row that the pull-to-refresh list places before the
		// data, so the first data row maps to index 0. The item travels as JSON text under "json".
		intent.putExtra("json",adapter.getItem(position -1).toString());
		intent.putExtra("SERVICE_TYPE_ID",SERVICE_TYPE_ID);
		intent.putExtra("SERVICE_TYPE_SUB_ID",SERVICE_TYPE_SUB_ID);
		startActivity(intent);
	}
}
