/*
 * Pages through the user's orders 20 at a time into DoctorOrderAdapter. onStart and pull-down
 * reset to page 1, and pull-up asks for the page in mPageSize. A reply for page 1 clears the list
 * first. Any non-empty reply is appended and moves mPageSize to the following page. An error reply
 * shows a toast and leaves the list as it was. onFinish always ends the refresh animation.
 */
package com.alreria.healthtalk.ui.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.DoctorOrderAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.AnimationUtils;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单(预约):下拉刷新、上拉加载下一页,点击订单查看详情
 */
public class DoctorOrderMainActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Sent as PAGENUM, the number of orders per page.
	 */
	private static final int PAGE_NUM = 20;
	private PullToRefreshListView mPullToRefreshListView;
	private DoctorOrderAdapter mAdapter;
	/** 下一次请求的页码 */
	private int mPageSize = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_order_mian_layout);
		String title = getIntent().getStringExtra("title");
		titleTextV.setText(TextUtils.isEmpty(title) ? "我的预约" : title);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.order_list);
		mPullToRefreshListView.setOnRefreshListener(this);
		ListView listView = mPullToRefreshListView.getRefreshableView();
		listView.setEmptyView(findViewById(R.id.order_empty));
		mAdapter = new DoctorOrderAdapter(this);
		listView.setAdapter(mAdapter);
		AnimationUtils.startGuiPager(this, getClass().getName());
	}

	/** 每次回到界面(包括从订单详情返回)都从第一页刷新 */
	@Override
	protected void onStart() {
		super.onStart();
		mPageSize = 1;
		loadData();
	}

	private void loadData() {
		// The requested page is captured, so a reply is handled against the page it answered even
		// if mPageSize changes while it is in flight.
		final int page = mPageSize;
		RequestParams params = new RequestParams();
		params.put("Type", "queryOrderList");
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		// The page number goes in PAGESIZE and the page length in PAGENUM.
		params.put("PAGESIZE", String.valueOf(page));
		params.put("PAGENUM", String.valueOf(PAGE_NUM));
		HttpRestClient.doHttpSERVICESETSERVLETRJ420(params, new AsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, String content) {
				String error = JsonParseUtils.filterErrorMessage(content);
				if (error != null) {
					ToastUtil.showShort(getApplicationContext(), error);
				} else {
					List<JSONObject> orders = new ArrayList<JSONObject>();
					try {
						JSONArray array = new JSONArray(content);
						for (int i = 0; i < array.length(); i++) {
							orders.add(array.getJSONObject(i));
						}
					} catch (Exception e) {
					}
					if (page == 1) {
						mAdapter.removeAll();
					}
					if (orders.size() != 0) {
						// Example: a request for page 3 that returns 20 orders sets mPageSize to
						// 4; an empty page 3 leaves it at 3 and shows the "no more" toast.
						mPageSize = page + 1;
						mAdapter.addAll(orders);
					} else if (page != 1) {
						ToastUtil.showShort(getApplicationContext(), "没有更多订单了");
					}
				}
				super.onSuccess(statusCode, content);
			}

			@Override
			public void onFinish() {
				// Runs after success or failure, so the pull indicator never stays stuck.
				mPullToRefreshListView.onRefreshComplete();
				super.onFinish();
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPageSize = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData();
	}
}
