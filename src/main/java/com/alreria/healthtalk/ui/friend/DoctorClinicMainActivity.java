/*
 * Shows a doctor's clinic page: profile fields, follow and chat buttons, and buttons for the
 * services the doctor offers. onCreate reads the doctor id and calls loadDoctor, whose response
 * showDoctor parses into mDoctor. Most actions return early until mDoctor is set. A follow request
 * goes through FriendHttpUtil, and its result arrives as a broadcast; that broadcast updates
 * mDoctor, sets isChangeAttention and relabels the button. Service buttons call engageService,
 * which fetches the service data and opens the matching service screen with the raw response. On
 * back, a changed follow state is returned to the caller as an activity result.
 */
package com.alreria.healthtalk.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctor.DoctorCommonServiceActivity;
import com.alreria.healthtalk.ui.doctor.DoctorInterviewServiceActivity;
import com.alreria.healthtalk.ui.doctor.DoctorServiceActivity;
import com.alreria.healthtalk.ui.doctor.DoctorTimeServiceActivity;
import com.alreria.healthtalk.ui.doctorstation.DocotrStationHelperActivity;
import com.alreria.healthtalk.ui.messageleave.DoctorMessageBoardClient;
import com.alreria.healthtalk.ui.salon.FriendCreateTopicListUi;
import com.alreria.healthtalk.ui.views.DoctorInfoBtnView;
import com.alreria.healthtalk.utils.AnimationUtils;
import com.alreria.healthtalk.utils.DataParseUtil;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.ViewFinder;

/**
 * 医生诊所(医生主页):医生资料、关注、咨询和医生开通的服务。
 * 传入"id"(医生id),可带"position"/"positon"(列表中的位置)和"type"("1"为好友列表打开)。
 * 关注关系改变后返回:isChangeAttention、attentionFriend、position,以及mFriendInformUI、positon
 */
public class DoctorClinicMainActivity extends BaseFragmentActivity implements View.OnClickListener,
		DoctorInfoBtnView.OnClickDoctorServiceButtonListener {
	/**
	 * Doctor id from the "id" extra. It is used in every request and serves as the fallback id
	 * when the response omits one.
	 */
	private String mDoctorId;
	/**
	 * Stays null until loadDoctor succeeds. The click guards and engageService depend on this.
	 */
	private CustomerInfoEntity mDoctor;
	private ViewFinder mFinder;
	private DoctorInfoBtnView mServiceBtnView;
	private Button mAttentionBtn;
	/** 关注关系是否改变过 */
	private boolean isChangeAttention;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_clinic_main_ui);
		mDoctorId = getIntent().getStringExtra("id");
		titleTextV.setText("医生诊所");
		mFinder = new ViewFinder(this);
		mServiceBtnView = mFinder.find(R.id.clinic_service_btns);
		mAttentionBtn = (Button) mFinder.onClick(R.id.clinic_attention, this);
		mFinder.onClick(R.id.clinic_chat, this);
		// 自己的诊所不显示关注和咨询
		if (SmartFoxClient.getLoginUserId().equals(mDoctorId)) {
			mAttentionBtn.setVisibility(View.GONE);
			mFinder.find(R.id.clinic_chat).setVisibility(View.GONE);
		}
		AnimationUtils.startGuiPager(this, getClass().getName());
		loadDoctor();
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		// Listens for the follow result action. Registration is paired with the unregister in
		// onStop.
		filter.addAction("com.alreria.ui.FriendInfo");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		// The unregister is wrapped in a try because Android throws when the receiver is not
		// registered, and onStop must still reach super.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onStop();
	}

	/** 医生资料 */
	private void loadDoctor() {
		HttpRestClient.doHttpDoctorDetails(SmartFoxClient.getLoginUserId(), mDoctorId, new AsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, String content) {
				// A non-null value is the server's error text, which is shown in a dialog.
				// Otherwise the body is parsed as a JSON object.
				String error = JsonParseUtils.filterErrorMessage(content);
				if (error != null) {
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), error);
				} else {
					try {
						showDoctor(JSON.parseObject(content));
					} catch (Exception e) {
						ToastUtil.showBasicErrorShortToast(DoctorClinicMainActivity.this);
					}
				}
				super.onSuccess(statusCode, content);
			}
		});
	}

	private void showDoctor(JSONObject json) {
		mDoctor = DataParseUtil.jsonToCustmerInfo(json);
		// Falls back to the requested id so that follow requests and results carry a usable id.
		if (TextUtils.isEmpty(mDoctor.getId())) {
			mDoctor.setId(mDoctorId);
		}
		mDoctor.setDoctorTitle(json.getString("doctorTitle"));
		mDoctor.setOfficeName1(json.getString("officeName"));
		mDoctor.setOfficeName2(json.getString("officeName2"));
		mDoctor.setHospital(json.getString("hospital"));
		mDoctor.setSpecial(json.getString("special"));
		mDoctor.setDoctorWorkaddress(json.getString("doctorWorkaddress"));
		// fastjson's getIntValue yields 0 for a missing key, so an absent isAttention shows "关注".
		mDoctor.setIsAttentionFriend(json.getIntValue("isAttention"));
		titleTextV.setText(mDoctor.getNickName() + "医生诊所");
		ImageLoader.getInstance().displayImage(mDoctor.getSex(), mDoctor.getNormalHeadIcon(), (ImageView) mFinder.find(R.id.clinic_head));
		mFinder.setText(R.id.clinic_name, mDoctor.getNickName());
		// Example: doctorTitle "A" with officeName "B" gives "A/B". A missing title with office
		// "B" gives "/B". An empty office leaves just "A".
		String title = mDoctor.getDoctorTitle() == null ? "" : mDoctor.getDoctorTitle();
		if (!TextUtils.isEmpty(mDoctor.getOfficeName1())) {
			title = title + "/" + mDoctor.getOfficeName1();
		}
		mFinder.setText(R.id.clinic_title, title);
		mFinder.setText(R.id.clinic_hospital, mDoctor.getHospital());
		mFinder.setText(R.id.clinic_special, TextUtils.isEmpty(mDoctor.getSpecial()) ? "" : "擅长:" + mDoctor.getSpecial());
		mFinder.setText(R.id.clinic_address, mDoctor.getDoctorWorkaddress());
		mFinder.setText(R.id.clinic_introduce, json.getString("introduction"));
		showAttention();
		// Service buttons are configured only when the response contains SERVICE_TYPES. Otherwise
		// the view keeps its initial state.
		if (json.containsKey("SERVICE_TYPES")) {
			mServiceBtnView.setServiceType(json.getJSONArray("SERVICE_TYPES").toJSONString());
		}
	}

	/** 0未关注,2被关注时显示"关注",否则"取消关注" */
	private void showAttention() {
		int relation = mDoctor.getIsAttentionFriend();
		mAttentionBtn.setText(relation == 0 || relation == 2 ? "关注" : "取消关注");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clinic_attention:
			// Clicks that arrive before the profile has loaded are ignored.
			if (mDoctor != null) {
				FriendHttpUtil.requestAttentionTofriends(this, null, mDoctor);
			}
			break;
		case R.id.clinic_chat:
			if (mDoctor != null) {
				FriendHttpUtil.onItemClick(this, mDoctor);
			}
			break;
		default:
			break;
		}
	}

	/** 关注结果 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any loading dialog is dismissed before the result is examined.
			LodingFragmentDialog.dismiss(getSupportFragmentManager());
			// A result of "0" means failure and only shows a toast. Any other value is applied to
			// mDoctor, and the change is recorded for onBackPressed.
			if ("0".equals(intent.getStringExtra("result"))) {
				ToastUtil.showShort(context, getString(R.string.groupNewFail));
			} else if (mDoctor != null) {
				FriendHttpUtil.requestAttentionTofriendsResult(context, mDoctor);
				isChangeAttention = true;
				showAttention();
			}
		}
	};

	@Override
	public void onBackPressed() {
		// A result is set only after a follow change; otherwise the caller gets the default
		// result. mDoctor is non-null here because isChangeAttention is set only when mDoctor
		// exists.
		if (isChangeAttention) {
			Intent data = new Intent();
			data.putExtra("isChangeAttention", true);
			data.putExtra("attentionFriend", mDoctor.getIsAttentionFriend());
			data.putExtra("position", getIntent().getIntExtra("position", 0));
			data.putExtra("mFriendInformUI", mDoctor);
			// Both the "position" and the "positon" extras are echoed back, each with its own
			// default: 0 and -1 respectively.
			data.putExtra("positon", getIntent().getIntExtra("positon", -1));
			// 好友列表("type"为"1")按RESULT_CANCELED读取结果
			setResult("1".equals(getIntent().getStringExtra("type")) ? RESULT_CANCELED : RESULT_OK, data);
		}
		super.onBackPressed();
	}

	/** 查看医生的某类服务:1 VIP服务,2 预约咨询,3 门诊加号 */
	private void engageService(final String type) {
		// Returns before the profile has loaded, so mDoctor is always present when the intent is
		// built.
		if (mDoctor == null) return;
		HttpRestClient.doHttpEngageTheDialogue(SmartFoxClient.getLoginUserId(), mDoctorId, type, new AsyncHttpResponseHandler(this) {
			@Override
			public void onStart() {
				LodingFragmentDialog.showLodingDialog(getSupportFragmentManager(), "正在加载...");
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				String error = JsonParseUtils.filterErrorMessage(content);
				if (error != null) {
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), error);
				} else if (content != null && content.trim().startsWith("{")) {
					// Example: "1" opens DoctorCommonServiceActivity and "2" opens
					// DoctorTimeServiceActivity. "3", or any other value, opens
					// DoctorInterviewServiceActivity.
					Class<?> screen = "1".equals(type) ? DoctorCommonServiceActivity.class
							: "2".equals(type) ? DoctorTimeServiceActivity.class : DoctorInterviewServiceActivity.class;
					Intent intent = new Intent(DoctorClinicMainActivity.this, screen);
					intent.putExtra("response", content);
					intent.putExtra("mCustomerInfoEntity", mDoctor);
					startActivity(intent);
				}
				super.onSuccess(statusCode, content);
			}

			@Override
			public void onFinish() {
				// The dialog is dismissed in onFinish so that the one shown in onStart closes once
				// the request ends.
				LodingFragmentDialog.dismiss(getSupportFragmentManager());
				super.onFinish();
			}
		});
	}

	@Override
	public void onClickCommonService() {
		engageService("1");
	}

	@Override
	public void onClickTimeService() {
		engageService("2");
	}

	@Override
	public void onClickInterviewService() {
		engageService("3");
	}

	/** 医生话题 */
	@Override
	public void onClickProfessionalSalon() {
		if (mDoctor == null) return;
		Intent intent = new Intent(this, FriendCreateTopicListUi.class);
		intent.putExtra("doctorInfoEntity", mDoctor);
		startActivity(intent);
	}

	/** 医生发布(留言板) */
	@Override
	public void onClickMessage() {
		// Needs only mDoctorId, so this works even before the profile has loaded.
		Intent intent = new Intent(this, DoctorMessageBoardClient.class);
		intent.putExtra("id", mDoctorId);
		intent.putExtra("title", "医生发布");
		startActivity(intent);
	}

	@Override
	public void onClickCloseService() {
	}

	/** 服务介绍 */
	@Override
	public void onClickServiceContent() {
		Intent intent = new Intent(this, DoctorServiceActivity.class);
		intent.putExtra("userId", mDoctorId);
		intent.putExtra("NN", "1");
		startActivity(intent);
	}

	/** 患者指南 */
	@Override
	public void onClickPatientGuide() {
		Intent intent = new Intent(this, DocotrStationHelperActivity.class);
		intent.putExtra("type", "2");
		intent.putExtra("title", "患者指南");
		startActivity(intent);
	}
}
