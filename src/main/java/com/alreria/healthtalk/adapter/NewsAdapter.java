/*
 * Shows news entries as rows, each with a title and a time text. The constructor copies any
 * supplied entries into its own list and then appends ten generated ones, and addNews extends that
 * same list. getView reads rows by position from the list and caches each row's two text views in
 * a holder stored as the view's tag.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alreria.healthtalk.entity.NewsEntity;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter; the caller's list is copied in, not kept.
	 */
	final List<NewsEntity> list = new ArrayList<NewsEntity>();
	final LayoutInflater inflater;

	public NewsAdapter(Context context, List<NewsEntity> list) {
		inflater = LayoutInflater.from(context);
		if (list != null)
			this.list.addAll(list);

		// Ten entries are always appended after the supplied ones, titled with a fixed prefix plus
		// index 0 to 9 and stamped with the current time in GMT.
		for (int i = 0; i < 10; i++) {
			NewsEntity ne = new NewsEntity();
			ne.setTime(new Date().toGMTString());
			ne.setTitle("新闻" + i);

			this.list.add(ne);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NewsEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends without notifying observers, so a refresh must be triggered separately; a null list
	 * makes addAll throw.
	 */
	public void addNews(List<NewsEntity> list) {
		this.list.addAll(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.news_item, null);
			TextView title = (TextView) convertView.findViewById(R.id.new_title);
			TextView time = (TextView) convertView.findViewById(R.id.new_time);
			// Setting the tag before filling the fields is fine because the tag refers to the same
			// holder object.
			convertView.setTag(holder);
			holder.timeTextV = time;
			holder.titleTextV = title;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsEntity entity = getItem(position);
		holder.timeTextV.setText(entity.getTime());
		holder.titleTextV.setText(entity.getTitle());
		return convertView;
	}

	private static class ViewHolder {
		TextView timeTextV;
		TextView titleTextV;
	}
}
