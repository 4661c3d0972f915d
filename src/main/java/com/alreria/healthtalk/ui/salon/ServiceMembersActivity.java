/*
 * Shows members passed in by the caller as the "list" parcelable extra and lets the user open a
 * profile or follow someone. Follow requests go through FriendHttpUtil, which returns the entity
 * to cache. The result comes back as a "com.alreria.ui.FriendInfo" broadcast, handled by a
 * receiver registered in onStart and removed in onStop. On success, the cached entity is updated
 * and the list is redrawn.
 */
package com.alreria.healthtalk.ui.salon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.FriendAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.PersonInfoUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 沙龙成员列表
 * 
 */
public class ServiceMembersActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		FriendAdapter.onClickFriendAttentionListener, FriendAdapter.onClickFriendHeadListener
{
	private ListView lv;
	private ArrayList<CustomerInfoEntity> entities;
	private FriendAdapter adapter;
	private IntentFilter filter;
	private CustomerInfoEntity cacheCustomerInfoEntity;
	private PullToRefreshListView mPullToRefreshListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_member);
		initWidget();
		initData();

	}

	private void initData()
	{
		titleTextV.setText(R.string.server_member_list);
		titleLeftBtn.setText(R.string.back);
		titleLeftBtn.setOnClickListener(this);
		// If the extra is missing, no adapter is created and the list shows nothing.
		entities = getIntent().getParcelableArrayListExtra("list");
		if (entities != null) {
			adapter = new FriendAdapter(getApplicationContext(), entities);
			adapter.setonClickFriendAttentionListener(this);
			adapter.setonClickFriendHeadListener(this);
			lv.setAdapter(adapter);
		}

	}

	private void initWidget()
	{
		initTitle();
		lv = (ListView) findViewById(R.id.hall);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CustomerInfoEntity entity;
		try {
			// Doctors open their profile the same way as a tap on the avatar; other members are
			// handled by FriendHttpUtil. Any exception here, such as a position outside entities,
			// is caught and the tap does nothing.
			entity = entities.get(position);
			if (entity.isDoctor()) {
				onClickFriendHead(entity, position);
			} else {
				FriendHttpUtil.onItemClick(this, entity);
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onStart() {
		// The receiver is registered here and unregistered in onStop so the pair stays balanced.
		// Three actions are listened for, but onReceive acts only on FriendInfo.
		filter = new IntentFilter("com.alreria.ui.friendList");
		filter.addAction("com.alreria.ui.FriendInfo");
		filter.addAction("connectionLost");
		registerReceiver(receiver, filter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(receiver);
		super.onStop();
	}

	BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.alreria.ui.FriendInfo")) {
				LodingFragmentDialog.dismiss(getSupportFragmentManager());
				// A "result" of "0" means the follow failed. Any other value applies the result to
				// the entity cached by onClickFriendAttention, so a follow tap must have set that
				// entity before this broadcast arrives.
				if (intent.getStringExtra("result").equals("0")) {
					ToastUtil.showShort(getApplicationContext(), R.string.groupNewFail);
				} else {
					FriendHttpUtil.requestAttentionTofriendsResult(getApplicationContext(), cacheCustomerInfoEntity);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;

		}
	}

	@Override
	public void onClickFriendHead(CustomerInfoEntity entity, int positon) {

		// Opens the profile screen that PersonInfoUtil picks from the member's id and role id.
		PersonInfoUtil.choiceActivity(
				entity.getId(), this, String.valueOf(entity.getRoldid()));
	}

	// 关注好友
	@Override
	public void onClickFriendAttention(int attentioned, CustomerInfoEntity entity, int positon) {
		// The returned entity is kept so the FriendInfo broadcast can update it later; a second
		// tap before the reply replaces it.
		cacheCustomerInfoEntity = FriendHttpUtil.requestAttentionTofriends(this, null, entity);
	}

}
