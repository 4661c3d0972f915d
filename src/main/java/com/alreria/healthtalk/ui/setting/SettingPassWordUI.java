/*
 * Changes the login password after local checks: both fields are filled, the new password has at
 * least six characters, and the confirmation matches it. The request sends the user id with the
 * old and new passwords. On error_code "1" the new password replaces the cached one and is passed
 * to SmartControlClient; otherwise the server's error_message is shown in a dialog.
 */
package com.alreria.healthtalk.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.SharePreUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 修改登录密码:原密码、新密码、确认新密码
 */
public class SettingPassWordUI extends BaseFragmentActivity implements View.OnClickListener {
	private EditText mOldEt;
	private EditText mNewEt;
	private EditText mSureEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_password_layout);
		titleTextV.setText("修改密码");
		mOldEt = (EditText) findViewById(R.id.old_password);
		mNewEt = (EditText) findViewById(R.id.new_password);
		mSureEt = (EditText) findViewById(R.id.sure_password);
		setRight(getString(R.string.sure), this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right2:
			// Passwords are not trimmed, so leading or trailing spaces count as characters.
			String oldPassword = mOldEt.getText().toString();
			// Final so the callback can store this exact value after success.
			final String password = mNewEt.getText().toString();
			if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(password)) {
				SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "密码不能为空");
				return;
			}
			// Length is counted in chars; for example, "abc12" (5) is rejected and "abc123" (6)
			// passes.
			if (password.length() < 6) {
				SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "密码不能少于6位");
				return;
			}
			// The comparison is exact and case-sensitive; an empty confirmation fails against a
			// filled new password.
			if (!password.equals(mSureEt.getText().toString())) {
				SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "两次输入的新密码不一致");
				return;
			}
			HttpRestClient.doHttpUpdatePassword(SmartFoxClient.getLoginUserId(), oldPassword, password,
					new JsonHttpResponseHandler(this) {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							// error_code 为"1"表示成功,否则显示服务器的提示
							if ("1".equals(response.optString("error_code"))) {
								// Element 0 of the cached login is reused as the account number
								// and the login state is kept as it was, so only the password
								// changes.
								String number = SharePreUtils.fatchUserLoginCache()[0];
								SharePreUtils.saveUserLoginCache(number, password, SharePreUtils.getLoginState());
								SmartControlClient.getControlClient().setUserPassword(number, password);
								ToastUtil.showShort(SettingPassWordUI.this, "修改成功");
								finish();
							} else {
								SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),
										response.optString("error_message"));
							}
						}
					});
			break;
		default:
			break;
		}
	}
}
