/*
 * Lists topic members with name and head image, and passes head clicks to one listener that the
 * owner sets. That listener finds out which member was tapped from the position stored in the head
 * view's tag.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.R;

/**
 * 话题成员列表:头像点击交给监听者(头像的tag为位置)
 */
public class TopicMemberListAdapter extends SimpleBaseAdapter<CustomerInfoEntity> {
	private ImageLoader mImageLoader;
	private View.OnClickListener mListener;

	public TopicMemberListAdapter(Context context) {
		super(context);
		mImageLoader = ImageLoader.getInstance();
	}

	public void setClickChildListener(View.OnClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getItemResource() {
		return R.layout.topic_member_list_item;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		// Reads datas directly, so positions must lie inside the data list.
		CustomerInfoEntity entity = datas.get(position);
		((TextView) holder.getView(R.id.name)).setText(entity.getName());
		ImageView head = holder.getView(R.id.head_image);
		// The member's sex and normal head icon are both handed to the loader with the target
		// view.
		mImageLoader.displayImage(entity.getSex(), entity.getNormalHeadIcon(), head);
		// The tag and listener are set again on every bind, because a recycled head view would
		// otherwise still carry an earlier row's position.
		head.setTag(position);
		head.setOnClickListener(mListener);
		return convertView;
	}
}
