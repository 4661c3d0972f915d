/*
 * Shows a doctor one service order and lets them act on it. It reads the order id, customer id,
 * doctor id and a JSON "data" extra from the launching intent, asks the server for the order
 * details, fills in the labels, and then chooses which buttons to show from the numeric service
 * status. The shared field Type holds the action name that the next button press will send. Clicks
 * go through actionType, agreeToDelay or delay, and delay posts Type to the server and closes the
 * screen with RESULT_OK when the call succeeds. Cancelling a booking first opens an explanation
 * screen for a result (request code 1000); onActivityResult then posts the reason the user typed.
 */
package com.alreria.healthtalk.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.CommonExplainActivity;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.DoctorOrderDeatils;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.HStringUtil;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.TimeUtil;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.ViewFinder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生订单详情
 */
public class OrderDetailedDoctor extends BaseFragmentActivity implements View.OnClickListener {
	private Button mButton,mAgreeButton,mNoAgreeButton;
	private String CUSTOMER_ID,DOCTORID, ORIDERID;
	/**
	 * Starts empty and is set only by changeView or by a click. delay sends nothing while Type is
	 * empty, and the agree button checks for empty to decide which branch to take.
	 */
	private String Type = "";
	private JSONObject mDataJson;
	private TextView mDesc;
	private DoctorOrderDeatils mDeatils;
	/**
	 * Set true only for status 60 (the customer asked to cancel) and false for status 150 (the
	 * customer asked for more time). The agree and refuse buttons read it to pick between the
	 * cancel-order and the delay action names.
	 */
	private boolean isYanShi = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.order_detaile_doctor);
		initView();
	}

	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		ORIDERID = getIntent().getStringExtra("ORIDERID");
		CUSTOMER_ID = getIntent().getStringExtra("CUSTOMER_ID");
		DOCTORID = getIntent().getStringExtra("DOCTORID");
		String mData = getIntent().getStringExtra("data");
		// If the data extra cannot be parsed, the screen closes before any view is bound. The
		// return stops the lines below from using mDataJson.
		try {
			mDataJson = new JSONObject(mData);
		} catch (Exception e) {
			finish();
			return;
		}
		mButton = (Button) findViewById(R.id.yanshi_button);
		mButton.setOnClickListener(this);

		mAgreeButton = (Button) findViewById(R.id.agree_button);
		mNoAgreeButton = (Button) findViewById(R.id.no_agree_button);
		mAgreeButton.setOnClickListener(this);
		mNoAgreeButton.setOnClickListener(this);

		mDesc = (TextView) findViewById(R.id.beizhu);

		findViewById(R.id.chat_button).setOnClickListener(this);

		titleTextV.setText(mDataJson.optString("serviceOperation")); //顶部标题栏
		initData();
	}

	private void initData(){
		// PAY_ID is taken from the data extra's orderId, while ORDER_ID is the ORIDERID extra of
		// the intent.
		RequestParams params = new RequestParams();
		params.put("CUSTOMER_ID", CUSTOMER_ID);
		params.put("DOCTORID", DOCTORID);
		params.put("ORDER_ID", ORIDERID);
		params.put("Type", "queryOrderMessage");
		params.put("PAY_ID", mDataJson.optString("orderId"));
		HttpRestClient.doHttpSERVICESETSERVLETRJ420(params,new AsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
	    			// The response is parsed twice: into the details entity that changeView and
	    			// the click handlers use, and as raw JSON for the labels.
	    			mDeatils = DoctorOrderDeatils.parsToEntity(content);
	    			JSONObject json = new JSONObject(content);

	    			ViewFinder finder = new ViewFinder(OrderDetailedDoctor.this);
	    			// The name prefers the doctor's remark name and falls back to the customer's
	    			// nickname.
	    			if(!HStringUtil.isEmpty(mDataJson.optString("remarksName",""))){
	    				finder.setText(R.id.name, mDataJson.optString("remarksName",""));
	    			}else{
	    				finder.setText(R.id.name, mDataJson.optString("customerNickname",""));
	    			}

	    			finder.setText(R.id.service_type, json.optString("SERVICE_TYPE"));//类型
	    			finder.setText(R.id.service_prise, json.optString("SERVICE_GOLD")+"元");//服务费用
	    			finder.setText(R.id.service_stuts, mDataJson.optString("serviceStatus"));//服务状态
	    			// The time span is shown only when both start and end are non-empty and are
	    			// not the text "null". Otherwise the label keeps its layout default.
	    			if(!HStringUtil.isEmpty(json.optString("SERVICE_START"))&&!HStringUtil.isEmpty(json.optString("SERVICE_END"))&&
	    					!"null".equals(json.optString("SERVICE_START"))&&!"null".equals(json.optString("SERVICE_END"))){
	    				finder.setText(R.id.service_time, TimeUtil.getDemo(json.optString("SERVICE_START"),json.optString("SERVICE_END")));//服务时效
	    			}
	    			if (!HStringUtil.isEmpty(mDeatils.getADVICE_CONTENT())) {
						finder.setText(R.id.service_desc, mDeatils.getADVICE_CONTENT());
					}else{
						finder.setText(R.id.service_desc, "无");
					}
	    			// Type id 3 shows the address and phone rows. Type id 1 hides service_layout
	    			// and shows separate start and end rows instead. Any other id leaves both
	    			// layouts as the layout file defines them.
	    			if ("3".equals(json.optString("SERVICE_TYPE_ID"))) {//上门咨询
	    				finder.setText(R.id.service_address, json.optString("SERVICE_PLACE"));//地址
	    				finder.setText(R.id.service_phpne, json.optString("PATIENT_PHONE"));//联系方式
	    				finder.find(R.id.adress_view).setVisibility(View.VISIBLE);
	    				finder.find(R.id.phone_view).setVisibility(View.VISIBLE);
	    			}
	    			if ("1".equals(json.optString("SERVICE_TYPE_ID"))) {//电话咨询
	    				findViewById(R.id.service_layout).setVisibility(View.GONE);
	    				// Only the start time is checked; the end time is formatted without any
	    				// check of its own.
	    				if (!HStringUtil.isEmpty(json.optString("SERVICE_START"))&&!"null".equals(json.optString("SERVICE_START"))) {
	    					finder.setText(R.id.service_start, TimeUtil.getFormatDate(json.optString("SERVICE_START")));//开始时间
	    					finder.setText(R.id.service_end, TimeUtil.getFormatDate(json.optString("SERVICE_END")));//结束时间
						}
	    				finder.find(R.id.service_layout2).setVisibility(View.VISIBLE);
					}
	    			changeView(json);
				} catch (Exception e) {
					onBackPressed();
				}

			}
		});
	}

	protected void changeView(JSONObject json) {
		if (mDeatils==null) {
			onBackPressed();
			return;
		}
			// Runs inside the try in onSuccess, so a status that is not a number ends in
			// onBackPressed. Statuses not listed below leave the buttons as laid out.
			switch (Integer.valueOf(mDeatils.getSERVICE_STATUS())) {
			case 10://已领取
			case 175://请求停止服务中
			case 180:

				break;
			case 70://正在服务
			case 155://超时自动状态
				// The extension button is offered only while EXTEND_FLAG is "0". After an
				// extension has been used, the button is hidden.
				if ("0".equals(mDeatils.getEXTEND_FLAG()) ) {//服务状态（未延时）
					Type="DoctorsActiveDelay";
					mButton.setText("延时服务");
					mButton.setVisibility(View.VISIBLE);
					mButton.setBackgroundResource(R.drawable.bt_short_double_green);
				}else{
					mButton.setVisibility(View.GONE);
				}
				findViewById(R.id.chat_button).setVisibility(View.VISIBLE);
				break;
			case 50://已支付
				// For a paid order whose start time has arrived according to the server clock, the
				// buttons match the in-service case.
				if (Long.valueOf(mDeatils.getSERVICE_START())<=Long.valueOf(mDeatils.getSYSTEMTIME())) {
					if ("0".equals(mDeatils.getEXTEND_FLAG()) ) {
						mButton.setText("延时服务");
						Type="DoctorsActiveDelay";
						mButton.setVisibility(View.VISIBLE);
					}else{
						mButton.setVisibility(View.GONE);
					}
					findViewById(R.id.chat_button).setVisibility(View.VISIBLE);
					mButton.setBackgroundResource(R.drawable.bt_short_double_green);
					findViewById(R.id.chat_button).setOnClickListener(this);
				}else{
					//距离预约服务开始时间不足2小时
					if (TimeUtil.formatMillion(mDeatils.getSERVICE_START())>TimeUtil.formatMillion(mDeatils.getSYSTEMTIME())&&
							TimeUtil.formatMillion(mDeatils.getSERVICE_START())<TimeUtil.formatMillion(mDeatils.getSYSTEMTIME()) + 7200000L) {
						// Reached when the start time is later than the system time by less than
						// 7,200,000 ms (two hours). For example, a start 90 minutes away lands
						// here and only the notice is shown; a start 3 hours away goes to the
						// cancel branch.
						mButton.setVisibility(View.GONE);
						mDesc.setVisibility(View.VISIBLE);
						mDesc.setText("温馨提示 : 当前时间距预约服务开始时间已不足2个小时,不能取消预约服务");
					}else{
						mButton.setText("取消预约");
						mButton.setVisibility(View.VISIBLE);
						// With this Type, actionType opens the explanation screen instead of
						// posting straight away.
						Type="DoctorsCancel";
					}

				}

				break;
			case 150:
				mDesc.setVisibility(View.VISIBLE);
				mDesc.setText("温馨提示 : " + mDataJson.optString("customerNickname","") +"向您申请延时请求，请您及时处理!");
				mAgreeButton.setVisibility(View.VISIBLE);
				mAgreeButton.setText("同意延时服务请求");
				mNoAgreeButton.setVisibility(View.VISIBLE);
				mNoAgreeButton.setText("拒绝延时服务请求");
				// A non-empty Type makes the agree button call delay directly, without the
				// confirmation dialog.
				Type="AgreedToDelay";
				isYanShi = false;
				break;
			case 160://服务结束
			case 170://服务终止
				mButton.setVisibility(View.GONE);
				findViewById(R.id.chat_button).setVisibility(View.VISIBLE);
				findViewById(R.id.chat_button).setOnClickListener(this);
				break;
			case 185://医生端请求停止服务中;
				Type = "DoctorStopService";
				findViewById(R.id.chat_button).setVisibility(View.VISIBLE);
				mButton.setText("停止服务");
				mButton.setVisibility(View.VISIBLE);
				break;
			// Type is left empty here, so the agree button falls through to its isYanShi branch
			// and sends doctorBackOrder.
			case 60://用户端申请取消订单
				mDesc.setVisibility(View.VISIBLE);
				mDesc.setText("温馨提示 :" + mDataJson.optString("customerNickname","") +"向您申请退订请求，请您及时处理!");
				mAgreeButton.setVisibility(View.VISIBLE);
				mAgreeButton.setText("同意退订请求");
				mNoAgreeButton.setVisibility(View.VISIBLE);
				mNoAgreeButton.setText("拒绝退订请求");
				isYanShi = true;
				break;
			default:
				break;
			}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.chat_button:
			// Opens a chat with the customer: ENJOY_CUSTOMER_ID is the id and the nickname from
			// the data extra is the name.
			CustomerInfoEntity entity = new CustomerInfoEntity();
			entity.setId(mDeatils.getENJOY_CUSTOMER_ID());
			entity.setName(mDataJson.optString("customerNickname",""));
			FriendHttpUtil.onItemClick(OrderDetailedDoctor.this,entity);
			break;
		case R.id.yanshi_button://延时
			actionType();
			break;
		case R.id.agree_button:
			// Order matters: a Type already set by changeView wins, which is status 150. Otherwise
			// isYanShi picks the cancel-order action (status 60). Otherwise the request goes
			// through the extension confirmation dialog.
			if(!"".equals(Type)){
				delay(mDeatils.getSERVICE_CUSTOMER_ID(),mDeatils.getORDER_ID());
			}else if(isYanShi){
				Type="doctorBackOrder";
				delay(mDeatils.getSERVICE_CUSTOMER_ID(),mDeatils.getORDER_ID());
			}else{
					Type = "AgreedToDelay";
				 	agreeToDelay();
			}
			break;
		case R.id.no_agree_button:
			// Type is swapped only for this one request. doHttpAgreedToDelay receives Type as an
			// argument when it is called, so restoring it right afterwards keeps the earlier agree
			// action in place if the refusal fails.
			String agreeType = Type;
			if(isYanShi){
				Type = "updateOrderStatus";
			}else{
				Type = "RefusedToDelay";
			}
			delay(mDeatils.getSERVICE_CUSTOMER_ID(),mDeatils.getORDER_ID());
			Type = agreeType;
			break;

		default:
			break;
		}
	}
	/**
	 * Maps the Type chosen by changeView to its action. Any other value, including empty, does
	 * nothing.
	 */
	private void actionType(){
		if(Type.equals("DoctorsCancel")){
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), CommonExplainActivity.class);
			intent.putExtra(com.alreria.healthtalk.comm.CommonExplainActivity.TITLE_NAME,"取消原因");
			intent.putExtra(com.alreria.healthtalk.comm.CommonExplainActivity.TEXT_CONUT,200);
			intent.putExtra(com.alreria.healthtalk.comm.CommonExplainActivity.DESC,"认真填写取消预约原因，有助于得到对方的理解");
			// Request code 1000 is the only one onActivityResult handles.
			startActivityForResult(intent, 1000);
		}else if (Type.equals("DoctorsActiveDelay")) {
			 agreeToDelay();
		}else if ("DoctorStopService".equals(Type)) {
			delay(mDeatils.getSERVICE_CUSTOMER_ID(),mDeatils.getORDER_ID());
		}
	}
	/**
	 * 同意延时
	 */
	private void agreeToDelay() {
		// The dialog appears only when Type is empty or the button currently reads the extension
		// label.
		if ("".equals(Type) || "延时服务".equals(mButton.getText().toString())) {
			String name;
			if (!"".equals(mDeatils.getPATIENT_NAME())) {
				name = mDeatils.getPATIENT_NAME();
			} else {
				name = mDeatils.getPAY_ACCOUNT();
			}
			DoubleBtnFragmentDialog.showDefault(getSupportFragmentManager(),"您确定将"+mDataJson.optString("customerNickname","") +"的服务时间延长3小时吗？", "取消", "确定",
					new DoubleBtnFragmentDialog.OnDilaogClickListener(){
						@Override
						public void onDismiss(DialogFragment fragment) {
							fragment.dismissAllowingStateLoss();
						}

						@Override
						public void onClick(DialogFragment fragment, View v) {
							// Confirming sends whatever Type holds at the moment of the click.
							// Dismissing only closes the dialog.
							delay(mDeatils.getSERVICE_CUSTOMER_ID(),mDeatils.getORDER_ID());
						}
					});
		}
	}

	/**
	 * 同意或者不同意延时公共方法
	 */
	protected void delay(String DOCTORID,String ORDER_ID) {
		// The server call receives SERVICE_CUSTOMER_ID as its doctor id and the logged-in user id
		// from SmartFoxClient. If the reply contains error_message, it is shown as a toast and the
		// screen stays open. Otherwise the launching intent is returned with RESULT_OK. A reply
		// that is not JSON changes nothing.
		if(!"".equals(Type)){
			HttpRestClient.doHttpAgreedToDelay("",Type, DOCTORID,
					SmartFoxClient.getLoginUserId(), ORDER_ID, new AsyncHttpResponseHandler(this){
						@Override
						public void onSuccess(String content) {
							try {
								JSONObject object = new JSONObject(content);
								if (object.has("error_message")) {
									ToastUtil.showBasicShortToast(OrderDetailedDoctor.this,object.optString("error_message"));
								} else {
									OrderDetailedDoctor.this.setResult(RESULT_OK, OrderDetailedDoctor.this.getIntent());
									OrderDetailedDoctor.this.finish();
								}
							} catch (Exception e) {
							}
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled explanation screen, or one that returns no data, returns here before super
		// and sends nothing.
		if (data == null || resultCode != RESULT_OK) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000:
			// Posts the current Type (DoctorsCancel) with the ids and the typed reason. A null
			// from filterErrorMessage counts as success: the screen shows a toast and finishes
			// without setting a result. Otherwise the error text is shown in a dialog.
			if (data.hasExtra("content")) {
				RequestParams params = new RequestParams();
				params.put("Type", Type);
				params.put("DOCTORID",mDeatils.getSERVICE_CUSTOMER_ID());
				params.put("CUSTOMER_ID", mDeatils.getENJOY_CUSTOMER_ID());
				params.put("ORDER_ID", mDeatils.getORDER_ID());
				params.put("CANCEL_REASON", data.getExtras().getString("content"));
				HttpRestClient.doHttpServiceSetServletRJ320(params, new JsonHttpResponseHandler(this) {
							@Override
							public void onSuccess(int statusCode, JSONObject response) {
								if (JsonParseUtils.filterErrorMessage(response.toString()) == null) {
									ToastUtil.showShort(OrderDetailedDoctor.this.getApplicationContext(),"取消预约成功...");
									OrderDetailedDoctor.this.finish();
								} else {
									SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), JsonParseUtils.filterErrorMessage(response.toString()));
								}
								super.onSuccess(statusCode, response);
							}
				});
			}
			break;
		}
	}
}
