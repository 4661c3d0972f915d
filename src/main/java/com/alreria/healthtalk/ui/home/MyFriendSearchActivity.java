/*
 * Loads a paged list of users for the customer passed in the mCustomerInfoEntity extra. A clicked
 * row opens that user, or, when the boolean extra type is true, several rows can be selected and
 * the picture identified by picID is forwarded to them. Loading goes through
 * FriendHttpUtil.getFriends, which replies to responseSuccess or responseError. Pull-down restarts
 * at page 1 and pull-up continues from the adapter's page mark. The confirm button sends the
 * forward over the socket client, and a broadcast later reports the outcome. On success the
 * forwarded messages are stored for each selected id on a background thread, and an HTTP status
 * report closes the screen.
 */
package com.alreria.healthtalk.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.SearchAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.db.ChatUserHelper;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.friend.FriendHttpListener;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.PersonInfoUtil;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 选择好友好友列表
 * * @category 选择好友好友列表
 * @description MyFriendSearchActivity
 */
public class MyFriendSearchActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, FriendHttpListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Mark sent with the first page; initData and pull-down restore it.
	 */
	private String DEFAUTPAGEMARK = "-100000";
	private String pageMark = DEFAUTPAGEMARK;
	/**
	 * A page number, not a size. At 1 the next response replaces the list, and each non-empty
	 * response adds one.
	 */
	private int pageSize = 1;
	private SearchAdapter mFriendAdapter;
	private PullToRefreshListView pullRefreshView;
	private ListView mListView;
	private ArrayList<CustomerInfoEntity> entities;
	private CustomerInfoEntity mCustomerInfoEntity;
	/**
	 * 重发发送的状态输出
	 */
	protected void requestHttpSendStatus() {
		// Reports status 0 for the forwarded picID; the screen is left only from onSuccess.
		HttpRestClient.doHttpActionForImage(getIntent().getStringExtra("picID"),
				SmartFoxClient.getLoginUserId(), String.valueOf(0), new AsyncHttpResponseHandler(this) {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						MyFriendSearchActivity.this.onBackPressed();
					}

				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salon_others);
		initWidget();
		initData();
	}

	private void initWidget() {
		initTitle();
		titleTextV.setText("搜索患者");
		entities = new ArrayList<CustomerInfoEntity>();
		titleLeftBtn.setOnClickListener(this);
		pullRefreshView = (PullToRefreshListView) findViewById(R.id.hall);
		mListView = pullRefreshView.getRefreshableView();
		mFriendAdapter = new SearchAdapter<CustomerInfoEntity>(this, entities);
		mFriendAdapter.setType(0);
		mListView.setAdapter(mFriendAdapter);
		// In selection mode a row click does not open a profile; the confirm button sends to the
		// ids the adapter has selected.
		if (getIntent().hasExtra("type")&&getIntent().getBooleanExtra("type", false)) {
			mFriendAdapter.setChangeMode(true);
			titleRightBtn2.setVisibility(View.VISIBLE);
			titleRightBtn2.setOnClickListener(this);
			titleRightBtn2.setText("确定");
		} else {
			mListView.setOnItemClickListener(this);
		}
	}

	final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// FLAG "y" marks a successful forward; any other value, including a missing one, shows
			// the failure toast.
			if ("y".equalsIgnoreCase(intent.getStringExtra("FLAG"))) {
				ToastUtil.showShort(getApplicationContext(), "转发成功");
				// 保存转发的消息
				Message message = mHandler.obtainMessage();
				// Either extra may be absent, and the handler skips a null slot, so slot 0 holds
				// the picture and slot 1 the text.
				MessageEntity[] entites = {(MessageEntity) intent.getSerializableExtra("picture"),(MessageEntity) intent.getSerializableExtra("text")};
				message.obj = entites;
				message.what = 1;
				mHandler.sendMessage(message);
				
				requestHttpSendStatus();
			} else {
				ToastUtil.showShort(getApplicationContext(), "转发失败");
			}
		}
	};
	final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				final MessageEntity[] entites = (MessageEntity[]) msg.obj;
				/** 在后台线程中为每个选中的好友保存消息 */
				final Thread thread = new Thread(){
					@Override
					public void run() {
						ChatUserHelper.getInstance();
						// Read when the thread runs, so it uses the adapter's selection at that
						// moment.
						List<String> ids = mFriendAdapter.getSelectIDs();
						MessageEntity mEntity;
						if(entites[0] != null){//图片
							mEntity = entites[0];
							// One entity object is reused and its receiver id is overwritten
							// before each insert. With ids A and B, two inserts are made, the
							// first with receiver A and the second with B.
							for (String id : ids) {
								mEntity.setReceiverId(id);
								ChatUserHelper.getInstance().insertChatMessageFromSelf(mEntity,false);
							}
						}
						if(entites[1] != null){//文字
							mEntity = entites[1];
							for (String id : ids) {
								mEntity.setReceiverId(id);
								ChatUserHelper.getInstance().insertChatMessageFromSelf(mEntity,false);
							}
						}
					}
				};
				thread.start();
			}
		}
	};
	@Override
	public void onStop() {
		// Paired with the registration in onStart, so forward results that arrive while the screen
		// is stopped are not handled.
		unregisterReceiver(mReceiver);
		super.onStop();
	}

	@Override
	public void onStart() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alreria.healthtalk.ui.ACTION_REPEAT_STATE");
		SystemUtils.registerAppReceiver(this, mReceiver, filter);
		super.onStart();
	}

	private void initData() {
		// 初始化数据加载.
		pullRefreshView.setRefreshing();
		pullRefreshView.setOnRefreshListener(this);
		// The extra must be present; the home friend list screen puts it in before starting this
		// screen.
		mCustomerInfoEntity = (CustomerInfoEntity) getIntent().getExtras().get("mCustomerInfoEntity");
		pageMark = DEFAUTPAGEMARK;
		// Replaces the entity's id with the logged-in user's before the first request.
		mCustomerInfoEntity.setId(SmartFoxClient.getLoginUserId());
		mCustomerInfoEntity.setFlag(pageMark);
		FriendHttpUtil.getFriends(mCustomerInfoEntity, pageSize, this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageMark = DEFAUTPAGEMARK;
		pageSize = 1;
		mCustomerInfoEntity.setFlag(pageMark);
		FriendHttpUtil.getFriends(mCustomerInfoEntity, pageSize, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next page continues from a mark the adapter derives from its current rows.
		pageMark = mFriendAdapter.getPageFlagMark(false, CustomerInfoEntity.class);
		mCustomerInfoEntity.setFlag(pageMark);
		FriendHttpUtil.getFriends(mCustomerInfoEntity, pageSize, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position counts the pull-to-refresh header row, so row 1 is entities index 0.
		CustomerInfoEntity entity = entities.get(position - 1);
		if(entity.isDoctor())//如果是医生
			PersonInfoUtil.choiceActivity(entity.getId(), this, String.valueOf(entity.getRoldid()));
		else
			FriendHttpUtil.onItemClick(this, entity);
	}

	@Override
	public void onClick(View v) {
		// A view tagged with an Integer carries its row index, not shifted by the header, and
		// opens that user's profile.
		if (v.getTag() != null && v.getTag() instanceof Integer) {
			int position = (Integer) v.getTag();
			CustomerInfoEntity entity = entities.get(position);
			PersonInfoUtil.choiceActivity(entity.getId(), this, String.valueOf(entity.getRoldid()));
		} else
			switch (v.getId()) {
			case R.id.title_back:
				onBackPressed();
				break;
			case R.id.title_right2:
				// Forwards to the adapter's selected ids; the outcome arrives later through
				// mReceiver.
				SmartFoxClient.sendRepeatToFriend("1", mFriendAdapter.getCusIds(),String.valueOf(getIntent().getStringExtra("picID")));
				break;
			default:
				break;
			}
	}

	@Override
	public void responseSuccess(int type, int sourceType, ArrayList<CustomerInfoEntity> c) {
		// pageSize 1 means a fresh load, so the old rows are dropped first. For example, a
		// pull-down that returns 10 rows leaves a list of 10 and pageSize 2.
		if (pageSize == 1)
			entities.clear();
		if (c.size() != 0) {
			pageSize++;
			entities.addAll(c);
		}
		mFriendAdapter.notifyDataSetChanged();
		pullRefreshView.onRefreshComplete();
	}

	@Override
	public void responseError(int type, int sourceType, String content) {
		// Only stops the spinner; the existing rows and paging state stay as they are.
		pullRefreshView.onRefreshComplete();
	}
}
