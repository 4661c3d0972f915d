/*
 * Grid adapter over a list of image path strings. Each cell is an ImageView inflated from
 * con_report_grid_item and filled by passing its path to the shared ImageLoader.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会诊报告的病情图片
 */
public class ConReportGridViewAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<String> mPaths = new ArrayList<String>();

	public ConReportGridViewAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mPaths.size();
	}

	@Override
	public String getItem(int position) {
		return mPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are cast straight back to ImageView, so the item layout's root must be an
		// ImageView.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = (ImageView) View.inflate(mContext, R.layout.con_report_grid_item, null);
		}
		ImageLoader.getInstance().displayImage(getItem(position), imageView);
		return imageView;
	}
}
