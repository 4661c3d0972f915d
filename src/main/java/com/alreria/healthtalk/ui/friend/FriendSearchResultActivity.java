/*
 * Lists users found by one of two searches. If the "mCustomerInfoEntity" extra is present, that
 * entity is the search condition; its id is set to the logged-in user and it is passed to
 * FriendHttpUtil.getFriends, which answers through this activity's FriendHttpListener callbacks.
 * Otherwise an exact search uses the "duoMeiNum" extra, and the parsed list is fed into the same
 * responseSuccess. Results are appended to the list the adapter shows, and tapping a row opens
 * that user's profile screen chosen by role id.
 */
package com.alreria.healthtalk.ui.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.SearchAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.PersonInfoUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 找朋友的结果:extra "duoMeiNum" 按多美号或昵称查找,或 "mCustomerInfoEntity" 按条件查找;标题为 extra "title"
 */
public class FriendSearchResultActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
		FriendHttpListener {
	/**
	 * Shared with mAdapter; it must be changed in place and followed by notifyDataSetChanged for
	 * the list to update.
	 */
	private ArrayList<CustomerInfoEntity> entities = new ArrayList<CustomerInfoEntity>();
	private SearchAdapter<CustomerInfoEntity> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_search_result_layout);
		String title = getIntent().getStringExtra("title");
		titleTextV.setText(title == null ? "查找结果" : title);
		ListView listView = (ListView) findViewById(R.id.listview);
		mAdapter = new SearchAdapter<CustomerInfoEntity>(this, entities);
		mAdapter.setType(0);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

		if (getIntent().hasExtra("mCustomerInfoEntity")) {
			CustomerInfoEntity entity = (CustomerInfoEntity) getIntent().getExtras().get("mCustomerInfoEntity");
			// Overwrites the condition entity's id with the logged-in user's id before the request
			// is sent.
			entity.setId(SmartFoxClient.getLoginUserId());
			FriendHttpUtil.getFriends(entity, 0, this);
		} else {
			HttpRestClient.doHttpFriendExactSearch(SmartFoxClient.getLoginUserId(), "20", "1",
					getIntent().getStringExtra("duoMeiNum"), 0, new ObjectHttpResponseHandler(this) {
						@Override
						public Object onParseResponse(String content) {
							return FriendHttpUtil.jsonAnalysisFriendEntity(content, true);
						}

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(int statusCode, Object response) {
							// The object from onParseResponse is cast back to the list type and
							// routed through the same path as the condition search.
							responseSuccess(statusCode, 0, (ArrayList<CustomerInfoEntity>) response);
						}
					});
		}
	}

	@Override
	public void responseSuccess(int statusCode, int type, ArrayList<CustomerInfoEntity> infoEntities) {
		// An empty result shows a toast and leaves the list unchanged.
		if (infoEntities.size() == 0) {
			ToastUtil.showToastPanl("没有找到相关用户");
			return;
		}
		// Appends without clearing; onCreate issues exactly one request, so the list starts empty.
		entities.addAll(infoEntities);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void responseError(int statusCode, int requestCode, String result) {
		ToastUtil.showToastPanl("查找失败");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CustomerInfoEntity entity = entities.get(position);
		// The role id is passed as a string so choiceActivity can pick which profile screen to
		// open.
		PersonInfoUtil.choiceActivity(entity.getId(), this, String.valueOf(entity.getRoldid()));
	}
}
