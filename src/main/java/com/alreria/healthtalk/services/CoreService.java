package com.alreria.healthtalk.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.utils.SharePreUtils;

/**
 * 后台服务:保持聊天服务器的登录
 * 登录结果以"login"广播发出:state 0 成功,1 失败(errormsg)
 */
public class CoreService extends Service {
	private static final String ACTION_LOGIN = "com.alreria.healthtalk.action.LOGIN";
	private static final String ACTION_LOGOUT = "com.alreria.healthtalk.action.LOGOUT";

	public static void actionLogin(Context context) {
		context.startService(new Intent(context, CoreService.class).setAction(ACTION_LOGIN));
	}

	public static void actionLogout(Context context) {
		context.startService(new Intent(context, CoreService.class).setAction(ACTION_LOGOUT));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_LOGIN.equals(intent.getAction())) {
			new Thread("login") {
				public void run() {
					onLogin();
				}
			}.start();
		} else if (intent != null && ACTION_LOGOUT.equals(intent.getAction())) {
			SmartControlClient.getControlClient().logout();
			SharePreUtils.updateLoginState(false);
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	private void onLogin() {
		SmartControlClient client = SmartControlClient.getControlClient();
		Intent result = new Intent("login");
		result.setPackage(getPackageName());
		try {
			JSONObject user = client.login(HTalkApplication.getApplication().getChatHost(), HTalkApplication.getApplication().getChatPort());
			SharePreUtils.saveUserLoginCache(client.getNumber(), client.getPassword(), true);
			SharePreUtils.saveLoginUserInfo(user.toJSONString());
			result.putExtra("state", 0);
		} catch (Exception e) {
			result.putExtra("state", 1);
			result.putExtra("errormsg", e.getMessage() == null ? "登录失败" : e.getMessage());
		}
		sendBroadcast(result);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
