/*
 * A GridView subclass that adds no behavior of its own. It only exposes the three standard
 * constructors so it can be created in code or inflated from XML.
 */
package com.alreria.healthtalk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 首页的选项表格
 */
public class TagGridView extends GridView {

	public TagGridView(Context context) {
		super(context);
	}

	public TagGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
