package com.alreria.healthtalk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.home.PersonInfoActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 我的好友适配器
 *
 */
public class DoctorStationFriendListAdapter extends BaseAdapter {
	public final List<CustomerInfoEntity> mInfoEntities = new ArrayList<CustomerInfoEntity>();
	final LayoutInflater mInflater;
	final Activity mActivity;
  ImageLoader 	mImageLoader;
	public DoctorStationFriendListAdapter(List<CustomerInfoEntity> list, LayoutInflater inflater, Activity context) {
		this.mInflater = inflater;
		this.mActivity = context;
		mInfoEntities.addAll(list);
    mImageLoader = ImageLoader.getInstance();
	}

	 
	@Override
	public int getCount() {
		return mInfoEntities.size();
	}

	@Override
	public CustomerInfoEntity getItem(int position) {
		return mInfoEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ConcurrentHashMap<String, List<MessageEntity>> messageMap =  HTalkApplication.getAppData().messageCllection;
		final CustomerInfoEntity customerInfoEntity  = getItem(position); 
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.friendlist_item1, null);
			viewHolder.headerImageV = (ImageView) convertView.findViewById(R.id.head_image);
			viewHolder.mesgTextV = (TextView) convertView.findViewById(R.id.item_dele);
			viewHolder.nameTextV = (TextView) convertView.findViewById(R.id.name);
			viewHolder.sexImageV = (ImageView) convertView.findViewById(R.id.head_sex);
			viewHolder.levelImageV = (ImageView) convertView.findViewById(R.id.levl);
			viewHolder.noteTextV = (TextView) convertView.findViewById(R.id.note);
      convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (messageMap.containsKey(customerInfoEntity.getId())&&messageMap.get(customerInfoEntity.getId()).size() !=0) {
			viewHolder.mesgTextV.setText(new StringBuilder(""+messageMap.get(customerInfoEntity.getId()).size()));
			viewHolder.mesgTextV.setVisibility(View.VISIBLE);
		}else {
			viewHolder.mesgTextV.setVisibility(View.GONE);
		}		
		viewHolder.noteTextV.setText(customerInfoEntity.getDescription());
		String iconPath = customerInfoEntity.getNormalHeadIcon();
        mImageLoader.displayImage(customerInfoEntity.getSex(), iconPath, viewHolder.headerImageV);
        String sex = customerInfoEntity.getSex();
        //性别
		if ("1".equals(sex)) {
			viewHolder.sexImageV.setImageResource(R.drawable.sex_man);
		}else if ("2".equals(sex)) {
			viewHolder.sexImageV.setImageResource(R.drawable.sex_women);
		}else {
		    viewHolder.sexImageV.setImageResource(0);
		}
		viewHolder.nameTextV.setText(customerInfoEntity.getName());
		viewHolder.headerImageV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (mActivity,PersonInfoActivity.class);
				intent.putExtra("id",customerInfoEntity.getId());
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
			}
		});
        return convertView;
	}
	

	static class ViewHolder {
		ImageView headerImageV;//头像
		ImageView levelImageV;//等级
		ImageView sexImageV;//性别
		ImageView monyImageV;//是否免费服务
		TextView nameTextV;//名字
		TextView mesgTextV;//消息个数
		TextView noteTextV;//描述
	}

}
