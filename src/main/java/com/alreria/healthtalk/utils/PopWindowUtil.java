/*
 * Builds popup windows. The static showWindow inflates a layout and shows it full-width at the
 * bottom of the parent. Clicks on its clickable views that have ids go through a wrapper that
 * dismisses the window first. setWindow holds the shared focus, outside-touch and background
 * settings. An instance keeps one ticket-info popup in mPopMenu and replaces it on each
 * showPopMenu call.
 */
package com.alreria.healthtalk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 弹出窗口
 */
public class PopWindowUtil {
	private Context mContext;
	private PopupWindow mPopMenu;

	public PopWindowUtil(Context context) {
		mContext = context;
	}

	/**
	 * 底部弹出layoutId的窗口:点击其中任一可点击的控件先关闭窗口,再交给listener处理
	 */
	public static PopupWindow showWindow(View parent, Activity activity, LayoutInflater inflater, int layoutId,
			final View.OnClickListener listener) {
		View view = inflater.inflate(layoutId, null);
		final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setWindow(window);
		// The wrapper dismisses the window before delegating, so the listener runs after the
		// window is closed and does not need to close it.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				if (listener != null) listener.onClick(v);
			}
		};
		setClick(view, click);
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		return window;
	}

	private static void setClick(View view, View.OnClickListener click) {
		// Only views that are clickable and have an id get the listener. The recursion reaches
		// views inside nested groups.
		if (view.isClickable() && view.getId() != View.NO_ID) {
			view.setOnClickListener(click);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setClick(group.getChildAt(i), click);
			}
		}
	}

	/** 窗口的通用设置:可获得焦点,点击外部关闭 */
	public static void setWindow(PopupWindow window) {
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// On older Android versions, closing on an outside touch works only when a background
		// drawable is set; a transparent one keeps the layout's own look.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * 在anchor下方显示门票信息:购买者、购买时间、到期时间、门票类型(1日票 2月票)
	 */
	public void showPopMenu(View anchor, String name, String buyTime, String endTime, int ticketType) {
		// A previous popup that is still showing is closed before the reference is replaced.
		if (mPopMenu != null && mPopMenu.isShowing()) {
			mPopMenu.dismiss();
		}
		TextView textView = new TextView(mContext);
		textView.setBackgroundColor(Color.WHITE);
		textView.setTextColor(Color.BLACK);
		textView.setPadding(20, 20, 20, 20);
		// Any ticket type other than 1 or 2 is shown as "其他".
		String type = ticketType == 1 ? "日票" : ticketType == 2 ? "月票" : "其他";
		textView.setText(name + "\n门票类型:" + type + "\n购买时间:" + buyTime + "\n到期时间:" + endTime);
		mPopMenu = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setWindow(mPopMenu);
		mPopMenu.showAsDropDown(anchor);
	}
}
