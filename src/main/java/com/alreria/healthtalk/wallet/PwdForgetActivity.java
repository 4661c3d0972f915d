/*
 * Screen for resetting the wallet payment password: it shows the bound phone passed in the intent,
 * requests a verification code, then submits the code with the new password. Both buttons go
 * through onClick, which sends the user id and phone with TYPE "GETCODE" or "FORGETPASS" to
 * HttpRestClient.doHttpWalletSetting. ResultHandler reads the reply's CODE, and only a successful
 * reset closes the screen with RESULT_OK.
 */
package com.alreria.healthtalk.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.MD5Utils;
import com.alreria.healthtalk.utils.ToastUtil;

/**
 * 忘记钱包支付密码:向绑定的手机"isBDPhoneNum"发验证码,凭验证码重设密码
 */
public class PwdForgetActivity extends BaseFragmentActivity implements View.OnClickListener {

	private String mPhone;
	private EditText mCode;
	private EditText mNewPwd;
	private EditText mRePwd;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.wallet_pwd_forget_layout);
		titleTextV.setText(R.string.wallet_pwd_forget);
		// Null when the intent carries no such extra; the value is shown and sent as given.
		mPhone = getIntent().getStringExtra("isBDPhoneNum");
		((TextView) findViewById(R.id.phone)).setText(mPhone);
		mCode = (EditText) findViewById(R.id.code);
		mNewPwd = (EditText) findViewById(R.id.new_pwd);
		mRePwd = (EditText) findViewById(R.id.re_pwd);
		findViewById(R.id.get_code).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every request carries the logged-in user id and the bound phone.
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
		params.put("TELEPHONE", mPhone);
		// Any click other than get_code is treated as submit.
		if (v.getId() == R.id.get_code) {
			params.put("TYPE", "GETCODE");
			// false keeps the screen open after the code is sent.
			HttpRestClient.doHttpWalletSetting(params, new ResultHandler(false));
			return;
		}
		String code = mCode.getText().toString().trim();
		String newPwd = mNewPwd.getText().toString().trim();
		String rePwd = mRePwd.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请输入验证码");
			return;
		}
		// Trimmed values are compared, so surrounding spaces do not cause a mismatch; an empty new
		// password shows the same message.
		if (TextUtils.isEmpty(newPwd) || !newPwd.equals(rePwd)) {
			SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "两次输入的密码不一致");
			return;
		}
		params.put("TYPE", "FORGETPASS");
		params.put("CODE", code);
		// Both passwords are sent as MD5Utils.getMD5 values, not as typed.
		params.put("PAYMENT_PASS", MD5Utils.getMD5(newPwd));
		params.put("RE_PAYMENT_PASS", MD5Utils.getMD5(rePwd));
		HttpRestClient.doHttpWalletSetting(params, new ResultHandler(true));
	}

	/** CODE 为0时成功;finishOnOk 为真时成功后关闭 */
	class ResultHandler extends JsonsfHttpResponseHandler {
		private final boolean finishOnOk;

		ResultHandler(boolean finishOnOk) {
			super(PwdForgetActivity.this);
			this.finishOnOk = finishOnOk;
		}

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// The base handler runs first, before CODE is read.
			super.onSuccess(statusCode, response);
			// CODE 0 means success; INFO is toasted only when the reply contains it.
			if (response.getIntValue("CODE") == 0) {
				if (response.containsKey("INFO")) {
					ToastUtil.showShort(PwdForgetActivity.this, response.getString("INFO"));
				}
				if (finishOnOk) {
					setResult(RESULT_OK);
					finish();
				}
			} else {
				// Any other CODE shows INFO in a dialog and keeps the screen open.
				SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), response.getString("INFO"));
			}
		}
	}
}
