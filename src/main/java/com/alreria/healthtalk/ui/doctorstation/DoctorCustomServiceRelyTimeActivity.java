/*
 * Lets the doctor choose a service cycle from options fetched with a queryCustomerServiceCycle
 * request, then returns the chosen option's JSON to the caller. The response array drives one
 * radio button per option; each button keeps its source object as its tag, and the check listener
 * swaps the trailing indicator icon. Title back and the system back key both go through
 * sumitResult, which finishes only when a button is checked.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorCustomServiceRelyTimeActivity extends BaseFragmentActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	private RadioGroup mGroup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_custom_service_rely_choose_layout);
		initView();
		initTitle();
	}

	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("服务周期");
		mGroup = (RadioGroup)findViewById(R.id.group);
		mGroup.setOnCheckedChangeListener(this);
		initData();
	}
	private void initData(){
		RequestParams params = new RequestParams();
		params.put("Type","queryCustomerServiceCycle");
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		HttpRestClient.doHttpServiceSetServlet42(params,new AsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONArray array = new JSONArray(content);
					onCreateRadioGroupView(array);
				}catch (Exception e){
					// An unparsable response closes the screen without setting a result.
					finish();
				}
			}
		});
	}
	/**
	 * Clears existing buttons first so a repeated call replaces the options instead of appending.
	 * Each button hides the standard radio circle and background and uses only a right-side
	 * drawable as its indicator.
	 */
	public void onCreateRadioGroupView(JSONArray array){
		mGroup.removeAllViews();
		for (int i=0;i<array.length();i++){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			RadioButton button = new RadioButton(this);
			JSONObject object = array.optJSONObject(i);
			button.setText(object.optString("CYCLE_NAME"));
			// The tag carries the whole option object so sumitResult can return it without a
			// lookup.
			button.setTag(object);
			button.setButtonDrawable(null);
			button.setBackgroundDrawable(null);
			button.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.service_reply_selector),null);
			button.setLayoutParams(params);
			mGroup.addView(button);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.title_back:
				sumitResult();
				break;
		}
	}
	@Override
	public void onBackPressed() {
		sumitResult();
	}
	/**
	 * Returns the first checked button's tag as JSON text in the "json" extra of the launching
	 * intent. With nothing checked the loop finds no match, so back leaves the screen open.
	 */
	public void sumitResult(){
		for (int i=0;i<mGroup.getChildCount();i++){
			RadioButton button = (RadioButton)mGroup.getChildAt(i);
			if(button.isChecked()){
				Intent intent = getIntent();
				intent.putExtra("json",button.getTag().toString());
				setResult(Activity.RESULT_OK,intent);
				finish();
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i=0;i<group.getChildCount();i++){
			RadioButton button = (RadioButton)group.getChildAt(i);
			// RadioGroup assigns ids to buttons added without one, and checkedId is one of those
			// ids.
			if(button.getId() == checkedId){
				button.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.bt_reply_selected),null);
			}else{
				button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
			}
		}
	}
}
