/*
 * Logs in with an account number or a phone number plus a password. After the fields are checked,
 * the credentials go to SmartControlClient and CoreService starts the login. The outcome comes
 * back as a "login" broadcast. The receiver closes the loading dialog, then either opens the main
 * tabs and finishes this screen, or shows the server's error text. The account field is prefilled
 * from the login cache. The register and forgot-password links open their own screens.
 */
package com.alreria.healthtalk.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.services.CoreService;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.SharePreUtils;

/**
 * 登录界面:多美号或手机号加密码
 */
public class UserLoginUI extends BaseFragmentActivity implements View.OnClickListener {
	EditText mNumberEditText;
	EditText mPaswdEditText;

	final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LodingFragmentDialog.dismiss(getSupportFragmentManager());
			// A missing "state" extra reads as -1, which counts as a failed login.
			if (intent.getIntExtra("state", -1) == 0) {
				Intent main = new Intent(UserLoginUI.this, MainTabActivity.class);
				main.putExtra("isFromLogin", true);
				startActivity(main);
				finish();
			} else {
				SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), intent.getStringExtra("errormsg"));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_ui_layout);
		titleTextV.setText("登录");
		titleLeftBtn.setVisibility(View.GONE);
		mNumberEditText = (EditText) findViewById(R.id.login_number);
		mPaswdEditText = (EditText) findViewById(R.id.login_password);
		// Index 0 of the login cache holds the account, as WelcomeActivity's use of it shows.
		mNumberEditText.setText(SharePreUtils.fatchUserLoginCache()[0]);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.forget_password).setOnClickListener(this);
		// Paired with unregisterReceiver in onDestroy; results arriving after that are not
		// handled.
		registerReceiver(mReceiver, new IntentFilter("login"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			onLogin();
			break;
		case R.id.register:
			startActivity(new Intent(this, UserRegisteUI.class));
			break;
		case R.id.forget_password:
			startActivity(new Intent(this, FindPaswdActivity.class));
			break;
		}
	}

	private void onLogin() {
		String number = mNumberEditText.getText().toString().trim();
		// The password is not trimmed, so leading or trailing spaces are kept; the number is
		// trimmed.
		String passwd = mPaswdEditText.getText().toString();
		if (number.length() == 0) {
			mNumberEditText.setError("请输入多美号或手机号");
			return;
		}
		if (passwd.length() == 0) {
			mPaswdEditText.setError("请输入密码");
			return;
		}
		// Credentials must be stored before actionLogin reads them.
		SmartControlClient.getControlClient().setUserPassword(number, passwd);
		LodingFragmentDialog.showLodingDialog(getSupportFragmentManager(), "登录中...");
		CoreService.actionLogin(this);
	}
}
