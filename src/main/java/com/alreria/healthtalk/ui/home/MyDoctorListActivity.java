/*
 * Shows the logged-in user's doctors as a paged pull-to-refresh list. Pull-down resets pageNum to
 * 1 and the reply replaces the list; pull-up increments pageNum and the reply is appended. Each
 * request captures its page number so a failed pull-up can step back. Follow toggles are sent
 * through FriendHttpUtil, and the returned entity is cached. The result comes back as an
 * ACTION_FRIEND_INFO broadcast, received only between onStart and onStop, and is applied to that
 * cached entity. Row taps go through FriendHttpUtil.onItemClick, while header and order-detail
 * taps open DoctorClinicMainActivity.
 */
package com.alreria.healthtalk.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.DoctorAdapter;
import com.alreria.healthtalk.adapter.MyDoctorDetailAdpter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.friend.DoctorClinicMainActivity;
import com.alreria.healthtalk.utils.FriendHttpUtil;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 我的医生
 */
public class MyDoctorListActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, MydoctorListener,
		DoctorAdapter.onClickFriendAttentionListener {
	/** MyDoctorDetailAdpter 的显示方式:工作地址和关注按钮 */
	private static final int MODE_MY_DOCTOR = 7;
	private PullToRefreshListView mPullToRefreshListView;
	private MyDoctorDetailAdpter mAdapter;
	/**
	 * Final and shared with mAdapter, so it is only ever cleared and refilled in place.
	 */
	private final ArrayList<CustomerInfoEntity> mEntities = new ArrayList<CustomerInfoEntity>();
	/**
	 * 1-based page number of the last page requested.
	 */
	private int pageNum = 1;
	/**
	 * Entity whose follow state was last requested; onAttentionResult applies the broadcast result
	 * to it.
	 */
	private CustomerInfoEntity cacheCustomerInfoEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfriends_layout);
		titleTextV.setText("我的医生");
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		mPullToRefreshListView.setOnRefreshListener(this);
		ListView listView = mPullToRefreshListView.getRefreshableView();
		mAdapter = new MyDoctorDetailAdpter(mEntities, this, MODE_MY_DOCTOR);
		listView.setEmptyView(getLayoutInflater().inflate(R.layout.listview_empty_view, null));
		listView.setOnItemClickListener(this);
		listView.setAdapter(mAdapter);
		// Shows the refresh state, which runs the pull-down callback and loads page 1.
		mPullToRefreshListView.setRefreshing();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Must stay paired with the unregister in onStop; the receiver exists only while the
		// activity is started.
		registerReceiver(receiver, new IntentFilter(FriendHttpUtil.ACTION_FRIEND_INFO));
	}

	@Override
	protected void onStop() {
		unregisterReceiver(receiver);
		super.onStop();
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The list is redrawn only when onAttentionResult reports a change.
			if (FriendHttpUtil.onAttentionResult(context, getSupportFragmentManager(), intent, cacheCustomerInfoEntity)) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	private void getDoctors() {
		// The page is captured so callbacks still know which page they asked for after pageNum has
		// moved on.
		final int page = pageNum;
		HttpRestClient.doHttpFindMyDoctors(SmartFoxClient.getLoginUserId(), String.valueOf(page),
				new AsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, String content) {
						ArrayList<CustomerInfoEntity> result = FriendHttpUtil.jsonAnalysisFriendEntity(content, true);
						// Page 1 replaces the list, so a pull-down never duplicates rows.
						if (page == 1)
							mEntities.clear();
						mEntities.addAll(result);
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// 上拉失败时退回页码,下次上拉重新请求这一页
						if (page > 1 && pageNum == page)
							pageNum--;
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the refresh spinner always
						// stops.
						mPullToRefreshListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNum = 1;
		getDoctors();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNum++;
		getDoctors();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position includes list headers; subtracting them and bounds-checking keeps header
		// taps from indexing mEntities.
		int index = position - ((ListView) parent).getHeaderViewsCount();
		if (index >= 0 && index < mEntities.size())
			FriendHttpUtil.onItemClick(this, mEntities.get(index));
	}

	@Override
	public void onClickHeaderLisenter(CustomerInfoEntity item) {
		Intent intent = new Intent(this, DoctorClinicMainActivity.class);
		intent.putExtra("id", item.getId());
		startActivity(intent);
	}

	@Override
	public void onClickPay(CustomerInfoEntity item) {
	}

	@Override
	public void orderDetail(CustomerInfoEntity item) {
		// Order detail opens the same clinic screen as a header tap.
		onClickHeaderLisenter(item);
	}

	@Override
	public void onClickFriendAttention(int attentioned, CustomerInfoEntity entity, int positon) {
		// The returned entity is kept so the later broadcast can be matched to this row.
		cacheCustomerInfoEntity = FriendHttpUtil.requestAttentionTofriends(this, null, entity);
	}
}
