/*
 * Asks the server for three counts for the logged-in user and shows them on three labels that open
 * the followed-friends, fans and blacklist screens. Doctors and other users see the same counts
 * under different wording. The search button opens the search screen for a result. When that
 * result carries an entity, MyFriendSearchActivity is started in selection mode with it.
 */
package com.alreria.healthtalk.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.friend.FriendBlackListActivity;
import com.alreria.healthtalk.ui.friend.FriendFansActivity;
import com.alreria.healthtalk.ui.friend.FriendSearchMainActivity;

import org.json.JSONObject;

/**
 * 患友列表 <br>
 * 1：我的患友,2：关注我的，3：我的黑名单
 * 
 */
public class MyHomeFriendListActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_home_friend_list_layout);
		initView();
	}

	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		// The title wording depends on whether the logged-in user is a doctor.
		if (SmartFoxClient.getLoginUserInfo().isDoctor()==true) {
			titleTextV.setText("我的朋友");
		} else {
			titleTextV.setText("我的病友");
		}
		titleRightBtn2.setText("搜索");
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setVisibility(View.VISIBLE);
		intData();
	}

	private void intData() {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
		// The labels get their text and click listeners only in onBoundView after this request
		// succeeds, so their listeners are attached only once the counts arrive.
		HttpRestClient.doHttpFINDMYFOCUSCOUNT(params,
				new JsonHttpResponseHandler(this) {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						onBoundView(response);
					}
				});
	}

	protected void onBoundView(JSONObject response) {
		TextView myFriendCount = (TextView) findViewById(R.id.tv1);
		TextView friendCount = (TextView) findViewById(R.id.tv2);
		TextView myBlackCount = (TextView) findViewById(R.id.tv3);
		myFriendCount.setOnClickListener(this);
		friendCount.setOnClickListener(this);
		myBlackCount.setOnClickListener(this);
		
		if (SmartFoxClient.getLoginUserInfo().isDoctor()==true) {
			// optInt gives 0 for a missing key, so an absent count shows as (0).
			myFriendCount.setText("我关注的朋友(" + response.optInt("myFriendsCount") + ")");
			friendCount.setText("关注我的朋友("+response.optInt("focusMeCount")+")");
			myBlackCount.setText("我的黑名单("+response.optInt("myBlacksCount")+")");
		} else {
			myFriendCount.setText("我关注的病友(" + response.optInt("myFriendsCount") + ")");
			friendCount.setText("关注我的病友("+response.optInt("focusMeCount")+")");
			myBlackCount.setText("我的黑名单("+response.optInt("myBlacksCount")+")");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_right2:// 搜索
			Intent intent = new Intent();
			intent.putExtra("search_type", 1);
			intent.setClass(this, FriendSearchMainActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.tv1:
			// Each label opens its own list screen; no count is passed along.
			Intent mIntent = new Intent(this, MyFriendsActivity.class);
			startActivity(mIntent);
			break;
		case R.id.tv2:
			mIntent = new Intent(this, FriendFansActivity.class);
			startActivity(mIntent);
			break;
		case R.id.tv3:
			mIntent = new Intent(this, FriendBlackListActivity.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.hasExtra("mCustomerInfoEntity")) {
			CustomerInfoEntity mCustomerInfoEntity = (CustomerInfoEntity) data
					.getParcelableExtra("mCustomerInfoEntity");
			Intent intent = new Intent(this, MyFriendSearchActivity.class);
			// type true switches MyFriendSearchActivity into selection mode, and the entity fills
			// the extra that screen requires.
			intent.putExtra("mCustomerInfoEntity", mCustomerInfoEntity);
			intent.putExtra("type", true);
			startActivity(intent);
		}
	}
}
