/*
 * Fragment form of the list contract: subclasses expose their ListView and adapter on top of
 * RootFragment's title-bar helpers.
 */
package com.alreria.healthtalk.comm;

import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 带列表的Fragment
 */
public abstract class RootListFragment extends RootFragment {
	public abstract ListView getListView();

	public abstract BaseAdapter getAdapter();
}
