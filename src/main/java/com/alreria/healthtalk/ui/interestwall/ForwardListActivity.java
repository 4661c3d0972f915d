/*
 * Lets the user pick friends or salons to forward a picture to, then waits for the forward result.
 * On creation it loads the list from the server, parsing the response as friends when the "tag"
 * extra is 1 (the default) and as salons otherwise. The confirm button sends the forward through
 * SmartFoxClient and shows a loading dialog; it sends to everyone when select-all is checked,
 * otherwise to the adapter's chosen ids. A broadcast receiver, registered in onStart and removed
 * in onStop, receives the outcome. On success it saves the forwarded messages locally for friends,
 * reports the forward to the web service and leaves the screen.
 */
package com.alreria.healthtalk.ui.interestwall;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.SearchAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.db.ChatUserHelper;
import com.alreria.healthtalk.entity.BaseInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.HStringUtil;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ForwardListActivity extends BaseFragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, SearchAdapter.onCheckChangeSendListener {

	/**
	 * type is 1 for friends and anything else for salons; sendState records the last outcome as 1
	 * or 0.
	 */
	private int type, sendState;
	private SearchAdapter<BaseInfoEntity> mAdapter;
	private PullToRefreshListView mRefreshListView;
	private ListView refreshableView;
	private CheckBox mIsSelectAllCheck;
	private LodingFragmentDialog showLodingDialog;
	final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (showLodingDialog != null) {
				showLodingDialog.dismissAllowingStateLoss();
			}
			// The FLAG extra is compared ignoring case, so "Y" or "y" counts as success. Anything
			// else, including a missing extra, counts as failure.
			if ("y".equalsIgnoreCase(intent.getStringExtra("FLAG"))) {
				ToastUtil.showShort(getApplicationContext(), "转发成功");
				sendState = 1;
				if (type == 1) {//转发到好友
					// Only friend forwards are written to the local chat store. The picture and
					// text entities travel to mHandler as a two-element array, and either element
					// may be null.
					Message message = mHandler.obtainMessage();
					message.obj = new MessageEntity[] { (MessageEntity) intent.getSerializableExtra("picture"), (MessageEntity) intent.getSerializableExtra("text") };
					message.what = 1;
					mHandler.sendMessage(message);
				}
				requestHttpSendStatus();
				onBackPressed();
			} else {
				ToastUtil.showShort(getApplicationContext(), "转发失败");
				sendState = 0;
			}
		}
	};

	// 转发行为向WEB发送状态
	protected void requestHttpSendStatus() {
		// Sends the picture id and the logged-in user id, with "0" and a null handler, so no
		// response is handled here.
		HttpRestClient.doHttpActionForImage(getIntent().getStringExtra("picID"), SmartFoxClient.getLoginUserId(), String.valueOf(0), null);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.forward_list_layout);
		initView();
	}



	private void initView() {
		initTitle();// 找到头部
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText(getIntent().getStringExtra("title"));
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setText("确定");
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleTextV.setText(getIntent().getStringExtra("title"));

		mIsSelectAllCheck = (CheckBox) findViewById(android.R.id.checkbox);
		mIsSelectAllCheck.setOnCheckedChangeListener(this);

		mRefreshListView = (PullToRefreshListView) findViewById(android.R.id.list);

		TextView emptyView = new TextView(this);
		emptyView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		emptyView.setText("暂无数据");
		emptyView.setTextSize(16);
		emptyView.setVisibility(View.GONE);
		emptyView.setGravity(Gravity.CENTER);
		mRefreshListView.setEmptyView(emptyView);
		refreshableView = mRefreshListView.getRefreshableView();
		
		// The footer is added before setAdapter, because older Android versions throw if a footer
		// is added after an adapter is set.
		refreshableView.addFooterView(getLayoutInflater().inflate(R.layout.line_layout, null));
		List<BaseInfoEntity> entities = new ArrayList<BaseInfoEntity>();
		mAdapter = new SearchAdapter<BaseInfoEntity>(ForwardListActivity.this, entities,true);
		mAdapter.setType(1);//设置adapter 转弹不需要无关联状态
		mAdapter.setOnChooseCheckListener(this);
		refreshableView.setAdapter(mAdapter);
		mRefreshListView.setRefreshing();
		// type is read before initData so that the response parser, which runs later, sees the
		// right value.
		type = getIntent().getIntExtra("tag", 1);
		initData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onStart, so the receiver only runs while the activity is
		// started.
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter("com.alreria.healthtalk.ui.ACTION_REPEAT_STATE");
		SystemUtils.registerAppReceiver(this, mReceiver, filter);
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
		params.put("OPTION", getIntent().getStringExtra("OPTION"));
		params.put("TYPE", getIntent().getStringExtra("TYPE"));
		HttpRestClient.doHttpInterestForwardNum(params, new ObjectHttpResponseHandler() {
			@Override
			public Object onParseResponse(String content) {
				JSONObject jsonObject = null;
				ArrayList arrayList = null;
				try {
					jsonObject = new JSONObject(content);
					JSONArray info = jsonObject.optJSONArray("INFO");
					if (info != null) {
						// Any JSON error leaves arrayList null, which onSuccess treats like an
						// empty result.
						arrayList = type == 1 ? FriendHttpUtil.jsonAnalysisFriendEntity(info.toString(), false) : SalonHttpUtil.jsonAnalysisSalonEntity(info.toString());
					}
				} catch (JSONException e) {
				}
				return arrayList;
			}

			@Override
			public void onSuccess(int statusCode, Object response) {
				super.onSuccess(statusCode, response);
				// With a null or non-list response, or an empty list, the view with id
				// widget_frame is hidden; otherwise the entries are appended to the adapter.
				if (response != null && response instanceof ArrayList) {
					@SuppressWarnings("unchecked")
					List<BaseInfoEntity> entity = (List<BaseInfoEntity>) response;
					if (entity == null || entity.size() == 0) {
						findViewById(android.R.id.widget_frame).setVisibility(View.GONE);
					} else {
						mAdapter.addListEntity(entity);
					}
				} else {
					findViewById(android.R.id.widget_frame).setVisibility(View.GONE);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mRefreshListView.onRefreshComplete();
			}
		});
	}

	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				final MessageEntity[] entities = (MessageEntity[]) msg.obj;
				new Thread() {
					@Override
					public void run() {
						// The same MessageEntity object is reused for every receiver. Its receiver
						// id is set and the row inserted before the next id is applied, so the
						// loop order matters.
						ChatUserHelper.getInstance();
						List<String> list = mAdapter.getSelectIDs();
						if (entities[0] != null) {
							MessageEntity entity = entities[0];
							for (String friend : list) {
								entity.setReceiverId(friend);
								ChatUserHelper.getInstance().insertChatMessageFromSelf(entity, false);
							}
						}
						if (entities[1] != null) {
							MessageEntity entity = entities[1];
							for (String friend : list) {
								entity.setReceiverId(friend);
								ChatUserHelper.getInstance().insertChatMessageFromSelf(entity, false);
							}
						}
					}
				}.start();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_right2:
			// Any exception thrown below is caught and dropped.
			try {
				String picID=getIntent().getStringExtra("picID");
				if (mIsSelectAllCheck.isChecked()) {
					showLodingDialog = LodingFragmentDialog.showLodingDialog(getSupportFragmentManager(), getResources());
					JSONObject object = new JSONObject();
					// The "flag" extra supplies both the key and the value of the one-field JSON
					// payload sent with the picture id.
					object.put(getIntent().getStringExtra("flag"), getIntent().getStringExtra("flag"));
					SmartFoxClient.sendRepeatToAll(object.toString(), picID);
				} else {
					// With select-all off, at least one item must be chosen; otherwise a toast is
					// shown and nothing is sent.
					if (!HStringUtil.isEmpty(mAdapter.getCusIds())) {
						showLodingDialog = LodingFragmentDialog.showLodingDialog(getSupportFragmentManager(), getResources());
						SmartFoxClient.sendRepeatToFriend(String.valueOf(type),mAdapter.getCusIds(),String.valueOf(picID));
					} else
						ToastUtil.showToastPanl("未选择话题");
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			mAdapter.selectAll();
		} else {
			mAdapter.clearSelectAll();
		}
	}

	// SearchAdapter onCheckChangeSendListener 的回调
	@Override
	public void onChooseCheckChange(boolean isCheck, int position) {
		// Unchecking one item also unchecks select-all. The listener is detached around setChecked
		// so that onCheckedChanged does not call clearSelectAll and wipe the other selections. For
		// example, with five items all selected, unchecking one leaves four selected.
		if (!isCheck) {			
			mIsSelectAllCheck.setOnCheckedChangeListener(null);
			mIsSelectAllCheck.setChecked(false);
			mIsSelectAllCheck.setOnCheckedChangeListener(this);
		}
	}
}
