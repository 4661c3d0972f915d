/*
 * Creates the process-wide AppData and HttpUrls in onCreate and exposes them, with the Application
 * itself, through static getters that return null until onCreate has run. Server settings come
 * from string resources, and a system property "healthtalk." plus the setting name overrides each
 * one. The web root is read once, while the chat host and port are read on every call. The
 * instance initializer registers AppManager when the Application object is constructed, before any
 * activity exists.
 */
package com.alreria.healthtalk.ui.app;

import android.app.Application;
import android.content.res.Resources;

import com.alreria.healthtalk.net.http.HttpUrls;
import com.alreria.healthtalk.ui.R;

import android.app.NotificationManager;
import android.content.Context;
/**
 * 应用:服务器地址与全局数据
 * 地址取自设置 web_root、chat_host、chat_port,可用同名系统属性"healthtalk.xxx"覆盖
 */
public class HTalkApplication extends Application {
	private static HTalkApplication mApplication;
	private static AppData mAppData;
	private static HttpUrls mHttpUrls;

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		mAppData = new AppData();
		mHttpUrls = new HttpUrls(getSetting("web_root", getString(R.string.web_root)));
	}

	private static String getSetting(String name, String value) {
		// For example, with name "chat_host" the property "healthtalk.chat_host" wins when it is
		// set; otherwise the given resource value is returned.
		return System.getProperty("healthtalk." + name, value);
	}

	public static HTalkApplication getApplication() {
		return mApplication;
	}

	public static AppData getAppData() {
		return mAppData;
	}

	public static HttpUrls getHttpUrls() {
		return mHttpUrls;
	}

	public static Resources getAppResources() {
		return mApplication.getResources();
	}

	public String getChatHost() {
		return getSetting("chat_host", getString(R.string.chat_host));
	}

	public int getChatPort() {
		// A value that is not a decimal integer makes Integer.parseInt throw
		// NumberFormatException.
		return Integer.parseInt(getSetting("chat_port", getString(R.string.chat_port)));
	}

	/** 用户协议 */
	public String getDoctorUserAgentPath() {
		return mHttpUrls.USERAGREEMEN;
	}

	/** 清除消息通知 */
	public void cancelNotify() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) manager.cancelAll();
	}

	/** 全部未读消息数 */
	public static int getNoReadMesgSize() {
		int size = 0;
		// Sums the unread lists of all chats; for example, lists of 2 and 3 messages give 5.
		for (java.util.List<?> list : mAppData.messageCllection.values()) size += list.size();
		return size;
	}

	/** 应用版本名 */
	public static String getAppVersionName() {
		try {
			return mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			// Returns an empty string when the package cannot be found.
			return "";
		}
	}

	/** 当前服务中心的购物车是否有商品:1有 0无 */
	public static int haveShoppingCar;

	/** 记下打开着的界面,退出登录时全部关闭 */
	{
		registerActivityLifecycleCallbacks(AppManager.getInstance());
	}
}
