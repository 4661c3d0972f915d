/*
 * Supplies the news category pages to a ViewPager from a list that onSetFragments replaces as a
 * whole. Returning POSITION_NONE for every page makes the pager drop and re-create its pages after
 * each replacement.
 */
package com.alreria.healthtalk.adapter;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * 资讯各类别页面的适配器
 */
public class NewsFragmentPagerAdapter extends FragmentStatePagerAdapter {

	private final List<Fragment> mFragments = new ArrayList<Fragment>();

	public NewsFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/** 换成新的页面并刷新 */
	public void onSetFragments(List<Fragment> fragments) {
		// The caller's fragments are copied into the adapter's own list, so later changes to that
		// list do not reach the pager.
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
	public int getItemPosition(Object object) {
		// Without this, the pager would keep the old fragment objects at unchanged positions after
		// notifyDataSetChanged.
		return POSITION_NONE;
	}
}
