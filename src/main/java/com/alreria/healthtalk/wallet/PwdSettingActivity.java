/*
 * Sets or changes the wallet payment password. onCreate reads the "isPayPwd" extra once, and that
 * flag picks the title and shows or hides the old-password row. onClick uses the same flag to
 * decide which checks run and which TYPE is sent. Input is checked in order: the old password
 * (only when changing), then the new one, then the confirmation. The first failure shows a
 * one-button dialog and stops before any request. All passwords leave the screen only as
 * MD5Utils.getMD5 values. A reply with CODE 0 closes the screen with RESULT_OK; any other code
 * shows the server's INFO and keeps the screen open for another try.
 */
package com.alreria.healthtalk.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
 * 钱包支付密码:"isPayPwd"为真时修改(要输入原密码),否则设置;成功时结果为 RESULT_OK
 */
public class PwdSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

	private boolean isPayPwd;
	private EditText mOldPwd;
	private EditText mNewPwd;
	private EditText mRePwd;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.wallet_pwd_setting_layout);
		// The default is false when the extra is missing, so a caller that passes nothing gets the
		// "set" flow: no old-password row and no OLD_PAYMENT_PASS.
		isPayPwd = getIntent().getBooleanExtra("isPayPwd", false);
		titleTextV.setText(isPayPwd ? R.string.wallet_pwd_update : R.string.wallet_pwd_set);
		mOldPwd = (EditText) findViewById(R.id.old_pwd);
		mNewPwd = (EditText) findViewById(R.id.new_pwd);
		mRePwd = (EditText) findViewById(R.id.re_pwd);
		// GONE rather than INVISIBLE, so the hidden row takes no space. mOldPwd is still looked up
		// above, so onClick can read it in both modes.
		findViewById(R.id.old_pwd_layout).setVisibility(isPayPwd ? View.VISIBLE : View.GONE);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimming makes a password of only spaces count as empty, so it is refused. The spaces
		// are also left out of the hashed value, so " 1234 " is sent as the hash of "1234".
		String oldPwd = mOldPwd.getText().toString().trim();
		String newPwd = mNewPwd.getText().toString().trim();
		String rePwd = mRePwd.getText().toString().trim();
		if (isPayPwd && TextUtils.isEmpty(oldPwd)) {
			SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请输入原支付密码");
			return;
		}
		if (TextUtils.isEmpty(newPwd)) {
			SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请输入支付密码");
			return;
		}
		// The comparison uses the trimmed strings. Past this check newPwd equals rePwd, so
		// PAYMENT_PASS and RE_PAYMENT_PASS are hashes of the same input.
		if (!newPwd.equals(rePwd)) {
			SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "两次输入的密码不一致");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
		params.put("TYPE", isPayPwd ? "UPDATEPASS" : "SETPASS");
		params.put("PAYMENT_PASS", MD5Utils.getMD5(newPwd));
		params.put("RE_PAYMENT_PASS", MD5Utils.getMD5(rePwd));
		if (isPayPwd) {
			params.put("OLD_PAYMENT_PASS", MD5Utils.getMD5(oldPwd));
		}
		HttpRestClient.doHttpWalletSetting(params, new JsonsfHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// fastjson's getIntValue gives 0 when CODE is absent, so a reply without CODE also
				// takes this branch.
				if (response.getIntValue("CODE") == 0) {
					ToastUtil.showShort(PwdSettingActivity.this, response.containsKey("INFO") ? response.getString("INFO") : "设置成功");
					// setResult must come before finish so the caller receives RESULT_OK. A
					// refused or abandoned attempt leaves the default result.
					setResult(RESULT_OK);
					finish();
				} else {
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), response.getString("INFO"));
				}
			}
		});
	}
}
