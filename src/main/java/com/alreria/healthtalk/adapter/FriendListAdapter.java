/*
 * Shows one chat-list category taken from AppData. Each row has a head image, an attention icon
 * chosen by whether the user is in AppData's interest-friend list, a badge, "name(username)", the
 * last message and an unread count. Both lists are fetched once in the constructor and kept as
 * given.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppData;
import com.alreria.healthtalk.ui.home.ShopOpenContactFragment;

import java.util.List;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 会话列表适配器
 */
public class FriendListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Used only for contains checks, which depend on CustomerInfoEntity's equals.
	 */
	private final List<CustomerInfoEntity> mAttentionList;
	private final List<CustomerInfoEntity> list;
	private final LayoutInflater inflater;
	private final ImageLoader mImageLoader;
	private final Drawable attenDrawable;
	private final Drawable notAttenDrawable;
	private final Drawable femalDrawable;
	private final Drawable maleDrawable;
	private int typeInt;
	
	public FriendListAdapter(Context context ,String cateGroryInt, AppData mAppData,ShopOpenContactFragment.OnBackClickListener listener) {
		this.context = context;
		mAttentionList = mAppData.getInterestFriendList();
		// The same category string chooses which chat list is shown.
		list = mAppData.getChatList(cateGroryInt);
		// parseInt throws NumberFormatException for a non-numeric category, so the string must
		// hold digits.
		typeInt = Integer.parseInt(cateGroryInt);
		inflater = LayoutInflater.from(context);
		mImageLoader=ImageLoader.getInstance();
		attenDrawable = context.getResources().getDrawable(R.drawable.attention);
		notAttenDrawable = context.getResources().getDrawable(R.drawable.not_attention);
		femalDrawable = context.getResources().getDrawable(R.drawable.sex_women);
		maleDrawable = context.getResources().getDrawable(R.drawable.sex_man);
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CustomerInfoEntity mCustomerInfoName = list.get(position);
		
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.friendlist_iterm, null);
			holder.headerImage = (ImageView) convertView.findViewById(R.id.head_image);
			holder.sexImage = (ImageView) convertView.findViewById(R.id.head_sex);
			holder.isDoctorImage = (ImageView) convertView.findViewById(R.id.v);
			holder.nameTxtV = (TextView) convertView.findViewById(R.id.name);
			holder.noteTxtV = (TextView) convertView.findViewById(R.id.note);
			holder.mesgeTxtV = (TextView)convertView.findViewById(R.id.item_dele);
			holder.isFriend = (ImageView) convertView.findViewById(R.id.is_friend);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//加载好友头像
		 mImageLoader.displayImage(mCustomerInfoName.getSex() , mCustomerInfoName.getNormalHeadIcon(), holder.headerImage);
		//加关注
		if(!mAttentionList.contains(mCustomerInfoName)){
			holder.isFriend.setImageDrawable(attenDrawable);
		}else{
			holder.isFriend.setImageDrawable(notAttenDrawable);
		}
		  
		// The badge shows when either flag is true. INVISIBLE keeps its space in the layout,
		// unlike GONE.
		if(mCustomerInfoName.isShow() || mCustomerInfoName.isAudit()){
			holder.isDoctorImage.setVisibility(View.VISIBLE);
		}else {
			holder.isDoctorImage.setVisibility(View.INVISIBLE);
		}
		
		// Example: name "abc" and username "u1" give "abc(u1)". A null part shows as "null".
		holder.nameTxtV.setText(mCustomerInfoName.getName()+"("+mCustomerInfoName.getUsername()+")");
		holder.noteTxtV.setText(mCustomerInfoName.getCusMessag());

		// An empty string or "0" hides the count. Any other value is shown as it is, such as "3".
		if (!"".equals(mCustomerInfoName.getMessgeNumber()) && !"0".equals(mCustomerInfoName.getMessgeNumber())){
			holder.mesgeTxtV.setText(mCustomerInfoName.getMessgeNumber());
			holder.mesgeTxtV.setVisibility(View.VISIBLE);
		} else {
			holder.mesgeTxtV.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	
	static class ViewHolder {
		ImageView headerImage;
		ImageView sexImage;
		ImageView isDoctorImage;
		ImageView isFriend;
		TextView nameTxtV;
		TextView noteTxtV;
		TextView mesgeTxtV;
		TextView moreTxtV;
	}

	
}
