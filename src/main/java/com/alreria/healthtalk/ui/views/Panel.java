/*
 * Wraps a given view in a vertical panel, with a text handle below it that hides or shows the view
 * when clicked. The constructor first detaches the content from any current parent, since a view
 * can have only one parent. It then adds the content at the given width and height.
 */
package com.alreria.healthtalk.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

/**
 * 可收起的面板:上面是内容(从原来的位置移入,按给定宽高),下面是"收起/展开"把手
 */
public class Panel extends LinearLayout implements View.OnClickListener {
	private View mContent;
	private TextView mHandle;

	public Panel(Context context, View content, int width, int height) {
		super(context);
		setOrientation(VERTICAL);
		mContent = content;
		if (content.getParent() instanceof ViewGroup) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		addView(content, new LayoutParams(width, height));
		mHandle = new TextView(context);
		mHandle.setId(R.id.panel_handle);
		mHandle.setGravity(Gravity.CENTER);
		mHandle.setText(R.string.panel_close);
		mHandle.setOnClickListener(this);
		addView(mHandle, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** 点把手收起或展开内容 */
	@Override
	public void onClick(View v) {
		// The handle text names the next action: after hiding the content it shows the open
		// string, and after showing it the close string.
		boolean open = mContent.getVisibility() == View.VISIBLE;
		mContent.setVisibility(open ? View.GONE : View.VISIBLE);
		mHandle.setText(open ? R.string.panel_open : R.string.panel_close);
	}
}
