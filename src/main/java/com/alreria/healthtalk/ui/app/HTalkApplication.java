package com.alreria.healthtalk.ui.app;

import android.app.Application;
import android.content.res.Resources;

import com.alreria.healthtalk.net.http.HttpUrls;
import com.alreria.healthtalk.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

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
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	private static String getSetting(String name, String value) {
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
		return Integer.parseInt(getSetting("chat_port", getString(R.string.chat_port)));
	}

	/** 用户协议 */
	public String getDoctorUserAgentPath() {
		return mHttpUrls.USERAGREEMEN;
	}
}
