/*
 * Sets whether patients get free consultations and how many per day. The caller can prefill the
 * count and on/off state through the CHAT_NUMBER and IS_OPEN extras. The toggle shows or hides the
 * number row, and the save button posts the settings. When the server answers with error_code 1,
 * the screen returns RESULT_OK with a "desc" summary and finishes.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.HStringUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置患者免费咨询次数
 */
public class DoctorSetChatFreeNumber extends BaseFragmentActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	
	private ToggleButton mToggleButton;
	private EditText mNumber;
	/**
	 * Intent extra keys the caller uses to prefill the count field and the toggle.
	 */
	public static final String NUMBER = "CHAT_NUMBER";
	public static final String ISOPEN = "IS_OPEN";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_setchat_free_number_layout);
		initView();
	}
	
	private void initView(){
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setText("存储");
		mToggleButton = (ToggleButton) findViewById(R.id.distraction_free_zone);
		mToggleButton.setOnCheckedChangeListener(this);
		mNumber = (EditText) findViewById(R.id.number);
		if (getIntent().hasExtra(NUMBER)) {
			mNumber.setText(getIntent().getStringExtra(NUMBER));
		}
		// Only the exact string "1" turns the toggle on. CompoundButton calls the listener only
		// when the state actually changes, so an unchecked start leaves number_view with its
		// layout visibility.
		mToggleButton.setChecked("1".equals(getIntent().getStringExtra(ISOPEN)));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			findViewById(R.id.number_view).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.number_view).setVisibility(View.GONE);
		}
		// Puts "0" into an empty field on every toggle, so the ORDER_MAX value sent on save is not
		// empty after any toggle.
		if (HStringUtil.isEmpty(mNumber.getText().toString())) {
			mNumber.setText("0");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
			
		case R.id.title_right2:
			onSumitHttp();
			break;

		default:
			break;
		}
	}
	
	private void onSumitHttp(){
		RequestParams params = new RequestParams();
		// The toggle state is sent as "1" when on and "0" when off.
		params.put("ORDER_ON_OFF", String.valueOf(mToggleButton.isChecked()?1:0));
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		// The count is sent as the raw field text, even while the toggle is off.
		params.put("ORDER_MAX", mNumber.getText().toString());
		params.put("Type", "updateLiuyanContent");
		HttpRestClient.doHttpSERVICESETSERVLET424(params, new AsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject object = new JSONObject(content);
					// The server's message is shown whatever the result code is.
					ToastUtil.showShort(object.optString("error_message"));
					if (object.optInt("error_code")==1) {
						Intent intent = getIntent();
						if (mToggleButton.isChecked()) {
							String count = mNumber.getText().toString();
							// The summary is built from the field text: "5" gives 5条/天, and an
							// empty field gives 0条/天.
							intent.putExtra("desc", (HStringUtil.isEmpty(count) ? 0 : Integer.parseInt(count))+"条/天");
						}else {
							intent.putExtra("desc", "未开通");
						}
						// Returns the intent this screen was started with, plus "desc", so the
						// caller can update its row.
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is only logged, and the screen stays open.
					e.printStackTrace();
				}
			}
		});
	}

}
