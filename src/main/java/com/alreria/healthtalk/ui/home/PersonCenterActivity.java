/*
 * Builds the personal center screen: profile header, counts of doctors, patient friends and
 * topics, and entries that open other screens. Doctors get a different layout plus share and
 * sign-in buttons, and for them initView calls initData, which reads the app version and asks the
 * server whether sign-in is open. A "0" answer starts a background thread that posts to handler
 * every 1200 ms so shake() wobbles the sign-in button. Tapping it then calls goSignIn, whose
 * success clears isShake and sets signFlag to 1, ending the loop. onResume refreshes profile and
 * counts each time, and onDestroy stops the loop and drops queued messages.
 */
package com.alreria.healthtalk.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.share.utils.OneClickShare;
import com.alreria.healthtalk.ui.FragmentContentActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.friend.FriendSearchAboutZxingActivity;
import com.alreria.healthtalk.ui.login.DoctorRegisteUI;
import com.alreria.healthtalk.ui.order.DoctorOrderMainActivity;
import com.alreria.healthtalk.ui.salon.MyTopicMainUi;
import com.alreria.healthtalk.ui.server.ServerCenterOrderListActivity;
import com.alreria.healthtalk.ui.setting.SettingQrCodeActivity;
import com.alreria.healthtalk.utils.AnimationUtils;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.ViewFinder;

import org.json.JSONException;
import org.json.JSONObject;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 个人中心
 *
 */
public class PersonCenterActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ViewFinder finder;
	private Button mDoctorNumbert;    // 个人医生
	private Button friend_numbert;    //病友
	private Button salon_numbert;     //话题
	/**
	 * Read once in onCreate; picks the collector label in initView and the target screen in
	 * onClick.
	 */
	private boolean mIsDoctor;
	/**
	 * Set on every onResume and read by shareMeToFriend for the doctor id and head icon.
	 */
	private CustomerInfoEntity loginUserInfo;
	/**
	 * Volatile because the main thread clears it while the loop thread started in startAnim reads
	 * it; the loop only runs once startAnim is called.
	 */
	private volatile boolean isShake=true;
	/**
	 * Sign-in state from the server: 0 makes the sign-in button call goSignIn, 1 shows the
	 * already-signed toast. It starts at 1, so until initData's reply arrives, when the reply
	 * cannot be parsed, or for non-doctors, the button acts as already signed.
	 */
	private int signFlag=1;
	/**
	 * Rebuilt by each shake() call; the three rotations run one after another through their end
	 * listeners.
	 */
	private Animation rotateAnimation1,rotateAnimation2,rotateAnimation3;
	/**
	 * Version name of the installed package, sent as VISION with both sign-in requests; stays
	 * empty if the package lookup fails.
	 */
	private String version="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_layout);
		setNeedBackGesture();
		mIsDoctor = SmartFoxClient.getLoginUserInfo().isDoctor();
		initView();
	}

	private void initData() {
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			version=packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("TYPE", "isCanSignIn");
		params.put("MYCUSTOMERID", SmartFoxClient.getLoginUserId());
		params.put("VISION", version);
		params.put("ROLEID",SmartFoxClient.getLoginUserInfo().getRoldid()+"");
		HttpRestClient.doHttpFRIENDSINFOSET(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject object = new JSONObject(content);
					// optString gives an empty string for a missing key, so parseInt throws and
					// signFlag keeps its old value; "0" sets 0 and starts the shake loop, "1"
					// leaves the button still.
					signFlag=Integer.parseInt(object.optString("isCanSignIn"));
					if (signFlag==0)
						startAnim();

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				super.onSuccess(content);
			}
			
		});
	}

	private void initView() {
		initTitle();
		// Only doctors get the sign-in and share buttons in the title bar.
		if (SmartFoxClient.getLoginUserInfo().isDoctor()) {
			titleRightBtn.setVisibility(View.VISIBLE);
			titleRightBtn.setBackgroundResource(R.drawable.shake_sign_in_icon);//摇一摇签到图标


			titleRightBtn2.setVisibility(View.VISIBLE);
			titleRightBtn2.setBackgroundResource(R.drawable.icon_share_to_friend);
			titleRightBtn2.setOnClickListener(this);
		}
		titleLeftBtn.setOnClickListener(this);
		finder = new ViewFinder(this);
		mDoctorNumbert = finder.button(R.id.doctor_number);
		friend_numbert = finder.button(R.id.friend_number);
		salon_numbert = finder.button(R.id.salon_number);
		
		friend_numbert.setOnClickListener(this);
		mDoctorNumbert.setOnClickListener(this);
		salon_numbert.setOnClickListener(this);
		
		TextView textView = finder.textView(R.id.collector);
		textView.setOnClickListener(this);
		if (mIsDoctor) {
			textView.setText("收藏");
		} else {
			textView.setText("收藏和分享");
		}
		// Registers this activity as the click listener for each listed view; onClick then routes
		// by view id.
		finder.onClick(this,R.id.order,R.id.money,R.id.life_diary,R.id.qr_code,R.id.qr,R.id.setting,R.id.doctor_data,R.id.order_yaopin);
		// Doctors lose the order, diary, top and medicine-order sections and gain the
		// qualification entry; only they ask for sign-in state, so for other users signFlag keeps
		// its default and title_right gets no listener here.
		if(SmartFoxClient.getLoginUserInfo().isDoctor()){
			findViewById(R.id.order).setVisibility(View.GONE);
			findViewById(R.id.life_diary).setVisibility(View.GONE);
			findViewById(R.id.top_view).setVisibility(View.GONE);
			findViewById(R.id.order_yaopin).setVisibility(View.GONE);
			findViewById(R.id.doctor_data).setVisibility(View.VISIBLE);
			titleRightBtn.setOnClickListener(this);
			initData();
		}
		AnimationUtils.startGuiPager(this, this.getClass().getName());
		
	}
	/**
	 * 开启摇一摇动画
	 */
	private void startAnim(){
		// Set again so a loop can restart after an earlier stop.
		isShake=true;
		// Each pass posts message 1 and sleeps 1200 ms; one shake lasts 100 + 200 + 100 = 400 ms,
		// so the button rests about 800 ms between shakes. The thread ends at the first check
		// after isShake turns false.
		new Thread(){
			@Override
			public void run() {
				try {
					while (isShake){
						handler.sendEmptyMessage(1);
						Thread.sleep(1200);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the flag ends the loop thread after its current sleep, and removing message 1
		// drops shakes already queued.
		isShake=false;
		handler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume so the header shows the current login user's name, description
		// and head icon.
		loginUserInfo = SmartFoxClient.getLoginUserInfo();
		finder.setText(R.id.username, loginUserInfo.getName());
		finder.setText(R.id.desc_content, loginUserInfo.getDescription());
		ImageView mHeader = (ImageView) finder.find(R.id.head);
		ImageLoader instance = ImageLoader.getInstance();
		instance.displayImage(loginUserInfo.getSex(),
				loginUserInfo.getNormalHeadIcon(), mHeader);
		mHeader.setOnClickListener(this);

		RequestParams params = new RequestParams();
		params.put("TYPE", "findMyNum");
		params.put("CUSTOMERID", loginUserInfo.getId());
		HttpRestClient.doHttpNEWFINDFRIENDS420(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					int color =getResources().getColor(R.color.color_orange_bg);
					SpannableStringBuilder ss = new SpannableStringBuilder();
					ss.clear();
					// Each label is written as a word, a space and the count (a missing count
					// shows "0"), then colored from index 2 to the end; for "医生 12" that covers
					// the space and "12". Clearing the builder first removes the previous text and
					// span, and the empty catch leaves the labels unchanged when the reply is not
					// JSON.
					ss.append("医生 "+jsonObject.optString("docNum","0"));
					ss.setSpan(new ForegroundColorSpan(color),2,ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//记录数字的位置
					mDoctorNumbert.setText(ss);
					ss.clear();
					ss.append("病友 "+jsonObject.optString("friendNum","0"));
					ss.setSpan(new ForegroundColorSpan(color),2,ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//记录数字的位置
					friend_numbert.setText(ss);
					ss.clear();
					ss.append("话题 "+jsonObject.optString("groupNum","0"));
					ss.setSpan(new ForegroundColorSpan(color),2,ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//记录数字的位置
					salon_numbert.setText(ss);
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_right:
			// Values other than 0 and 1 do nothing.
			if(signFlag==1){
				ToastUtil.showShort(getString(R.string.today_you_have_signed));
			}else if(signFlag==0){
				goSignIn();
			}						
			break;
		case R.id.money:
			Intent intent = new Intent(this, WalletMainActivity.class);
			startActivity(intent);
			break;
		case R.id.doctor_number:
			intent = new Intent(this, MyDoctorListActivity.class);
			startActivity(intent);
			break;
			case R.id.salon_number:
				intent = new Intent(this, MyTopicMainUi.class);
				startActivity(intent);
				break;
		case R.id.setting:
			Intent intent1 = new Intent(this, FragmentContentActivity.class);
			intent1.putExtra("type", 0);
			startActivity(intent1);
			break;
		case R.id.title_right2:
			shareMeToFriend();
			break;
		case R.id.qr_code:
			intent = new Intent(this, SettingQrCodeActivity.class);
			intent.putExtra("id", SmartFoxClient.getLoginUserId());
			startActivity(intent);
			break;
		case R.id.head:
			intent = new Intent(this, PersonInfoEditActivity.class);
			startActivity(intent);
			break;
		case R.id.friend_number:
			intent = new Intent(this, MyFriendListActivity.class);
			startActivity(intent);
			break;
		case R.id.order:
			intent = new Intent(this, DoctorOrderMainActivity.class);
			startActivity(intent);
			break;
		case R.id.order_yaopin:
            intent = new Intent(this.getApplicationContext(),
            	    ServerCenterOrderListActivity .class);
            intent.putExtra("merchant_id", "1");
            startActivity(intent);
			break;
		case R.id.doctor_data:
			intent = new Intent(this,DoctorRegisteUI.class);
			intent.putExtra("title","资格认证");
			startActivity(intent);
			break;
		case R.id.life_diary:
			SingleBtnFragmentDialog.show(getSupportFragmentManager(), "壹健康","敬请期待", "知道了");
			break;
		case R.id.collector:
			// Doctors and other users go to different collection screens, matching the label
			// chosen in initView.
			if (mIsDoctor) {
				intent = new Intent(this, DoctorCollectAndPublishActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, CollectAndPublishActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.qr:
			intent = new Intent();
			intent.setClass(this, FriendSearchAboutZxingActivity.class);
			intent.putExtra("type", "3");
			startActivity(intent);
			break;
		}
	}

	private void goSignIn() {
		/**获取IMEI**/
		TelephonyManager telephonemanage = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		RequestParams params = new RequestParams();
		params.put("TYPE", "signIn");
		params.put("MYCUSTOMERID", SmartFoxClient.getLoginUserId());
		params.put("VISION", version);
		params.put("ROLEID", SmartFoxClient.getLoginUserInfo().getRoldid()+"");
		// CLIENTCODE carries the device id read from TelephonyManager.
		params.put("CLIENTCODE", telephonemanage.getDeviceId());

		HttpRestClient.doHttpFRIENDSINFOSET(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject object = new JSONObject(content);
					// A reply with error_message only shows that text and leaves the shake loop
					// and signFlag as they were; otherwise the message is shown, the loop is told
					// to stop, and later taps show the already-signed toast.
					if (object.has("error_message")){
						ToastUtil.showShort(object.optString("error_message"));
					}else {
						ToastUtil.showShort(object.optString("message"));
						isShake=false;
						signFlag=1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			
		});
	}

	private void shareMeToFriend() {
		// The share SDK is initialised on every share before OneClickShare is built.
		ShareSDK.initSDK(this);
		OneClickShare ocs = new OneClickShare(this, titleRightBtn2);
		// 在自动授权时可以禁用SSO方式
		ocs.disableSSOWhenAuthorize();
		ocs.setNotification(R.drawable.launcher_logo, getString(R.string.app_name));
		String title = "您想在医院之外的地方得到我的帮助吗？";
		// Both the text and the link point to the share_web host plus DoctorShareServlet, with the
		// login user's id as DOCTORID.
		ocs.setText("您想在医院之外的地方得到我的帮助吗？点击下面链接吧："+getString(R.string.share_web)+"/sms_web/DoctorShareServlet?DOCTORID="+loginUserInfo.id);
		ocs.setTitle(title);
		ocs.setUrl(getString(R.string.share_web) +"/sms_web/DoctorShareServlet?DOCTORID="+loginUserInfo.id);
		String imgurl = loginUserInfo.getNormalHeadIcon();
		// A head icon is attached only when its path is non-empty and does not contain "assets";
		// it is appended to the head image query URL.
		if (!(imgurl == null || imgurl.length() == 0 || imgurl.contains("assets"))) {
			ocs.setImageUrl(HTalkApplication.getHttpUrls().URL_QUERYHEADIMAGE+loginUserInfo.getNormalHeadIcon());
		}
		ocs.show();
	}

	/**
	 * Runs on the main thread, so shake() may touch the button; every message, whatever its what
	 * value, starts one shake.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			shake();
			super.handleMessage(msg);
		}
	};

	/**
	 * 按钮摇晃动画
	 */
	private void shake() {
		// The pivot is the button's horizontal centre and 9 px down; width / 2 is integer
		// division, so a 45 px wide button pivots at 22.
		float pivotX = titleRightBtn.getWidth() / 2;
		float pivotY = 9;

		// Swings 0 to 20 degrees in 100 ms, 20 to -20 in 200 ms, then -20 back to 0 in 100 ms; the
		// first two keep their end angle through fillAfter so the next one starts where the last
		// stopped.
		rotateAnimation1 = new RotateAnimation(0, 20, pivotX, pivotY);
		rotateAnimation2 = new RotateAnimation(20, -20, pivotX, pivotY);
		rotateAnimation3 = new RotateAnimation(-20, 0, pivotX, pivotY);

		rotateAnimation1.setDuration(100);
		rotateAnimation1.setFillAfter(true);
		rotateAnimation2.setDuration(200);
		rotateAnimation2.setFillAfter(true);
		rotateAnimation3.setDuration(100);

		titleRightBtn.startAnimation(rotateAnimation1);
		// Each end listener starts the next rotation when its predecessor finishes, chaining the
		// three steps into one shake.
		rotateAnimation1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				titleRightBtn.startAnimation(rotateAnimation2);
			}
		});
		rotateAnimation2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				titleRightBtn.startAnimation(rotateAnimation3);
			}

		});

	}
}
