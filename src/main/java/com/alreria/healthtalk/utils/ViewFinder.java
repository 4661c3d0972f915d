/*
 * Finds child views by id in either an Activity or a View given at construction, and offers
 * shortcuts that cast the result and attach text or listeners. Each constructor sets exactly one
 * of the two fields, and find checks the view first.
 */
package com.alreria.healthtalk.utils;

import android.app.Activity;
import android.view.View;

import android.widget.TextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.CompoundButton;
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
		// The unchecked cast is only checked where the caller assigns the result, so a wrong
		// target type raises ClassCastException there.
		return (T) (mView != null ? mView.findViewById(id) : mActivity.findViewById(id));
	}

	/** 给 TextView 设置文字 */
	public TextView setText(int id, CharSequence text) {
		TextView textView = find(id);
		// Throws NullPointerException when the id is not in the layout, since findViewById then
		// returns null.
		textView.setText(text);
		return textView;
	}

	/** 给控件设置点击监听,返回该控件 */
	public View onClick(int id, View.OnClickListener listener) {
		View view = find(id);
		view.setOnClickListener(listener);
		return view;
	}

	/** 给多个控件设置同一个点击监听 */
	public void onClick(View.OnClickListener listener, int... ids) {
		// An empty id list does nothing.
		for (int id : ids) {
			find(id).setOnClickListener(listener);
		}
	}

	public Button button(int id) {
		return find(id);
	}

	public ImageView imageView(int id) {
		return find(id);
	}

	public TextView textView(int id) {
		return (TextView) find(id);
	}

	/** 给多个选择控件设置选中变化的监听 */
	public void onCheck(CompoundButton.OnCheckedChangeListener listener, int... ids) {
		// Each id must name a CompoundButton such as a CheckBox, or the cast fails.
		for (int id : ids) {
			((CompoundButton) find(id)).setOnCheckedChangeListener(listener);
		}
	}
}
