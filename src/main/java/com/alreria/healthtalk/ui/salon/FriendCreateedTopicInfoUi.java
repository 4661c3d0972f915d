/*
 * Shows the details of a salon whose id arrives as the "id" intent extra. initData fetches it over
 * HTTP, stores it in mSalonEntity and calls initInfo to fill the views. Until that load succeeds,
 * onClick ignores every tap except the back button. Follow and unfollow requests go out through
 * SmartFoxClient, and their results come back as broadcasts, which the receiver gets between
 * onStart and onStop. The receiver updates the entity, the local ChatUserHelper record and the
 * follow button. Joining a paid salon reports back through onTicketHandler, which opens
 * ChatActivity on success.
 */
package com.alreria.healthtalk.ui.salon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.comm.ZoomImgeDialogFragment;
import com.alreria.healthtalk.db.ChatUserHelper;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import org.handmark.pulltorefresh.library.PullToRefreshScrollView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/** 查看朋友创建的沙龙详情 */
public class FriendCreateedTopicInfoUi extends BaseFragmentActivity implements
		View.OnClickListener, SalonSelectPaymentOptionActivity.OnBuyTicketHandlerListener {
	private ImageView imgIcon;
	private TextView tvTitle, tvDesc;
	private Button mCategory, btnJoin, btnFollow;
	private LinearLayout ticketLayout, receiveLayout;// 购票的有效期布局，是否接收信息布局
	private TextView tvMonthPrice, tvDayPrice;// 按月或日购票价格
	private GroupInfoEntity mSalonEntity;
	/**
	 * Flipped on each successful follow or unfollow broadcast, so a follow followed by an unfollow
	 * returns it to false and no RESULT_OK is sent back.
	 */
	private boolean isModifyed = false;
	private JSONObject ticketMsgObject;// 购票信息对象
	private ToggleButton mToogleButton;
	private boolean isReceiveMesgState;// 记录是否开启接受消息状态
	private PullToRefreshScrollView mpullScrollView;
	/**
	 * Becomes true only when the HTTP load yields a GroupInfoEntity; onClick relies on it before
	 * touching mSalonEntity.
	 */
	private boolean loadSuccessed = false;// 是否已经加载好数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_topic_info_ui);
		initView();
		initData(getIntent());
	}

	/**
	 * Without an "id" extra no request is made, so the views stay empty and only back responds.
	 */
	private void initData(Intent intent) {
		if (intent.hasExtra("id")) {
			HttpRestClient.doHttpSalonToId(SmartFoxClient.getLoginUserId(),getIntent().getExtras().getString("id"), new ObjectHttpResponseHandler(this) {
				@Override
				public Object onParseResponse(String content) {
					// A body of "N" leaves entity null, so onSuccess skips initInfo; otherwise the
					// first salon in the parsed list is used.
					GroupInfoEntity entity=null;
					if ("N".equals(content)) {
						ToastUtil.showShort(getApplicationContext(), content);
					}else{
						entity = (GroupInfoEntity) SalonHttpUtil.jsonAnalysisSalonEntity(content).get(0);
					}
					return entity;
				}
				@Override
				public void onSuccess(int statusCode, Object response) {
					super.onSuccess(statusCode, response);
					// instanceof alone already rejects null.
					if (response!=null &&response instanceof GroupInfoEntity) {
						mSalonEntity=(GroupInfoEntity) response;
						loadSuccessed=true;
						initInfo();
					}
				}
			});
		}
	}

	/**
	 * Runs after the first load and again after each successful follow broadcast, so listeners and
	 * texts are reset each time it runs.
	 */
	private void initInfo() {
		titleTextV.setText(mSalonEntity.getName());
		tvTitle.setText(mSalonEntity.getName());
		imgIcon.setOnClickListener(this);
		mCategory.setOnClickListener(this);
		btnFollow.setOnClickListener(this);
		btnJoin.setOnClickListener(this);
		ImageLoader mLoader = ImageLoader.getInstance();
		mLoader.displayImage("4", mSalonEntity.getBigHeadIcon(), imgIcon);
		String str = mSalonEntity.getInfoLayName();
		// Only the first comma-separated category is shown, e.g. "Diet,Sleep" shows "Diet".
		if (str.contains(",")) {
			mCategory.setText(str.substring(0, str.indexOf(',')));
		} else
			mCategory.setText(str);
		tvDesc.setText(mSalonEntity.getRecordDesc()!=null?mSalonEntity.getRecordDesc():"");
		isReceiveMesgState = mToogleButton.isChecked();
		if (mSalonEntity.isCharge()) {//需要购票 
			ticketLayout.setVisibility(View.VISIBLE);
			try {
				ticketMsgObject = new JSONObject(mSalonEntity.getTicketMsg());
				JSONArray jsonArray = ticketMsgObject.getJSONArray("ticket");
				// Index 0 of the ticket array fills the day price and index 1 fills the month
				// price.
				if (jsonArray != null && jsonArray.length()!=0) {
					tvDayPrice.setText(jsonArray.getJSONObject(0).getString("charge"));
					tvMonthPrice.setText(jsonArray.getJSONObject(1).getString("charge"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			ticketLayout.setVisibility(View.GONE);
		}
		if (mSalonEntity.isSalonAttention()) {//是否已关注
			receiveLayout.setVisibility(View.VISIBLE);
			// The toggle starts from the server's receive-message flag, so it reflects the stored
			// value rather than the layout default.
			mToogleButton.setChecked(mSalonEntity.isInceptMessage());
			btnFollow.setText("取消关注");
			mToogleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click has already flipped the toggle, so the request sends the negation
					// of the stored flag. On "N" the toggle is set back to the stored flag; on
					// success the stored flag takes the toggle's new state.
					HttpRestClient.doHttpUpdateGroupInceptMsg(SmartFoxClient.getLoginUserId(), mSalonEntity.getId(), !mSalonEntity.isInceptMessage(), mSalonEntity.getIsReleaseSystemMessage(), new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							if ("N".equalsIgnoreCase(content)){
								mToogleButton.setChecked(mSalonEntity.isInceptMessage());
								ToastUtil.showShort(getApplicationContext(), "修改失败~");
							}
							else{
								ToastUtil.showShort(getApplicationContext(), "修改成功~");
								mSalonEntity.setInceptMessage(mToogleButton.isChecked());
							}
							super.onSuccess(statusCode, content);
						};
					});
				}
			});
		}else{
			// In the not-followed state the receive-message row is hidden, so its toggle gets no
			// listener here.
			btnFollow.setBackgroundResource(R.drawable.btn_see_topic_follow_bg);
			btnFollow.setText("关注");
			receiveLayout.setVisibility(View.GONE);
		}
	}

	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		imgIcon = (ImageView) findViewById(R.id.health_topic_info_headicon);
		mCategory = (Button) findViewById(R.id.health_topic_info_category2);
		btnJoin = (Button) findViewById(R.id.health_topic_info_join);
		btnFollow = (Button) findViewById(R.id.health_topic_info_follow);
		tvTitle = (TextView) findViewById(R.id.health_topic_info_title2);
		tvDesc = (TextView) findViewById(R.id.health_topic_info_des2);
		mToogleButton = (ToggleButton) findViewById(R.id.message_setting_toggleBtn);
		tvDayPrice = (TextView) findViewById(R.id.health_topic_info_day_price_tv);
		tvMonthPrice = (TextView) findViewById(R.id.health_topic_info_monrh_price_tv);
		ticketLayout = (LinearLayout) findViewById(R.id.health_topic_info_ticket_layout);
		receiveLayout = (LinearLayout) findViewById(R.id.health_topic_info_receive_layout);

		mpullScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
	}

	@Override
	public void onStart() {
		// The receiver is registered here and unregistered in onStop, so results that arrive while
		// the activity is stopped are not seen.
		IntentFilter filter = new IntentFilter("com.alreria.ui.groupList");
		filter.addAction("com.alreria.ui.ACTION_COLLECT_GROUP_NOT");
		filter.addAction("com.alreria.healthtalk.ACTION_JOIN_GROUP");
		filter.addAction("com.alreria.healthtalk.services.MessageaAction");
		filter.addAction("com.alreria.ui.ACTION_COLLECT_GROUP");
		registerReceiver(receiver, filter);
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		// Back is always handled; every other case dereferences mSalonEntity and so needs the load
		// to have finished.
		if (loadSuccessed || v.getId()==R.id.title_back) {
			switch (v.getId()) {
			case R.id.title_back:// 左侧返回
				onBackPressed();
				break;
				
			case R.id.health_topic_info_headicon:// 查看大图
				// The big image is shown only when the network is available and the entity has a
				// non-empty big icon URL.
				if (!SystemUtils.isNetWorkValid(this)) {
					ToastUtil.showBasicShortToast(this, "请检查网络是否可用...");
					return;
				}
				if (!TextUtils.isEmpty(mSalonEntity.getBigHeadIcon())) {
					ZoomImgeDialogFragment.show(mSalonEntity.getBigHeadIcon(),
							getSupportFragmentManager());
				}
				break;
				
			case R.id.health_topic_info_category2:// 分类查看沙龙
				// Like the category label, only the first comma-separated info id is used, and it
				// is passed as "secondName" with searchType 1.
				String secondId=mSalonEntity.getInfoId();
				if (secondId.contains(",")) {
					secondId=secondId.substring(0, secondId.indexOf(','));
				}
				Intent intent=new Intent(getApplicationContext(), TopicSearchResultActivity.class);
				intent.putExtra("secondName", secondId);
				intent.putExtra("searchType", 1);
				startActivity(intent);
				break;
				
			case R.id.health_topic_info_join:
				// This activity is passed in and implements the ticket listener, which lets a
				// purchase outcome arrive in onTicketHandler.
				SalonHttpUtil.onItemClick(getApplicationContext(), this,getSupportFragmentManager(), mSalonEntity,true);
				break;

			case R.id.health_topic_info_follow:
				// Only sends the socket request; the visible change happens when the matching
				// broadcast arrives.
				if (mSalonEntity.isSalonAttention()) {// 取消关注沙龙
					SmartFoxClient.sendStrRequest(SmartFoxClient.REQ_COLLECT_GROUP_NOT, mSalonEntity.getId());
				} else {// 关注沙龙
					SmartFoxClient.sendStrRequest(SmartFoxClient.REQ_COLLECT_GROUP, mSalonEntity.getId());
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onStop() {
		unregisterReceiver(receiver);
		super.onStop();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.alreria.ui.ACTION_COLLECT_GROUP_NOT")) {// 取消关注沙龙结果
				LodingFragmentDialog
						.dismiss(FriendCreateedTopicInfoUi.this.getSupportFragmentManager());
				// A "result" of "0" means failure, and any other value counts as success.
				if (intent.getStringExtra("result").equals("0")) {
					ToastUtil
							.showShort(getApplicationContext(),R.string.groupNewFail);
				} else {
					// Same effect as the negation on the follow branch: a successful unfollow
					// flips the modified flag.
					isModifyed = isModifyed ? false : true;
					ToastUtil.showShort(getApplicationContext(), "取消关注成功");
					receiveLayout.setVisibility(View.GONE);
					// Both the in-memory entity and the local ChatUserHelper record are updated,
					// so other screens reading that store see the new relation.
					mSalonEntity.setSalonAttention(false);
					ChatUserHelper.getInstance().changeRelType(mSalonEntity);
				}
			} else if (action.equals("com.alreria.ui.ACTION_COLLECT_GROUP")) {// 关注沙龙结果
				LodingFragmentDialog
						.dismiss(FriendCreateedTopicInfoUi.this.getSupportFragmentManager());
				if (intent.getStringExtra("result").equals("0")) {
					ToastUtil
							.showShort(getApplicationContext(),R.string.groupNewFail);
				} else {
					isModifyed = !isModifyed;
					mSalonEntity.setSalonAttention(true);
					ChatUserHelper.getInstance().changeRelType(mSalonEntity);
					// initInfo reruns so the receive-message toggle gets its listener and its
					// state from the entity.
					initInfo();
					ToastUtil.showShort(getApplicationContext(), "关注成功");
					receiveLayout.setVisibility(View.VISIBLE);
				}
			} 
			// 沙龙信息尚未加载完成
			if (mSalonEntity == null) {
				return;
			}
			if (mSalonEntity.isSalonAttention()) {
				btnFollow.setText(R.string.cancelCollect);
			} else {
				btnFollow.setText(R.string.atention);
			}
		}
	};

	@Override
	public void onTicketHandler(String state, GroupInfoEntity entity) {
		// State "0" does nothing, "-1" shows a server error, and any other state opens
		// ChatActivity with the entity under "parame".
		if (!"0".equals(state)) {
			if ("-1".equals(state)) {// 服务器返回失败
				ToastUtil.showShort(getApplicationContext(),"服务器出错");
			} else {// 已有票或购票成功进入聊天室
				Intent chatIntent = new Intent();
				chatIntent.putExtra("parame", entity);
				chatIntent.setClass(getApplicationContext(), ChatActivity.class);
				startActivity(chatIntent);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is set only when the follow state differs from how the screen was opened.
		if (isModifyed) {
			setResult(RESULT_OK);
			FriendCreateedTopicInfoUi.this.finish();
		}
		super.onBackPressed();
	}
}
