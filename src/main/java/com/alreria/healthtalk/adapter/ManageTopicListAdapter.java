/*
 * Binds topics the user manages to rows with name, description and avatar. Avatar clicks and the
 * manage button both go to one optional OnClickChildItemListener, as onHeadIconClick and
 * onFollowClick, together with the entity and its position. The adapter starts from the
 * context-only super constructor and reads its rows from the inherited datas list.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.listener.OnClickChildItemListener;

/**
 * 话题管理列表(我创建的话题):头像和管理按钮交给监听者
 */
public class ManageTopicListAdapter extends SimpleBaseAdapter<GroupInfoEntity> {
	private ImageLoader mImageLoader;
	private OnClickChildItemListener mListener;

	public ManageTopicListAdapter(Context context) {
		super(context);
		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * The listener may stay null; both click handlers check for null before calling it.
	 */
	public void setClickListener(OnClickChildItemListener listener) {
		mListener = listener;
	}

	@Override
	public int getItemResource() {
		return R.layout.manage_topic_list_item;
	}

	@Override
	public View getItemView(final int position, View convertView, ViewHolder holder) {
		// The rows come from the inherited datas list, filled through the base class.
		final GroupInfoEntity entity = datas.get(position);
		((TextView) holder.getView(R.id.salon_name_tv)).setText(entity.getName());
		((TextView) holder.getView(R.id.note)).setText(entity.getRecordDesc());
		ImageView head = holder.getView(R.id.head_image);
		mImageLoader.displayImage("4", entity.getNormalHeadIcon(), head);
		// The listeners are set again on each bind so that recycled rows report the entity and
		// position they now show.
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) mListener.onHeadIconClick(entity, position);
			}
		});
		// The manage button is routed to onFollowClick, not to a separate manage callback.
		holder.getView(R.id.manage_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) mListener.onFollowClick(entity, position);
			}
		});
		return convertView;
	}
}
