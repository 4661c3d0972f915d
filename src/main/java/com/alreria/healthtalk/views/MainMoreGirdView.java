/*
 * A GridView with no added behavior; its three constructors pass straight to GridView so it can be
 * created in code or from XML layouts.
 */
package com.alreria.healthtalk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * "更多"界面的选项表格
 */
public class MainMoreGirdView extends GridView {

	public MainMoreGirdView(Context context) {
		super(context);
	}

	public MainMoreGirdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainMoreGirdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
