/*
 * Loads the service contents for an order, a service type or a doctor, chosen by the intent's
 * extras, and shows them in a list. initWidget must run first because initData uses the list view
 * it sets up. initData then builds the request, starts the refresh indicator and sends a single
 * request. A JSON array response is converted to ServiceContent rows, while a JSON object response
 * is checked for a server error message to show.
 */
package com.alreria.healthtalk.ui.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.adapter.DoctorServiceAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.ServiceContent;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 服务内容
 */
public class DoctorServiceActivity extends BaseFragmentActivity implements View.OnClickListener {
	private DoctorServiceAdapter adapter;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private ArrayList<ServiceContent> contents;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_service);
		initWidget();
		initData();
	}
	
	/**
	 * Extras are checked in order: "ORIDERID" queries an order's contents, then "service_type"
	 * queries a doctor's service of that type, and otherwise all services of the "userId" doctor
	 * are queried.
	 */
	private void initData() {
		contents = new ArrayList<ServiceContent>();
		RequestParams params = new RequestParams();
		if (getIntent().hasExtra("ORIDERID")) {
			params.put("ORDER_ID", getIntent().getStringExtra("ORIDERID"));
			params.put("Type", "queryCustomerOrderServiceContent");
		} else if (getIntent().hasExtra("service_type")){
			params.put("Type", "queryDoctorServerByServiceType");
			params.put("SERVICE_ITEM_ID", getIntent().getExtras().getString("service_item_id"));
			params.put("SERVICE_TYPE_ID", getIntent().getExtras().getString("service_type"));
			params.put("CUSTOMER_ID", getIntent().getExtras().getString("userId"));
		}else{
			params.put("CUSTOMER_ID", getIntent().getExtras().getString("userId"));
			params.put("Type", "queryDoctorServer");
		}
		adapter = new DoctorServiceAdapter(this, contents);
		mListView.setAdapter(adapter);
		// The indicator is started here and stopped in onFinish, which runs whatever the outcome.
		mPullToRefreshListView.setRefreshing();
		HttpRestClient.doHttpSearchServiceContent(params, new JsonsfHttpResponseHandler(){

			@Override
			public void onFinish() {
				super.onFinish();
				mPullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				List<ServiceContent> content = JSON.parseArray(response.toString(), ServiceContent.class);
				// A null or empty array leaves the list empty and shows a "no service content"
				// toast.
				if(content != null && content.size() != 0){
					contents.addAll(content);
					adapter.notifyDataSetChanged();
				}else{
					ToastUtil.showShort(getApplicationContext(), "没有服务内容");
				}
				super.onSuccess(statusCode, response);
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// A non-null message means the server reported an error, which is shown as a
				// toast; otherwise the object is ignored.
				String message = JsonParseUtils.filterErrorMessage(response.toString());
				if(message != null){
					ToastUtil.showShort(getApplicationContext(), message);
				}
				super.onSuccess(statusCode, response);
			}
			
			
		});
		
	}

	private void initWidget() {
		initTitle();
		// "isbuy" is checked last, so its title overrides the one chosen from "NN".
		if (!getIntent().hasExtra("NN")) {
			titleTextV.setText("服务内容");
		} else {
			titleTextV.setText("服务介绍");
		}
		if (getIntent().hasExtra("isbuy")) {
			titleTextV.setText("所享受服务");
		}
		titleLeftBtn.setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hall);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setFooterDividersEnabled(false);
		mListView.addFooterView(getLayoutInflater().inflate(R.layout.line_layout, null));
		mListView.setEmptyView(getLayoutInflater().inflate(R.layout.listview_empty_view, null));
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

}
