/*
 * Shows the friends the logged-in user follows in a pull-to-refresh list, fetched 20 per page from
 * the server and appended as pages arrive. Tapping a row opens it through FriendHttpUtil, tapping
 * a head opens the profile, and tapping the follow control sends a follow request and removes the
 * row at once. The server's answer arrives as a broadcast, handled by the receiver registered in
 * onStart and unregistered in onStop. Its success branch applies the entity saved when the request
 * was sent.
 */
package com.alreria.healthtalk.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.FriendAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.PersonInfoUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 我关注的朋友
 * 
 * @category 我关注的朋友
 * @description MyFriendsActivity
 */
public class MyFriendsActivity extends BaseFragmentActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		FriendAdapter.onClickFriendAttentionListener, FriendAdapter.onClickFriendHeadListener,
		AdapterView.OnItemClickListener{

	private PullToRefreshListView mPullToRefreshListView;
	private FriendAdapter adapter;
	private ArrayList<CustomerInfoEntity> infoEntities;
	/**
	 * Next page number to request; only a list response advances it.
	 */
	private int pagesize = 1;
	/**
	 * Rows per page, sent as PAGENUM.
	 */
	private int pagenum = 20;
	/** 加关注的缓存key */
	private CustomerInfoEntity cacheCustomerInfoEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfriends_layout);
		initView();
	}

	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("我关注的朋友");
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		mPullToRefreshListView.setOnRefreshListener(this);
		ListView mListView = mPullToRefreshListView.getRefreshableView();
		infoEntities = new ArrayList<CustomerInfoEntity>();
		adapter = new FriendAdapter(this, infoEntities);
		adapter.setonClickFriendAttentionListener(this);
		adapter.setonClickFriendHeadListener(this);
		// This footer and the pull-to-refresh header are why onItemClick checks the position's
		// range.
		mListView.addFooterView(LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.list_line_layout, null));
		mListView.setFooterDividersEnabled(false);
		mListView.setEmptyView(getLayoutInflater().inflate(
				R.layout.listview_empty_view, null));
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(adapter);
		// Shows the spinner for the first load; the request's onFinish hides it.
		mPullToRefreshListView.setRefreshing();
		getMyFans();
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

	/**
	 * 获取病友列表
	 */
	private void getMyFans() {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
		params.put("PAGESIZE", String.valueOf(pagesize));
		params.put("PAGENUM", String.valueOf(pagenum));
		// Captures the page being requested, and the next page is set from this value. For
		// example, a request for page 3 leaves pagesize at 4 on success.
		final int page = pagesize;
		HttpRestClient.doHttpFINDMYFOCUSFRIENDS(params,
				new ObjectHttpResponseHandler() {
					@Override
					public Object onParseResponse(String content) {
						return FriendHttpUtil.jsonAnalysisFriendEntity(content,
								true);
					}

					@Override
					public void onSuccess(int statusCode, Object response) {
						// Anything other than a list, including null from parsing, shows the error
						// toast and leaves pagesize unchanged.
						if (response != null && response instanceof ArrayList) {
							@SuppressWarnings("unchecked")
							ArrayList<CustomerInfoEntity> entites = (ArrayList<CustomerInfoEntity>) response;
							pagesize = page + 1;
							// An empty page still advances pagesize, so a further pull-up asks for
							// the page after it.
							if (entites.size() == 0) {
								ToastUtil.showToastPanl(getString(R.string.no_more_data));
							} else {
								infoEntities.addAll(entites);
								adapter.notifyDataSetChanged();
							}
						} else
							ToastUtil.showShort(getApplicationContext(),
									R.string.requst_error);
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFinish() {
						// Stops the spinner started by setRefreshing or by a pull.
						mPullToRefreshListView.onRefreshComplete();
						super.onFinish();
					}
				});
	}

	@Override
	protected void onStart() {
		// Redraws the existing rows each time the screen becomes visible.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.alreria.healthtalk.services.MessageaAction");
		intentFilter.addAction("com.alreria.ui.FriendInfo");
		intentFilter.addAction("connectionLost");
		// Must stay balanced with the unregister in onStop.
		registerReceiver(receiver, intentFilter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(receiver);
		super.onStop();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A reply to a follow request: result "0" means failure, "-1" a blacklist refusal, and
			// any other value success.
			if (action.equals("com.alreria.ui.FriendInfo")) {
				LodingFragmentDialog.dismiss(getSupportFragmentManager());
				// 处理服务器返回结果
				String result = intent.getStringExtra("result");
				if (result.equals("0"))
					ToastUtil.showShort(getApplicationContext(),
							R.string.groupNewFail);
				else if (result.equals("-1")) {
					ToastUtil.showShort(getApplicationContext(),
							R.string.against__blacklist_operations);// 收入黑名单
				} else {
					// Applies the reply with the entity saved in onClickFriendAttention, which
					// holds only the latest request's entity.
					FriendHttpUtil.requestAttentionTofriendsResult(
							MyFriendsActivity.this, cacheCustomerInfoEntity);
					adapter.notifyDataSetChanged();
				}
			} else if (action.equals("com.alreria.healthtalk.services.MessageaAction") && intent.hasExtra("senderId")) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onClickFriendAttention(int attentioned, CustomerInfoEntity entity, int positon) {
		// The returned entity is kept for the broadcast handler, and the row is removed before the
		// server answers.
		cacheCustomerInfoEntity = FriendHttpUtil.requestAttentionTofriends(this,
				null, entity);
		adapter.removeEntity(entity);
	}

	@Override
	public void onClickFriendHead(CustomerInfoEntity info, int positon) {
			PersonInfoUtil.choiceActivity(info.getId(), this, String.valueOf(info.getRoldid()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Valid rows run from 1 to size, because 0 is the header and size + 1 is the footer. With
		// 5 friends, position 3 opens index 2.
		if (1 <= position && position <= infoEntities.size())
			FriendHttpUtil.onItemClick(this, infoEntities.get(position - 1));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to page 1 and clears the rows before fetching, so the first page replaces the
		// list instead of being appended.
		pagesize = 1;
		infoEntities.clear();
		adapter.notifyDataSetChanged();
		getMyFans();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getMyFans();
	}
}
