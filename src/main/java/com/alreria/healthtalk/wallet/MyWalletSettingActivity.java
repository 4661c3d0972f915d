/*
 * Lets the user switch wallet SMS notices on or off, bind a phone, and open payment password
 * setup, starting from flags passed in the launching intent. Toggling the switch posts a NOTICE
 * setting with flag 1 or 0. AsyncHander updates isNoticeSms only when the server answers with CODE
 * 0. Turning notices on without a bound phone flips the switch back and prompts for binding.
 * Binding results (request 2) and password results (request 1) return through onActivityResult,
 * and back returns isNoticeSms to the caller as an OK result.
 */
package com.alreria.healthtalk.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.setting.SettingPhoneBound;

public class MyWalletSettingActivity extends BaseFragmentActivity 
		implements android.view.View.OnClickListener ,DoubleBtnFragmentDialog.OnDilaogClickListener,SingleBtnFragmentDialog.OnClickSureBtnListener{

	private boolean isBDPhone;//是否绑定
	private boolean isPayPwd;//是否设置了 支付密码
	private String isBDPhoneNum;//如果绑定了 绑定的号码
	private boolean isNoticeSms;//是否开启短信通知
	private LinearLayout mBindPhone;
	private ToggleButton mToggleButton;
	private ImageView mPhoneIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywallet_setting_layout);
		initWidget();
		initDate();
	}

	private void initDate() {
		// Reads the four extras that MyWalletMainActivity puts on its intent; getExtras() is
		// expected to be non-null here.
		isPayPwd=getIntent().getExtras().getBoolean("isPayPwd");
		isBDPhone=getIntent().getExtras().getBoolean("isBDPhone");
		isBDPhoneNum=getIntent().getExtras().getString("isBDPhoneNum");
		isNoticeSms=getIntent().getExtras().getBoolean("isNoticeSms");
		// The switch is set before its listener is attached, so restoring the initial state sends
		// no request.
		if(isNoticeSms){
			mToggleButton.setChecked(true);
		}
		if(isBDPhone){
			mPhoneIcon.setVisibility(View.VISIBLE);
		}
		mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					if (!isBDPhone) {
						// Reverting the switch fires this listener again with false, which posts a
						// flag 0 request.
						mToggleButton.setChecked(false);
						SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),"请先绑定手机号码", MyWalletSettingActivity.this);
					}else{
						RequestParams params=new RequestParams();
						params.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
						params.put("TYPE", "NOTICE");
						params.put("NOTICE_FLAG", "1");
						// The handler carries the flag it sent, so a success applies the matching
						// state.
						HttpRestClient.doHttpWalletSetting(params, new AsyncHander(1));
					}
				}else{
					RequestParams params=new RequestParams();
					params.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
					params.put("TYPE", "NOTICE");
					params.put("NOTICE_FLAG", "0");
					HttpRestClient.doHttpWalletSetting(params, new AsyncHander(0));
				}
				
			}
		});
	
	}
	/**
	 * Handles NOTICE responses and gives the activity to the superclass constructor.
	 */
	class AsyncHander extends JsonsfHttpResponseHandler{

		private int noticeFlag;
		public AsyncHander(int noticeFlag) {
			super(MyWalletSettingActivity.this);
			this.noticeFlag=noticeFlag;
		}
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// CODE 0 applies the sent flag, and any other code shows INFO. A response without CODE
			// changes nothing.
			if(response.containsKey("CODE")){
				if(response.getIntValue("CODE")==0){
					switch (noticeFlag) {
					case 0:
						isNoticeSms=false;
						break;
					case 1:
						isNoticeSms=true;
						break;

					default:
						break;
					}
				}else{
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),response.getString("INFO"));
				}
			}
			
			super.onSuccess(statusCode, response);
		}
	}

	private void initWidget() {
		initTitle();
		titleTextV.setText("钱包安全设置");
		mBindPhone = (LinearLayout) findViewById(R.id.bind_phone);
		mToggleButton = (ToggleButton) findViewById(R.id.sms);
		mPhoneIcon = (ImageView) findViewById(R.id.phone_icon);
		titleLeftBtn.setOnClickListener(this);
		// The switch listener is attached in initDate, not here.
		mBindPhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.bind_phone:
			Intent intent = new Intent(this,SettingPhoneBound.class);
			// Request code 2 is handled in onActivityResult.
			startActivityForResult(intent, 2);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// The incoming intent is reused as the result, so it keeps the original extras alongside
		// the updated isNoticeSms.
		Intent intent = this.getIntent();
		intent.putExtra("isNoticeSms", isNoticeSms);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 支付密码设置
	 * @param v
	 */
	public void onClickPassWord(View v){
		//判断是否绑定手机号
		if (!isBDPhone) {
			// If no phone is bound, a two-button dialog comes up; its clicks arrive in
			// onClick(DialogFragment, View).
			DoubleBtnFragmentDialog.showDefault(getSupportFragmentManager(),"使用钱包支付,需绑定手机并设置支付密码,您目前未绑定手机."
					, "稍后再说", "现在绑定",this);
		}else{
			Intent intent = new Intent(getApplicationContext(),PwdSettingActivity.class);
			intent.putExtra("isPayPwd", isPayPwd);
			intent.putExtra("isBDPhoneNum", isBDPhoneNum);
			// Request code 1: an OK result marks the password as set.
			startActivityForResult(intent,1);
		}
		
	
	}

	@Override
	public void onDismiss(DialogFragment fragment) {
	}

	@Override
	public void onClick(DialogFragment fragment, View v) {
		// Any click reported by the two-button dialog opens phone binding, since the view is not
		// checked.
		Intent intent = new Intent(this,SettingPhoneBound.class);
		startActivityForResult(intent, 2);
	}

	//回调处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 with OK marks the password as set. Code 2 with OK and phone_num stores the bound
		// number. Code 2 with OK but no phone_num clears the binding and unchecks the switch,
		// which posts flag 0 through the listener.
		if(requestCode==1&&resultCode==RESULT_OK){
				isPayPwd=true;
		}else if(requestCode==2&&resultCode==RESULT_OK){
			if(data.hasExtra("phone_num")){
				isBDPhone=true;
				isBDPhoneNum=data.getExtras().getString("phone_num");
				mPhoneIcon.setVisibility(View.VISIBLE);
			}else{
				isBDPhone=false;
				mPhoneIcon.setVisibility(View.GONE);
				mToggleButton.setChecked(false);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClickSureHander() {
		// The single-button prompt from the switch also leads to phone binding with request 2.
		Intent intent = new Intent(this,SettingPhoneBound.class);
		startActivityForResult(intent, 2);
		
	}

	
}
