/*
 * Shows a paged list of users who follow the logged-in user, with pull down to reload and pull up
 * to load more. Each row can be opened or followed. Both refresh directions call initData, which
 * posts the current pageSize and pageNum. Its success callback clears the adapter on page 1 and
 * advances pageSize only when a page returned entries. A follow click stores the entity in
 * cacheInfoEntity. The result arrives later as a broadcast, registered only between onStart and
 * onStop, and FriendHttpUtil applies it to that cached entity.
 */
package com.alreria.healthtalk.ui.doctorstation.active;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.BaseFriendListAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.BaseInfoEntity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.listener.OnClickChildItemListener;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.PersonInfoUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 我的粉丝:关注我的用户,分页加载,可关注/取消关注
 */
public class MyFansListActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		OnClickChildItemListener {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private BaseFriendListAdapter mAdapter;
	/** 下一次请求的页码、每页条数 */
	private int pageSize = 1;
	private final int pageNum = 20;
	/**
	 * Entity of the most recent follow request. The receiver hands it to
	 * FriendHttpUtil.onAttentionResult.
	 */
	private CustomerInfoEntity cacheInfoEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fans_list_layout);
		titleTextV.setText(R.string.my_fans);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mAdapter = new BaseFriendListAdapter(this);
		mAdapter.setOnClickFollowListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.listview_empty_view, null));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list can carry header views, so their count is subtracted
				// first. Positions that fall on headers or past the data are ignored.
				int index = position - mListView.getHeaderViewsCount();
				if (index >= 0 && index < mAdapter.datas.size()) {
					FriendHttpUtil.onItemClick(MyFansListActivity.this, mAdapter.datas.get(index));
				}
			}
		});
		mPullToRefreshListView.setOnRefreshListener(this);
		// Putting the list into the refreshing state starts the first load through
		// onPullDownToRefresh, rather than through a direct initData call.
		mPullToRefreshListView.setRefreshing();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration here is paired with unregisterReceiver in onStop, so follow results are
		// handled only while the screen is visible.
		registerReceiver(receiver, new IntentFilter(FriendHttpUtil.ACTION_FRIEND_INFO));
	}

	@Override
	protected void onStop() {
		unregisterReceiver(receiver);
		super.onStop();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("TYPE", "findMyFans");
		params.put("MYCUSTOMERID", SmartFoxClient.getLoginUserId());
		params.put("pageSize", String.valueOf(pageSize));
		params.put("pageNum", String.valueOf(pageNum));
		HttpRestClient.doHttpFRIENDSINFOSET(params, new ObjectHttpResponseHandler(this) {
			@Override
			public Object onParseResponse(String content) {
				// An error body is returned as the raw string. onSuccess then sees a non-List and
				// shows the gateway error toast.
				if (content != null && content.contains("error_message")) {
					return content;
				}
				return FriendHttpUtil.jsonAnalysisFriendEntity(content, true);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int statusCode, Object response) {
				if (response instanceof List) {
					ArrayList<CustomerInfoEntity> entities = (ArrayList<CustomerInfoEntity>) response;
					// A page-1 response empties the adapter first, so a pull-down replaces the
					// list even when it returns no rows.
					if (pageSize == 1) {
						mAdapter.removeAll();
					}
					if (entities.size() != 0) {
						pageSize++;
						mAdapter.addAll(entities);
					}
				} else {
					ToastUtil.showShort(getString(R.string.setting_getway_error));
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the pull indicator once the request is over.
				mPullToRefreshListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to page 1 makes the success handler clear the old rows.
		pageSize = 1;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up keeps pageSize as it is, which already points past the last non-empty page.
		initData();
	}

	/** 关注结果 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The adapter is redrawn only when onAttentionResult returns true for the cached
			// entity.
			if (FriendHttpUtil.onAttentionResult(MyFansListActivity.this, getSupportFragmentManager(), intent,
					cacheInfoEntity)) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onHeadIconClick(BaseInfoEntity infoEntity, int position) {
		CustomerInfoEntity entity = (CustomerInfoEntity) infoEntity;
		// The role id is concatenated with an empty string so it can be passed as a String.
		PersonInfoUtil.choiceActivity(entity.getId(), this, entity.getRoldid() + "");
	}

	@Override
	public void onFollowClick(BaseInfoEntity infoEntity, int position) {
		// Keeps the returned entity so the broadcast receiver can update the same object.
		cacheInfoEntity = FriendHttpUtil.requestAttentionTofriends(this, null, (CustomerInfoEntity) infoEntity);
	}
}
