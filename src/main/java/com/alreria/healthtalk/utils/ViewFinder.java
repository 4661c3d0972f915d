package com.alreria.healthtalk.utils;

import android.app.Activity;
import android.view.View;

/**
 * 在界面或视图中查找控件
 */
public class ViewFinder {
	private final Activity mActivity;
	private final View mView;

	public ViewFinder(Activity activity) {
		mActivity = activity;
		mView = null;
	}

	public ViewFinder(View view) {
		mActivity = null;
		mView = view;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T find(int id) {
		return (T) (mView != null ? mView.findViewById(id) : mActivity.findViewById(id));
	}
}
