/*
 * Lists the users in one find-friends category, chosen by the "sourceType" argument, paged by pull
 * down and pull up. search stamps the shared mCustomerInfoEntity with the login id and a page
 * flag, then calls FriendHttpUtil.getFriends, which answers through responseSuccess or
 * responseError. For the nearby category (3), search first gets one location fix and keeps the
 * coordinates on that entity for later pages. The FIRST_PAGE flag marks a fresh load, so
 * responseSuccess clears mEntities before appending. Follow clicks cache the entity; the
 * follow-result broadcast, received between onStart and onStop, is applied to it and the cache is
 * then cleared.
 */
package com.alreria.healthtalk.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.FriendAdapter;
import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.PersonInfoUtil;
import com.alreria.healthtalk.utils.ToastUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 找病友的一页:按查找类型(0全部 1新用户 2活跃 3附近)列出用户
 */
public class FindFriendListFragment extends RootFragment implements FriendHttpListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
		FriendAdapter.onClickFriendHeadListener, FriendAdapter.onClickFriendAttentionListener {
	/**
	 * Flag sent for a fresh load, and compared in responseSuccess to decide whether to replace the
	 * rows. Later pages send the adapter's page mark instead.
	 */
	private static final String FIRST_PAGE = "-100000";
	private int mSourceType;
	private PullToRefreshListView mPullToRefreshListView;
	private FriendAdapter mAdapter;
	/**
	 * List given to the adapter. responseSuccess fills it and onItemClick indexes into it.
	 */
	private final ArrayList<CustomerInfoEntity> mEntities = new ArrayList<CustomerInfoEntity>();
	/**
	 * Request entity reused across searches. It keeps latitude and longitude after the first fix,
	 * so nearby paging does not locate again.
	 */
	private final CustomerInfoEntity mCustomerInfoEntity = new CustomerInfoEntity();
	private LocationClient mLocationClient;
	/** 发起关注请求的用户,广播返回结果时使用 */
	private CustomerInfoEntity cacheCustomerInfoEntity;

	public static FindFriendListFragment newInstance(int sourceType) {
		FindFriendListFragment fragment = new FindFriendListFragment();
		Bundle args = new Bundle();
		args.putInt("sourceType", sourceType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Missing arguments default to 0, the all-users category.
		mSourceType = getArguments() != null ? getArguments().getInt("sourceType") : 0;
		View view = inflater.inflate(R.layout.my_friend_list_fragment, container, false);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
		mPullToRefreshListView.setOnRefreshListener(this);
		ListView listView = mPullToRefreshListView.getRefreshableView();
		mAdapter = new FriendAdapter(getActivity(), mEntities);
		mAdapter.setSOURCETYPE(mSourceType);
		mAdapter.setonClickFriendHeadListener(this);
		mAdapter.setonClickFriendAttentionListener(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(mAdapter);
		// Entering the refreshing state starts the first load through onPullDownToRefresh.
		mPullToRefreshListView.setRefreshing();
		return view;
	}

	/** 查找一页;附近的人先定位 */
	private void search(String flag) {
		mCustomerInfoEntity.setId(SmartFoxClient.getLoginUserId());
		mCustomerInfoEntity.setFlag(flag);
		// A location is needed only for category 3 while no latitude is stored. Every other case
		// requests immediately.
		if (mSourceType != 3 || mCustomerInfoEntity.getLatitude() != null) {
			FriendHttpUtil.getFriends(mCustomerInfoEntity, mSourceType, this);
			return;
		}
		mLocationClient = new LocationClient(getActivity().getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation location) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				// The fix is used once: the listener is removed and the client stopped on the
				// first callback, so later fixes cannot trigger extra requests.
				if (mLocationClient != null) {
					mLocationClient.unRegisterLocationListener(this);
					mLocationClient.stop();
					mLocationClient = null;
				}
				// A null location ends the refresh with a toast and leaves the coordinates unset,
				// so the next search tries to locate again.
				if (location == null) {
					ToastUtil.showShort(getActivity(), "没有获取到经纬度");
					mPullToRefreshListView.onRefreshComplete();
					return;
				}
				mCustomerInfoEntity.setLatitude(String.valueOf(location.getLatitude()));
				mCustomerInfoEntity.setLongitude(String.valueOf(location.getLongitude()));
				FriendHttpUtil.getFriends(mCustomerInfoEntity, mSourceType, FindFriendListFragment.this);
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll asks the Baidu location SDK for latitude and longitude in its own coordinate
		// system.
		option.setCoorType("bd09ll");
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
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
			// A broadcast is ignored when no follow request from this fragment is pending. The
			// cache is cleared afterwards so that one result is applied only once.
			if (cacheCustomerInfoEntity == null)
				return;
			if (FriendHttpUtil.onAttentionResult(context, getFragmentManager(), intent, cacheCustomerInfoEntity)) {
				mAdapter.notifyDataSetChanged();
			}
			cacheCustomerInfoEntity = null;
		}
	};

	@Override
	public void onDestroy() {
		// Stops a location client that is still waiting when the fragment goes away before a fix.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		super.onDestroy();
	}

	@Override
	public void responseSuccess(int statusCode, int type, ArrayList<CustomerInfoEntity> infoEntities) {
		// Example: the flag FIRST_PAGE replaces the rows with the new page, while any other page
		// mark appends after the existing rows.
		if (FIRST_PAGE.equals(mCustomerInfoEntity.getFlag()))
			mEntities.clear();
		mEntities.addAll(infoEntities);
		mAdapter.notifyDataSetChanged();
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void responseError(int statusCode, int requestCode, String result) {
		// On error the rows stay as they are, and only the pull indicator stops.
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		search(FIRST_PAGE);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up sends the adapter's page mark as the flag, so responseSuccess appends rather
		// than clears.
		search(mAdapter.getPageMark(false));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header views are subtracted, and positions outside the data are ignored.
		int index = position - ((ListView) parent).getHeaderViewsCount();
		if (index >= 0 && index < mEntities.size())
			FriendHttpUtil.onItemClick(getActivity(), mEntities.get(index));
	}

	@Override
	public void onClickFriendHead(CustomerInfoEntity entity, int positon) {
		// The role id is passed as a String.
		PersonInfoUtil.choiceActivity(entity.getId(), getActivity(), String.valueOf(entity.getRoldid()));
	}

	@Override
	public void onClickFriendAttention(int attentioned, CustomerInfoEntity entity, int positon) {
		// The returned entity is kept for the broadcast receiver, which applies the follow result
		// to it.
		cacheCustomerInfoEntity = FriendHttpUtil.requestAttentionTofriends(getActivity(), null, entity);
	}
}
