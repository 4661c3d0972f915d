package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.listener.OnClickChildItemListener;

import java.util.ArrayList;

/**
 * 话题管理列表(我创建的话题):头像和管理按钮交给监听者
 */
public class ManageTopicListAdapter extends BaseAdapter {
	public final ArrayList<GroupInfoEntity> datas = new ArrayList<GroupInfoEntity>();
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private OnClickChildItemListener mListener;

	public ManageTopicListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
	}

	public void setClickListener(OnClickChildItemListener listener) {
		mListener = listener;
	}

	public void addAll(ArrayList<GroupInfoEntity> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.manage_topic_list_item, null);
			holder.head = (ImageView) convertView.findViewById(R.id.head_image);
			holder.name = (TextView) convertView.findViewById(R.id.salon_name_tv);
			holder.note = (TextView) convertView.findViewById(R.id.note);
			holder.manage = (Button) convertView.findViewById(R.id.manage_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GroupInfoEntity entity = datas.get(position);
		holder.name.setText(entity.getName());
		holder.note.setText(entity.getRecordDesc());
		mImageLoader.displayImage("4", entity.getNormalHeadIcon(), holder.head);
		holder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) mListener.onHeadIconClick(entity, position);
			}
		});
		holder.manage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) mListener.onFollowClick(entity, position);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView head;
		TextView name;
		TextView note;
		Button manage;
	}
}
