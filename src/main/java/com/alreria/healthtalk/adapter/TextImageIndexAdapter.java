package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分类索引列表:每行分类名称和进入箭头(数据项 id、name)
 */
public class TextImageIndexAdapter extends BaseAdapter {
	public final ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
	private LayoutInflater mInflater;

	public TextImageIndexAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void addAll(ArrayList<HashMap<String, Object>> list) {
		datas.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.text_image_index_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(String.valueOf(datas.get(position).get("name")));
		return convertView;
	}
}
