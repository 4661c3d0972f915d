/*
 * Shows a doctor's bookable consultation slots on a calendar and lets a patient pick a slot and
 * pay, or lets a doctor or a paid user open the chat. onCreate takes the raw JSON reply and the
 * customer entity from saved state or the intent. It runs initView before initData, because
 * initData writes into the views and the calendar fragment that initView looks up. initData groups
 * the TickMesg slots by day into mDataMap and mStateMap and marks those days on the calendar. A
 * tapped day fills CalendarTimeFrameView; the isCanTalkOrBuy callback then sets the buy button and
 * isPay, and the buy button either opens the chat or starts a wallet-balance request answered in
 * AsyncHander.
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
import android.widget.EditText;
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

public class DoctorTimeServiceActivity extends BaseFragmentActivity implements View.OnClickListener, CalendarTimeFrameView.PayListener,CaledarViewFragment.OnItemClickCaladerListener {

	private TextView mContentTitle;
	private TextView mMoney;

	private TextView mReminderTv;
	private Button mBuyBtn;

	private EditText mDescribeEt;
	
	private CustomerInfoEntity mCustomerInfoEntity;

	private EditText mContentEt;

    private PullToRefreshScrollView mScrollView;
    private CalendarTimeFrameView mCalendarTimeFrameView; 

    /**
     * Parses the server's fourteen-digit slot timestamps; mDateFormat2 cuts them down to the day,
     * both for map keys and for SELECTDATE.
     */
    SimpleDateFormat mDateFormat1= new SimpleDateFormat("yyyyMMddHHmmss");
    SimpleDateFormat mDateFormat2= new SimpleDateFormat("yyyyMMdd");

	CaledarViewFragment mCalendarFragment;
	
    /**
     * Read once in onCreate from the logged-in user; a doctor skips the payment path in onClick.
     */
    private boolean mUserIsdoctor;
    String mData;
    /**
     * Set only by isCanTalkOrBuy; when true, the buy button opens the chat instead of starting a
     * payment.
     */
    private boolean isPay;
	/**
	 * Builds the slot label, e.g. a begin at 09:30:00 and an end at 10:00:00 give "09:30-10:00".
	 */
	private SimpleDateFormat mDateFormat3=new SimpleDateFormat("HH:mm");
	 /**
	  * yyyyMMdd string of the last tapped calendar day, null until onItemClick runs; sent with the
	  * wallet-balance request and the pay URL.
	  */
	 private String SELECTDATE;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_time_service);
		mUserIsdoctor = SmartFoxClient.getLoginUserInfo().isDoctor();
		// The saved bundle wins over the intent so a recreated screen keeps its data; the keys
		// match onSaveInstanceState.
		if (savedInstanceState != null) {
		    mData=savedInstanceState.getString("mData");
		    mCustomerInfoEntity = savedInstanceState.getParcelable("mCustomerInfoEntity");
		}else{
	            mData = (getIntent().getStringExtra("response"));
	            mCustomerInfoEntity = (CustomerInfoEntity) getIntent().getExtras().get("mCustomerInfoEntity");
		}
	    initView();
	    initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putString("mData", mData);
	    outState.putParcelable("mCustomerInfoEntity", mCustomerInfoEntity);
	}
	
    /**
     * Both maps are keyed by a slot's day at local midnight; mDataMap holds that day's slot
     * summaries in server order, mStateMap one ISBUZY value per day.
     */
    Map<Date, JSONArray> mDataMap = new LinkedHashMap<Date, JSONArray>();
    Map<Date, String> mStateMap = new LinkedHashMap<Date, String>();
    private void initData() {
    	if (mUserIsdoctor) {
			mBuyBtn.setText("对话");
		}
    	JSONObject jsonObject = JSON.parseObject(mData);
    	
    	//当医生没有服务描述时候有默认的提示语
    	if(TextUtils.isEmpty(jsonObject.getString("SERVICE_ITEM_DESC"))){
    		mDescribeEt.setText("欢迎您的光临，很高兴为您服务");
    	}else{
    		mDescribeEt.setText(jsonObject.getString("SERVICE_ITEM_DESC"));
    	}
        // Any witchPage other than 1, 2 or 3 leaves the calendar empty and the bottom bar
        // unchanged.
        if (jsonObject.getIntValue("witchPage")==1 ||jsonObject.getIntValue("witchPage")==2   ) {  //1 2情况进入这个activity  3的直接进入另一个activity
        	JSONArray array = jsonObject.getJSONArray("TickMesg");
        	
        	//当没有服务时段的时候 隐藏底部栏
        	if(array.size() == 0){
        		findViewById(R.id.lin_bottom).setVisibility(View.GONE);
        	}
        	
        	for (int i = 0;i<array.size();i++) {
        		JSONObject jo = array.getJSONObject(i);
        		String beginTime = jo.getString("SERVICE_TIME_BEGIN");
        		String state = jo.getString("ISBUZY");
        		try {
					 // Formatting to yyyyMMdd and parsing back gives midnight of the slot's day,
					 // so all slots of one day share one key. A timestamp that fails to parse
					 // throws, and the catch skips the whole slot.
					 Date date = mDateFormat2.parse(mDateFormat2.format(mDateFormat1.parse(beginTime)));
					 // The first slot of a day sets its state and a later "0" overwrites it, so a
					 // day is "0" if any slot is "0"; e.g. slots "1", "0", "1" leave "0".
					 if (mStateMap.containsKey(date)&& "0".equals(state)) {
			           mStateMap.put(date, state);
			         }else{
			       	   if (!mStateMap.containsKey(date)) {
			           mStateMap.put(date, state);
			         }
			         }
					 
					 String endTime = jo.getString("SERVICE_TIME_END");
					 beginTime = mDateFormat3.format(mDateFormat1.parse(beginTime));
					 endTime = mDateFormat3.format(mDateFormat1.parse(endTime));
					 // Compact copy of the slot; time_space becomes the slot's key in onItemClick,
					 // and ORDER_ID is read back in onClickServcieContent.
					 JSONObject joo = new JSONObject();
					 joo.put("time_space", beginTime+"-"+endTime);
					 joo.put("SERVICE_ITEM_ID", jo.getString("SERVICE_ITEM_ID"));
					 joo.put("SERVICE_PRICE", jo.getString("SERVICE_PRICE"));
					 joo.put("ISBUY", jo.getString("ISBUY"));
					 joo.put("ISTALK", jo.getString("ISTALK"));
					 joo.put("ORDER_ID", jo.getString("ORDER_ID"));
					 joo.put("SERVICE_CONTENT", jo.getString("SERVICE_CONTENT"));
				
				 // Appends to the day's array, or starts a new array for the first slot of that
				 // day.
				 if (mDataMap.containsKey(date)) {
				           mDataMap.get(date).add(joo);
			        }else{
			           JSONArray jsonArray = new JSONArray();
				       jsonArray.add(joo);
				       mDataMap.put(date, jsonArray);
			        }
				} catch (Exception e) {
					e.printStackTrace();
				}
	       
			}
        	
        	// Each day with at least one parsed slot is flagged with "1" and handed to the
        	// calendar fragment, which is how days become marked.
        	Map<Calendar,String> dates = new HashMap<Calendar, String>();
        	  for (Map.Entry<Date, String> mapE : mStateMap.entrySet()) {
        		   Calendar cal = Calendar.getInstance();
        		   cal.setTime(mapE.getKey());
        		  
        		   if(mapE.getValue().equals("1")){
        			   dates.put(cal, "1");
        			   
        		   }else{
        			   dates.put(cal, "1");
        		   }
        	  }
        	  mCalendarFragment.addApplyDate(dates);
		}else if(jsonObject.getIntValue("witchPage") == 3){   //当是3的情况下 
			// The same reply and entity are forwarded, and finish() keeps this empty screen off
			// the back stack.
			Intent intent = new Intent(getApplicationContext(),DoctorTimeNotPayActivity.class);
			intent.putExtra("response", mData);
			intent.putExtra("mCustomerInfoEntity", mCustomerInfoEntity);
			startActivity(intent);
			finish();
		}   
    }
    private void initView() {
    	initTitle();
    	titleTextV.setText("预约咨询");
    	titleLeftBtn.setOnClickListener(this);
    	titleLeftBtn.setOnClickListener(this);
        
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        mScrollView.setLayoutInvisible();
         mCalendarTimeFrameView = (CalendarTimeFrameView) findViewById(R.id.rp);
        
        mBuyBtn = (Button) findViewById(R.id.buy_btn);
        mMoney = (TextView) findViewById(R.id.money);

        mContentEt = (EditText) findViewById(R.id.content);
        mDescribeEt = (EditText) findViewById(R.id.describe);
        
        mReminderTv = (TextView) findViewById(R.id.reminder);
        mContentTitle = (TextView)findViewById(R.id.content_title);
        // Hidden until onItemClick finds slots for the tapped day.
        mBuyBtn.setVisibility(View.GONE);
        mBuyBtn.setOnClickListener(this);
        // The calendar fragment is found by its "calendar" tag; registering this activity routes
        // day taps to onItemClick.
        mCalendarFragment = (CaledarViewFragment) getSupportFragmentManager().findFragmentByTag("calendar");
        mCalendarFragment.setOnItemClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
    	
    	if (v.getTag()!=null && v.getTag() instanceof JSONObject) {//只有服务时段的视图带有JSONObject标签
    		JSONObject jsonObject = (JSONObject) v.getTag();
    		mMoney.setText(jsonObject.getString("SERVICE_PRICE") + "元");
    		ViewFinder finder = new ViewFinder(this);
    		finder.setText(R.id.service_content, jsonObject.getString("SERVICE_CONTENT"));
    		 findViewById(R.id.lin_bottom).setVisibility(View.VISIBLE);
    		 // Any message to handler scrolls the page to the bottom so the revealed bar is
    		 // visible.
    		 handler.sendEmptyMessage(1000);
    	}else{
    		findViewById(R.id.lin_bottom).setVisibility(View.GONE);
    	}
        // Views without a JSONObject tag (back and buy included) reach here after the bar was
        // hidden, so the buy case shows it again.
        switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
            break;
        case R.id.buy_btn:
		findViewById(R.id.lin_bottom).setVisibility(View.VISIBLE);
         // Doctors and users who already bought or may talk go straight to the chat, without any
         // request.
         if (isPay||mUserIsdoctor) {
			FriendHttpUtil.onItemClick(this, mCustomerInfoEntity);
			
		} else {
		    
		    // break only leaves the switch after the dialog, while an empty question returns; both
		    // stop before any request.
		    if (mCalendarTimeFrameView.getItemId()==null) {//未选择服务时段
		        SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请选择医生的服务时间后在进行购买");
		        break;
			}
		
		   if (TextUtils.isEmpty(mContentEt.getText().toString().trim())) {
				ToastUtil.showShort(getApplicationContext(), "咨询内容不能为空!");
				return;
			}
		   
		// doHttpPayService is evaluated first, with a handler holding the buy button id, which
		// AsyncHander reacts to only with error dialogs. Its result and SELECTDATE go into the
		// wallet-balance request, whose pay-id handler chooses between chat and payment options.
		HttpRestClient.doHttpWalletBalanceServlet(SELECTDATE,HttpRestClient.doHttpPayService(null,SmartFoxClient.getLoginUserId(), mCustomerInfoEntity.getId(),  "2",
		           mCalendarTimeFrameView.getItemId(), mContentEt.getText().toString(), null, null, null,
		                  new AsyncHander(v.getId())), new AsyncHander(DoctorCommonServiceActivity.BUTTON.pay.getId()));
		}
		
		break;
		default:
			break;
		}
	}
    /**
     * Opens the shared text editor limited to 200 characters; request code 0 is what
     * onActivityResult copies back into mContentEt.
     */
    public void OnClickInputContent(View v) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(),CommonExplainActivity.class);
        intent.putExtra(CommonExplainActivity.TITLE_NAME, "告诉医生");
        
        intent.putExtra(CommonExplainActivity.TEXT_CONUT, 200);
        intent.putExtra(CommonExplainActivity.TEXT_CONTENT, mContentEt.getText().toString());
        startActivityForResult(intent, 0);
    }
    
    public void onClickServcieContent(View v){
        if (mCalendarTimeFrameView.getItemId()==null) {
            SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请选择医生的服务时间!");
            return;
        }
        
        Intent intent = new Intent(getApplicationContext(), DoctorServiceActivity.class);
        // onItemClick sets this title and isCanTalkOrBuy changes it once a slot is bought, so the
        // else branch shows the purchased order instead of the offer.
        if (mContentTitle.getText().toString().equals("服务内容")) {
            intent.putExtra("userId", mCustomerInfoEntity.getId());
            intent.putExtra("service_type", "2");
            intent.putExtra("service_item_id",mCalendarTimeFrameView.getItemId());
        }else{
          String order_id =  mCalendarTimeFrameView.setObject().getString("ORDER_ID");
          // A bought slot without an order id opens nothing.
          if (TextUtils.isEmpty(order_id)) {
			return;
		}
          intent.putExtra("ORIDERID", order_id);
          intent.putExtra("isbuy", true);
        }
        startActivity(intent);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result with data is used; a cancel keeps the typed question.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 0:
                    if (data.hasExtra("content")) {
                        mContentEt.setText(data.getExtras().getString("content"));
                    }
                    break;
                default:
                    break;
            }
        }
        
    }
    
    
	/**
	 * Besides showing server errors, this reacts only when buttonId is the pay id. "LING" opens
	 * the chat; "Balance" opens payment options with a pay URL built for SELECTDATE and closes
	 * this screen. An unparsable reply or a failure while building the payment shows an error
	 * toast, and super.onSuccess always runs.
	 */
	public class AsyncHander extends AsyncHttpResponseHandler{
		
		public int buttonId;
		public AsyncHander(int buttonId){
			super(DoctorTimeServiceActivity.this);
			this.buttonId = buttonId;
		}
		@Override
		public void onSuccess(int statusCode, String content) {
			try{
			    // Only a JSON object reply is examined; arrays and plain values fall through to
			    // super.onSuccess.
			    Object parseObj=JSON.parse(content);
			    if(parseObj instanceof JSONObject){
			        JSONObject jsonObject=(JSONObject)parseObj;
			        // Errors are checked first, so an error reply never opens the chat or the
			        // payment screen.
			        String errorMessage = JsonParseUtils.filterErrorMessage(content);
			        if(errorMessage!= null ){
			            SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), errorMessage);
			        } else if (jsonObject.containsKey("LING")&& buttonId == DoctorCommonServiceActivity.BUTTON.pay.getId()) {
			        	FriendHttpUtil.onItemClick(DoctorTimeServiceActivity.this, mCustomerInfoEntity);
					} else if (jsonObject.containsKey("Balance")&& buttonId == DoctorCommonServiceActivity.BUTTON.pay.getId()) {
						Intent intent = new Intent(getApplicationContext(), SelectPaymentOptionActivity.class);
						// The pay URL is rebuilt here with SELECTDATE. Its handler id 0 never
						// matches the pay id, so that handler can only show errors.
						intent.putExtra("url", HttpRestClient.doHttpPayService(
								SELECTDATE,
								SmartFoxClient.getLoginUserId(),
								mCustomerInfoEntity.getId(),
								"2",
								mCalendarTimeFrameView.getItemId(),
								mContentEt.getText().toString(),
								null,
								null,
								null,
								new AsyncHander(0)));
						intent.putExtra("money", jsonObject.getString("Balance"));
						intent.putExtra("BindPhone", jsonObject.getString("BindPhone"));
						intent.putExtra("isSetPsw", jsonObject.getString("isSetPsw"));
						intent.putExtra("mCustomerInfoEntity", mCustomerInfoEntity);
						intent.putExtra("SERVICE_ITEM_ID",mCalendarTimeFrameView.getItemId());
						startActivity(intent);
						finish();
					}
			        
			    }
			   
			    
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showShort(getApplicationContext(), "请求失败，请稍后重试!");
			}
			super.onSuccess(statusCode, content);
		}
	}
	/**
	 * Sets the buy button and isPay from the selected slot's bought and talk flags, checking the
	 * doctor case first. Bought but not yet time to talk hides the button; bought and talkable
	 * shows a green "看医生"; otherwise the price decides.
	 */
	@Override
	public void isCanTalkOrBuy(Boolean isBuy, Boolean isTalk,JSONObject obj) {
		if (isBuy) {
			mContentTitle.setText("所享受服务");
		}
		mBuyBtn.setBackgroundResource(R.drawable.login_out_btn_selector);
    	mBuyBtn.setTextColor(getResources().getColorStateList(R.color.text_blue));
		if (mUserIsdoctor) {
			mBuyBtn.setText("看医生");
			mBuyBtn.setBackgroundResource(R.drawable.login_button);
			mBuyBtn.setTextColor(getResources().getColorStateList(R.color.text_green));
			isPay = true;
		}else if (isBuy&&!isTalk) {
			mReminderTv.setText("您已购买此预约服务时段，目前还未到达开始服务时间，请耐心等待。");
			mBuyBtn.setVisibility(View.GONE);
	    	isPay = true;
		}else if(isBuy&&isTalk){
			mBuyBtn.setVisibility(View.VISIBLE);
			mBuyBtn.setText("看医生");
			mBuyBtn.setBackgroundResource(R.drawable.login_button);
			mBuyBtn.setTextColor(getResources().getColorStateList(R.color.text_green));
			isPay = true;
		}else if (mUserIsdoctor) {
			mBuyBtn.setVisibility(View.VISIBLE);
			mBuyBtn.setText("看医生");
			mBuyBtn.setBackgroundResource(R.drawable.login_button);
			mBuyBtn.setTextColor(getResources().getColorStateList(R.color.text_green));
			isPay = true;
		}else{
			 // A free slot gets the green "看医生" look but isPay stays false, so a tap still runs
			 // the balance request and the question check.
			 if (obj!=null&&obj.containsKey("SERVICE_PRICE")&&obj.getString("SERVICE_PRICE").equals("0")) {
				mBuyBtn.setText("看医生");
				mBuyBtn.setBackgroundResource(R.drawable.login_button);
				mBuyBtn.setTextColor(getResources().getColorStateList(R.color.text_green));
				isPay = false;
			}else {
				mBuyBtn.setVisibility(View.VISIBLE);
				isPay = false;
				mBuyBtn.setText("购买");
				mBuyBtn.setBackgroundResource(R.drawable.orange_button_selector);
				mBuyBtn.setTextColor(getResources().getColorStateList(R.color.text_orange));
			}
			
		}
	}
	/**
	 * Resets the reminder, title, price and bottom bar for every tapped day before any slot is
	 * chosen, so details from an earlier day never linger.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CaledarObject object = (CaledarObject) view.getTag();
		mReminderTv.setText("购买服务后,请您在60分钟内支付,否则订单将会失效!");
		mContentTitle.setText("服务内容");
		mMoney.setText("");
		findViewById(R.id.lin_bottom).setVisibility(View.GONE);
		Date date = object.getDate().getTime();
		// SELECTDATE is updated even for days without slots.
		SELECTDATE = mDateFormat2.format(date);
		// A match needs the tapped day's Date to equal the midnight key built in initData.
		if (!mDataMap.containsKey(date)) {//不包含这个日期的时间服务item
			mCalendarTimeFrameView.removeAllViews();
			mBuyBtn.setVisibility(View.GONE);
			findViewById(R.id.tishi_time).setVisibility(View.GONE);
		}else{//包含时间服务
			mBuyBtn.setVisibility(View.VISIBLE);
			findViewById(R.id.tishi_time).setVisibility(View.VISIBLE);
		try {
			JSONArray jsonArray = mDataMap.get(date);
			    // Keyed by time_space, so two slots with the same begin and end on one day
			    // collapse into the last one.
			    LinkedHashMap<String, JSONObject> datas = new LinkedHashMap<String, JSONObject>();
	            for (int i = 0; i < jsonArray.size(); i++) {
	                String key=jsonArray.getJSONObject(i).getString("time_space");
	                datas.put(key, jsonArray.getJSONObject(i));
	            }
	            mCalendarTimeFrameView.initView(getApplicationContext(), datas);
		} catch (Exception e) {
		}
        
	}
	handler.sendEmptyMessage(1000);
	}
	
	/**
	 * The message content is ignored; every message scrolls the refreshable ScrollView to the
	 * bottom on the thread that created the handler.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler(){
	        @Override
	        public void dispatchMessage(Message msg) {
	            ((ScrollView)mScrollView.getRefreshableView()).fullScroll(ScrollView.FOCUS_DOWN) ; 
	        };
	    };
}
