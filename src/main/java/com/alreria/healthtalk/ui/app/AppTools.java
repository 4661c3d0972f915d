/*
 * Returns a new DisplayMetrics filled from the activity's default display, giving the screen size
 * in pixels and the density.
 */
package com.alreria.healthtalk.ui.app;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕等工具
 */
public class AppTools {

	public static DisplayMetrics getWindowSize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
