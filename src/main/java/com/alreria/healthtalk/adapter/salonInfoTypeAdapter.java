/*
 * Shows topic type labels in a grid, and can add one extra "添加" (add) cell after the last label.
 * The count, the item lookup and the cell text all test position against the label count, so the
 * extra cell has no data item.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

import java.util.List;

/**
 * 话题类型(标签)网格:标签名,最后可带一个"添加"格
 */
public class salonInfoTypeAdapter extends BaseAdapter {
	/**
	 * Held by reference; changes made by the caller show up after a notify.
	 */
	private List<String> strs;
	private LayoutInflater mInflater;
	private boolean isShowAddBtn;

	public salonInfoTypeAdapter(Context context, List<String> strs) {
		this.strs = strs;
		mInflater = LayoutInflater.from(context);
	}

	/** 是否在最后显示添加格 */
	public void setAddBtnVisable(boolean visable) {
		isShowAddBtn = visable;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// For example, three labels with the add cell shown give a count of 4, and position 3 is
		// the add cell.
		return strs.size() + (isShowAddBtn ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// The add cell's position returns null, not a label.
		return position < strs.size() ? strs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No holder is kept, so the text view is found again on every bind.
			convertView = mInflater.inflate(R.layout.salon_info_type_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.salon_info_type_tv);
		text.setText(position < strs.size() ? strs.get(position) : "+ 添加");
		return convertView;
	}
}
