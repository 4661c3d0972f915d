/*
 * One tab of the friend lists. The "type" argument picks the request: 1 uses
 * doHttpFINDMYFOCUSFRIENDS with RequestParams, 2 uses doHttpFindMyFriends, and any other value
 * uses doHttpFindMyBlacks. Paging works like pull-to-refresh elsewhere: pull-down resets the page
 * to 1 and replaces the list, pull-up increments it and appends, and a failed pull-up steps the
 * page back. A follow or blacklist toggle caches the tapped entity. The ACTION_FRIEND_INFO
 * broadcast, received only between onStart and onStop, applies the result to it and, except on
 * type 2, drops it from the list.
 */
package com.alreria.healthtalk.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.FriendAdapter;
import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.PersonInfoUtil;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 我的患友列表的一页:1我关注的 2关注我的 3黑名单
 */
public class MyFriendListFragment extends RootFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, FriendAdapter.onClickFriendAttentionListener,
		FriendAdapter.onClickFriendHeadListener {
	/**
	 * Defaults to 1 when no "type" argument was given.
	 */
	private int mType = 1;
	private PullToRefreshListView mPullToRefreshListView;
	private FriendAdapter mAdapter;
	private final ArrayList<CustomerInfoEntity> mEntities = new ArrayList<CustomerInfoEntity>();
	/** 页码,从1开始 */
	private int pagesize = 1;
	/**
	 * Fixed count of 20, sent as PAGENUM for type 1 and as the first count argument for the other
	 * types.
	 */
	private final int pagenum = 20;
	/**
	 * Entity whose toggle is in flight; null when none, which makes the receiver ignore
	 * broadcasts.
	 */
	private CustomerInfoEntity cacheCustomerInfoEntity;

	public MyFriendListFragment() {
	}

	/**
	 * The type is stored in the arguments, which onCreateView reads, so it is also restored when
	 * the fragment is re-created.
	 */
	public MyFriendListFragment(int type) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null)
			mType = getArguments().getInt("type", 1);
		View view = inflater.inflate(R.layout.my_friend_list_fragment, container, false);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
		mPullToRefreshListView.setOnRefreshListener(this);
		ListView listView = mPullToRefreshListView.getRefreshableView();
		mAdapter = new FriendAdapter(getActivity(), mEntities);
		mAdapter.setonClickFriendAttentionListener(this);
		mAdapter.setonClickFriendHeadListener(this);
		listView.setEmptyView(inflater.inflate(R.layout.listview_empty_view, null));
		listView.setOnItemClickListener(this);
		listView.setAdapter(mAdapter);
		// Each new view starts again from page 1 before the initial refresh.
		pagesize = 1;
		mPullToRefreshListView.setRefreshing();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		getActivity().registerReceiver(receiver, new IntentFilter(FriendHttpUtil.ACTION_FRIEND_INFO));
	}

	@Override
	public void onStop() {
		getActivity().unregisterReceiver(receiver);
		super.onStop();
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a fragment that started a toggle and is currently resumed reacts; any other
			// broadcast is ignored.
			if (cacheCustomerInfoEntity == null || !isResumed())
				return;
			if (FriendHttpUtil.onAttentionResult(context, getFragmentManager(), intent, cacheCustomerInfoEntity)) {
				// 取消关注或移出黑名单后不在本页
				if (mType != 2)
					mEntities.remove(cacheCustomerInfoEntity);
				mAdapter.notifyDataSetChanged();
			}
			// Cleared after every handled broadcast, whatever the result, so a later broadcast is
			// never applied to the same entity again.
			cacheCustomerInfoEntity = null;
		}
	};

	private void loadData() {
		// Captured for the same reason as in the paging callbacks: to tell whether the page moved
		// before the reply arrived.
		final int page = pagesize;
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				ArrayList<CustomerInfoEntity> result = FriendHttpUtil.jsonAnalysisFriendEntity(content, true);
				if (page == 1)
					mEntities.clear();
				mEntities.addAll(result);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// 上拉失败时退回页码,下次上拉重新请求这一页
				if (page > 1 && pagesize == page)
					pagesize--;
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				mPullToRefreshListView.onRefreshComplete();
			}
		};
		String userId = SmartFoxClient.getLoginUserId();
		// Type 1 sends the page as PAGESIZE and the count of 20 as PAGENUM; types 2 and 3 take the
		// count before the page.
		if (mType == 1) {
			RequestParams params = new RequestParams();
			params.put("CUSTOMERID", userId);
			params.put("PAGESIZE", String.valueOf(page));
			params.put("PAGENUM", String.valueOf(pagenum));
			HttpRestClient.doHttpFINDMYFOCUSFRIENDS(params, handler);
		} else if (mType == 2) {
			HttpRestClient.doHttpFindMyFriends(userId, String.valueOf(pagenum), String.valueOf(page), handler);
		} else {
			HttpRestClient.doHttpFindMyBlacks(userId, String.valueOf(pagenum), String.valueOf(page), handler);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pagesize = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pagesize++;
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts list headers and bounds-checks before indexing mEntities.
		int index = position - ((ListView) parent).getHeaderViewsCount();
		if (index >= 0 && index < mEntities.size())
			FriendHttpUtil.onItemClick(getActivity(), mEntities.get(index));
	}

	@Override
	public void onClickFriendAttention(int attentioned, CustomerInfoEntity entity, int positon) {
		FragmentActivity activity = getActivity();
		// Passes true only on the blacklist tab (type 3); the returned entity is cached for the
		// broadcast.
		cacheCustomerInfoEntity = FriendHttpUtil.requestAttentionTofriends(activity, mType == 3, entity);
	}

	@Override
	public void onClickFriendHead(CustomerInfoEntity entity, int positon) {
		// The role id picks which profile screen opens.
		PersonInfoUtil.choiceActivity(entity.getId(), getActivity(), String.valueOf(entity.getRoldid()));
	}
}
