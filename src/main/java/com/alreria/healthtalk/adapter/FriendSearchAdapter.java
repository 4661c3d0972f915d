/*
 * Lists phone-contact entries with avatar, name and phone number, plus one button whose label
 * depends on whether the contact has an id and whether it is already followed. The adapter keeps
 * no click logic of its own. Button clicks go to the hosting context if it is a
 * View.OnClickListener, and it finds the row through the button's tag. Avatar clicks go to the
 * context if it implements FriendAdapter's head-click interface.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;

import java.util.List;

/**
 * 通讯录好友列表:已注册的可加关注,未注册的发短信邀请。
 * 按钮(R.id.invite,tag为位置)和头像的点击交给context(实现了对应接口时)
 */
public class FriendSearchAdapter extends BaseAdapter {
	private final Context mContext;
	private final LayoutInflater mInflater;
	private final List<CustomerInfoEntity> mList;
	private final ImageLoader mImageLoader;

	public FriendSearchAdapter(Context context, List<CustomerInfoEntity> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
		mImageLoader = ImageLoader.getInstance();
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
		// A recycled row is reused as is; each bind looks up its child views again with
		// findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.friend_search_list_item, null);
		}
		final CustomerInfoEntity entity = mList.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.head_image);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView note = (TextView) convertView.findViewById(R.id.note);
		Button invite = (Button) convertView.findViewById(R.id.invite);
		mImageLoader.displayImage(entity.getSex(), entity.getNormalHeadIcon(), head);
		name.setText(entity.getName());
		note.setText(entity.getPoneNumber());
		// An entity without an id is treated as unregistered and gets "邀请"; registered ones show
		// "已关注" or "加关注" from FriendHttpUtil.
		if (TextUtils.isEmpty(entity.getId())) {
			invite.setText("邀请");
		} else if (FriendHttpUtil.isAttention(entity)) {
			invite.setText("已关注");
		} else {
			invite.setText("加关注");
		}
		// The position is stored as the tag because one listener, the context, handles the buttons
		// of all rows.
		invite.setTag(position);
		// If the context does not implement View.OnClickListener, this adapter attaches no
		// listener to the button.
		if (mContext instanceof View.OnClickListener) {
			invite.setOnClickListener((View.OnClickListener) mContext);
		}
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check runs at click time, so an avatar click does nothing when the context
				// lacks the interface.
				if (mContext instanceof FriendAdapter.onClickFriendHeadListener) {
					((FriendAdapter.onClickFriendHeadListener) mContext).onClickFriendHead(entity, position);
				}
			}
		});
		return convertView;
	}
}
