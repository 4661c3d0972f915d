package com.alreria.healthtalk.ui.doctorstation.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppData;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.PersonInfoUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 关注我的
 */
public class DoctorAttentionMyListActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * The page counter starts at 1. It goes up after every successful response, even an empty one,
	 * and goes back to 1 only after a successful follow change.
	 */
	private int PageNumBer = 1;
	private int PageNumSize = 15;
	PullToRefreshListView mRefreshListView;

	DataListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_attention_my_list_layout);
		initUI();
	}

	private IntentFilter filter;

	@Override
	public void onStop() {
		// Unregistered in onStop to match the register in onStart, so each start and stop pair
		// stays balanced.
		unregisterReceiver(receiver);
		super.onStop();
	}

	@Override
	public void onStart() {
		filter = new IntentFilter();
		filter.addAction("com.alreria.ui.FriendInfo");
		filter.addAction("connectionLost");
		filter.addAction("com.alreria.healthtalk.services.MessageaAction");
		registerReceiver(receiver, filter);
		super.onStart();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is handled; the other registered actions are ignored. "0" means
			// failure and "-1" means blacklisted. Any other result reloads the list from page 1.
			if (intent.getAction().equals("com.alreria.ui.FriendInfo")) {
				LodingFragmentDialog.dismiss(DoctorAttentionMyListActivity.this
						.getSupportFragmentManager());
				String result = intent.getStringExtra("result");
				if (result.equals("0")) {
					ToastUtil.showShort(DoctorAttentionMyListActivity.this,
							R.string.groupNewFail);
				} else if (result.equals("-1")) {
					ToastUtil.showShort(DoctorAttentionMyListActivity.this,
							R.string.against__blacklist_operations);
				} else {
					PageNumBer = 1;
					onQueryData();
				}
			}
		}
	};

	private void initUI() {
		initTitle();

		this.titleTextV.setText("关注我的患者");
		this.titleLeftBtn.setOnClickListener(this);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		ListView mListView = mRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);

		this.mRefreshListView.setOnRefreshListener(this);
		mListView.setAdapter(mAdapter = new DataListAdapter());
		// Shows the refresh indicator, and the first page is requested right away.
		mRefreshListView.setRefreshing();
		onQueryData();
	}

	private void onQueryData() {
		RequestParams params = new RequestParams();
		params.put("customerId", SmartFoxClient.getLoginUserId());
		params.put("type", "6");
		params.put("pageSize", PageNumBer + "");
		params.put("pageNum", PageNumSize + "");
		HttpRestClient.doHttpFindmypatientdetails32(params,
				new JsonsfHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONArray response) {
						super.onSuccess(statusCode, response);
						
						// Page 1 replaces the list and later pages append, because onDataChange
						// only adds.
						if (PageNumBer == 1) {
							mAdapter.mArray.clear();
						}
						PageNumBer++;
						mAdapter.onDataChange(response);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after both success and failure, so the pull indicator always stops.
						mRefreshListView.onRefreshComplete();
					}

				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			setResult(Activity.RESULT_OK, getIntent());
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		JSONObject item = mAdapter.getItem(position);
		final CustomerInfoEntity entity = new CustomerInfoEntity();
		entity.setId(item.getString("customerId"));
		// Only an empty remark falls back to the nickname.
		if ("".equals(item.getString("remarksName"))) {
			entity.setName(item.getString("customerNickname"));
		} else {
			entity.setName(item.getString("remarksName"));
		}
		FriendHttpUtil.onItemClick(this, entity);
	}

	class DataListAdapter extends BaseAdapter {
		JSONArray mArray = new JSONArray();
		private ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * Loaded once per adapter and shared by every row.
		 */
		private Drawable attenDrawable = getApplicationContext().getResources().getDrawable(R.drawable.attention);
		private Drawable notAttenDrawable = getApplicationContext().getResources().getDrawable(R.drawable.not_attention);
		private AppData appData = HTalkApplication.getAppData();


		private void onDataChange(JSONArray mArray) {
				this.mArray.addAll(mArray);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mArray.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return mArray.getJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final JSONObject jsonObject = getItem(position);
			viewHolder holder = null;
			if (convertView == null) {
				holder = new viewHolder();
				convertView = getLayoutInflater().inflate(R.layout.friendlist_iterm, null);
				holder.head = (ImageView) convertView.findViewById(R.id.head_image);
				holder.personName = (TextView) convertView.findViewById(R.id.name);
				holder.headSex = (ImageView) convertView.findViewById(R.id.head_sex);
				holder.v = (ImageView) convertView.findViewById(R.id.v);
				holder.note = (TextView) convertView.findViewById(R.id.note);
				holder.attentionSalon = (ImageView) convertView.findViewById(R.id.is_friend);
				holder.message = (TextView) convertView.findViewById(R.id.item_dele);
				
				convertView.setTag(holder);
				// The sex drawable is set only on a fresh row, but its level is set on every bind.
				// The cast below needs sex_drawable to be a level-list.
				holder.headSex.setImageDrawable(getResources().getDrawable(R.drawable.sex_drawable));
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			
			// Cached in the item: "nickname(accounts)", or just the accounts when the nickname is
			// empty.
			if (!jsonObject.containsKey("display_name")) {
				if (jsonObject.getString("customerNickname").length() != 0) {
					String display_name = jsonObject.getString("customerNickname") + "("+ jsonObject.getString("customerAccounts") + ")";
					jsonObject.put("display_name", display_name);
				} else {
					jsonObject.put("display_name",jsonObject.getString("customerAccounts"));
				}
			}
			holder.note.setText(jsonObject.getString("personalNarrate"));
			holder.personName.setText(jsonObject.getString("display_name"));

			LevelListDrawable headSexdrawable = (LevelListDrawable) holder.headSex.getDrawable();
			headSexdrawable.setLevel(jsonObject.getIntValue("customerSex"));
			holder.headSex.getDrawable();
			holder.v.setVisibility(CustomerInfoEntity.isShowDoctorV(jsonObject.getIntValue("roleId"))? View.VISIBLE : View.GONE);
			imageLoader.displayImage(jsonObject.getString("customerSex"), jsonObject.getString("clientIconBackground"),holder.head);
			
			// Listeners are set again on every bind so a recycled row acts on its current item.
			holder.head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PersonInfoUtil.choiceActivity(jsonObject.getString("customerId"),DoctorAttentionMyListActivity.this,jsonObject.getString("roleId"));
				}
			});
			final CustomerInfoEntity entity = new CustomerInfoEntity();
			entity.setIsAttentionFriend(jsonObject.getIntValue("relationType"));
			// relationType 0 or 2 shows the attention icon; every other value shows the
			// not-attention icon.
			if (entity.getIsAttentionFriend() == 0|| entity.getIsAttentionFriend() == 2) {
				holder.attentionSalon.setImageDrawable(attenDrawable);
			} else {
				holder.attentionSalon.setImageDrawable(notAttenDrawable);
			}
			
			holder.attentionSalon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					entity.setId(jsonObject.getString("customerId"));
					if ("".equals(jsonObject.getString("remarksName"))) {
						entity.setName(jsonObject.getString("customerNickname"));
					} else {
						entity.setName(jsonObject.getString("remarksName"));
					}
					FriendHttpUtil.requestAttentionTofriends( DoctorAttentionMyListActivity.this, null, entity);
				}
			});
			
			int num = appData.getNoReadMesgSize(jsonObject.getString("customerId"));
			if (num != 0){
				holder.message.setVisibility(View.VISIBLE);
				// More than 99 unread shows "99+". A count of 0 hides the badge.
				String msg = num > 99 ? "99+" : String.valueOf(num);
				holder.message.setText(msg);
			}else {
				holder.message.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	private class viewHolder {
		private ImageView head;
		private TextView personName;
		private ImageView headSex;
		private ImageView v;
		private TextView note;
		private ImageView attentionSalon;
		private TextView message;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull does not reset PageNumBer, so it loads the next page and adds it to the list.
		onQueryData();
	}
}
