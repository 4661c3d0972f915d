/*
 * Lets the logged-in user bind a phone number using a verification code, or unbind the current
 * number. onCreate reads the login user's stored number and passes it to setBound, which switches
 * the screen between the bind form and the read-only bound display. setBound also sets mBound, and
 * onClick uses mBound to decide what the OK button does. A successful bind writes the number into
 * the shared login user info and returns it to the caller before finishing. Unbinding clears that
 * stored number and calls setBound(null) to show the empty bind form again.
 */
package com.alreria.healthtalk.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.ValidatorUtil;

import org.json.JSONObject;

/**
 * 绑定手机:获取验证码,校验后绑定;成功时返回 RESULT_OK 和 extra "phone_num"。
 * 已绑定时显示号码,按钮解除绑定
 */
public class SettingPhoneBound extends BaseFragmentActivity implements View.OnClickListener {
	EditText mPhoneText;
	EditText mCodeText;
	Button mOkBtn;
	/** 已绑定手机 */
	private boolean mBound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_phone_bound_layout);
		titleTextV.setText("绑定手机");
		mPhoneText = (EditText) findViewById(R.id.phone);
		mCodeText = (EditText) findViewById(R.id.code);
		mOkBtn = (Button) findViewById(R.id.btn_ok);
		findViewById(R.id.get_code).setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		CustomerInfoEntity user = SmartFoxClient.getLoginUserInfo();
		// An empty stored number is mapped to null so it counts as unbound, because setBound tests
		// only for null.
		setBound(user != null && !TextUtils.isEmpty(user.getPoneNumber()) ? user.getPoneNumber() : null);
	}

	/** phone 为空时为绑定状态,否则显示已绑定的号码 */
	private void setBound(String phone) {
		mBound = phone != null;
		mPhoneText.setText(phone);
		// Only the unbound form is editable. A bound number is shown read-only, and the code field
		// and get-code button are hidden.
		mPhoneText.setEnabled(!mBound);
		int visibility = mBound ? View.GONE : View.VISIBLE;
		mCodeText.setVisibility(visibility);
		findViewById(R.id.get_code).setVisibility(visibility);
		mOkBtn.setText(mBound ? "解除绑定" : "绑定");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_code:
			// The number is validated before any request, so an invalid number only produces the
			// toast and nothing is sent.
			if (!ValidatorUtil.checkMobile(mPhoneText.getText().toString())) {
				ToastUtil.showShort("请输入正确的手机号码");
				break;
			}
			HttpRestClient.doHttpObtainVerificationCode(true, mPhoneText.getText().toString(),
					new JsonHttpResponseHandler(this) {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							// A present error_code equal to 0 is handled as a failure and its
							// error_message is shown. Any other reply shows the message field.
							if (response.has("error_code") && response.optInt("error_code") == 0) {
								ToastUtil.showToastPanl(response.optString("error_message"));
							} else {
								ToastUtil.showToastPanl(response.optString("message"));
							}
						}
					});
			break;
		case R.id.btn_ok:
			if (mBound) {
				unBind();
				break;
			}
			// An empty code stops here with an inline error and no request. The phone number is
			// not re-validated on this path.
			if (mCodeText.length() == 0) {
				mCodeText.setError("验证码不能为空");
				break;
			}
			// Captured as final so the callback stores and returns exactly the number that was
			// submitted, even if the field is edited meanwhile.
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
								// The shared login user info is updated so other screens read the
								// new number without reloading it.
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

	/** 解绑:成功后回到绑定状态 */
	private void unBind() {
		HttpRestClient.doHttpUnPhoneBind(SmartFoxClient.getLoginUserId(), new AsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// Clearing to an empty string matches onCreate, where an empty number means
				// unbound.
				SmartFoxClient.getLoginUserInfo().setPoneNumber("");
				setBound(null);
				ToastUtil.showShort(SettingPhoneBound.this, "已成功解除绑定");
			}
		});
	}
}
