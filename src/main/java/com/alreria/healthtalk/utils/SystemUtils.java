package com.alreria.healthtalk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alreria.healthtalk.comm.imageload.StorageUtils;
import com.alreria.healthtalk.ui.app.HTalkApplication;

/**
 * 系统相关
 */
public class SystemUtils {

	/** 设备标识 */
	public static String getImeiId() {
		String id = Settings.Secure.getString(HTalkApplication.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** 隐藏软键盘 */
	public static void hideSoftBord(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** 存储卡是否存在 */
	public static boolean getScdExit() {
		return StorageUtils.isSDMounted();
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
