package com.alreria.healthtalk.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.ValidatorUtil;

import org.json.JSONObject;

/**
 * 绑定手机:获取验证码,校验后绑定;成功时返回 RESULT_OK 和 extra "phone_num"
 */
public class SettingPhoneBound extends BaseFragmentActivity implements View.OnClickListener {
	EditText mPhoneText;
	EditText mCodeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_phone_bound_layout);
		titleTextV.setText("绑定手机");
		mPhoneText = (EditText) findViewById(R.id.phone);
		mCodeText = (EditText) findViewById(R.id.code);
		findViewById(R.id.get_code).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_code:
			if (!ValidatorUtil.checkMobile(mPhoneText.getText().toString())) {
				ToastUtil.showShort("请输入正确的手机号码");
				break;
			}
			HttpRestClient.doHttpObtainVerificationCode(true, mPhoneText.getText().toString(),
					new JsonHttpResponseHandler(this) {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							if (response.has("error_code") && response.optInt("error_code") == 0) {
								ToastUtil.showToastPanl(response.optString("error_message"));
							} else {
								ToastUtil.showToastPanl(response.optString("message"));
							}
						}
					});
			break;
		case R.id.btn_ok:
			if (mCodeText.length() == 0) {
				mCodeText.setError("验证码不能为空");
				break;
			}
			final String phone = mPhoneText.getText().toString();
			HttpRestClient.doHttpPhoneBound(SmartFoxClient.getLoginUserId(), phone, mCodeText.getText().toString(),
					new JsonHttpResponseHandler(this) {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							if (response.has("error_code") && response.optInt("error_code") == 0) {
								SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),
										response.optString("error_message"));
							} else {
								if (SmartFoxClient.getLoginUserInfo() != null) {
									SmartFoxClient.getLoginUserInfo().setPoneNumber(phone);
								}
								Intent data = new Intent();
								data.putExtra("phone_num", phone);
								setResult(Activity.RESULT_OK, data);
								finish();
							}
						}
					});
			break;
		}
	}
}
