/*
 * Pager adapter over a list of fragments that onBoundFragment replaces as a whole. Item ids shift
 * with each bind and every position reports POSITION_NONE, so after a rebind the pager drops its
 * old pages and asks getItem for new ones.
 */
package com.alreria.healthtalk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的Fragment分页适配器,页面由onBoundFragment给出
 */
public class BaseListPagerAdpater extends FragmentPagerAdapter {
	private final List<Fragment> mFragments = new ArrayList<Fragment>();
	private long mBaseId = 0;

	public BaseListPagerAdpater(FragmentManager fm) {
		super(fm);
	}

	/** 绑定页面并刷新 */
	public void onBoundFragment(List<Fragment> fragments) {
		// Moving the id base past the old count gives new pages ids the previous set did not use.
		// For example, 3 old pages had ids 0-2 and the new ones start at 3, so
		// FragmentPagerAdapter does not reattach an old fragment by its cached tag.
		mBaseId += mFragments.size();
		mFragments.clear();
		mFragments.addAll(fragments);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public long getItemId(int position) {
		return mBaseId + position;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
