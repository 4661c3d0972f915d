/*
 * Binds one category name per row of the index list, taken from each map's "name" value.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

import java.util.HashMap;

/**
 * 分类索引列表:每行分类名称和进入箭头(数据项 id、name)
 */
public class TextImageIndexAdapter extends SimpleBaseAdapter<HashMap<String, Object>> {

	public TextImageIndexAdapter(Context context) {
		super(context);
	}

	@Override
	public int getItemResource() {
		return R.layout.text_image_index_item;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		TextView name = holder.getView(R.id.name);
		// String.valueOf shows a missing "name" as the text "null". Reading datas directly limits
		// positions to the actual data size.
		name.setText(String.valueOf(datas.get(position).get("name")));
		return convertView;
	}
}
