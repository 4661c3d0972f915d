package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;

/**
 * 话题成员列表:头像点击交给监听者(头像的tag为位置)
 */
public class TopicMemberListAdapter extends BaseAdapter {
	public final ArrayList<CustomerInfoEntity> datas = new ArrayList<CustomerInfoEntity>();
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private View.OnClickListener mListener;

	public TopicMemberListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
	}

	public void setClickChildListener(View.OnClickListener listener) {
		mListener = listener;
	}

	public void addAll(ArrayList<CustomerInfoEntity> list) {
		datas.addAll(list);
		notifyDataSetChanged();
	}

	public void removeAll() {
		datas.clear();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.topic_member_list_item, null);
			holder.head = (ImageView) convertView.findViewById(R.id.head_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CustomerInfoEntity entity = datas.get(position);
		holder.name.setText(entity.getName());
		mImageLoader.displayImage(entity.getSex(), entity.getNormalHeadIcon(), holder.head);
		holder.head.setTag(position);
		holder.head.setOnClickListener(mListener);
		return convertView;
	}

	private static class ViewHolder {
		ImageView head;
		TextView name;
	}
}
