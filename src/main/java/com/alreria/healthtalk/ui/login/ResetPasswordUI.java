/*
 * First step of password recovery, which checks a phone and its verification code with the server.
 * On success it hands the account, phone and code to ResetPasswordUItwo and finishes. Sending a
 * code starts a countdown on mHandler: each message carries the seconds left in obj and schedules
 * the next one with one less. Confirming goes through doHttpResetPaswdOne, and the reply either
 * moves on to the second screen or shows the server's error in a dialog.
 */
package com.alreria.healthtalk.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordUI  extends BaseFragmentActivity implements View.OnClickListener { 
	Button mCodeButton;

	EditText mPhoneText;

	EditText mCodeText;

	String valideCode;
	
	@SuppressLint("HandlerLeak") 
	final Handler mHandler = new Handler(){
		// obj holds the remaining seconds. Starting from 60 posted after one second, the button
		// shows 60s, 59s and so on, and 61 seconds after the send it returns to 获取 and becomes
		// clickable.
		public void handleMessage(android.os.Message msg) {
			int time = (Integer)msg.obj;
			if(time == 0){
				mCodeButton.setText("获取");
				mCodeButton.setClickable(true);
			}else{
				mCodeButton.setText(new StringBuilder(String.valueOf(time)).append("s"));
				Message message = mHandler.obtainMessage();
				message.obj =time- 1;;
				message.what = 1;
				sendMessageDelayed(message, 1000);
			}
		};
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password_layout);
		initUI();
	}

	private void initUI() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		setTitle("找回密码");
		mPhoneText = (EditText) findViewById(R.id.phone_txt);
		mCodeText = (EditText) findViewById(R.id.code_txt);
		mCodeButton = (Button) findViewById(R.id.get_code);
		findViewById(R.id.get_code).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		mCodeButton.setOnClickListener(this);
	}

	private void onSendCode() {
		// Only the character count is checked; an 11-character entry is sent as is.
		if(mPhoneText.length() != 11){
			mPhoneText.setError("手机号码长度11位");
			return ;
		}
		HttpRestClient.doHttpObtainVerificationCode(false,mPhoneText.getEditableText().toString(), new JsonHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// error_code present and equal to 0 means the send was refused, and the button
				// stays usable. Any other reply counts as sent, including one with no error_code.
				if(response.has("error_code") && response.optInt("error_code") == 0){
					ToastUtil.showLong(ResetPasswordUI.this, response.optString("error_message"));
				}else{
					ToastUtil.showToastPanl(response.optString("message"));
					mCodeButton.setClickable(false);
					// Drops a pending tick so a resend restarts from 60 with a single chain of
					// messages.
					mHandler.removeMessages(1);
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.obj = 60;
					mHandler.sendMessageDelayed(msg, 1000);
				}
			}
		});
	}

	private void onChangePassword() {
		if(mPhoneText.length() == 0){
			mPhoneText.setError("手机号不能为空");
			return;
		}
		if(mCodeText.length() == 0){
			mCodeText.setError("验证码不能为空");
			return;
		}
		HttpRestClient.doHttpResetPaswdOne(mPhoneText.getEditableText().toString(), mCodeText.getEditableText().toString(),new AsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, String content) {
				// Skips all UI work when the activity is already closing, since showing a dialog
				// or starting the next screen would act on a dying activity.
				boolean finishing = isFinishing();
				try {
					if(!finishing){
						JSONObject jsonObject = new JSONObject(content);
						// Only "1" proceeds, and the account, phone and code come from the
						// server's reply rather than the fields. The phone and code are what the
						// second screen sends with the new password.
						if("1".equals(jsonObject.optString("error_code"))){
							SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),"验证成功");
							Intent intent = new Intent(getApplicationContext(),ResetPasswordUItwo.class);
							intent.putExtra("CUSTOMER_ACCOUNTS", jsonObject.optString("CUSTOMER_ACCOUNTS"));
							intent.putExtra("phone", jsonObject.optString("phone"));
							intent.putExtra("code", jsonObject.optString("code"));
							startActivity(intent);
							finish();
						}else{
							SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),jsonObject.optString("error_message"));
						}
					}
				} catch (JSONException e) {
					ToastUtil.showLong(ResetPasswordUI.this, "验证失败，请稍后重试");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn: {
			onChangePassword();
			break;
		}
		case R.id.title_back: {
			onBackPressed();										
			break;
		}
		case R.id.get_code: {				
			onSendCode();			
			break;
		}
		}
	}
}
