/*
 * Splash screen that waits 1.5 seconds and then routes. With a saved login state and cached user
 * JSON, it restores the cached credentials and customer info, starts a background login and opens
 * the main tabs at once. Otherwise it opens the login screen. In both cases it finishes.
 */
package com.alreria.healthtalk.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.services.CoreService;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.DataParseUtil;
import com.alreria.healthtalk.utils.SharePreUtils;

/**
 * 启动页:有登录缓存时自动登录进入主界面,否则进入登录界面
 */
public class WelcomeActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		// The Handler is created on the main thread, so onNext runs there after 1500 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onNext();
			}
		}, 1500);
	}

	private void onNext() {
		String user = SharePreUtils.getLoginUserInfo();
		// Both the login flag and the stored user JSON are required for the automatic login.
		if (SharePreUtils.getLoginState() && user != null) {
			String[] cache = SharePreUtils.fatchUserLoginCache();
			SmartControlClient client = SmartControlClient.getControlClient();
			client.setUserPassword(cache[0], cache[1]);
			client.setCustomerInfoEntity(DataParseUtil.jsonToCustomerInfo(user));
			// The main screen opens without waiting for the login result.
			CoreService.actionLogin(this);
			startActivity(new Intent(this, MainTabActivity.class));
		} else {
			startActivity(new Intent(this, UserLoginUI.class));
		}
		// Finishing here keeps Back from returning to the splash screen.
		finish();
	}
}
