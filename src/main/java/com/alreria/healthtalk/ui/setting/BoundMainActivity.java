/*
 * Shows either the account-binding panel or the friend-invite panel, chosen by the launching
 * intent's "type" extra. Each row leads to a phone, email or Weibo screen, or to an SMS composer.
 * Binding status is re-read from the customer entity held by SmartFoxClient on every resume. When
 * Weibo is not bound yet, a tap starts ShareSDK authorization, whose callbacks post messages to
 * boundHandler; on success boundHandler calls sendBindUserInfo, which sends the token to the
 * server.
 */
package com.alreria.healthtalk.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.HStringUtil;
import com.alreria.healthtalk.utils.SharePreUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.HashMap;

public class BoundMainActivity extends BaseFragmentActivity implements PlatformActionListener, View.OnClickListener { // 绑定/邀请


	private CustomerInfoEntity mEntity;
	private TextView weibo_text;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bound_main_layout);
		initView();

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Any value other than "bound" or "invite", or a missing extra, leaves both panels and the
		// title as the layout and initTitle set them.
		String type = this.getIntent().getStringExtra("type");
		initTitle();
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.setting_my_bindingweibo).setOnClickListener(this);
		findViewById(R.id.phone_safe).setOnClickListener(this);
		findViewById(R.id.email_safe).setOnClickListener(this);
		findViewById(R.id.invite_sms_friends).setOnClickListener(this);
		findViewById(R.id.invite_sina_friends).setOnClickListener(this);

		LinearLayout lin_bound = (LinearLayout) findViewById(R.id.bounds);
		lin_bound.setOnClickListener(this);
		LinearLayout lin_invite = (LinearLayout) findViewById(R.id.invites);
		lin_invite.setOnClickListener(this);
		if ("bound".equals(type)) {
			lin_bound.setVisibility(View.VISIBLE);
			lin_invite.setVisibility(View.GONE);
			titleTextV.setText("绑定");
		} else if ("invite".equals(type)) {
			lin_bound.setVisibility(View.GONE);
			lin_invite.setVisibility(View.VISIBLE);
			titleTextV.setText("邀请");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on each resume, so returning from the phone or email screens shows the current
		// state; a null entity leaves the views untouched and makes both Weibo rows ignore taps.
		mEntity = SmartFoxClient.getSmartFoxClient().getCustomerInfoEntity();

		ImageView mPhoneIcon = (ImageView) findViewById(R.id.phone_icon);
		ImageView mEmailIcon = (ImageView) findViewById(R.id.email_icon);
		weibo_text = ((TextView) findViewById(R.id.weibo_text));

		if (mEntity != null) {
			if (!HStringUtil.isEmpty(mEntity.getPoneNumber())) {
				mPhoneIcon.setVisibility(View.VISIBLE);
			} else {
				mPhoneIcon.setVisibility(View.GONE);
			}

			if (!HStringUtil.isEmpty(mEntity.getEmail())) {
				mEmailIcon.setVisibility(View.VISIBLE);
			} else {
				mEmailIcon.setVisibility(View.GONE);
			}
			// A bind state of "1" means Weibo is bound, and the stored microblog code is then
			// shown as the account label.
			if ("1".equals(mEntity.getSetBindSinaState())) {
				weibo_text.setText(mEntity.getMicroBlogCode() + "");
			} else {
				weibo_text.setText("");
			}

		}
	}

	/**
	 * 邀请微博好友标识
	 */
	public long CLICKWHICH = 0;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.setting_my_bindingweibo:
			// CLICKWHICH records which row started authorization: zero here means a successful
			// bind only updates the label, while the invite row stores its own view id so
			// sendBindUserInfo opens the share screen afterwards.
			CLICKWHICH = 0;
			if (mEntity == null) {
				break;
			}
			if (!"1".equals(mEntity.getSetBindSinaState())) {
				boundSinaWeibo();
			} else {
				intent = new Intent(this, SettingSinaWeiBoBound.class);
				startActivity(intent);
			}

			break;
		case R.id.phone_safe:
			intent = new Intent(this, SettingPhoneBound.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.email_safe:
			intent = new Intent(this, SettingEmailBound.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.invite_sina_friends:
			CLICKWHICH = R.id.invite_sina_friends;
			if (mEntity == null) {
				break;
			}
			if (!"1".equals(mEntity.getSetBindSinaState())) {
				boundSinaWeibo();
			} else {
				intent = new Intent(this, SettingShareActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.invite_sms_friends:// 短信好友
			sendSMS();
			break;

		default:
			break;
		}

	}

	/**
	 * 绑定新浪微薄
	 */
	private void boundSinaWeibo() {
		ShareSDK.initSDK(this);
		Platform weibo = ShareSDK.getPlatform(BoundMainActivity.this, SinaWeibo.NAME);
		// Dropping any existing authorization forces a fresh login, so the token sent to the
		// server belongs to the account chosen now.
		if (weibo.isValid()) {// 清除已有授权
			weibo.getDb().removeAccount();
			weibo.removeAccount(true);
		}
		weibo.SSOSetting(true);
		weibo.setPlatformActionListener(this);
		// The outcome arrives in onComplete, onCancel or onError.
		weibo.showUser(null);
	}

	@Override
	public void onCancel(Platform platform, int action) {

		// Each callback only posts a code (1 cancel, 2 complete, 3 error) so the toasts and the
		// request run on boundHandler's thread, the one that built this activity.
		Message msg = Message.obtain();
		msg.what = 1;
		boundHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {


		// Every field is read with toString, so a result map lacking any of these keys throws a
		// NullPointerException here.
		String uid = result.get("id").toString();
		String name = result.get("name").toString();
		String description = result.get("description").toString();
		String profile_img_url = result.get("profile_image_url").toString();
		String accesstoken = platform.getDb().getToken();
		long expireIn = platform.getDb().getExpiresIn();
		long expiresTime = platform.getDb().getExpiresTime();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("name", name);
		map.put("accesstoken", accesstoken);
		map.put("expireIn", expireIn+"");
		//将信息进行存储到本地
		SharePreUtils.editorPreferenceFromUserID("_sinaWeibo", map);
		Message msg = Message.obtain();
		msg.what = 2;
		msg.obj = map;
		boundHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {

		Message msg = Message.obtain();
		msg.what = 3;
		boundHandler.sendMessage(msg);
	}

	private Handler boundHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				ToastUtil.showShort(BoundMainActivity.this, R.string.authorize_cancel);
			}
				break;
			case 2: { // 绑定微博
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) msg.obj;
				sendBindUserInfo(map.get("name"), map.get("accesstoken"), map.get("uid"), map.get("expireIn"));
				
			}
				break;
			case 3: {
				ToastUtil.showShort(BoundMainActivity.this, R.string.authorize_failed);
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void sendBindUserInfo(final String name, String access_token, String uid,String expire_in) {

		// Uses mEntity's id, so mEntity must be non-null; onClick only starts authorization when
		// it is.
		HttpRestClient.doHttpBundSina(name, access_token, uid, mEntity.getId(),expire_in, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				LodingFragmentDialog.dismiss(getSupportFragmentManager());
				// Updating the cached entity on "Y" (any case) makes the next tap on either Weibo
				// row skip authorization.
				if ("Y".equalsIgnoreCase(content)) {
					ToastUtil.showShort("已绑定成功");
					weibo_text.setText(name);
					mEntity.setMicroBlogCode(name);
					mEntity.setSetBindSinaState("1");
					// Resetting to 0 keeps a later bind from the binding row from reopening the
					// share screen.
					if (CLICKWHICH == R.id.invite_sina_friends) {

						Intent intent = new Intent(getApplicationContext(), SettingShareActivity.class);
						startActivity(intent);
						CLICKWHICH = 0;
					}

				} else {
					SharePreUtils.clearPreferenceFromUserID("_sinaWeibo");
				}

			}
		});
	}

	/**
	 * 发送邀请短信
	 */
	public void sendSMS() {
		// An "smsto:" URI with no number opens the composer without a recipient, prefilled with
		// the sms_content text.
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", getResources().getString(R.string.sms_content));
		startActivity(mIntent);
	}
}
