/*
 * Lists province maps from the caller's list, showing each map's "name" value. The row at
 * mSelectPosition gets a white background and the rest get gray.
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
import java.util.Map;

/**
 * 找医生地区弹窗的省份列表适配器,选中的省份高亮;每行是带位置标签的TextView
 */
public class DoctorProPopAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, String>> mList;
	/**
	 * -1 means no row is highlighted.
	 */
	private int mSelectPosition = -1;

	public DoctorProPopAdapter(Context context, List<Map<String, String>> list) {
		mContext = context;
		mList = list;
	}

	public int getSelectPosition() {
		return mSelectPosition;
	}

	/**
	 * Only stores the index; the caller must call notifyDataSetChanged for the highlight to move.
	 */
	public void setSelectPosition(int selectPosition) {
		mSelectPosition = selectPosition;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.doctor_pro_pop_item, parent, false);
		}
		textView.setText(mList.get(position).get("name"));
		// The position tag lets code holding the view read back its row index.
		textView.setTag(position);
		// 选中的省份用白底,其他用灰底
		textView.setBackgroundResource(position == mSelectPosition ? R.color.white : R.color.gray_bg);
		return textView;
	}
}
