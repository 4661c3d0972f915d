/*
 * Tracks every activity between its create and destroy callbacks so that all of them can be closed
 * at once. A single instance is registered as the application's lifecycle callback.
 * onActivityCreated and onActivityDestroyed keep the list current, and finishAllActivity empties
 * it.
 */
package com.alreria.healthtalk.ui.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理:记下打开着的界面,退出登录时全部关闭
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
	private static AppManager mInstance;
	private final List<Activity> mActivities = new ArrayList<Activity>();

	private AppManager() {
	}

	/** 应用创建时注册为界面生命周期的回调(HTalkApplication) */
	public static synchronized AppManager getInstance() {
		if (mInstance == null) {
			mInstance = new AppManager();
		}
		return mInstance;
	}

	/** 关闭所有记下的界面 */
	public void finishAllActivity() {
		// Iterates over a copy so that removals made by onActivityDestroyed cannot disturb the
		// loop. Activities already finishing are skipped.
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is cleared right away rather than waiting for each destroy callback, so it is
		// empty as soon as this method returns.
		mActivities.clear();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		mActivities.add(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		mActivities.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
