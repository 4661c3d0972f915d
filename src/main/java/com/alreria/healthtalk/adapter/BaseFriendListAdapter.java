/*
 * Binds each CustomerInfoEntity row of a friend list to one row layout: head icon, sex badge,
 * verified badge, name, description and a follow icon. Taps on the head and on the follow icon go
 * to one OnClickChildItemListener, along with the row's entity and position. With no listener set,
 * taps do nothing.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.listener.OnClickChildItemListener;

/**
 * 好友(患者)列表适配器:头像、性别、加V、昵称、说明、关注按钮
 */
public class BaseFriendListAdapter extends SimpleBaseAdapter<CustomerInfoEntity> {
	private final ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Read when a tap happens, not when the row is bound, so a listener set after rows are shown
	 * still gets the taps.
	 */
	private OnClickChildItemListener mListener;

	public BaseFriendListAdapter(Context context) {
		super(context);
	}

	/** 点击头像、关注按钮的回调 */
	public void setOnClickFollowListener(OnClickChildItemListener listener) {
		mListener = listener;
	}

	@Override
	public int getItemResource() {
		return R.layout.base_friend_item;
	}

	@Override
	public View getItemView(final int position, View convertView, ViewHolder holder) {
		final CustomerInfoEntity entity = datas.get(position);
		ImageView headImage = holder.getView(R.id.head_image);
		ImageView headSex = holder.getView(R.id.head_sex);
		ImageView v = holder.getView(R.id.v);
		ImageView isFriend = holder.getView(R.id.is_friend);
		TextView name = holder.getView(R.id.name);
		TextView note = holder.getView(R.id.note);

		mImageLoader.displayImage(entity.getSex(), entity.getNormalHeadIcon(), headImage);
		name.setText(entity.getName());
		note.setText(entity.getDescription());
		// 性别:1男 2女
		int sex = CustomerInfoEntity.parseSex(entity.getSex());
		// The parseSex result 2 picks the women badge and 1 the man badge; any other value shows
		// the unknown badge.
		if (sex == 2) {
			headSex.setBackgroundResource(R.drawable.sex_women);
		} else if (sex == 1) {
			headSex.setBackgroundResource(R.drawable.sex_man);
		} else {
			headSex.setBackgroundResource(R.drawable.sex_unknown);
		}
		v.setVisibility(entity.isShowDoctorV() ? View.VISIBLE : View.GONE);
		// 1 我关注了他 3 相互关注
		int attention = entity.getIsAttentionFriend();
		// Only codes 1 and 3 show the followed icon; any other code, such as 0 or 2, shows
		// not_attention.
		isFriend.setBackgroundResource(attention == 1 || attention == 3 ? R.drawable.attention : R.drawable.not_attention);

		// Listeners are set again on every bind, so a recycled row reports the entity and position
		// it now shows.
		headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					mListener.onHeadIconClick(entity, position);
				}
			}
		});
		isFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					mListener.onFollowClick(entity, position);
				}
			}
		});
		return convertView;
	}
}
