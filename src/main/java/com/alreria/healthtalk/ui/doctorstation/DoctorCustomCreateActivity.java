/*
 * Lets a doctor create or edit a custom service item and save it to the server. In edit mode the
 * "json" extra fills the form, copies the cycle code and hours into mServiceObject, and draws the
 * content rows through onCreateServiceView. The cycle and content pickers are started with request
 * codes 1000 and 2000, and their results replace mServiceObject and serviceContentArray in
 * onActivityResult. Saving checks the fields in a fixed order, then posts saveDingzhi or
 * updateDingzhi depending on whether SERVICE_ITEM_ID is empty. Delete and the open/close toggle go
 * through closeAndDelete, and every request leaves the screen when the response's error_code is
 * "1".
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.HStringUtil;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.ViewFinder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医生定制服务保存
 */
public class DoctorCustomCreateActivity extends BaseFragmentActivity implements View.OnClickListener{

	/**
	 * Chosen content rows, each carrying SERVICE_CONTENT_ID, SERVICE_CONTENT and SERVICE_COUNT.
	 * Both the edit prefill and the content picker's result store it through onCreateServiceView.
	 */
	private JSONArray serviceContentArray;

	private TextView mServiceTxt,person_count;
	
	private EditText price,service_desc,SERVICE_ITEM_NAME;

	private LinearLayout mLayoutGroup;

	/**
	 * Taken from the launching intent in both modes, then passed to the content picker and sent
	 * with the save request.
	 */
	private String SERVICE_TYPE_ID,SERVICE_TYPE_SUB_ID;
	
	/**
	 * Empty in create mode, because optString returns "" for a missing key, and that emptiness is
	 * what chooses save over update.
	 */
	private String SERVICE_ITEM_ID;
	
	private	JSONObject json;
	
	/**
	 * Holds CYCLE_CODE and SERVICE_HOUR, plus CYCLE_NAME when it comes from the picker. It stays
	 * null until a cycle is prefilled or picked, and saving refuses to proceed without a non-empty
	 * CYCLE_CODE.
	 */
	private JSONObject mServiceObject;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.doctor_custom_create_layout);
		initView();
	}
	
	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setOnClickListener(this);
		mLayoutGroup = (LinearLayout) findViewById(R.id.line_group);
		mServiceTxt = (TextView) findViewById(R.id.service_text);
		person_count = (TextView) findViewById(R.id.person_count);
		price = (EditText) findViewById(R.id.price);
		service_desc = (EditText) findViewById(R.id.service_desc);
		SERVICE_ITEM_NAME = (EditText) findViewById(R.id.name);
		ViewFinder finder = new ViewFinder(this);
		finder.onClick(this, R.id.service_recly,R.id.service_content_layout,R.id.close,R.id.delete);
		if(getIntent().hasExtra("json")){
			titleTextV.setText("编辑");
			// A malformed "json" extra ends the prefill silently, and fields already set before
			// the failure keep their values.
			try {
				json = new JSONObject(getIntent().getStringExtra("json"));
				SERVICE_ITEM_ID = json.optString("SERVICE_ITEM_ID");
				mServiceTxt.setText(json.optString("CYCLE_NAME"));
				person_count.setText(json.optString("SERVICE_MAX"));
				price.setText(json.optString("SERVICE_PRICE"));
				service_desc.setText(json.optString("SERVICE_ITEM_DESC"));
				SERVICE_ITEM_NAME.setText(json.optString("SERVICE_ITEM_NAME"));
				// Only the exact string "1" counts as open. This flag sets the button label and is
				// inverted when the toggle request is sent.
				ORDER_ON_OFF = "1".equals(json.optString("ORDER_ON_OFF"));
				if(mServiceObject == null){
					mServiceObject = new JSONObject();
				}
				// Copying the code and hours here lets an edited item be saved without reopening
				// the cycle picker.
				mServiceObject.put("CYCLE_CODE", json.optString("CYCLE_CODE"));
				mServiceObject.put("SERVICE_HOUR", json.optString("SERVICE_HOUR"));
				Button button = finder.button(R.id.close);
				if(ORDER_ON_OFF){
					button.setText("关闭服务");
				}else{
					button.setText("打开服务");
				}
				// This also stores the rows in serviceContentArray, so saving without visiting the
				// content screen resubmits the existing rows.
				onCreateServiceView(json.optJSONArray("SERVICECONTENT"));
			} catch (Exception e) {
			}
		}else{
			titleTextV.setText("创建");
			// A new item has no id yet, so there is nothing to close or delete.
			finder.button(R.id.close).setVisibility(View.GONE);
			finder.button(R.id.delete).setVisibility(View.GONE);
		}
		titleRightBtn2.setText("储存");
		SERVICE_TYPE_ID = getIntent().getStringExtra("SERVICE_TYPE_ID");
		SERVICE_TYPE_SUB_ID = getIntent().getStringExtra("SERVICE_TYPE_SUB_ID");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.delete:
			RequestParams params = new RequestParams();
			params.put("Type","deleteItemByid");
			params.put("SERVICE_ITEM_ID", SERVICE_ITEM_ID);
			params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
			closeAndDelete(params,false);
			break;
		case R.id.title_right2:
			createOrUpdateService();
			break;
		case R.id.service_recly://服务周期
			Intent intent = new Intent(this,DoctorCustomServiceRelyTimeActivity.class);
			startActivityForResult(intent, 1000);
			break;
		case R.id.service_content_layout://服务内容
			Intent intent2 = new Intent(this,DoctorCustomServiceContentActivity.class);
			intent2.putExtra("SERVICE_TYPE_ID", SERVICE_TYPE_ID);
			intent2.putExtra("SERVICE_TYPE_SUB_ID", SERVICE_TYPE_SUB_ID);
			startActivityForResult(intent2, 2000);
			break;
		case R.id.close:
			RequestParams params3 = new RequestParams();
			params3.put("Type","updateItemOrderOnOff");
			// The server receives the opposite of the current state: an open item (flag true)
			// sends "0", a closed one sends "1".
			params3.put("ORDER_ON_OFF", ORDER_ON_OFF?"0":"1");
			params3.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
			params3.put("SERVICE_ITEM_ID", SERVICE_ITEM_ID);
			closeAndDelete(params3,true);
			break;
		default:
			break;
		}
		
	}
	private void createOrUpdateService() {
		RequestParams params = new RequestParams();
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("SERVICE_TYPE_ID", this.SERVICE_TYPE_ID);
		params.put("SERVICE_TYPE_SUB_ID", this.SERVICE_TYPE_SUB_ID);
		// Checks run in this order: cycle, content, person count, price, description, name. The
		// first one that fails shows a dialog and returns before any request is made.
		if(this.mServiceObject == null || HStringUtil.isEmpty(this.mServiceObject.optString("CYCLE_CODE"))){
			SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请输入服务周期");
			return;
		}
		params.put("CYCLE_CODE", this.mServiceObject.optString("CYCLE_CODE"));
		params.put("SERVICE_HOUR", this.mServiceObject.optString("SERVICE_HOUR"));
		if(serviceContentArray == null || HStringUtil.isEmpty(serviceContentArray.toString())||serviceContentArray.length()==0){
			SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请输入服务内容");
			return;
		}
		try {
			// Each row is reduced to its id and count, so the display text is not sent; for
			// example, {SERVICE_CONTENT_ID:"7", SERVICE_CONTENT:"x", SERVICE_COUNT:"2"} becomes
			// {"SERVICE_CONTENT_ID":"7","SERVICE_COUNT":"2"}. If this throws, SERVICECONTENT is
			// left out but the checks and the request still go ahead.
			JSONArray array = new JSONArray();
			for(int i=0;i<serviceContentArray.length();i++){
				JSONObject json = serviceContentArray.optJSONObject(i);
				JSONObject json2 = new JSONObject();
				json2.put("SERVICE_CONTENT_ID", json.optString("SERVICE_CONTENT_ID"));
				json2.put("SERVICE_COUNT", json.optString("SERVICE_COUNT"));
				array.put(json2);
			}
			params.put("SERVICECONTENT", array.toString());
		} catch (Exception e) {
		}
		if(HStringUtil.isEmpty(person_count.getText().toString())){
			SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请输入服务人数");
			return;
		}
		params.put("SERVICE_MAX", this.person_count.getText().toString());
		if(HStringUtil.isEmpty(price.getText().toString())){
			SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请输入服务价格");
			return;
		}
		params.put("SERVICE_PRICE", price.getText().toString());
		if(HStringUtil.isEmpty(this.service_desc.getText().toString())){
			SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请输入服务说明");
			return;
		}
		params.put("SERVICE_ITEM_DESC", this.service_desc.getText().toString());
		if(HStringUtil.isEmpty(this.SERVICE_ITEM_NAME.getText().toString())){
			SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请输入服务命名");
			return;
		}
		params.put("SERVICE_ITEM_NAME", this.SERVICE_ITEM_NAME.getText().toString());
		// An empty id creates a new item; otherwise the existing item is updated and its id is
		// sent with the request.
		if(HStringUtil.isEmpty(this.SERVICE_ITEM_ID)){
			params.put("Type", "saveDingzhi");
		}else{
			params.put("Type", "updateDingzhi");
			params.put("SERVICE_ITEM_ID", this.SERVICE_ITEM_ID);
		}
	    HttpRestClient.doHttpServiceSetServlet42(params, new AsyncHttpResponseHandler(this){
	    	@Override
	    	public void onSuccess(String content) {
	    		super.onSuccess(content);
	    		try {
	    			JSONObject json = new JSONObject(content);
	    			ToastUtil.showShort(json.optString("error_message"));
	    			// The server's message is toasted whatever the outcome, and the screen closes
	    			// only when error_code is "1".
	    			if("1".equals(json.optString("error_code"))){
	    				DoctorCustomCreateActivity.this.onBackPressed();
	    			}
	    		} catch (Exception e) {
	    		}
	    	}
	    });
	    
	}
	
	private void closeAndDelete(RequestParams params,final boolean isColse) {
		HttpRestClient.doHttpServiceSetServlet42(params, new AsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					ToastUtil.showShort(json.optString("error_message"));
					if("1".equals(json.optString("error_code"))){
						DoctorCustomCreateActivity.this.onBackPressed();
					}
				} catch (Exception e) {
				}
			}
		});
	
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Cancelled pickers, or pickers that return no intent, leave the current state untouched.
		if(arg2!=null&&arg1 == RESULT_OK){
			switch (arg0) {
			case 1000:
				try {
					// The picker's object replaces the previous one entirely, so its CYCLE_CODE
					// and SERVICE_HOUR are what the next save sends.
					mServiceObject = new JSONObject(arg2.getStringExtra("json"));
					mServiceTxt.setText(mServiceObject.optString("CYCLE_NAME"));
				} catch (Exception e) {
				}
				break;
			case 2000:
				try {
					String json = arg2.getStringExtra("data");
					// The "data" array holds only the rows ticked in the content screen, and it
					// fully replaces the earlier selection.
					serviceContentArray = new JSONArray(json);
					onCreateServiceView(serviceContentArray);
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void onCreateServiceView(JSONArray serviceContentArray) {
		// The list is rebuilt from scratch. A null array clears the views but leaves the
		// serviceContentArray field unchanged.
		mLayoutGroup.removeAllViews();
		if (null != serviceContentArray) {
			this.serviceContentArray = serviceContentArray;
			for (int i = 0; i < serviceContentArray.length(); i++) {
				JSONObject mObject = serviceContentArray.optJSONObject(i);
				View view = getLayoutInflater().inflate(R.layout.doctor_custom_item_create_layout, null);
				ViewFinder finder = new ViewFinder(view);
				finder.setText(R.id.name, mObject.optString("SERVICE_CONTENT"));
				finder.setText(R.id.count, mObject.optString("SERVICE_COUNT"));
				mLayoutGroup.addView(view);
			}
		}
	}

	/** 服务单开关 */
	private boolean ORDER_ON_OFF;
}
