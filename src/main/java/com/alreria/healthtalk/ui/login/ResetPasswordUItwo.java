/*
 * Second step of password recovery, which shows the account received from ResetPasswordUI and
 * takes a new password typed twice. The login button and the keyboard's Done action on the confirm
 * field both run onChangePassword. It checks length and match, then sends the phone and code
 * carried over from the first step with the new password.
 */
package com.alreria.healthtalk.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

public class ResetPasswordUItwo  extends BaseFragmentActivity implements View.OnClickListener { 
	Button mCodeButton;

	String valideCode;
	EditText mNewPasText;//新密码
	EditText mConfirmText;//再次确认密码

	String mNumber;
	String mPhone;//用来取得电话
	String mCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password_layout_two);
		initUI();
	}
	
	private void initUI() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		setTitle("找回密码"); 
		mCodeButton = (Button) findViewById(R.id.get_code);
		mConfirmText = (EditText) findViewById(R.id.confirm_txt);
		mNewPasText = (EditText) findViewById(R.id.newpasw_txt);
		// Done on the confirm field submits directly, returning true so the keyboard treats the
		// action as handled.
		mConfirmText.setImeOptions(EditorInfo.IME_ACTION_DONE);  
		mConfirmText.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
		    @Override  
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
		        if(actionId == EditorInfo.IME_ACTION_DONE)  
		        {  
		            //修改密码  
		        	onChangePassword();
		            return true;  
		        }  
		        return false;  
		    }  
		});
		findViewById(R.id.login_btn).setOnClickListener(this);
		TextView numberView = (TextView) findViewById(R.id.duomeinumber);
		Intent intent = getIntent();
		// Extras written by ResetPasswordUI from its server reply; the account is only displayed,
		// while phone and code feed the reset request.
		mNumber = intent.getStringExtra("CUSTOMER_ACCOUNTS");
		mPhone = intent.getStringExtra("phone");
		mCode = intent.getStringExtra("code");
		numberView.setText(mNumber);
	}

	private void onChangePassword() {
		// Only the 6-character lower bound is enforced here.
		if(mNewPasText.length() < 6){
			ToastUtil.showShort("您输入的密码应该是6-12位");
			return;
		}
		if(!mConfirmText.getEditableText().toString().equals(mNewPasText.getEditableText().toString())){
			mConfirmText.setError("两次密码填写不一样");
			return;
		}
		// The displayed account number is not sent; the server identifies the user by the phone
		// and code from the first step.
		HttpRestClient.doHttpResetPaswd(mPhone, mCode, mNewPasText.getEditableText().toString(),new AsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, String content) {
				boolean finishing = isFinishing();
				if(!finishing){
					// A body of exactly "1" means success and closes the screen; any other body is
					// shown verbatim in a dialog.
					if("1".equals(content)){
						ToastUtil.showToastPanl("修改成功");
						onBackPressed();
					}else{
						SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),content);
					}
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
		}
	}
}
