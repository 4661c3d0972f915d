/*
 * Shows the consultation activity feed by taking the second pager view built by
 * ConsultationCreateView and filling content_layout with it.
 */
package com.alreria.healthtalk.ui.consultation;

import android.os.Bundle;
import android.view.ViewGroup;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * 动态消息:会诊动态列表(ConsultationCreateView的动态页)
 */
public class DynamicMessageActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_message_layout);
		titleTextV.setText("动态消息");
		ViewGroup content = (ViewGroup) findViewById(R.id.content_layout);
		// A fresh ConsultationCreateView is built here only to supply this view, which fills both
		// the width and the height of the container.
		content.addView(new ConsultationCreateView(this).getPagerView2(),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
