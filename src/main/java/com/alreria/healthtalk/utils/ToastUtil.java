/*
 * Shows short or long toasts on a given Context, or on the application context when none is
 * passed, plus a few fixed messages. Text and string-resource overloads all end in Toast.makeText,
 * which needs a thread with a Looper, normally the main thread.
 */
package com.alreria.healthtalk.utils;

import android.content.Context;
import android.widget.Toast;

import com.alreria.healthtalk.ui.app.HTalkApplication;

/**
 * 提示
 */
public class ToastUtil {

	public static void showShort(String text) {
		// The application context lets this be called from places without an Activity.
		showShort(HTalkApplication.getApplication(), text);
	}

	public static void showShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/** 居中显示 */
	public static void showToastPanl(String text) {
		Toast toast = Toast.makeText(HTalkApplication.getApplication(), text, Toast.LENGTH_SHORT);
		// CENTER with zero offsets replaces the default bottom placement.
		toast.setGravity(android.view.Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showBasicErrorShortToast(Context context) {
		showShort(context, "网络连接失败,请稍后再试");
	}

	public static void showCreateFail() {
		showShort("创建文件失败");
	}

	public static void showSDCardBusy() {
		showShort("存储卡不可用");
	}

	public static void showBasicShortToast(Context context, String text) {
		showShort(context, text);
	}

	public static void showShort(Context context, int resId) {
		// Resolves the resource id first; an int argument picks this overload over the String one.
		showShort(context, context.getString(resId));
	}

	public static void showLong(Context context, int resId) {
		showLong(context, context.getString(resId));
	}
}
