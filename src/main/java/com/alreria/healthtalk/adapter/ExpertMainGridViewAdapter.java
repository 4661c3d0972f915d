/*
 * Shows a grid of labelled options in which the text at each position gets the drawable at the
 * same index of the picture array as its background. Each cell's own background alternates between
 * two drawables by even or odd position.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

import java.util.Arrays;

/**
 * 专家首页的选项表格:texts[i]的背景为pics[i]
 */
public class ExpertMainGridViewAdapter extends SimpleBaseAdapter<String> {
	private int[] mPics;

	public ExpertMainGridViewAdapter(Context context, int[] pics, String[] texts) {
		// The texts are copied into a new ArrayList because Arrays.asList alone gives a fixed-size
		// list.
		super(context, new java.util.ArrayList<String>(Arrays.asList(texts)));
		mPics = pics;
	}

	@Override
	public int getItemResource() {
		return R.layout.main_tab_gridview_item_layout;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		TextView view = holder.getView(R.id.text);
		view.setText(getItem(position));
		// pics must have at least as many entries as texts, or binding a later cell throws
		// ArrayIndexOutOfBoundsException.
		view.setBackgroundResource(mPics[position]);
		holder.getView(R.id.action).setVisibility(View.INVISIBLE);
		holder.getView(R.id.count).setVisibility(View.GONE);
		// Even positions get the left background and odd ones the right, e.g. position 3 gives
		// main_grid_right_item_bg.
		convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.main_grid_left_item_bg
				: R.drawable.main_grid_right_item_bg);
		return convertView;
	}
}
