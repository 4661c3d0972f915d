/*
 * Shows a doctor's outpatient add-on appointment that is still awaiting payment, and lets the user
 * delete it or go on to pay. onCreate reads a JSON string and a CustomerInfoEntity from the
 * launching intent. initWidget binds the views and click targets, then initData fills the doctor
 * fields and the price from the first TickMesg entry, and fetches order details that fill the
 * time, content and advice fields. onClick sends delete or pay requests whose replies reach
 * AsyncHander, which uses its stored button id to pick the reaction. mesgObject and SELECTDATE are
 * set in initData and read later by the click handlers.
 */
package com.alreria.healthtalk.ui.doctor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendUtil;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import org.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 医生发布的待支付的服务
 * 
 */
public class DoctorInterviewNotPayActivity extends BaseFragmentActivity implements
		View.OnClickListener{

	private TextView name;
	private TextView hospital;
	private TextView address;
	private TextView special;
	private TextView money;
	private TextView time;//服务时间
	private TextView content;
	private TextView title_departments;
	private ImageView headIv;
	private JSONObject mesgObject;
	private TextView mTextview;
	private String mData;
	private ImageLoader mImageLoader;
	private CustomerInfoEntity mCustomerInfoEntity;
	private TextView mServcieAddress;
	/**
	 * Set at the end of initData to the first 8 characters of SERVICE_START (a 14-character value
	 * keeps only its first 8); it is sent with the balance request and the payment URL.
	 */
	private String SELECTDATE;//选择服务时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydoctor_reservation);
		Intent intent = getIntent();
		mData = intent.getStringExtra("response");
		// initData reads this entity without a null check, so callers must put it in the extras.
		mCustomerInfoEntity =(CustomerInfoEntity)intent.getExtras().get("mCustomerInfoEntity");
		// initWidget has to run first, because initData writes into the views it looks up.
		initWidget();
		initData();
	}

	private void initData() {
		try {
			// Only element 0 of TickMesg is used. A parse failure or a missing array falls into
			// the catch below.
			mesgObject = (JSONObject) ((JSONObject) JSON.parse(mData))
			.getJSONArray("TickMesg").get(0);
			money.setText(mesgObject.getString("SERVICE_GOLD") + "元");
			mTextview = (TextView)findViewById(R.id.service_content1);
			// The request is asynchronous. Time, service content and advice are filled only when
			// it succeeds, while the doctor fields below are filled at once.
			HttpRestClient.doHttpMyDoctorOrderDetail(SmartFoxClient.getLoginUserId(),mesgObject.getString("ORDER_ID"),mesgObject.getString("PAY_ID"), new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, org.json.JSONObject response) {
					super.onSuccess(statusCode, response);
					mTextview.setText(response.optString("SERVICE_CONTENT"));
					// An empty range from FriendUtil clears the time field instead of leaving old
					// text.
					String content = FriendUtil.getTimeSpace(mesgObject.getString("SERVICE_START"),mesgObject.getString("SERVICE_END"));
					if(! TextUtils.isEmpty(content)){
						time.setText(content);
					}else{
						time.setText("");
					}
					DoctorInterviewNotPayActivity.this.content.setText(mesgObject.getString("ADVICE_CONTENT"));
				}
			});
		} catch (Exception e) {
			finish();
			// Returning here skips the title and doctor fields, and the finished screen is not
			// populated.
			return;
		}
		titleTextV.setText("门诊加号服务");

		mImageLoader = ImageLoader.getInstance();
		mImageLoader.displayImage(mCustomerInfoEntity.getSex(),mCustomerInfoEntity.getNormalHeadIcon(), headIv);
		name.setText(mCustomerInfoEntity.getName());
		// The second office is appended after a comma only when present, so title "A", offices "B"
		// and "C" give "A/B,C". Without a first office only the title shows, even if a second
		// exists.
		String premstr = "";
		String second = mCustomerInfoEntity.getOfficeName2();
		if(!TextUtils.isEmpty(second)){
			premstr = ","+second;
		}
		if(!TextUtils.isEmpty(mCustomerInfoEntity.getOfficeName1()))
			title_departments.setText(mCustomerInfoEntity.getDoctorTitle()+ "/" + mCustomerInfoEntity.getOfficeName1()+premstr);
		else 
			title_departments.setText(mCustomerInfoEntity.getDoctorTitle());
		hospital.setText(mCustomerInfoEntity.getHospital());
		if(!TextUtils.isEmpty(mCustomerInfoEntity.getDoctorWorkaddress())){
			address.setText(mCustomerInfoEntity.getDoctorWorkaddress());
		}else{
			address.setText("");
		}
		if(!TextUtils.isEmpty(mCustomerInfoEntity.getSpecial()))
		{
			StringBuilder ss = new StringBuilder();
			 ss.append("专长").append("\n").append(mCustomerInfoEntity.getSpecial());
			 SpannableStringBuilder style=new SpannableStringBuilder(ss.toString());   
			 // The label is two characters, so 0..2 colours it black. The rest, the newline plus
			 // the specialty, takes tag_note; a specialty of "XY" makes that span 2..5.
			 style.setSpan(new ForegroundColorSpan(Color.BLACK),0,2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			 style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tag_note)),2,ss.toString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			special.setText(style);
			
		}
		else special.setText("专长");
		SELECTDATE = mesgObject.getString("SERVICE_START");
		if(!TextUtils.isEmpty(SELECTDATE)){
			SELECTDATE = SELECTDATE.substring(0, 8);
		}
		}

	  private void initWidget() {
		  initTitle();
		  ((PullToRefreshScrollView)findViewById(R.id.hall)).setLayoutInvisible();
		
			headIv = (ImageView) findViewById(R.id.info_head);
			name = (TextView) findViewById(R.id.info_name);
			title_departments = (TextView) findViewById(R.id.title_departments);
			hospital = (TextView) findViewById(R.id.hospital);
			address = (TextView) findViewById(R.id.address);
			special = (TextView) findViewById(R.id.special);
			money = (TextView) findViewById(R.id.money);
			time = (TextView) findViewById(R.id.time);
			content = (TextView) findViewById(R.id.content);
			mServcieAddress = (TextView) findViewById(R.id.servcie_address);
		
			// Both buttons route to onClick below.
			findViewById(R.id.delete).setOnClickListener(this);
			findViewById(R.id.pay).setOnClickListener(this);
			
			titleLeftBtn.setOnClickListener(this);
			titleRightBtn2.setText(R.string.sure);
			findViewById(R.id.address_lin).setVisibility(View.VISIBLE);
		}
	  
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.delete:
			// The handler gets the delete id so its reply is read as a delete result.
			HttpRestClient.doHttpDeleteOrder(SmartFoxClient.getLoginUserId(),mCustomerInfoEntity.getId(), mesgObject.getString("ORDER_ID"), new AsyncHander(DoctorCommonServiceActivity.BUTTON.delete.getId()));
			break;
		case R.id.pay:
			// The inner payment call gets a null date and a handler keyed by the pressed view's
			// id. Its result goes to the balance request together with SELECTDATE, whose reply is
			// handled under the pay id.
			HttpRestClient.doHttpWalletBalanceServlet(SELECTDATE,HttpRestClient.doHttpPayment(null, 
					SmartFoxClient.getLoginUserId(), mCustomerInfoEntity.getId(), mesgObject.getString("SERVICE_TYPE_ID"), 
					mesgObject.getString("SERVICE_ITEM_ID"), mesgObject.getString("SERVICE_TYPE_SUB_ID"), new AsyncHander(v.getId())), 
					new AsyncHander(DoctorCommonServiceActivity.BUTTON.pay.getId()));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Does nothing until mesgObject was parsed. The order id is passed under the key "ORIDERID".
	 */
	public void onClickServiceContent(View v) {
			Intent intent = new Intent(getApplicationContext(),
					DoctorServiceActivity.class);
			if(mesgObject != null) {
				intent.putExtra("ORIDERID", mesgObject.getString("ORDER_ID"));
				startActivity(intent);
			}
	}
	
	/**
	 * Shared reply handler for delete and pay; buttonId decides how a body is treated.
	 */
	class AsyncHander extends AsyncHttpResponseHandler{
		private int buttonId;
		public AsyncHander(int id){
			this.buttonId=id;
		}
		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				Object str = JSON.parse(content);
				// A delete counts as successful when the body parses to null. The screen then
				// closes after a toast.
				if(str == null&&buttonId==DoctorCommonServiceActivity.BUTTON.delete.getId()){
					ToastUtil.showShort(getApplicationContext(), "删除订单成功...");
					finish();
				}
				else if(str instanceof JSONObject){
					JSONObject serverMes = (JSONObject)str;
					// A non-null filtered error message is shown in a dialog and ends handling.
					String jsonContent = JsonParseUtils.filterErrorMessage(content);
					if(jsonContent != null){
						SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), jsonContent);
					}else{
						//支付
						if(serverMes.containsKey("Balance")&&buttonId==DoctorCommonServiceActivity.BUTTON.pay.getId()){
							Intent intent  = new Intent(getApplicationContext(),SelectPaymentOptionActivity.class);
							intent.putExtra("url", HttpRestClient.doHttpPayment(SELECTDATE, SmartFoxClient.getLoginUserId(), mCustomerInfoEntity.getId(), mesgObject.getString("SERVICE_TYPE_ID"),
									mesgObject.getString("SERVICE_ITEM_ID"), mesgObject.getString("SERVICE_TYPE_SUB_ID"), new AsyncHander(0)));
							intent.putExtra("money", serverMes.getString("Balance"));
							intent.putExtra("BindPhone", serverMes.getString("BindPhone"));
							intent.putExtra("isSetPsw", serverMes.getString("isSetPsw"));
							intent.putExtra("mCustomerInfoEntity",mCustomerInfoEntity);
							startActivity(intent);
							finish();
						}
					}
				}
			} catch (Exception e) {
				// The retry toast appears only for delete or pay ids. A handler built with another
				// id, such as the 0 used for the payment URL, fails silently.
				if(buttonId==DoctorCommonServiceActivity.BUTTON.delete.getId()||buttonId==DoctorCommonServiceActivity.BUTTON.pay.getId()){
					ToastUtil.showShort(getApplicationContext(), "操作失败，请重试");
				}
			}
			// Runs after the handling above, even when finish() was already called.
			super.onSuccess(statusCode, content);
		}
	}

}
