/*
 * Shows which of the phone's contacts are registered users, and lets the user invite or follow
 * each one. With an "isContact" extra, initData reads the contacts on a worker thread, posts the
 * result back through handler and sends it with the login user id; responseHandler then refills
 * the shared entities list and stops the refresh spinner. Invite taps either open an SMS composer
 * or send a follow request. A follow request caches its target in cacheCustomerInfoEntity, which
 * the broadcast receiver (registered from onStart to onStop) updates when the result arrives. Row
 * and head taps open the login user's own profile, a doctor clinic page or a friend page.
 */
package com.alreria.healthtalk.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.FriendAdapter;
import com.alreria.healthtalk.adapter.FriendSearchAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.home.PersonInfoActivity;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.FriendUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

/***
 * 点击搜索朋友
 *
 */
public class FriendSearchListActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, FriendAdapter.onClickFriendHeadListener {
	/**
	 * Created only when the "isContact" extra is present; the receiver and responseHandler call
	 * notifyDataSetChanged on it.
	 */
	private FriendSearchAdapter adapter;
	/**
	 * The adapter holds this same instance, so responses change its contents in place and never
	 * replace the list itself.
	 */
	private ArrayList<CustomerInfoEntity> entities;

	/** 发起关注请求的对象,广播返回结果时使用 */
	private CustomerInfoEntity cacheCustomerInfoEntity;

	private LodingFragmentDialog mShowLodingDialog;

	private Intent intent;

	private boolean isContact=false;// 是否从通讯录中查找好友

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
    /**
     * Built on the main thread when the activity is constructed, so posts made from the
     * contact-reading worker run on the UI thread.
     */
    private Handler handler=new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_search_list);
		initWidget();
		initData();
	}

	private void initData() {
		entities = new ArrayList<CustomerInfoEntity>();
		intent=getIntent();
		if (intent.hasExtra("isContact")) {
			isContact = true;
			// Starts the spinner before loading; onFinish, or the else branch below when nothing
			// is sent, must end it.
			mPullToRefreshListView.setRefreshing();
			titleTextV.setText("他们在用壹健康");
			adapter = new FriendSearchAdapter(this, entities);
			mListView.setAdapter(adapter);
			// Reading contacts runs off the main thread, and only the posted Runnable touches
			// views or starts the request.
			new Thread() {
				public void run() {
					final String parame = FriendUtil
							.getPhoneContacts(FriendSearchListActivity.this);
					handler.post(new Runnable() {
						public void run() {
							// Sends the request only when there is both a login user id and a
							// non-empty contact string; otherwise it just stops the spinner so it
							// does not spin forever.
							if (!TextUtils.isEmpty(SmartFoxClient
									.getLoginUserId())
									&& !TextUtils.isEmpty(parame)) {
								HttpRestClient.doHttpFindContactInHealth(
										SmartFoxClient.getLoginUserId(),
										parame, new responseHandler());
							} else {
								mPullToRefreshListView.onRefreshComplete();
							}
						}
					});
				};
			}.start();
		}
	}

	/** 注册返回数据 广播 */
	@Override
	protected void onStart() {
		// Three actions are registered, but onReceive acts only on "com.alreria.ui.FriendInfo".
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alreria.ui.FriendInfo");
		filter.addAction("connectionLost");
		filter.addAction("com.alreria.healthtalk.services.MessageaAction");

		// Paired with unregisterReceiver in onStop, so results are handled only while the activity
		// is started.
		registerReceiver(receiver, filter);
		super.onStart();
	}

	/**
	 * 取消接受的广播
	 */
	public void onStop() {
		unregisterReceiver(receiver);
		super.onStop();
	}

	private void initWidget() {
		initTitle();
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hall);
		mListView=mPullToRefreshListView.getRefreshableView();
		mListView.addFooterView(LayoutInflater.from(this).inflate(R.layout.list_line_layout, null));
		titleLeftBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@SuppressWarnings("incomplete-switch")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.invite:
			// 未注册的联系人发短信邀请,已注册的发起关注
			if (v.getTag() != null && TextUtils.isEmpty(entities.get((Integer) v.getTag()).getId())) {
				Uri uri = Uri.parse("smsto:"
						+ entities.get((Integer) v.getTag()).getPoneNumber());
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				intent.putExtra(
						"sms_body",
						"嗨,我在用壹健康,好多朋友都在里边,就差你了,赶紧去下载,等你啊.http://app.example/download.html");
				startActivity(intent);
				break;
			}
			// Keeps the entity returned for the follow request so the FriendInfo broadcast can
			// apply its result to that entity.
			if (v.getTag() != null)
				cacheCustomerInfoEntity = FriendHttpUtil
					.requestAttentionTofriends(this, null, entities
							.get((Integer) v.getTag()));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped and the others shift by one: position 3 reads entities[2].
		// Positions above entities.size(), such as the footer, are ignored.
		if(position>0&&position<entities.size()+1){
		final CustomerInfoEntity entity = entities.get(position-1);
		if (!TextUtils.isEmpty(entity.getId())) {
			// Own entry opens PersonInfoActivity with no id extra; entries with an empty id do
			// nothing.
			if (SmartFoxClient.getLoginUserId().equals(entity.getId())) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), PersonInfoActivity.class);
				startActivity(intent);
			} else if(entity.isDoctor()){
				Intent intent = new Intent(getApplicationContext(), DoctorClinicMainActivity.class);
				intent.putExtra("id", entity.getId());
				startActivity(intent);
			}else
				FriendHttpUtil.onItemClick(this, entity);
		}}
	}

	/**
	 * 接收关注请求结果的广播
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			// A result of "0" means failure and "-1" means a blacklist refusal. Any other value
			// counts as success and is applied to the most recently cached follow target.
			if (action.equals("com.alreria.ui.FriendInfo")) {
				String result = intent.getStringExtra("result");
				if (result.equals("0")) {
					ToastUtil.showShort(getApplicationContext(),
							R.string.groupNewFail);
				} else if (result.equals("-1")) {
					ToastUtil.showShort(getApplicationContext(),
							R.string.against__blacklist_operations);
				} else {
					FriendHttpUtil.requestAttentionTofriendsResult(
							getApplicationContext(),
							cacheCustomerInfoEntity);
					adapter.notifyDataSetChanged();
				}

			}
		}
	};

	/**
	 * 搜索结果响应
	 */
	class responseHandler extends ObjectHttpResponseHandler {
		public responseHandler() {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int statusCode, Object response) {
			// Clears before adding, so each response replaces the list. The cast relies on
			// onParseResponse returning a collection of entities.
			entities.clear();
			entities.addAll((Collection<? extends CustomerInfoEntity>) response);
			adapter.notifyDataSetChanged();
			super.onSuccess(statusCode, response);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Ends the refresh indicator that initData started.
			mPullToRefreshListView.onRefreshComplete();
		}

		@Override
		public Object onParseResponse(String content) {
			// The parsed value returned here is the response object passed to onSuccess.
			return FriendHttpUtil.jsonAnalysisFriendEntity(content,true);
		}
}

	/**
	 * Same routing as onItemClick, except that other users open PersonInfoActivity with their id
	 * instead of going through FriendHttpUtil.
	 */
	@Override
	public void onClickFriendHead(CustomerInfoEntity entity, int positon) {
		if (!TextUtils.isEmpty(entity.getId())) {
			if ( SmartFoxClient.getLoginUserId().equals(entity.getId())) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), PersonInfoActivity.class);
				startActivity(intent);
			} else if(entity.isDoctor()){
				Intent intent = new Intent(getApplicationContext(), DoctorClinicMainActivity.class);
				intent.putExtra("id", entity.getId());
				startActivity(intent);
			}else{
				Intent intent = new Intent();
	            intent.setClass(getApplicationContext(), PersonInfoActivity.class);
	            intent.putExtra("id", entity.getId());
	            startActivity(intent);
			} 
		}
	}
}
