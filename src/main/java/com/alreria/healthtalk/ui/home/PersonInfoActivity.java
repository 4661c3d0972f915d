/*
 * Shows a user's profile. isSelf is worked out from the raw "id" extra before a missing id is
 * replaced by the logged-in user's id, and it hides the action bar for one's own profile. For
 * one's own profile the cached login info is bound at once. In every case the server is asked for
 * the profile, and a successful parse rebinds the screen with the follow state. Buttons do nothing
 * until mEntity is set. Follow requests answer through the ACTION_FRIEND_INFO broadcast, handled
 * only while started. The remark name comes back through startActivityForResult. Back returns the
 * loaded entity and the caller's "positon" extra as "position".
 */
package com.alreria.healthtalk.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.friend.FriendRemark;
import com.alreria.healthtalk.ui.friend.UserReportActivity;
import com.alreria.healthtalk.utils.DataParseUtil;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 个人资料:extra "id" 为要查看的用户,没有时为登录用户自己。
 * 看别人时可关注/取消关注、发消息、改备注名、投诉。
 * 返回时带回 "mFriendInformUI"(读到的用户信息)和 "position"(extra "positon",默认-1)
 */
public class PersonInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Request code matched in onActivityResult for the remark editor.
	 */
	private static final int REQUEST_REMARK = 1;
	private CustomerInfoEntity mEntity;
	private Button mAttentionBtn;
	/**
	 * Set only from the remark editor's result, and forwarded to that editor on later opens.
	 */
	private String mRemark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info_layout);
		titleTextV.setText("个人资料");
		mAttentionBtn = (Button) findViewById(R.id.attention);
		mAttentionBtn.setOnClickListener(this);
		findViewById(R.id.chat).setOnClickListener(this);
		findViewById(R.id.remark).setOnClickListener(this);
		findViewById(R.id.report).setOnClickListener(this);
		String id = getIntent().getStringExtra("id");
		// Computed before id is defaulted below, so an empty extra counts as viewing oneself.
		final boolean isSelf = TextUtils.isEmpty(id) || id.equals(SmartFoxClient.getLoginUserId());
		// 自己的资料没有关注等操作
		findViewById(R.id.friend_actions).setVisibility(isSelf ? View.GONE : View.VISIBLE);
		if (TextUtils.isEmpty(id)) {
			id = SmartFoxClient.getLoginUserId();
			onBindData(SmartFoxClient.getLoginUserInfo());
		}
		// Always fetched, even for one's own profile, so the cached login info shown first is
		// replaced by server data.
		HttpRestClient.doHttpFindCustomerInfoByCustId(null, null, id, SmartFoxClient.getLoginUserId(),
				new ObjectHttpResponseHandler(this) {
					@Override
					public Object onParseResponse(String content) {
						try {
							JSONObject object = new JSONObject(content);
							CustomerInfoEntity entity = DataParseUtil.jsonToCustmerInfo(object);
							// A missing "isAttention" reads as 0, which shows the plain follow
							// label.
							entity.setIsAttentionFriend(object.optInt("isAttention"));
							return entity;
						} catch (Exception e) {
							// Any parse failure yields null, which onSuccess skips, leaving the
							// screen as it was.
							return null;
						}
					}

					@Override
					public void onSuccess(Object response) {
						if (response != null) onBindData((CustomerInfoEntity) response);
					}
				});
	}

	private void onBindData(CustomerInfoEntity entity) {
		// Null input is ignored, so a failed bind never clears an earlier one.
		if (entity == null) return;
		mEntity = entity;
		((TextView) findViewById(R.id.name)).setText(entity.getName());
		((TextView) findViewById(R.id.sex)).setText("1".equals(entity.getSex()) ? "男" : "2".equals(entity.getSex()) ? "女" : "");
		((TextView) findViewById(R.id.duomei_num)).setText(entity.getDuomeiNumber());
		ImageLoader.getInstance().displayImage(entity.getSex(), entity.getNormalHeadIcon(),
				(ImageView) findViewById(R.id.user_head));
		showAttention();
	}

	/** 关注状态 1我关注了他 3相互关注 */
	private void showAttention() {
		// States 1 and 3 show the unfollow label; every other value shows follow.
		int state = mEntity.getIsAttentionFriend();
		mAttentionBtn.setText(state == 1 || state == 3 ? "取消关注" : "关注");
	}

	@Override
	public void onClick(View v) {
		// All actions are ignored until profile data has been bound.
		if (mEntity == null) return;
		Intent intent;
		switch (v.getId()) {
		case R.id.attention:
			// The outcome arrives later through mReceiver, not here.
			FriendHttpUtil.requestAttentionTofriends(this, null, mEntity);
			break;
		case R.id.chat:
			// 进入与他的聊天
			FriendHttpUtil.onItemClick(this, mEntity);
			break;
		case R.id.remark:
			intent = new Intent(this, FriendRemark.class);
			intent.putExtra("id", mEntity.getId());
			if (mRemark != null) intent.putExtra("remark", mRemark);
			startActivityForResult(intent, REQUEST_REMARK);
			break;
		case R.id.report:
			intent = new Intent(this, UserReportActivity.class);
			intent.putExtra("id", mEntity.getId());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result carrying data updates the remark; a cancelled editor leaves it as it
		// was.
		if (requestCode == REQUEST_REMARK && resultCode == RESULT_OK && data != null) {
			mRemark = data.getStringExtra("remark");
			((TextView) findViewById(R.id.remark_name)).setText(mRemark);
		}
	}

	/** 关注、取消关注的结果 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The loading dialog is dismissed first for every result, success or not.
			LodingFragmentDialog.dismiss(getSupportFragmentManager());
			String result = intent.getStringExtra("result");
			// "0" and "-1" are failure codes with their own messages; any other result updates the
			// follow state.
			if ("0".equals(result)) {
				ToastUtil.showShort(context, R.string.groupNewFail);
			} else if ("-1".equals(result)) {
				ToastUtil.showShort(context, R.string.against__blacklist_operations);
			} else if (mEntity != null) {
				// Updates mEntity's follow state first, so showAttention reads the new value.
				FriendHttpUtil.requestAttentionTofriendsResult(PersonInfoActivity.this, mEntity);
				showAttention();
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the unregister in onStop; results are handled only while the activity is
		// started.
		registerReceiver(mReceiver, new IntentFilter(FriendHttpUtil.ACTION_FRIEND_INFO));
	}

	@Override
	protected void onStop() {
		unregisterReceiver(mReceiver);
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// No result is set if the profile never loaded.
		if (mEntity != null) {
			Intent data = new Intent();
			data.putExtra("mFriendInformUI", mEntity);
			// Reads the caller's "positon" extra (default -1) and returns it as "position"; the
			// result code is RESULT_CANCELED even though data is attached.
			data.putExtra("position", getIntent().getIntExtra("positon", -1));
			setResult(RESULT_CANCELED, data);
		}
		super.onBackPressed();
	}
}
