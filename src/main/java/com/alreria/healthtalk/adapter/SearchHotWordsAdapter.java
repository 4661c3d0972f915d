/*
 * Fills the rows of a hot-search word list, one rank number and one word per row. The first three
 * ranks each get their own numbered background, and every later rank shares one normal background.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

import java.util.HashMap;

/**
 * 热搜词列表:序号(前三名不同背景)和词("name")
 */
public class SearchHotWordsAdapter extends SimpleBaseAdapter<HashMap<String, String>> {
	/**
	 * Background by rank: index 0 is used for the first row, 1 for the second, 2 for the third.
	 */
	private static final int[] LEVELS = { R.drawable.search_hot_words_level1, R.drawable.search_hot_words_level2,
			R.drawable.search_hot_words_level3 };

	public SearchHotWordsAdapter(Context context) {
		super(context);
	}

	@Override
	public int getItemResource() {
		return R.layout.search_doctor_hot_item;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		TextView num = holder.getView(R.id.search_hot_item_num);
		TextView text = holder.getView(R.id.search_hot_item_text);
		// Ranks are shown starting at 1, so position 0 is displayed as "1".
		num.setText(String.valueOf(position + 1));
		// Positions below the array length take their own background, for example position 2 uses
		// the third entry. Position 3 and beyond fall back to the normal background.
		num.setBackgroundResource(position < LEVELS.length ? LEVELS[position] : R.drawable.search_hot_words_level_normal);
		// The row map must hold the word under "name"; a missing key yields null, which the
		// TextView shows as empty.
		text.setText(getItem(position).get("name"));
		return convertView;
	}
}
