/*
 * Lets the user enter a phone number, have a verification code sent, and confirm it with the
 * server, returning the number to the caller. The get-code button and the title's right button
 * both go through onHttpRequest, whose type argument decides what a success does. Type 0 starts a
 * countdown on the shared handler that keeps the get-code button disabled. Type 1 puts the phone
 * under PHONE in the launching intent and finishes with RESULT_OK.
 */
package com.alreria.healthtalk.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.HStringUtil;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.ValidatorUtil;

import org.json.JSONObject;

public class DoctorPhoneActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	  /**
	   * Extra key used both to prefill the phone field from the incoming intent and to return the
	   * verified number.
	   */
	  public static final String PHONE= "phoneNumber"; 

	private EditText mCode;
	private EditText mPhone;
	private Button mGetCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_phone_layout);
		initView();
	}
    /**
     * Current countdown task, kept so a new countdown or onDestroy can remove it from the handler.
     */
    private Runnable runnable;
	Handler handler = new Handler();
	private void initView() {
		initTitle();
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setText("存储");
		titleTextV.setText("输入常用手机");
		titleRightBtn2.setOnClickListener(this);
		titleLeftBtn.setOnClickListener(this);
		mPhone = (EditText) findViewById(R.id.doctor_mobile);
		mGetCode = (Button) findViewById(R.id.get_code);
		if (getIntent().hasExtra(PHONE)){
			mPhone.setText(getIntent().getStringExtra(PHONE));
		}
		mCode=(EditText) findViewById(R.id.yanzhengma);
		mGetCode.setOnClickListener(this);
	}

	// 获取验证码后倒计时
	private void timerTaskC() {
		// Cancels any countdown already running, so a second successful send restarts at 60
		// instead of two chains ticking at once.
		handler.removeCallbacks(runnable);
		runnable = new Runnable() {
			// Each tick decrements before showing the value, so the button reads 59 one second
			// after the send and 0 at sixty seconds. The next tick sees 0 and re-enables the
			// button without posting again.
			int seconds = 60;

			@Override
			public void run() {
				if (seconds == 0) {
					mGetCode.setText("获取");
					mGetCode.setEnabled(true);
				} else {
					--seconds;
					handler.postDelayed(this, 1000);
					mGetCode.setText(seconds + "");
					mGetCode.setEnabled(false);
				}
			}
		};
		handler.postDelayed(runnable, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
		if(handler!=null){
			handler =null;
		}
	}
	@Override
	public void onClick(View v) {
		// Hides the keyboard on every tap, using the code field as the anchor view.
		SystemUtils.hideSoftBord(getApplicationContext(), mCode);
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed(); 
			break;
		case R.id.title_right2: 
			// Only the code's emptiness is checked locally; the phone is sent as typed and the
			// server judges the pair.
			if(HStringUtil.isEmpty(mCode.getText().toString())){
				ToastUtil.showShort("验证码不能为空");
				break;
			}
			RequestParams params1 = new RequestParams();
			params1.put("TYPE", "checkVerificationCode");
			params1.put("PHONE_NUM", mPhone.getText().toString());
			params1.put("VERIFICATION_CODE", mCode.getText().toString());
			params1.put("MYCUSTOMERID", SmartControlClient.getControlClient().getUserId());
			onHttpRequest(params1,1);
			break;
		case R.id.get_code:
			boolean isMobile = ValidatorUtil.checkMobile(mPhone.getText().toString());
			if (isMobile) {
			//请求验证码
				RequestParams params = new RequestParams();
				params.put("TYPE", "sendVerificationCode");
				params.put("PHONE_NUM", mPhone.getText().toString());
				params.put("MYCUSTOMERID", SmartControlClient.getControlClient().getUserId());
				onHttpRequest(params,0);
			} else {
					ToastUtil.showShort("请输入正确的手机号码");
			}
			break;
		}
	}
	/**
	 * type 0 means a code was sent and type 1 means a code was checked. Only a reply with flag 1
	 * acts on it.
	 */
	private void onHttpRequest(RequestParams params,final int type){
		HttpRestClient.doHttpFRIENDSINFOSET(params, new AsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject object = new JSONObject(content);
					ToastUtil.showShort(object.optString("message"));
					// Any other flag just shows the server's message, and unparsable content shows
					// the generic failure toast instead.
					if(1 == object.optInt("flag")){
						if(type ==1){
							// Reuses the launching intent as the result, so its existing extras
							// come back along with the verified number.
							Intent data = getIntent();
							data.putExtra(PHONE, mPhone.getText().toString());
							setResult(RESULT_OK, data);
							finish();
						}else{
							timerTaskC();
						}
					}
				} catch (Exception e) {
					ToastUtil.showShort("请求失败，请稍后重试");
				}
			}
		});
	}
}
