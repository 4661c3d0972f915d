/*
 * Pager adapter that serves a caller-supplied list of fragments by position, with the page count
 * equal to the list size.
 */
package com.alreria.healthtalk.ui.consultation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 会诊服务页面适配器
 */
public class ConsultationServiceAdapter extends FragmentPagerAdapter {
	/**
	 * The caller's list itself is stored, so later changes to that list show up in the pager.
	 */
	private List<Fragment> mFragments;

	public ConsultationServiceAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
