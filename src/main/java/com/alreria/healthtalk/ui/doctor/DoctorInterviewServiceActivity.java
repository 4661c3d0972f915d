/*
 * Shows a doctor's outpatient appointment slots on a calendar and lets a patient pick a day and a
 * time slot, fill in name, phone and consultation text, then pay or open a conversation. The JSON
 * response arrives through the intent or saved state. initData groups its TickMesg slots by day
 * into mDataMap and a per-day busy flag into mStateMap, then marks the calendar. Tapping a day
 * rebuilds CalendarTimeFrameView from mDataMap. That view reports the slot's buy and talk state
 * through isCanTalkOrBuy and passes slot clicks to onClick. The buy button sends the wallet and
 * pay requests, whose AsyncHander responses either open the conversation or hand off to the
 * payment option screen.
 */
package com.alreria.healthtalk.ui.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.caledar.CaledarViewFragment;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.CommonExplainActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.CaledarObject;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.services.CoreService;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.views.CalendarTimeFrameView;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.ViewFinder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * Acts as click listener for the title, buy button and slot views, as the PayListener that
 * receives the selected slot's buy and talk flags, and as the calendar's day-click listener.
 */
public class DoctorInterviewServiceActivity extends BaseFragmentActivity implements View.OnClickListener,CalendarTimeFrameView.PayListener,CaledarViewFragment.OnItemClickCaladerListener{
	private ScrollView mScrollView;
	private CustomerInfoEntity mCustomerInfoEntity;
	private TextView mPatientName,mPatientPhone,mAddress,mContentTitle,mContentEt,mMoney,mDoctorDescribe,mReminderTv;
	private Button mBuyBtn;
	/**
	 * Day selected on the calendar, formatted yyyyMMdd by onItemClick; it is null until a day is
	 * tapped and is sent with the wallet-balance and pay-service calls.
	 */
	private String SELECTDATE;
	/**是否支付*/
	private boolean isPay;
	private CalendarTimeFrameView mCalendarTimeFrameView;
	CaledarViewFragment mCalendarFragmentView;
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat mDateFormat1 = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Formatting a parsed timestamp with this day-only pattern and parsing it back drops the time
	 * of day, so every slot of one day maps to the same midnight Date key.
	 */
	SimpleDateFormat mDateFormat2 = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Raw response JSON, kept in onSaveInstanceState so the screen can be rebuilt after
	 * recreation.
	 */
	String mData;// received
	/**
	 * Day to array of slot objects; LinkedHashMap keeps the server's slot order.
	 */
	Map<Date, JSONArray> mDataMap = new LinkedHashMap<Date, JSONArray>();
	/**
	 * Day to ISBUZY flag, merged so that a "0" from any slot of the day wins.
	 */
	Map<Date, String> mStateMap = new LinkedHashMap<Date, String>();
	/**
	 * Null until isCanTalkOrBuy runs; when true, the patient-field editors refuse to open.
	 */
	private Boolean isServiceBuy;//标记该服务是否已经购买

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_interview_service);
		// A restored state takes precedence over the launching intent; the intent path needs
		// extras to be present.
		if (savedInstanceState != null) {
			mData = savedInstanceState.getString("mData");
			mCustomerInfoEntity = savedInstanceState.getParcelable("mCustomerInfoEntity");
		} else {
			mData = getIntent().getStringExtra("response");
			mCustomerInfoEntity = (CustomerInfoEntity) getIntent().getExtras().get("mCustomerInfoEntity");
		}
		// initWidget must run first because initData writes to mDoctorDescribe, mBuyBtn and
		// mCalendarFragmentView.
		initWidget();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mData", mData);
		outState.putParcelable("mCustomerInfoEntity", mCustomerInfoEntity);
	}

	/*初始化数据*/
	private void initData() {
		// A logged-in doctor sees a conversation label on the button instead of a purchase label.
		if(SmartFoxClient.getLoginUserInfo().isDoctor())
			mBuyBtn.setText("对话");
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat mDateFormat3 = new SimpleDateFormat("HH:mm");
		JSONObject jsonObject = JSON.parseObject(mData);//解析返回数据
		if(TextUtils.isEmpty(jsonObject.getString("SERVICE_ITEM_DESC"))){
			mDoctorDescribe.setText("欢迎您的光临，很高兴为您服务");
		}else{
			mDoctorDescribe.setText(jsonObject.getString("SERVICE_ITEM_DESC"));
		}
		// Pages 1 and 2 build the calendar, and page 3 hands off to the not-paid screen; any other
		// value leaves only the description shown.
		if(jsonObject.getIntValue("witchPage") == 1 || jsonObject.getIntValue("witchPage") == 2){
			JSONArray array =jsonObject.getJSONArray("TickMesg");//解析数据
			for (int i = 0; i < array.size(); i++) {
				JSONObject item = array.getJSONObject(i);
				String beginTime = item.getString("SERVICE_TIME_BEGIN");
				String busy = item.getString("ISBUZY");
				try {
					// A begin time of 20xx…083000 becomes that day at 00:00, the key shared by all
					// of the day's slots.
					Date date = mDateFormat2.parse(mDateFormat2.format(mDateFormat1.parse(beginTime)));
					// The first slot of a day sets its state, and a later slot replaces it only
					// with "0". For example, slots flagged "1", "0", "1" leave "0".
					if (mStateMap.containsKey(date) && "0".equals(busy)) {
						mStateMap.put(date, busy);
					} else if (!mStateMap.containsKey(date)) {
						mStateMap.put(date, busy);
					}
					String endTime = item.getString("SERVICE_TIME_END");
					// Slot labels become "HH:mm-HH:mm", e.g. 08:30-09:00, stored as time_space and
					// later used as the slot key.
					beginTime =  mDateFormat3.format(mDateFormat1.parse(beginTime));
					endTime =  mDateFormat3.format(mDateFormat1.parse(endTime));
					// Only the fields the detail panel and the purchase need are copied into the
					// per-slot object.
					JSONObject object = new JSONObject();
					object.put("time_space", beginTime + "-" + endTime);
					object.put("SERVICE_ITEM_ID", item.getString("SERVICE_ITEM_ID"));
					object.put("SERVICE_PRICE", item.getString("SERVICE_PRICE"));
					object.put("ISBUY", item.getString("ISBUY"));
					object.put("ISTALK", item.getString("ISTALK"));
					object.put("SERVICE_PLACE", item.getString("SERVICE_PLACE"));
					object.put("ORDER_ID", item.getString("ORDER_ID"));
					object.put("PATIENT_PHONE", item.getString("PATIENT_PHONE"));
					object.put("PATIENT_NAME", item.getString("PATIENT_NAME"));
					object.put("ADVICE_CONTENT", item.getString("ADVICE_CONTENT"));
					object.put("SERVICE_CONTENT", item.getString("SERVICE_CONTENT"));
					if (mDataMap.containsKey(date)) {
						mDataMap.get(date).add(object);
					} else {
						JSONArray newArray = new JSONArray();
						newArray.add(object);
						mDataMap.put(date, newArray);
					}
				} catch (Exception e) {
					// A slot whose timestamps fail to parse is skipped; the remaining slots are
					// still processed.
					e.printStackTrace();
				}
			}
			// Calendar marks use "1" for days whose merged state is "1" and "2" for every other
			// value, including "0".
			Map<Calendar, String> dates = new HashMap<Calendar, String>();
			for (Map.Entry<Date, String> entry : mStateMap.entrySet()) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(entry.getKey());
				if (entry.getValue().equals("1")) {
					dates.put(cal, "1");
				} else {
					dates.put(cal, "2");
				}
			}
			mCalendarFragmentView.addApplyDate(dates);
			return;
		}else if(jsonObject.getIntValue("witchPage") == 3){//未支付状态
			// The unpaid response and customer are forwarded unchanged, and this screen closes.
			Intent intent = new Intent(getApplicationContext(), DoctorInterviewNotPayActivity.class);
			intent.putExtra("response", mData);
			intent.putExtra("mCustomerInfoEntity", mCustomerInfoEntity);
			startActivity(intent);
			finish();
		}
	}

	private void initWidget(){
		initTitle();
		((PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview)).setLayoutInvisible();
		mDoctorDescribe = (TextView) findViewById(R.id.describe);//医生描述
		mContentTitle = (TextView) findViewById(R.id.content_title);//服务内容标题
		mCalendarTimeFrameView = (CalendarTimeFrameView) findViewById(R.id.rp);//时间表
		mBuyBtn = (Button) findViewById(R.id.buy_btn);//购买按钮
		mMoney = (TextView) findViewById(R.id.money);//价格
		mContentEt = (TextView) findViewById(R.id.content);//咨询内容
		mPatientName = (TextView) findViewById(R.id.patient_name);//患者姓名
		mPatientPhone = (TextView) findViewById(R.id.patient_phone);//患者电话
		mAddress = (TextView) findViewById(R.id.address);//服务地点
		mReminderTv = (TextView) findViewById(R.id.reminder);//提示信息

		titleTextV.setText("门诊加号");
		// The buy button stays hidden until a day that has slots is tapped.
		mBuyBtn.setVisibility(View.GONE);
		titleLeftBtn.setOnClickListener(this);
		mBuyBtn.setOnClickListener(this);
		//显示日历预约时间
		mCalendarFragmentView = (CaledarViewFragment) getSupportFragmentManager().findFragmentByTag("calendar");
		mCalendarFragmentView.setOnItemClickListener(this);
		titleLeftBtn.setOnClickListener(this);
		PullToRefreshScrollView mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Kept for the handler, which scrolls this view to the bottom.
		mScrollView = mPullToRefreshScrollView.getRefreshableView();
	}

	@Override
	public void onClick(View v) {
		// Slot views carry their slot JSONObject as a tag. Tapping one fills the detail panel,
		// shows the bottom section and posts a scroll. Any other clicked view hides the bottom
		// section, which the buy case then shows again.
		if(v.getTag()!= null && v.getTag() instanceof JSONObject){
			JSONObject obj = (JSONObject)v.getTag();
			mMoney.setText(obj.getString("SERVICE_PRICE") + "元");
			mAddress.setText(obj.getString("SERVICE_PLACE"));
			ViewFinder finder = new ViewFinder(this);
			finder.setText(R.id.service_content,obj.getString("SERVICE_CONTENT"));
			mAddress.setVisibility(View.VISIBLE);
			mPatientName.setText(obj.getString("PATIENT_NAME"));
			mPatientPhone.setText(obj.getString("PATIENT_PHONE"));
			mContentEt.setText(obj.getString("ADVICE_CONTENT"));
			findViewById(R.id.lin_bottom).setVisibility(View.VISIBLE);
			handler.sendEmptyMessage(1000);
		}else{
			findViewById(R.id.lin_bottom).setVisibility(View.GONE);
		}
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.buy_btn:
			findViewById(R.id.lin_bottom).setVisibility(View.VISIBLE);
			// A paid slot or a doctor user goes straight to the conversation through
			// FriendHttpUtil.
			if(isPay || SmartFoxClient.getLoginUserInfo().isDoctor()){
				FriendHttpUtil.onItemClick(this, mCustomerInfoEntity);
			}else{
				// A null item id means no time slot is selected yet.
				if(mCalendarTimeFrameView.getItemId() == null){
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请选择医生的服务时间后在进行购买");
				}else{
					// Fields are checked in the order phone, name, content, and only the first
					// empty one is reported.
					if(TextUtils.isEmpty(mPatientPhone.getText().toString().trim())){
						ToastUtil.showShort(getApplicationContext(), "电话号码不能为空!");
					}else if(TextUtils.isEmpty(mPatientName.getText().toString().trim())){
						ToastUtil.showShort(getApplicationContext(), "患者姓名不能为空!");
					}else if(TextUtils.isEmpty(mContentEt.getText().toString().trim())){
						ToastUtil.showShort(getApplicationContext(), "咨询内容不能为空!");
					}else{
						// The pay-service call is evaluated first, and its return value becomes
						// the second argument of the wallet-balance call. The outer handler
						// carries the pay button id, so its response can reach the free (LING) or
						// Balance branches; the inner handler carries the buy button id and only
						// reaches the error check.
						HttpRestClient.doHttpWalletBalanceServlet(SELECTDATE,
								HttpRestClient.doHttpPayService(null, SmartFoxClient.getLoginUserId(), mCustomerInfoEntity.getId(),
										"3", mCalendarTimeFrameView.getItemId(), mContentEt.getText().toString(), mPatientName.getText().toString().trim(), mPatientPhone.getText().toString().trim()
										, mCalendarTimeFrameView.setObject().getString("SERVICE_PLACE"),new AsyncHander(v.getId())), new AsyncHander(DoctorCommonServiceActivity.BUTTON.pay.getId()));
					}
				}
			}
			break;
		}
	}

	/**问诊内容信息
	 * @param v*/
	public void OnClickInputContent(View v){
		// The null check avoids unboxing a Boolean that is unset before isCanTalkOrBuy runs.
		if(isServiceBuy != null && isServiceBuy) return ;//已购买的服务不可编辑
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), CommonExplainActivity.class);
		intent.putExtra(CommonExplainActivity.TITLE_NAME, "告诉医生");
		// Editor capped at 200 characters; request code 0 routes the result back into mContentEt.
		intent.putExtra(CommonExplainActivity.TEXT_CONUT, 200);
		intent.putExtra(CommonExplainActivity.TEXT_CONTENT, mContentEt.getText().toString());
		startActivityForResult(intent, 0);
	}
	
	/**服务内容
	 * @param v*/
	public void onClickServcieContent(View v){
		if(mCalendarTimeFrameView.getItemId() == null){
			SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请选择医生的服务时间!");
		}else{
			Intent intent = new Intent(getApplicationContext(), DoctorServiceActivity.class);
			// onItemClick sets this title for every newly picked day, and isCanTalkOrBuy changes
			// it only for bought slots. A bought slot therefore opens by order id, and it does
			// nothing when the order id is empty.
			if(mContentTitle.getText().toString().equals("服务内容")){
				intent.putExtra("userId", mCustomerInfoEntity.getId());
				intent.putExtra("service_type","3");
				intent.putExtra("service_item_id", mCalendarTimeFrameView.getItemId());
			}else{
				String order_id = mCalendarTimeFrameView.setObject().getString("ORDER_ID");
				if(TextUtils.isEmpty(order_id))return;
				intent.putExtra("ORIDERID", order_id);
				intent.putExtra("isbuy", true);
			}
			startActivity(intent);
		}
	}
	
	/**患者名称
	 * @param view*/
	public void OnClickPatientName(View view){
		if(isServiceBuy != null && isServiceBuy) return ;//已购买的服务不可编辑
		Intent intent = new Intent();
		intent.setClass(this, CommonExplainActivity.class);
		intent.putExtra(CommonExplainActivity.TITLE_NAME, "患者名称");
		// Request code 1 returns the name, capped at 30 characters.
		intent.putExtra(CommonExplainActivity.TEXT_CONUT, 30);
		intent.putExtra(CommonExplainActivity.TEXT_CONTENT, mPatientName.getText().toString());
		startActivityForResult(intent, 1);
	}
	
	/**患者手机
	 * @param view*/
	public void OnClickPatientPhone(View view){
		if(isServiceBuy != null && isServiceBuy) return ;//已购买的服务不可编辑
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), CommonExplainActivity.class);
		intent.putExtra(CommonExplainActivity.TITLE_NAME, "手机");
		// Request code 2 returns the phone, capped at 11 characters.
		intent.putExtra(CommonExplainActivity.TEXT_CONUT, 11);
		intent.putExtra(CommonExplainActivity.TEXT_CONTENT, mPatientPhone.getText().toString());
		startActivityForResult(intent, 2);
	}

	@Override
	public void isCanTalkOrBuy(Boolean isBuy,Boolean isTalk,JSONObject object) {
		
		// Branches are checked top down, so the doctor role is decided before any purchase state.
		// Every branch except the price checks sets isPay, which decides whether the buy button
		// opens the conversation or starts payment.
		if(isBuy){
			mContentTitle.setText("所享受服务");
		}
		isServiceBuy=isBuy;
		//检查购买状态
		if(SmartFoxClient.getLoginUserInfo().isDoctor()){//当前用户为医生角色
			mBuyBtn.setText("看医生");
			mBuyBtn.setBackgroundResource(R.drawable.login_button);
			mBuyBtn.setTextColor(getResources().getColorStateList(R.color.text_green));
			isPay = true;
		}else if(isBuy && !isTalk){//已购买,但未到服务时间
			mBuyBtn.setVisibility(View.GONE);
			mReminderTv.setText("您已购买此预约服务时段，目前还未到达开始服务时间，请耐心等待。");
			isPay = true;
		}else if(isBuy && isTalk){//已购买
			mBuyBtn.setVisibility(View.VISIBLE);
			mBuyBtn.setText("看医生");
			mBuyBtn.setBackgroundResource(R.drawable.login_button);
			mBuyBtn.setTextColor(getResources().getColorStateList(R.color.text_green));
			isPay = true;
		}else if(SmartFoxClient.getLoginUserInfo().isDoctor()){//当前用户为医生
			mBuyBtn.setVisibility(View.VISIBLE);
			mBuyBtn.setText("看医生");
			mBuyBtn.setBackgroundResource(R.drawable.login_button);
			mBuyBtn.setTextColor(getResources().getColorStateList(R.color.text_green));
			isPay = true;
		}else if(mMoney.getText().toString().trim().subSequence(0,mMoney.getText().toString().trim().length()-1).equals("0")){
			mBuyBtn.setVisibility(View.VISIBLE);
			mBuyBtn.setText("看医生");
			mBuyBtn.setBackgroundResource(R.drawable.login_button);
			mBuyBtn.setTextColor(getResources().getColorStateList(R.color.text_green));
		}else if(object!=null && object.containsKey("SERVICE_PRICE") && object.getString("SERVICE_PRICE").equals("0")){
			mBuyBtn.setText("看医生");
			mBuyBtn.setBackgroundResource(R.drawable.login_button);
			mBuyBtn.setTextColor(getResources().getColorStateList(R.color.text_green));
			isPay = false;
		}else{
			mBuyBtn.setVisibility(View.VISIBLE);
			isPay = false;
			mBuyBtn.setText("购买");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only confirmed edits with data are applied; the request codes 0, 1 and 2 map back to
		// content, name and phone.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 0:
				if(data.hasExtra("content"))
					mContentEt.setText(data.getExtras().getString("content"));
				break;
			case 1:
				if(data.hasExtra("content"))
					mPatientName.setText(data.getExtras().getString("content"));
				break;
			case 2:
				if(data.hasExtra("content"))
					mPatientPhone.setText(data.getExtras().getString("content"));
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Every message, whatever its what value, scrolls the page to the bottom. Posting it through
	 * the queue lets the newly shown views lay out before scrolling.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
		}
	};

	/* 日历 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Calendar cells must carry a CaledarObject tag.
		CaledarObject caledarObject = (CaledarObject) view.getTag();
		// Picking a day clears any previously selected slot's details and resets the title to the
		// unbought state.
		mReminderTv.setText("购买服务后,请您在60分钟内支付,否则订单将会失效!");
		mContentTitle.setText("服务内容");
		mMoney.setText("");
		mAddress.setText("");
		mAddress.setVisibility(View.GONE);
		mPatientName.setText("");
		mPatientPhone.setText("");
		mContentEt.setText("");
		findViewById(R.id.lin_bottom).setVisibility(View.GONE);
		// Date equality compares milliseconds, so a match needs the calendar to supply midnight of
		// the same day in the same time zone as the keys built in initData.
		Date date = caledarObject.getDate().getTime();
		SELECTDATE = mDateFormat2.format(date);
		// Days without slots clear the time frame and hide the buy button and the time hint.
		if (!mDataMap.containsKey(date)) {
			mCalendarTimeFrameView.removeAllViews();
			mBuyBtn.setVisibility(View.GONE);
			findViewById(R.id.tishi_time).setVisibility(View.GONE);
		}else{
			mBuyBtn.setVisibility(View.VISIBLE);
			findViewById(R.id.tishi_time).setVisibility(View.VISIBLE);
			try {
				JSONArray array = mDataMap.get(date);
				// Slots are keyed by their time span, so two slots with an identical span keep
				// only the later one.
				Map<String, JSONObject> mapInfo = new LinkedHashMap<String, JSONObject>();
				for (int i = 0; i < array.size(); i++) {
					String timeSpace = array.getJSONObject(i).getString("time_space");
					mapInfo.put(timeSpace, (JSONObject) array.getJSONObject(i));
				}
				mCalendarTimeFrameView.initView(getApplicationContext(), (LinkedHashMap<String, JSONObject>) mapInfo);
			} catch (Exception e) {
			}
		}
		handler.sendEmptyMessage(1000);
	}

	/*异步回调*/
	public class AsyncHander extends AsyncHttpResponseHandler{
		public int buttonId;
		public AsyncHander(int id) {
			super(DoctorInterviewServiceActivity.this);
			buttonId = id;
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				Object object = JSON.parse(content);
				// Runs whenever the body parses, before the result is inspected.
				CoreService.actionLogin(DoctorInterviewServiceActivity.this);
				if (object instanceof JSONObject) {
					JSONObject jsonObject = (JSONObject) object;
					// A server error message takes priority over every other branch.
					String error = JsonParseUtils.filterErrorMessage(content);
					if (error!= null) {
						SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),error);
					} else if(jsonObject.containsKey("LING") && buttonId == DoctorCommonServiceActivity.BUTTON.pay.getId()){//判断是否为免费门诊
						FriendHttpUtil.onItemClick(DoctorInterviewServiceActivity.this, mCustomerInfoEntity);
					}else if (jsonObject.containsKey("Balance") && buttonId == DoctorCommonServiceActivity.BUTTON.pay.getId()) {//判断是否有余额
						Intent intent = new Intent(getApplicationContext(), SelectPaymentOptionActivity.class);
						intent.putExtra("url", HttpRestClient.doHttpPayService(SELECTDATE,
								SmartFoxClient.getLoginUserId(), mCustomerInfoEntity.getId(),
								"3", mCalendarTimeFrameView.getItemId(),
								mContentEt.getText().toString(), mPatientName
								.getText().toString().trim(), mPatientPhone
								.getText().toString().trim(),
								mCalendarTimeFrameView.setObject().getString("SERVICE_PLACE"),
								new AsyncHander(0)));
						intent.putExtra("money", jsonObject.getString("Balance"));
						intent.putExtra("BindPhone", jsonObject.getString("BindPhone"));
						intent.putExtra("isSetPsw", jsonObject.getString("isSetPsw"));
						intent.putExtra("mCustomerInfoEntity", mCustomerInfoEntity);
						intent.putExtra("SERVICE_ITEM_ID", mCalendarTimeFrameView.getItemId());
						startActivity(intent);
						finish();
					}
				}
			} catch (Exception e) {
				// Any parsing or handling failure shows a retry toast instead of crashing.
				e.printStackTrace();
				ToastUtil.showShort(getApplicationContext(), "请求失败，请稍后重试!");
			}
			// The base handler is called after the response has been processed, whether the
			// handling above succeeded or failed.
			super.onSuccess(statusCode, content);
		}
	}
}
