package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.DoctorPatient;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

public class DoctorSettingHisotryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public List<DoctorPatient> entities = new ArrayList<DoctorPatient>();// 数据源
	private final Drawable femalDrawable;// 性别图标
	private final Drawable maleDrawable;// 性别图标
	private final Drawable dayTicketDrawable;// 日票图标
	private final Drawable monthTicketDrawable;// 月票图标
	private Drawable unKownDrawable;// 性别图标
	private Drawable[] ds;// 票级别
	private final ImageLoader mImageLoader;

	public DoctorSettingHisotryAdapter(Context context, List<DoctorPatient> entities) {
		inflater = LayoutInflater.from(context);
		this.entities = entities;
		mImageLoader = ImageLoader.getInstance();
		femalDrawable = context.getResources().getDrawable(R.drawable.sex_women);
		maleDrawable = context.getResources().getDrawable(R.drawable.sex_man);
		unKownDrawable = context.getResources().getDrawable(R.drawable.sex_unknown);
		dayTicketDrawable = context.getResources().getDrawable(R.drawable.day_ticket);
		monthTicketDrawable = context.getResources().getDrawable(R.drawable.month_ticket);
		ds = new Drawable[3];
		ds[1] = dayTicketDrawable;// 日票
		ds[2] = monthTicketDrawable;// 月票

	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 刷新适配器里面的数据源
	 * 
	 * @param mList
	 */
	public void setAdapterData(ArrayList<DoctorPatient> mList) {
		this.entities.clear();
		this.entities.addAll(mList);
		this.notifyDataSetChanged();
	}

	private View clickView;

	public View getClickView() {
		return clickView;
	}

	public void setClickView(View clickView) {
		this.clickView = clickView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder viewHolder = null;
		final ConcurrentHashMap<String, List<MessageEntity>> messageMap = HTalkApplication.getAppData().messageCllection;
		final DoctorPatient customerInfoEntity = entities.get(position);
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new viewHolder();
			convertView = inflater.inflate(R.layout.doctor_history_adapter_item, null);
			viewHolder.head = (ImageView) convertView.findViewById(R.id.head_image);
			viewHolder.personName = (TextView) convertView.findViewById(R.id.name);
			viewHolder.headSex = (ImageView) convertView.findViewById(R.id.head_sex);
			viewHolder.v = (ImageView) convertView.findViewById(R.id.v);
			viewHolder.note = (TextView) convertView.findViewById(R.id.note);

			viewHolder.message = (TextView) convertView.findViewById(R.id.item_dele);

			viewHolder.service_count = (TextView) convertView.findViewById(R.id.doctor_service_count);
			viewHolder.mesgCount = (TextView) convertView.findViewById(R.id.item_dele);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (viewHolder) convertView.getTag();
		}
    mImageLoader.displayImage(customerInfoEntity.getCustomerSex(), customerInfoEntity.getClientIconBackground(), viewHolder.head);
		viewHolder.personName.setText(customerInfoEntity.getCustomerNickname());// 名称
		//加V
		if("777".equals(customerInfoEntity.getRoleId())||"888".equals(customerInfoEntity.getRoleId())){
			viewHolder.v.setVisibility(View.VISIBLE);
		}else{
			viewHolder.v.setVisibility(View.GONE);
		}
		viewHolder.mesgCount.setVisibility(View.VISIBLE);
		// 聊天消息数目
		ConcurrentHashMap<String, List<MessageEntity>> messageMaps = messageMap;
		if (messageMaps.containsKey(customerInfoEntity.getCustomerId()) && messageMaps.get(customerInfoEntity.getCustomerId()).size() != 0) {
			viewHolder.mesgCount.setText(new StringBuilder("" + messageMap.get(customerInfoEntity.getCustomerId()).size()));
		} else {
			viewHolder.mesgCount.setVisibility(View.GONE);
		}

		viewHolder.note.setText(customerInfoEntity.getPersonalNarrate());
		viewHolder.service_count.setText(customerInfoEntity.getReqCount());
		viewHolder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickFriendHeadListener != null) {
					clickFriendHeadListener.onClickFriendHead(customerInfoEntity, position);
				}
			}
		});
		return convertView;
	}

	// ==============================viewHolder===============

	private static class viewHolder {
		private ImageView head; // 头像
		private ImageView v; // 是否V
		private TextView personName;// 名称
		private ImageView headSex; // 性别
		private TextView note; // 描述
		private TextView attentionSalon;// 是否参加沙龙
		private TextView service_count;// 次数
		private TextView mesgCount; // 消息数目
		private TextView message; // 信息
	}

	/**
	 * 点击好友头像监听接口
	 * 
	 * @see {@link #setonClickFriendHeadListener(onClickFriendHeadListener)}
	 */
	public interface onClickFriendHeadListener {
		public void onClickFriendHead(DoctorPatient entity, int position);
	}

	/**
	 * 设置好友头像点击事件
	 */
	onClickFriendHeadListener clickFriendHeadListener;

	public void setonClickFriendHeadListener(onClickFriendHeadListener l) {
		this.clickFriendHeadListener = l;
	}

	/**
	 * 点击好友关注监听接口
	 * 
	 * @see {@link #setonClickFriendAttentionListener(onClickFriendAttentionListener)}
	 */
	public interface onClickFriendAttentionListener {
		public void onClickFriendAttention(DoctorPatient entity, int position);
	}

	/**
	 * 关注 点击事件
	 */
	onClickFriendAttentionListener attentionListener;

	public void setonClickFriendAttentionListener(onClickFriendAttentionListener l) {
		this.attentionListener = l;
	}

	public void updateData(List<DoctorPatient> response) {
		this.entities.addAll(response);
		this.notifyDataSetChanged();
	}

}
