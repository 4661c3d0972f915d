/*
 * Searches chat groups by the name passed in the launching intent and shows the results in a
 * pull-to-refresh list that pages forward on each pull. initView builds the query entity, and
 * initData sends it with the current paging markers. ResponseHandler parses the reply, fills the
 * shared entities list, and stores the next markers in flag and flagPlacing. Follow and unfollow
 * taps go out through SalonHttpUtil, and their results come back as broadcasts that the receiver
 * handles only between onStart and onStop.
 */
package com.alreria.healthtalk.ui.salon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.SearchAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.db.ChatUserHelper;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppData;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.SystemUtils;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 搜索聊吧
 *
 */
public class SalonSeachFromName extends BaseFragmentActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, SearchAdapter.onClickSalonAttentionListener,
		AdapterView.OnItemClickListener, SalonSelectPaymentOptionActivity.OnBuyTicketHandlerListener {
	private PullToRefreshListView pullToRefreshListView;
	private ListView mListView; // 搜索聊吧的列表
	private GroupInfoEntity mGroupInfoEntity;
	private SearchAdapter<GroupInfoEntity> mSalonAdapter;
	private int PAGESIZE = 1;
	private ArrayList<GroupInfoEntity> entities;
	private GroupInfoEntity cacheGroupInfoEntity;
	private AppData mAppData; // 用户信息类
	private ResponseHandler responseHandler;
	private ChatUserHelper chatUserHelper;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.salon_seach_from_name_layout);
		// initView must run before initData, because it creates mGroupInfoEntity, which initData
		// then fills with the paging markers.
		initView();
		responseHandler = new ResponseHandler();
		initData();
	}

	/**
	 * Copies the current markers into the query before each request, so every later call continues
	 * from where the last successful page ended.
	 */
	private void initData() {
		mGroupInfoEntity.setFlag(flag);
		mGroupInfoEntity.setFlagPlacing(flagPlacing);
		SalonHttpUtil.getSalonInfoData(mGroupInfoEntity, 0, responseHandler);
	}

	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setText("创建");
		titleRightBtn2.setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		pullToRefreshListView.setOnRefreshListener(this);
		entities = new ArrayList<GroupInfoEntity>();
		titleLeftBtn.setOnClickListener(this);
		mListView = pullToRefreshListView.getRefreshableView();

		mSalonAdapter = new SearchAdapter<GroupInfoEntity>(this, entities);
		mListView.setAdapter(mSalonAdapter);
		mSalonAdapter.setonClickSalonAttentionListener(this);
		mAppData = HTalkApplication.getAppData();
		chatUserHelper = ChatUserHelper.getInstance();
		mListView.setOnItemClickListener(this);
		titleRightBtn2.setVisibility(View.VISIBLE);
		String stringExtra = this.getIntent().getStringExtra("name");
		titleTextV.setText(stringExtra);
		// The query always asks for type 1 and page size 1, with upper and info ids "0", for the
		// name taken from the intent extra "name".
		mGroupInfoEntity = new GroupInfoEntity();
		mGroupInfoEntity.setFlag(flag);
		mGroupInfoEntity.setFlagPlacing(flagPlacing);
		mGroupInfoEntity.setPagesize(1);
		mGroupInfoEntity.setType(1);
		mGroupInfoEntity.setCreateCustomerID(SmartFoxClient.getLoginUserId());
		mGroupInfoEntity.setName(this.getIntent().getStringExtra("name"));
		mGroupInfoEntity.setUpperId("0");
		mGroupInfoEntity.setInfoId("0");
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

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alreria.ui.ACTION_COLLECT_GROUP");
		filter.addAction("com.alreria.ui.ACTION_COLLECT_GROUP_NOT");
		filter.addAction("com.alreria.healthtalk.ui.ACTION_REPEAT_STATE");
		SystemUtils.registerAppReceiver(this, receiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onStart, so broadcasts are handled only while the
		// activity is started.
		unregisterReceiver(receiver);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Nothing resets flagPlacing here, so after the first page a pull fetches the next page
		// and appends it rather than reloading the list.
		initData();
	}

	@Override
	// 请求网络获取数据
	public void onSalonAttentionClick(View v, GroupInfoEntity mSalonName,
			int positon) {
		// Keeps the entity returned by the request so the receiver can apply the follow or
		// unfollow result to it once the broadcast arrives.
		cacheGroupInfoEntity = SalonHttpUtil
				.requestAttOrUnfollowToSalon(this, mSalonName);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions are offset by one against entities: position 0 is skipped and position 1
		// opens entities index 0.
		if (position < 1) {
			return;
		}
		try {
			SalonHttpUtil.onItemClick(this, this,
					getSupportFragmentManager(), entities.get(position-1), true);
		}catch (Exception e){
			Log.e("SalonSeachFromName", "open group failed", e);
			ToastUtil.showToastPanl("打开失败");
		}
	}

	@Override
	public void onTicketHandler(String state, GroupInfoEntity entity) {
		// States "0" and "-1" leave the user on this screen; any other state opens the chat for
		// the entity under the extra "parame".
		if ("0".equals(state) || "-1".equals(state)) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("parame", entity);
		intent.setClass(getApplicationContext(), ChatActivity.class);
		startActivity(intent);
	}

	class ResponseHandler extends ObjectHttpResponseHandler {
		public void onFinish() {
			super.onFinish();
			pullToRefreshListView.onRefreshComplete(); // 结束刷新动画
		}

		public void onStart() {
			super.onStart();
			pullToRefreshListView.setRefreshing(); // 开始拉去数据
		}

		public void onSuccess(Object response) {
			super.onSuccess(response);
			if (response != null) {
				// A flagPlacing of "-100000" marks a first-page request, which replaces the list
				// instead of appending to it.
				boolean firstPage = flagPlacing.equals("-100000");
				if (firstPage) {
					entities.clear();
					mSalonAdapter.notifyDataSetChanged();
				}
				ArrayList<GroupInfoEntity> newEntities = (ArrayList) response;
				// An empty page leaves the markers unchanged, so the next pull sends the same
				// request again.
				if (newEntities.size() == 0) {
					ToastUtil.showToastPanl("暂无更多内容...");
				} else {
					entities.addAll(newEntities);
					mSalonAdapter.notifyDataSetChanged();
					// The adapter derives the next markers from the loaded entries, so they are
					// only updated after new entries have been added.
					flag = mSalonAdapter.getPageFlagMark(false,GroupInfoEntity.class);
					flagPlacing = mSalonAdapter.getFlagPlacingMark(false,GroupInfoEntity.class);
					if (firstPage) {
						mListView.setSelection(0);
					}
				}
			}
		}

		@Override
		public Object onParseResponse(String content) {
			// A body of exactly "N" becomes null, which onSuccess ignores, leaving the list as it
			// was.
			return !content.equals("N") ? SalonHttpUtil.jsonAnalysisSalonEntity(content) : null;
		}
	}

	/**
	 * The default "-100000" makes the first request load the first page, and
	 * ResponseHandler.onSuccess overwrites both markers after each non-empty page.
	 */
	private String flag = "";
	private String flagPlacing = "-100000";
	/**
	 * 广播，网络请求后的数据返回
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions close the loading dialog, and a "result" extra of "0" shows the failure
			// string instead of applying the change to cacheGroupInfoEntity.
			if (action.equals("com.alreria.ui.ACTION_COLLECT_GROUP")) {
				// 关注
				LodingFragmentDialog.dismiss(getSupportFragmentManager());
				if (intent.getStringExtra("result").equals("0")) {
					ToastUtil.showShort(SalonSeachFromName.this,
							R.string.groupNewFail);
				} else {
					SalonHttpUtil.requestAttentionToSalonResult(
							SalonSeachFromName.this, cacheGroupInfoEntity);
					mSalonAdapter.notifyDataSetChanged();
				}
			} else if (action.equals("com.alreria.ui.ACTION_COLLECT_GROUP_NOT")) {
				// 取消关注
				LodingFragmentDialog.dismiss(getSupportFragmentManager());
				if (intent.getStringExtra("result").equals("0")) {
					ToastUtil.showShort(SalonSeachFromName.this,
							R.string.groupNewFail);
				} else {
					SalonHttpUtil.requestUnfollowToSalonResult(
							SalonSeachFromName.this, cacheGroupInfoEntity);
					mSalonAdapter.notifyDataSetChanged();
				}
			}
		}

	};
}
