/*
 * Final registration step. It shows the new account number and offers two actions. "Start" logs in
 * with the number and password from the extras: it stores them on SmartControlClient, shows a
 * loading dialog and starts CoreService's login. The result arrives as a "login" broadcast; state
 * 0 opens the main tabs and closes this screen, anything else shows the error message. "Doctor
 * verification" runs DoctorPhoneActivity for a result and forwards the verified phone to
 * DoctorRegisteUI.
 */
package com.alreria.healthtalk.ui.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.services.CoreService;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.R;

/**
 * 注册完成:显示多美号;"开始使用"登录后进入主界面,"医生认证"验证手机后填写医生资料
 * extras: userid, duomeinum, passwd (UserProfileSettingUI 传来)
 */
public class UserDoctorRegisteUI extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * A missing "state" extra reads as -1 and is treated as a failure. The loading dialog is
	 * dismissed in every case.
	 */
	final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LodingFragmentDialog.dismiss(getSupportFragmentManager());
			if (intent.getIntExtra("state", -1) == 0) {
				Intent main = new Intent(UserDoctorRegisteUI.this, MainTabActivity.class);
				main.putExtra("registLogin", true);
				main.putExtra("isFromLogin", true);
				// CLEAR_TOP removes any copies of MainTabActivity above an existing one in the
				// task.
				main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
		setContentView(R.layout.user_registe_complet);
		titleTextV.setText("注册完成");
		// The back button is hidden, so this screen offers no way back to the registration forms.
		titleLeftBtn.setVisibility(View.GONE);
		((TextView) findViewById(R.id.duomei_num)).setText(getIntent().getStringExtra("duomeinum"));
		findViewById(R.id.start_use).setOnClickListener(this);
		findViewById(R.id.doctor_verify).setOnClickListener(this);
		// Registered for the activity's whole life and unregistered in onDestroy, so a login
		// result is handled only while this screen exists.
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
		case R.id.start_use:// 开始使用
			// Credentials must be set before actionLogin, which logs in with what
			// SmartControlClient holds.
			SmartControlClient.getControlClient().setUserPassword(getIntent().getStringExtra("duomeinum"),
					getIntent().getStringExtra("passwd"));
			LodingFragmentDialog.showLodingDialog(getSupportFragmentManager(), "登录中...");
			CoreService.actionLogin(this);
			break;
		case R.id.doctor_verify:// 医生认证
			// Request code 1 is the code onActivityResult checks.
			startActivityForResult(new Intent(this, DoctorPhoneActivity.class), 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful verification that returned data leads on; a cancelled one leaves this
		// screen unchanged.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			// 手机验证通过,填写医生资料
			Intent intent = new Intent(this, DoctorRegisteUI.class);
			intent.putExtra("title", "医生认证");
			intent.putExtra(DoctorPhoneActivity.PHONE, data.getStringExtra(DoctorPhoneActivity.PHONE));
			startActivity(intent);
		}
	}
}
