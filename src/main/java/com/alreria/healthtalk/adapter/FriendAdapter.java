package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;

import java.util.List;

/**
 * 用户(病友、医生)列表适配器:头像、昵称、签名,右侧关注按钮
 */
public class FriendAdapter extends BaseAdapter {
	private final Context mContext;
	private final LayoutInflater mInflater;
	/** 调用者的列表,不复制 */
	private final List<CustomerInfoEntity> mList;
	private final ImageLoader mImageLoader;
	private onClickFriendHeadListener mHeadListener;
	private onClickFriendAttentionListener mAttentionListener;
	/** 搜索类型 3为附近的人,签名处显示距离 */
	private int SOURCETYPE;
	/** 话题成员列表:右侧按钮为门票 */
	private boolean isSalonMemberList = false;
	/** 最后点击的关注按钮 */
	private View clickView;

	public FriendAdapter(Context context, List<CustomerInfoEntity> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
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

	public View getClickView() {
		return clickView;
	}

	/** 移除一项并刷新 */
	public void removeEntity(CustomerInfoEntity entity) {
		mList.remove(entity);
		notifyDataSetChanged();
	}

	/** 分页标记:第一页或空列表为"-100000",否则为最后一项的flag */
	public String getPageMark(boolean isFristPage) {
		return mList.size() > 0 && !isFristPage ? mList.get(mList.size() - 1).getFlag() : "-100000";
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CustomerInfoEntity entity = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.base_friend_item, null);
			holder.head = (ImageView) convertView.findViewById(R.id.head_image);
			holder.sex = (ImageView) convertView.findViewById(R.id.head_sex);
			holder.v = (ImageView) convertView.findViewById(R.id.v);
			holder.attention = (ImageView) convertView.findViewById(R.id.is_friend);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.note = (TextView) convertView.findViewById(R.id.note);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mImageLoader.displayImage(entity.getSex(), entity.getNormalHeadIcon(), holder.head);
		holder.name.setText(entity.getName());
		if (SOURCETYPE == 3) {
			holder.note.setText((int) entity.getDistance() + "m");
		} else {
			holder.note.setText(entity.getDescription());
		}
		// 性别 1男 2女
		if ("2".equals(entity.getSex()) || "W".equalsIgnoreCase(entity.getSex())) {
			holder.sex.setBackgroundResource(R.drawable.sex_women);
		} else if ("1".equals(entity.getSex()) || "M".equalsIgnoreCase(entity.getSex())) {
			holder.sex.setBackgroundResource(R.drawable.sex_man);
		} else {
			holder.sex.setBackgroundResource(R.drawable.sex_unknown);
		}
		holder.v.setVisibility(entity.isDoctor() ? View.VISIBLE : View.GONE);
		if (isSalonMemberList) {
			holder.attention.setBackgroundResource(R.drawable.ticket);
		} else if (entity.getIsAttentionFriend() != 0 && entity.getIsAttentionFriend() != 2) {
			// 已关注
			holder.attention.setBackgroundResource(R.drawable.not_attention);
		} else {
			holder.attention.setBackgroundResource(R.drawable.attention);
		}
		// 自己不显示关注按钮
		boolean isSelf = !TextUtils.isEmpty(entity.getId()) && entity.getId().equals(SmartFoxClient.getLoginUserId());
		holder.attention.setVisibility(isSelf ? View.INVISIBLE : View.VISIBLE);
		holder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHeadListener != null)
					mHeadListener.onClickFriendHead(entity, position);
			}
		});
		holder.attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickView = v;
				if (mAttentionListener != null)
					mAttentionListener.onClickFriendAttention(entity.getIsAttentionFriend(), entity, position);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView head;
		ImageView sex;
		ImageView v;
		ImageView attention;
		TextView name;
		TextView note;
	}

	public interface onClickFriendHeadListener {
		void onClickFriendHead(CustomerInfoEntity entity, int positon);
	}

	public interface onClickFriendAttentionListener {
		void onClickFriendAttention(int attentioned, CustomerInfoEntity entity, int positon);
	}
}
