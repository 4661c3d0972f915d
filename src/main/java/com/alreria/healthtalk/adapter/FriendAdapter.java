/*
 * Binds user entities to rows showing avatar, name, a note line, a sex icon, a doctor mark and a
 * right-hand button. The button shows a ticket in salon member lists, otherwise the attention
 * state from FriendHttpUtil, and it is hidden for the logged-in user. Avatar and button clicks go
 * to optional listeners set from outside. Before calling its listener, the button click stores the
 * clicked view so the caller can fetch it with getClickView. getPageMark builds the paging key
 * from the last loaded item.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;

import java.util.List;

/**
 * 用户(病友、医生)列表适配器:头像、昵称、签名,右侧关注按钮
 */
public class FriendAdapter extends SimpleBaseAdapter<CustomerInfoEntity> {
	private final ImageLoader mImageLoader;
	/**
	 * Both listeners may stay null; the click handlers check for null before calling them.
	 */
	private onClickFriendHeadListener mHeadListener;
	private onClickFriendAttentionListener mAttentionListener;
	/** 搜索类型 3为附近的人,签名处显示距离 */
	private int SOURCETYPE;
	/** 话题成员列表:右侧按钮为门票 */
	private boolean isSalonMemberList = false;
	/** 最后点击的关注按钮 */
	private View clickView;

	/** 调用者的列表,不复制 */
	public FriendAdapter(Context context, List<CustomerInfoEntity> list) {
		super(context, list);
		mImageLoader = ImageLoader.getInstance();
	}

	public void setonClickFriendHeadListener(onClickFriendHeadListener listener) {
		mHeadListener = listener;
	}

	public void setonClickFriendAttentionListener(onClickFriendAttentionListener listener) {
		mAttentionListener = listener;
	}

	public void setSOURCETYPE(int sourceType) {
		SOURCETYPE = sourceType;
	}

	public void setIsSalonMemberList(boolean isSalonMemberList) {
		this.isSalonMemberList = isSalonMemberList;
	}

	/**
	 * Returns the attention button clicked most recently, or null before any click.
	 */
	public View getClickView() {
		return clickView;
	}

	/** 移除一项并刷新 */
	public void removeEntity(CustomerInfoEntity entity) {
		remove(entity);
	}

	/** 分页标记:第一页或空列表为"-100000",否则为最后一项的flag */
	public String getPageMark(boolean isFristPage) {
		// On the first page or with an empty list the mark is "-100000". Otherwise it is the last
		// item's flag: with 20 items loaded and isFristPage false, it is the flag of
		// datas.get(19).
		return datas.size() > 0 && !isFristPage ? datas.get(datas.size() - 1).getFlag() : "-100000";
	}

	@Override
	public int getItemResource() {
		return R.layout.base_friend_item;
	}

	@Override
	public View getItemView(final int position, View convertView, ViewHolder holder) {
		final CustomerInfoEntity entity = datas.get(position);
		ImageView head = holder.getView(R.id.head_image);
		ImageView sex = holder.getView(R.id.head_sex);
		ImageView doctorV = holder.getView(R.id.v);
		ImageView attention = holder.getView(R.id.is_friend);
		TextView name = holder.getView(R.id.name);
		TextView note = holder.getView(R.id.note);
		mImageLoader.displayImage(entity.getSex(), entity.getNormalHeadIcon(), head);
		name.setText(entity.getName());
		if (SOURCETYPE == 3) {
			// The distance is cast to int, so it is truncated: 152.7 becomes "152m".
			note.setText((int) entity.getDistance() + "m");
		} else {
			note.setText(entity.getDescription());
		}
		// 性别 1男 2女
		int sexLevel = CustomerInfoEntity.parseSex(entity.getSex());
		// Any parsed value other than 1 or 2 falls through to the unknown-sex icon.
		if (sexLevel == 2) {
			sex.setBackgroundResource(R.drawable.sex_women);
		} else if (sexLevel == 1) {
			sex.setBackgroundResource(R.drawable.sex_man);
		} else {
			sex.setBackgroundResource(R.drawable.sex_unknown);
		}
		doctorV.setVisibility(entity.isDoctor() ? View.VISIBLE : View.GONE);
		// The salon-member ticket icon takes precedence over the attention state, which is not
		// checked in that mode.
		if (isSalonMemberList) {
			attention.setBackgroundResource(R.drawable.ticket);
		} else if (FriendHttpUtil.isAttention(entity)) {
			// 已关注
			attention.setBackgroundResource(R.drawable.not_attention);
		} else {
			attention.setBackgroundResource(R.drawable.attention);
		}
		// 自己不显示关注按钮
		boolean isSelf = !TextUtils.isEmpty(entity.getId()) && entity.getId().equals(SmartFoxClient.getLoginUserId());
		// INVISIBLE rather than GONE keeps the button's space, so the other views in the row do
		// not shift for the user's own entry.
		attention.setVisibility(isSelf ? View.INVISIBLE : View.VISIBLE);
		// The listeners are set again on every bind so that a recycled row reports the entity and
		// position it now shows, not those of an earlier row.
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHeadListener != null)
					mHeadListener.onClickFriendHead(entity, position);
			}
		});
		attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view is saved before the listener runs, so getClickView already returns it
				// inside onClickFriendAttention.
				clickView = v;
				if (mAttentionListener != null)
					mAttentionListener.onClickFriendAttention(entity.getIsAttentionFriend(), entity, position);
			}
		});
		return convertView;
	}

	public interface onClickFriendHeadListener {
		void onClickFriendHead(CustomerInfoEntity entity, int positon);
	}

	public interface onClickFriendAttentionListener {
		void onClickFriendAttention(int attentioned, CustomerInfoEntity entity, int positon);
	}
}
