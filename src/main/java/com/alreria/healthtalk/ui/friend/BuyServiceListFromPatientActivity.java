package com.alreria.healthtalk.ui.friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.DoctorOrderAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.AnimationUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我购买的服务(订单)列表,点击查看订单详情
 */
public class BuyServiceListFromPatientActivity extends BaseFragmentActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView mPullToRefreshListView;
	private DoctorOrderAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_service_list_layout);
		AnimationUtils.startGuiPager(this, getClass().getName());
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("我的服务");
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		ListView listView = mPullToRefreshListView.getRefreshableView();
		listView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.listview_empty_view, null));
		listView.setAdapter(mAdapter = new DoctorOrderAdapter(this));
		mPullToRefreshListView.setOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("Type", "queryOrderList");
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		HttpRestClient.doHttpSERVICESETSERVLETRJ420(params, new AsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					if (content.contains("error_message")) {
						ToastUtil.showShort(new JSONObject(content).optString("error_message"));
						return;
					}
					JSONArray array = new JSONArray(content);
					mAdapter.datas.clear();
					for (int i = 0; i < array.length(); i++) {
						mAdapter.datas.add(array.getJSONObject(i));
					}
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mPullToRefreshListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		initData();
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
