package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppData;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * Three fixed groups: index 0 lists followed friends one row per id, while 1 (fans) and 2
 * (blacklist) each show a single summary row.
 */
public class MyFriendListExpandableAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater = null;

	private List<String> mInterestFriendIdList = new ArrayList<String>();

	private final ImageLoader mImageLoader;
	private OnClickFriendHeaderListener mOnClickFriendHeaderListener;

	private OnClickFriendAttentionListener mOnClickFriendAttentionListener;

	private int mFansMessageCount;

	private Bitmap bDown;
	private Bitmap bg;
	private Bitmap bUp;
	private BitmapDrawable bg_draw;
	private String arrayName[];
	private AppData appData;

	/**
	 * Needs a logged-in user from SmartFoxClient, because the group titles are chosen once here by
	 * whether that user is a doctor.
	 */
	public MyFriendListExpandableAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		Resources res = context.getResources();
		bDown = BitmapUtils.getBackGroundBitmap(res,R.drawable.friend_group_arrows_down);
		bUp = BitmapUtils.getBackGroundBitmap(res,R.drawable.friend_group_arrows);
		bg = BitmapUtils.getBackGroundBitmap(res,R.drawable.setting_title_bg);
		// One drawable instance is shared as the background of every group header.
		bg_draw = new BitmapDrawable(bg);
		appData = HTalkApplication.getAppData();
		if(SmartFoxClient.getLoginUserInfo().isDoctor()){
			 arrayName = new String[]{"我关注的朋友", "关注我的朋友", "我的黑名单"};
		}else{
			arrayName = new String[]{"我关注的病友", "关注我的病友", "我的黑名单"};
		}
	}
	/**
	 * 刷新数据
	 * 
	 * @param interestFriendIdList
	 */
	public void changeData(List<String> interestFriendIdList) {
		// Copies the ids instead of keeping the caller's list, so later edits to that list are not
		// seen until the next call. A null argument throws.
		mInterestFriendIdList.clear();
		mInterestFriendIdList.addAll(interestFriendIdList);
		notifyDataSetChanged();
	}

	private static class viewHolder {
		private ImageView head;
		private TextView personName;
		private ImageView headSex;
		private ImageView is_friend;
		private ImageView v;
		private ImageView mImageIcon;
		private TextView mGroupName;
		private TextView mGroupNumber;
		private TextView note;
		private TextView message;
	}

	@Override
	public int getGroupCount() {
		return 3;// 关注人列表 //粉丝列表 //我的黑名单
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Groups 1 and 2 always report one child, the summary row, whatever their real sizes are.
		if (groupPosition == 1 || groupPosition == 2)
			return 1;
		return mInterestFriendIdList.size();
	}

	/**
	 * Same counts as getChildrenCount, for callers outside the adapter API.
	 */
	public int getCount(int groupPosition) {
		if (groupPosition == 1 || groupPosition == 2)
			return 1;
		return mInterestFriendIdList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	/**
	 * Ids are all 0 and hasStableIds is false, so the list cannot tell rows apart by id.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * 设置粉丝未读消息Count
	 * @param value
	 */
	public void setFansMessageCount(int value) {
		mFansMessageCount = value;

	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		viewHolder holder;

		if (convertView == null || convertView.getTag() == null) {
			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.knowledge_detail_expand_group, null);
			holder.mGroupName = (TextView) convertView.findViewById(R.id.expand_group_text);
			holder.mGroupNumber = (TextView) convertView.findViewById(R.id.group_number);
			holder.mImageIcon = (ImageView) convertView.findViewById(R.id.expand_group_head);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// arrayName has exactly three entries, matching getGroupCount; adding a group needs a
		// matching title.
		holder.mGroupName.setText(arrayName[groupPosition]);
		if(groupPosition<1){
			// Group 0 shows the local id count, e.g. 5 ids gives "(5)". Groups 1 and 2 use the
			// totals held in AppData.
			holder.mGroupNumber.setText("("+getCount(groupPosition)+")");
		}else if(groupPosition==1){
			holder.mGroupNumber.setText("("+appData.attentionUserSize+")");
		}else if(groupPosition==2){
			holder.mGroupNumber.setText("("+appData.blackListSize+")");
		}

		convertView.setBackgroundDrawable(bg_draw);
		if (!isExpanded) {
			holder.mImageIcon.setImageBitmap(bUp);// 向上箭头_showpic
		} else {
			holder.mImageIcon.setImageBitmap(bDown);// 向下箭头
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		viewHolder holder = null;

		if (groupPosition == 0) {
			// Summary rows for groups 1 and 2 carry no tag, so the null-tag check keeps them from
			// being reused as friend rows.
			if (convertView == null || convertView.getTag() == null) {
				holder = new viewHolder();
				convertView = inflater.inflate(R.layout.my_friend_item, null);
				holder.head = (ImageView) convertView.findViewById(R.id.head_image);
				holder.personName = (TextView) convertView.findViewById(R.id.name);
				holder.headSex = (ImageView) convertView.findViewById(R.id.head_sex);
				holder.v = (ImageView) convertView.findViewById(R.id.levl);
				holder.is_friend = (ImageView) convertView.findViewById(R.id.is_friend);
				holder.note = (TextView) convertView.findViewById(R.id.note);
				holder.message = (TextView) convertView.findViewById(R.id.item_dele);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
		} else if (groupPosition == 1 || groupPosition == 2) {
			// Inflated fresh on every call and returned early, so the holder code below only runs
			// for group 0.
			convertView = inflater.inflate(R.layout.fans_blacklist_item, null);

			TextView personName = (TextView) convertView.findViewById(R.id.name);
			ImageView head = (ImageView) convertView.findViewById(R.id.head_image);
			TextView mMessageCountTv = (TextView) convertView.findViewById(R.id.item_dele);
			if (groupPosition == 1) {// 关注我的人
				head.setImageResource(R.drawable.fans);
				personName.setText("关注我的人("+appData.attentionUserSize+")");
				if (mFansMessageCount > 0) {
					mMessageCountTv.setVisibility(View.GONE);
					mMessageCountTv.setText(mFansMessageCount + "");
				} else {
					mMessageCountTv.setVisibility(View.GONE);
				}

			} else {// 我的黑名单
				head.setImageResource(R.drawable.blacklist);
				personName.setText("我的黑名单("+appData.blackListSize+")");
				mMessageCountTv.setVisibility(View.GONE);
			}
			return convertView;
		}
			// Every id in the list must resolve to a CustomerInfoEntity, or the calls below throw
			// on null.
			final CustomerInfoEntity mInfoEntity = appData.getCustomerInfoEntity(mInterestFriendIdList
					.get(childPosition));
			mImageLoader.displayImage(mInfoEntity.getSex(), mInfoEntity.getNormalHeadIcon(), holder.head);
			// Listeners are reset on every bind so a recycled row reports the entity it now shows,
			// not a previous one.
			holder.head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnClickFriendHeaderListener != null) {
						mOnClickFriendHeaderListener.onClickFriendHeader(groupPosition, childPosition, mInfoEntity);
					}
				}
			});

			holder.personName.setText(mInfoEntity.getName());

			// getSex must be a numeric string; it picks the level of the sex icon, and anything
			// else throws NumberFormatException.
			holder.headSex.setImageLevel(Integer.valueOf(mInfoEntity.getSex()));
			if (mInfoEntity.isDoctor()) {// 判断是否是医生
				holder.v.setVisibility(View.VISIBLE);
			} else {
				holder.v.setVisibility(View.GONE);
			}
			holder.note.setText(mInfoEntity.getDescription());
			holder.message.setVisibility(View.VISIBLE);
			int size = appData.getNoReadMesgSize(mInfoEntity.getId());
			if(appData.getNoReadMesgSize(mInfoEntity.getId())!=0){
				holder.message.setText(size+"");
			}else{
				holder.message.setVisibility(View.GONE);
			}
			holder.is_friend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnClickFriendAttentionListener != null) {
						mOnClickFriendAttentionListener.onClickFriendAttention(groupPosition, childPosition, mInfoEntity);
					}
				}
			});
			// A value of 1 shows the not_attention background; any other value shows attention.
			if (mInfoEntity.getIsAttentionFriend() == 1) {
				holder.is_friend.setBackgroundResource(R.drawable.not_attention);

			} else {
				holder.is_friend.setBackgroundResource(R.drawable.attention);
			}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setOnClickFriendHeaderListener(OnClickFriendHeaderListener l) {
		this.mOnClickFriendHeaderListener = l;
	}

	public interface OnClickFriendHeaderListener {
		public void onClickFriendHeader(int groupPosition, int childPosition, CustomerInfoEntity entity);
	}

	public void setOnClickFriendAttentionListener(OnClickFriendAttentionListener listener) {
		this.mOnClickFriendAttentionListener = listener;
	}

	public interface OnClickFriendAttentionListener {
		public void onClickFriendAttention(int groupPosition, int childPosition, CustomerInfoEntity entity);
	}
}
