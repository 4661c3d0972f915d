package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.List;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 我的群列表适配器 
 *
 */
public class DoctorStationGroupListAdapter extends BaseAdapter {
	public final List<GroupInfoEntity> mGroupInfoEntities = new ArrayList<GroupInfoEntity>();
	final LayoutInflater mInflater;
	final ImageLoader mImageLoader = ImageLoader.getInstance();
	private Context context;
	public DoctorStationGroupListAdapter(List<GroupInfoEntity> list, LayoutInflater inflater, Context context) {
		if (list!=null) {
			mGroupInfoEntities.addAll(list);
		}
		mInflater = inflater;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mGroupInfoEntities.size();
	}

	@Override
	public GroupInfoEntity getItem(int position) {
		return mGroupInfoEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.grouplist_item1, null);
			viewHolder.headerImageV = (ImageView) convertView.findViewById(R.id.head_image);
			viewHolder.mesgTextV = (TextView) convertView.findViewById(R.id.item_dele);
			viewHolder.nameTextV = (TextView) convertView.findViewById(R.id.name);
			viewHolder.sexImageV = (ImageView) convertView.findViewById(R.id.doctor_salon);
			viewHolder.levelImageV = (ImageView) convertView.findViewById(R.id.levl);
			viewHolder.noteTextV = (TextView) convertView.findViewById(R.id.note);
			viewHolder.monyImageV = (ImageView) convertView.findViewById(R.id.money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GroupInfoEntity groupInfoEntity = getItem(position);
		viewHolder.nameTextV.setText(groupInfoEntity.getName());
		viewHolder.noteTextV.setText(groupInfoEntity.getDescription());
		LevelListDrawable levelListDrawable = (LevelListDrawable) viewHolder.levelImageV.getDrawable();
		levelListDrawable.setLevel(Integer.valueOf(groupInfoEntity.getGroupLevel()));
		viewHolder.sexImageV.setVisibility(groupInfoEntity.isSalon() ? View.VISIBLE : View.INVISIBLE);
		viewHolder.monyImageV.setVisibility(groupInfoEntity.isCharge() ? View.VISIBLE: View.INVISIBLE);
        mImageLoader.displayImage("4", groupInfoEntity.getNormalHeadIcon(), viewHolder.headerImageV);
        viewHolder.headerImageV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isClick =  context instanceof SalonAdapter.onClickSalonHeadListener;
				if (isClick) {
					((SalonAdapter.onClickSalonHeadListener) context).onSalonHeadClick(null,mGroupInfoEntities.get(position), position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView headerImageV;//头像
		ImageView levelImageV;//等级
		ImageView sexImageV;//是否沙龙
		ImageView monyImageV;//是否收费
		TextView nameTextV;//名字
		TextView mesgTextV;//消息个数
		TextView noteTextV;//描述
	}
}
