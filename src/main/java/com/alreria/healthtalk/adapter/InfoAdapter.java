/*
 * Shows title/content rows from a list of maps and keeps a list of selected positions, newest
 * first. addSelect moves a position to the front and, in single mode without levels, drops the
 * other selections. When a row is drawn, selected rows get a check mark, or a right arrow instead
 * when hasLevel is set. Selection changes do not refresh the list by themselves; the caller must
 * call notifyDataSetChanged.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 条件列表适配器:每行 title/content;选中的行显示勾,setHasLevel(true)时选中的行显示右箭头(有下一级)
 */
public class InfoAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final ArrayList<HashMap<String, Object>> mData;
	/** 单选:新选中的一项替换原来的选择 */
	private final boolean isSingle;
	/**
	 * When true, selection is shown with an arrow instead of a check and single mode stops
	 * clearing earlier selections.
	 */
	private boolean hasLevel = false;
	/** 选中的位置,最新选中的在最前 */
	private final List<Integer> mSelects = new ArrayList<Integer>();

	public InfoAdapter(Context context, ArrayList<HashMap<String, Object>> data, boolean isSingle) {
		mInflater = LayoutInflater.from(context);
		mData = data;
		this.isSingle = isSingle;
	}

	/** 选中的行有下一级(显示右箭头) */
	public void setHasLevel(boolean hasLevel) {
		this.hasLevel = hasLevel;
	}

	public void addSelect(int position) {
		// In single mode with hasLevel set, earlier selections are kept, so the list can hold more
		// than one position.
		if (isSingle && !hasLevel) {
			mSelects.clear();
		}
		// Integer.valueOf makes this remove(Object), removing the value rather than the element at
		// that index. Removing first prevents duplicates.
		mSelects.remove(Integer.valueOf(position));
		// Example: selections [2, 5] and addSelect(5) give [5, 2]; in single mode without levels
		// they give [5].
		mSelects.add(0, position);
	}

	public void addSelectAll(List<Integer> positions) {
		for (Integer position : positions) {
			addSelect(position);
		}
	}

	public void removeSelect(int position) {
		mSelects.remove(Integer.valueOf(position));
	}

	/**
	 * Returns the live list, so changes by the caller affect what getView draws.
	 */
	public List<Integer> getSelects() {
		return mSelects;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.info_list_item, null);
		}
		HashMap<String, Object> map = mData.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(String.valueOf(map.get("title")));
		Object content = map.get("content");
		((TextView) convertView.findViewById(R.id.content)).setText(content == null ? "" : content.toString());
		boolean selected = mSelects.contains(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.att_icon);
		ImageView arrow = (ImageView) convertView.findViewById(R.id.level_icon);
		// For a selected row exactly one of the check and the arrow is visible, depending on
		// hasLevel; unselected rows show neither.
		icon.setVisibility(!hasLevel && selected ? View.VISIBLE : View.GONE);
		arrow.setVisibility(hasLevel && selected ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
