/*
 * Final password-reset form that shows a passed-in account number read-only and takes a new
 * password typed twice. onComplete requires 6 to 12 characters and a matching repeat. It then
 * sends the account number, the auth code received in the intent and the password to the server.
 */
package com.alreria.healthtalk.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

public class ResetPaswdActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	EditText mNumberEditText;
	EditText mPaswdEditText;
	EditText mrepedEditText;
	String mDuomeiNum;
	String mAuthCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.reset_passwd_layout);
		super.onCreate(savedInstanceState);
		// Both values come from the launching intent and are sent unchanged with the new password.
		mDuomeiNum =getIntent().getStringExtra("duomei_num");
		mAuthCode = getIntent().getStringExtra("auth_code");
		initUI();
	}
	private void initUI() {
		titleLeftBtn.setOnClickListener(this);
		
		mNumberEditText = (EditText) findViewById(R.id.login_number);
		// Disabled so the account shown is the one sent, since the request uses mDuomeiNum rather
		// than this field's text.
		mNumberEditText.setEnabled(false);
		mNumberEditText.setText(mDuomeiNum);
		
		mPaswdEditText = (EditText) findViewById(R.id.login_password);
		mrepedEditText = (EditText) findViewById(R.id.login_pasw_reped);
		
		findViewById(R.id.sure_btn).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back: {
			onBackPressed();
			break;
		}
		case R.id.sure_btn:{
			onComplete();
			break;
		}
		default:
			break;
		}
	}


	private void onComplete() {
		String passwd = mPaswdEditText.getText().toString();
		String repedPasswd =  mrepedEditText.getText().toString();
		// Accepts lengths 6 through 12 inclusive; 5 or 13 characters put the format error on the
		// password field.
		if(passwd.length() < 6 || passwd.length() > 12){
			mPaswdEditText.setError(getString(R.string.passwd_format_error));
			return;
		}
		if(!passwd.equals(repedPasswd)){			
			ToastUtil.showShort(this, getString(R.string.passwd_not_same));
			return;
		}		
		
		HttpRestClient.doHttpResetPasswd(mDuomeiNum, mAuthCode, passwd,new AsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, String content){
				"1".equals(content);
			}
		});
		
	}

}
