/*
 * An ExpandGridView subclass with only the code and XML constructors. All sizing and scrolling
 * behavior comes from that parent class.
 */
package com.alreria.healthtalk.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.alreria.healthtalk.views.ExpandGridView;

/**
 * 标签网格:不滚动,按内容撑开全部高度
 */
public class TagsGridView extends ExpandGridView {

	public TagsGridView(Context context) {
		super(context);
	}

	public TagsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
