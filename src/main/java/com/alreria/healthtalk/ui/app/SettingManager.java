/*
 * Stores per-user switches in the private SharedPreferences file "setting_manager" through a
 * lazily created singleton. Each getter defaults to true when its key was never written. Each
 * setter writes one key with commit, which saves synchronously before returning. The constructor
 * needs HTalkApplication.getApplication(), so getInstance must not run before the application's
 * onCreate.
 */
package com.alreria.healthtalk.ui.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户设置(位置公开、声音、震动、推送、免打扰),保存在本地
 */
public class SettingManager {
	private static final String NAME = "setting_manager";
	private static SettingManager mInstance;
	private final SharedPreferences mPreferences;

	private SettingManager() {
		mPreferences = HTalkApplication.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SettingManager getInstance() {
		if (mInstance == null) {
			mInstance = new SettingManager();
		}
		return mInstance;
	}

	/** 位置公开 */
	public boolean isLocationShare() {
		return mPreferences.getBoolean("location_share", true);
	}

	public void setLocationShare(boolean share) {
		mPreferences.edit().putBoolean("location_share", share).commit();
	}

	/** 新消息声音 */
	public boolean isSoundOpen() {
		return mPreferences.getBoolean("sound_open", true);
	}

	public void setSoundOpen(boolean open) {
		mPreferences.edit().putBoolean("sound_open", open).commit();
	}

	/** 新消息震动 */
	public boolean isVibrateOpen() {
		return mPreferences.getBoolean("vibrate_open", true);
	}

	public void setVibrateOpen(boolean open) {
		mPreferences.edit().putBoolean("vibrate_open", open).commit();
	}

	/** 推送关注提醒 */
	public boolean isSendIos() {
		return mPreferences.getBoolean("send_ios", true);
	}

	public void setSendIos(boolean send) {
		mPreferences.edit().putBoolean("send_ios", send).commit();
	}

	/** 医生服务免打扰 */
	public void setServiceNote(boolean note) {
		mPreferences.edit().putBoolean("service_note", note).commit();
	}
}
