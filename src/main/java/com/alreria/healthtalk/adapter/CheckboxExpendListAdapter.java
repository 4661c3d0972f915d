/*
 * Expandable list adapter that reports zero groups and zero children, so a list using it shows
 * nothing. The getters return null and the view methods return the given convertView unchanged.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * 可多选的分组列表;还没有数据(CheckBoxExpendlistFragment 不加载数据)
 */
public class CheckboxExpendListAdapter extends BaseExpandableListAdapter {
	public CheckboxExpendListAdapter(LayoutInflater inflater, Context context) {
	}

	@Override
	public int getGroupCount() {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds reports false, so ids are not expected to
		// survive data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// With zero groups there are no rows to draw, so the given convertView is handed back as
		// is.
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
