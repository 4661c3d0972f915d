/*
 * Pager over a list of ready-made views. Each page adds its view to the container when created and
 * removes it when destroyed, and the view itself serves as the page key.
 */
package com.alreria.healthtalk.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 会诊中心页面适配器
 */
public class ConsultantCenterAdapter extends PagerAdapter {
	private List<View> mViews;

	public ConsultantCenterAdapter(List<View> views) {
		// The list is kept by reference, so later changes made by the caller change getCount.
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
