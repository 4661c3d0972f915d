/*
 * Shows an unpaid doctor-service order from two intent extras: the "response" JSON string and a
 * CustomerInfoEntity for the doctor. onCreate runs initWidget before initData, because initData
 * writes into the views that initWidget looks up. initData takes the first "TickMesg" entry into
 * mesgObject, fills the doctor views and requests the order detail for the service content. The
 * delete button asks for confirmation and then sends a delete request, whose reply AsyncHander
 * handles. The pay button passes that same first entry and the doctor entity to ServicePayMainUi.
 * The detail callback, both click paths and AsyncHander all read mesgObject.
 */
package com.alreria.healthtalk.ui.doctor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.friend.ServicePayMainUi;
import com.alreria.healthtalk.utils.FriendUtil;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import org.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 未支付订单详情
 */
public class DoctorTimeNotPayActivity extends BaseFragmentActivity implements View.OnClickListener{

	private ImageView headIv;
	private TextView name,address,special,money,time,content,hospital;
	private TextView mTextview,title_departments;
	private ImageLoader mImageLoader;
	private CustomerInfoEntity mCustomerInfoEntity;	//个人信息
	/**
	 * First element of the "TickMesg" array in mData. It stays null until initData parses it, and
	 * later callbacks read it.
	 */
	private JSONObject mesgObject;
	private String mData;
	/**
	 * Set at the end of initData to the first eight characters of SERVICE_START, and used later as
	 * the date argument of doHttpPayment.
	 */
	private String SELECTDATE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydoctor_reservation);
		Intent intent = getIntent();
		mData=intent.getStringExtra("response");
		mCustomerInfoEntity =(CustomerInfoEntity) intent.getExtras().get("mCustomerInfoEntity");
		initWidget();
		// initData must follow initWidget, since it sets text on views that are only assigned
		// there.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		try {
			// Bad JSON, a missing "TickMesg" or an empty array throws here. The catch below then
			// finishes the activity before any doctor info is filled.
			JSONObject object = (JSONObject) JSON.parse(mData);
			JSONArray jsonArray = object.getJSONArray("TickMesg");
			mesgObject =(JSONObject) jsonArray.get(0);
			titleTextV.setText(mesgObject.getString("SERVICE_TYPE_SUB"));
			money.setText(mesgObject.getString("SERVICE_GOLD")+"元");
			mTextview=(TextView) findViewById(R.id.service_content1);
			// The order detail is requested by login user id, ORDER_ID and PAY_ID. Only
			// SERVICE_CONTENT comes from the reply; the time and the advice are read from
			// mesgObject when the reply arrives.
			HttpRestClient.doHttpMyDoctorOrderDetail(SmartFoxClient.getLoginUserId(),mesgObject.getString("ORDER_ID"),mesgObject.getString("PAY_ID"), new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, org.json.JSONObject response) {
					super.onSuccess(statusCode, response);
					mTextview.setText(response.optString("SERVICE_CONTENT"));
					String timeSpace = FriendUtil.getTimeSpace(mesgObject.getString("SERVICE_START"),mesgObject.getString("SERVICE_END"));
					// An empty time span clears the view instead of leaving its layout text.
					if (!TextUtils.isEmpty(timeSpace)) {
                        time.setText(timeSpace);
					}
					else{
						time.setText("");
					}
					content.setText(mesgObject.getString("ADVICE_CONTENT"));
				}
			});
		} catch (Exception e) {
			finish();
			// Returns early so that the code below never uses a null mesgObject or an unfilled
			// screen.
			return ;
		}
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.displayImage(mCustomerInfoEntity.getSex(),  
				mCustomerInfoEntity.getNormalHeadIcon(), headIv);
		name.setText(mCustomerInfoEntity.getName());
		String officeid2 = mCustomerInfoEntity.getOfficeName2();
        if(!TextUtils.isEmpty(officeid2)){
        	// The leading comma lets OfficeName2 be appended straight after OfficeName1.
        	officeid2 = ","+officeid2;
        }else{
        	officeid2 = "";
        }
        if(!TextUtils.isEmpty(mCustomerInfoEntity.getOfficeName1())){
			// With an OfficeName1 the text is the title, "/", OfficeName1, then "," and
			// OfficeName2 when there is one, as built above. Without one, only the title is shown.
			title_departments.setText(mCustomerInfoEntity.getDoctorTitle()+"/"+mCustomerInfoEntity.getOfficeName1()+officeid2);
		}else{
			title_departments.setText(mCustomerInfoEntity.getDoctorTitle());
		}
		hospital.setText(mCustomerInfoEntity.getHospital());
		if (!TextUtils.isEmpty(mCustomerInfoEntity.getDoctorWorkaddress())) {
			address.setText(mCustomerInfoEntity.getDoctorWorkaddress());
		}
		else {
			address.setText("");
		}
		if (!TextUtils.isEmpty(mCustomerInfoEntity.getSpecial())) {
			StringBuilder builder = new StringBuilder();
			builder.append("专长").append("\n").append(mCustomerInfoEntity.getSpecial());
			// With a specialty of "X", the text is "专长\nX". Span 0 to 2 colours the two-character
			// label black, and span 2 to the end colours the newline and "X" with tag_note.
			SpannableStringBuilder style=new SpannableStringBuilder(builder.toString());     
			style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 	
			style.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.tag_note)), 2, builder.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			special.setText(style);
		}
		else {
			// Without a specialty only the label is shown, with no colouring.
			special.setText("专长");
		}
		SELECTDATE=mesgObject.getString("SERVICE_START");
		if(!TextUtils.isEmpty(SELECTDATE)){
			SELECTDATE=SELECTDATE.substring(0, 8);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		initTitle();
		PullToRefreshScrollView refreshLayout=(PullToRefreshScrollView)findViewById(R.id.hall);
		refreshLayout.setLayoutInvisible();
		headIv =(ImageView) findViewById(R.id.info_head);
		name = (TextView)findViewById(R.id.info_name);
		title_departments = (TextView)findViewById(R.id.title_departments);
		hospital = (TextView)findViewById(R.id.hospital);
		address = (TextView)findViewById(R.id.address);
		special = (TextView)findViewById(R.id.special);

		money = (TextView)findViewById(R.id.money);
		time = (TextView)findViewById(R.id.time);
		content = (TextView)findViewById(R.id.content);
		findViewById(R.id.delete).setOnClickListener(this);
		findViewById(R.id.pay).setOnClickListener(this);
		// The back button uses this activity's onClick, where the title_back id maps to
		// onBackPressed.
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setText(R.string.sure);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.delete:
			DoubleBtnFragmentDialog.showDefault(getSupportFragmentManager(),"您确定要删除吗?", "取消","确定",new DoubleBtnFragmentDialog.OnDilaogClickListener() {
				@Override
				public void onDismiss(DialogFragment dialog) {}
				@Override
				public void onClick(DialogFragment dialog, View v) {
					// The handler is tagged with the delete button id, so that
					// AsyncHander.onSuccess treats the reply as a delete result.
					HttpRestClient.doHttpDeleteOrder(SmartFoxClient.getLoginUserId(), mCustomerInfoEntity.getId(), mesgObject.getString("ORDER_ID"), new AsyncHander(DoctorCommonServiceActivity.BUTTON.delete.getId()));
				}
			});
			break;
		case R.id.pay://支付
			try {
				// This path parses mData again with org.json rather than reusing mesgObject. Any
				// exception is swallowed, so the tap then does nothing.
				org.json.JSONObject obj=new org.json.JSONObject(mData);
				obj=obj.optJSONArray("TickMesg").optJSONObject(0);
				String ss=obj.toString();
				Intent intent = new Intent(this,ServicePayMainUi.class);
				intent.putExtra("json", ss);
				intent.putExtra("doctorInfoEntity", mCustomerInfoEntity);
				startActivity(intent);
			} catch (Exception e) {}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击服务内容
	 * @param view
	 */
	public void onClickServiceContent(View view) {
		Intent intent = new Intent(getApplicationContext(),DoctorServiceActivity.class);
		// The service screen only opens once initData has parsed mesgObject; otherwise the tap is
		// ignored.
		if (mesgObject != null) {
			intent.putExtra("ORIDERID", mesgObject.getString("ORDER_ID"));
			startActivity(intent);
		}
	}


	/**异步请求处理**/
	class AsyncHander extends AsyncHttpResponseHandler {

		/**
		 * Id of the action that started the request. The nested payment request inside onSuccess
		 * passes 0.
		 */
		private int buttonId;
		public AsyncHander(int id) {
			super(DoctorTimeNotPayActivity.this);
			this.buttonId = id;
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				Object obj = JSON.parse(content);
				// A delete counts as successful when the response body parses to null. A toast is
				// shown and the screen closes.
				if(obj == null && buttonId ==DoctorCommonServiceActivity.BUTTON.delete.getId()){
					ToastUtil.showShort(getApplicationContext(), "删除订单成功...");
					DoctorTimeNotPayActivity.this.finish();
				} else if (obj instanceof JSONObject) {
					JSONObject json =(JSONObject) obj;
					// A non-null result from filterErrorMessage is shown in a single-button
					// dialog, and the balance branch is skipped.
					String errorCode = JsonParseUtils.filterErrorMessage(content);
					if(errorCode != null){
						SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),errorCode);
					} else {
						// Only a pay-tagged reply that holds "Balance" opens
						// SelectPaymentOptionActivity. It passes the value doHttpPayment returns
						// as "url", along with the balance, the phone and password flags, and the
						// doctor and item ids. This screen then finishes.
						if(json.containsKey("Balance") && (buttonId ==DoctorCommonServiceActivity.BUTTON.pay.getId())){
							Intent intent = new Intent(getApplicationContext(), SelectPaymentOptionActivity.class);
							intent.putExtra("url", HttpRestClient.doHttpPayment(SELECTDATE, SmartFoxClient.getLoginUserId(), mCustomerInfoEntity.getId(), mesgObject.getString("SERVICE_TYPE_ID")
									, mesgObject.getString("SERVICE_ITEM_ID"), mesgObject.getString("SERVICE_TYPE_SUB_ID"), new AsyncHander(0)));
							intent.putExtra("money", json.getString("Balance"));
							intent.putExtra("BindPhone", json.getString("BindPhone"));
							intent.putExtra("isSetPsw", json.getString("isSetPsw"));
							intent.putExtra("mCustomerInfoEntity", mCustomerInfoEntity);
							intent.putExtra("SERVICE_ITEM_ID", mesgObject.getString("SERVICE_ITEM_ID"));
							startActivity(intent);
							DoctorTimeNotPayActivity.this.finish();
						}
					}
				}
			} catch (Exception e) {
				// Failures are reported only for delete and pay actions; other ids fail silently.
				if(buttonId==DoctorCommonServiceActivity.BUTTON.delete.getId()||buttonId==DoctorCommonServiceActivity.BUTTON.pay.getId()){
					ToastUtil.showShort(getApplicationContext(), "操作失败，请重试");
				}
			}
			// The base handler is called after the local handling, even when parsing threw,
			// because exceptions are caught above.
			super.onSuccess(statusCode, content);
		}
	}
}
