/*
 * Password recovery screen where the user enters a phone number, requests a code, then submits the
 * code with a new password typed twice. onSendCode checks the phone format, blocks the code button
 * and asks the server for a code. A successful reply starts mHandler's countdown, which ticks once
 * a second and restores the button at zero. onComplete checks the fields in screen order, stops at
 * the first problem, then sends the reset and shows the server's outcome in a dialog.
 */
package com.alreria.healthtalk.ui.login;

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
import com.alreria.healthtalk.utils.StringFormatUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import org.json.JSONObject;

public class FindPaswdActivity extends BaseFragmentActivity implements View.OnClickListener {
	EditText mEditText1;//手机号
	EditText mEditText2;//验证码
	EditText mEditText3;//密码
	EditText mEditText4;//确定密码
	Button tokenButton;
	/**
	 * Countdown driven by self-posted empty messages; the first is sent with no delay and each
	 * later one a second apart.
	 */
	final Handler mHandler = new Handler() {  
		// Starts at 40 for the first countdown but is set to 60 when a countdown ends, so a later
		// countdown first shows 剩余59s.
		int countdown =40;
		@Override  
		public void handleMessage(Message msg) {  
			// Decrement comes first: the first message turns 40 into 39 and shows 剩余39s. When the
			// count reaches 0, the label and clickability come back and no further message is
			// posted.
			countdown--;
			if (countdown <= 0) {
				tokenButton.setText(getString(R.string.setting_huoqu_yanzhengma));
				tokenButton.setClickable(true);
				countdown = 60;
			} else {
				String str = "剩余" + countdown + "s";
				tokenButton.setText(str);
				sendEmptyMessageDelayed(0, 1000L);
			}
		}  
	};  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_find_paswd);
		iniUI();
	}

	private void iniUI() {
		initTitle();
		mEditText1 = (EditText) findViewById(R.id.editText1);
		mEditText2 = (EditText) findViewById(R.id.editText2);
		mEditText3 = (EditText) findViewById(R.id.editText3);
		mEditText4 = (EditText) findViewById(R.id.editText4);
		tokenButton = (Button) findViewById(R.id.get_token_btn);
		tokenButton.setOnClickListener(this);
		findViewById(R.id.sure_btn).setOnClickListener(this);
		titleLeftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			super.onBackPressed();
			break;
		case R.id.get_token_btn: {
			onSendCode();
			break;
		}
		case R.id.sure_btn: {
			onComplete();
			break;
		}

		}
	}

	private void onSendCode() {
		String name = mEditText1.getEditableText().toString();
		boolean isPhone = StringFormatUtils.isPhoneNumber(name);
		if(!isPhone){
			mEditText1.setError(getString(R.string.format_error));
			return;
		}
		// Blocked while the request runs and the countdown; its end or a failure makes it clickable again.
		tokenButton.setClickable(false);
		HttpRestClient.doHttpObtainVerificationCode(false,name, new AsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, String content) {
				// A body of exactly "0" is treated as the number not being bound, so the button is
				// unblocked without a countdown.
				if("0".equals(content)){
					ToastUtil.showLong(FindPaswdActivity.this, getString(R.string.not_bund));
					tokenButton.setClickable(true);
					return;
				}
				mHandler.sendEmptyMessage(0);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				tokenButton.setClickable(true);
				ToastUtil.showLong(FindPaswdActivity.this,"发送失败");
			}
		});
	}

	private void onComplete() {
		String name = mEditText1.getEditableText().toString();
		// Only emptiness is checked for the phone here, unlike onSendCode's format check.
		if(name.length() == 0){
			mEditText1.setError("请输入手机号");
			return;
		}
		String code = mEditText2.getEditableText().toString();
		if(code.length() == 0){
			mEditText2.setError("请输入验证码");
			return;
		}
		// name is reused to hold the new password, so the match below compares fields 3 and 4. The
		// request then rereads all fields instead of using these locals.
		name = mEditText3.getEditableText().toString();
		if(name.length() == 0){
			mEditText3.setError("请输入新密码");
			return;
		}
		String repwd = mEditText4.getEditableText().toString();
		if(!repwd.equals(name)){
			mEditText4.setError("密码不匹配");
			return;
		}
		HttpRestClient.doHttpResetPaswd(mEditText1.getEditableText().toString(), mEditText2.getEditableText().toString(), mEditText3.getEditableText().toString(), new JsonHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// error_code "1" means success; otherwise the server's error_message is shown in
				// the same dialog.
				if("1".equals(response.optString("error_code"))){
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),"修改成功");
				}else{
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),response.optString("error_message"));
				}
			}
		});
	}
}
