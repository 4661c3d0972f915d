/*
 * Thin helpers over Android system services: device id, soft keyboard, storage state, version
 * code, store page, network state, phone format, vibration and broadcast registration. Each call
 * takes what it needs from the given Context or the application and keeps no state between calls.
 */
package com.alreria.healthtalk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alreria.healthtalk.comm.imageload.StorageUtils;
import com.alreria.healthtalk.ui.app.HTalkApplication;

import android.content.Intent;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
/**
 * 系统相关
 */
public class SystemUtils {

	/** 设备标识 */
	public static String getImeiId() {
		String id = Settings.Secure.getString(HTalkApplication.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
		// Reads Settings.Secure ANDROID_ID; a null result becomes "" so callers can concatenate it
		// directly.
		return id == null ? "" : id;
	}

	/** 隐藏软键盘;editText可为空(界面没有该输入框) */
	public static void hideSoftBord(Context context, EditText editText) {
		// Passes a null window token when there is no input field, leaving the rest to
		// WheelUtils.hideInput.
		WheelUtils.hideInput(context, editText == null ? null : editText.getWindowToken());
	}

	/** 存储卡是否存在 */
	public static boolean getScdExit() {
		return StorageUtils.isSDMounted();
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 when the package manager cannot find this package.
			return 0;
		}
	}

	/** 打开应用市场给本应用评分 */
	public static void commentGood(Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
			// NEW_TASK lets this start from a non-Activity context such as the application.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// Reached when no installed app handles the market URI, which makes startActivity
			// throw.
			ToastUtil.showShort(context, "没有找到应用市场");
		}
	}

	/** 网络是否可用 */
	public static boolean isNetWorkValid(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// False when the service is missing, no network is active or the active one is not
		// connected.
		return info != null && info.isConnected();
	}

	/** 弹出软键盘 */
	public static void showSoftMode(EditText editText) {
		// showSoftInput acts on the focused view, so focus is requested first.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 手机号码格式(1开头的11位数字) */
	public static boolean checkPhone(String phone) {
		// matches() must cover the whole string: e.g. "12345678901" passes, while ten digits, a
		// "+" prefix or spaces fail.
		return phone != null && phone.matches("1\\d{10}");
	}

	/** 震动一下 */
	public static void startVibrator(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			// Vibrates for 300 ms; the app needs the VIBRATE permission for this call.
			vibrator.vibrate(300);
		}
	}

	/** 只接收本应用(CoreService)发出的广播:其他应用发来的同名广播收不到 */
	public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// API 33 added RECEIVER_NOT_EXPORTED, which keeps other apps from reaching this receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Below API 33 a broadcast is delivered only if its sender holds the permission named
			// after this package.
			context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.APP_BROADCAST", null);
		}
	}
}
