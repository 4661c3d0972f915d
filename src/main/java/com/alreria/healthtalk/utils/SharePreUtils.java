package com.alreria.healthtalk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alreria.healthtalk.ui.app.HTalkApplication;

/**
 * 本地存储
 */
public class SharePreUtils {
	private static final String LOGIN = "login_cache";

	public static SharedPreferences getSharedPreferences(String name) {
		return HTalkApplication.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** 缓存登录账号和密码;autoLogin为下次启动是否自动登录 */
	public static void saveUserLoginCache(String number, String password, boolean autoLogin) {
		getSharedPreferences(LOGIN).edit().putString("number", number).putString("password", password)
				.putBoolean("state", autoLogin).commit();
	}

	/** {账号,密码} */
	public static String[] fatchUserLoginCache() {
		SharedPreferences sp = getSharedPreferences(LOGIN);
		return new String[] { sp.getString("number", ""), sp.getString("password", "") };
	}

	public static void updateLoginState(boolean state) {
		getSharedPreferences(LOGIN).edit().putBoolean("state", state).commit();
	}

	public static boolean getLoginState() {
		return getSharedPreferences(LOGIN).getBoolean("state", false);
	}

	/** 登录用户信息(json) */
	public static void saveLoginUserInfo(String json) {
		getSharedPreferences(LOGIN).edit().putString("user", json).commit();
	}

	public static String getLoginUserInfo() {
		return getSharedPreferences(LOGIN).getString("user", null);
	}
}
