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
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生列表适配器:头像、姓名、职称科室、医院、专长和关注按钮
 */
public class DoctorAdapter extends BaseAdapter {
	/** 第一页的分页标记 */
	private static final String DEFAULT_PAGE_MARK = "-100000";
	private LayoutInflater mInflater;
	private List<CustomerInfoEntity> mEntities;
	/** 未注册的医生不显示认证标志 */
	private boolean mIsUnRegister;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private onClickFriendHeadListener mHeadListener;
	private onClickFriendAttentionListener mAttentionListener;

	public DoctorAdapter(Context context, List<CustomerInfoEntity> entities) {
		this(context, entities, false);
	}

	public DoctorAdapter(Context context, List<CustomerInfoEntity> entities, boolean isUnRegister) {
		mInflater = LayoutInflater.from(context);
		mEntities = entities == null ? new ArrayList<CustomerInfoEntity>() : entities;
		mIsUnRegister = isUnRegister;
	}

	public void setonClickFriendHeadListener(onClickFriendHeadListener listener) {
		mHeadListener = listener;
	}

	public void setonClickFriendAttentionListener(onClickFriendAttentionListener listener) {
		mAttentionListener = listener;
	}

	/** 换成新的数据(与界面共用同一个列表) */
	public void setAdapterData(List<CustomerInfoEntity> entities) {
		if (entities != mEntities) {
			mEntities.clear();
			mEntities.addAll(entities);
		}
		notifyDataSetChanged();
	}

	/** 下一页的分页标记:最后一行的标记(没有时为其id),没有数据时为第一页的标记 */
	public String getPageMark(boolean isFristPage) {
		if (mEntities.size() == 0) {
			return DEFAULT_PAGE_MARK;
		}
		CustomerInfoEntity last = mEntities.get(mEntities.size() - 1);
		return TextUtils.isEmpty(last.getFlag()) ? last.getId() : last.getFlag();
	}

	@Override
	public int getCount() {
		return mEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.doctor_item, parent, false);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.doctor_item_head);
			holder.doctorV = (ImageView) convertView.findViewById(R.id.doctor_item_v);
			holder.name = (TextView) convertView.findViewById(R.id.doctor_item_name);
			holder.title = (TextView) convertView.findViewById(R.id.doctor_item_title);
			holder.hospital = (TextView) convertView.findViewById(R.id.doctor_item_hospital);
			holder.special = (TextView) convertView.findViewById(R.id.doctor_item_special);
			holder.attention = (Button) convertView.findViewById(R.id.doctor_item_attention);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CustomerInfoEntity entity = mEntities.get(position);
		mImageLoader.displayImage(entity.getSex(), entity.getNormalHeadIcon(), holder.head);
		holder.doctorV.setVisibility(mIsUnRegister ? View.GONE : View.VISIBLE);
		holder.name.setText(entity.getNickName());
		// 职称-科室
		String title = entity.getDoctorTitle() == null ? "" : entity.getDoctorTitle();
		if (!TextUtils.isEmpty(entity.getOfficeName1())) {
			title = TextUtils.isEmpty(title) ? entity.getOfficeName1() : title + "-" + entity.getOfficeName1();
		}
		holder.title.setText(title);
		holder.hospital.setText(entity.getHospital());
		holder.special.setText(TextUtils.isEmpty(entity.getSpecial()) ? "" : "擅长:" + entity.getSpecial());
		holder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHeadListener != null) mHeadListener.onClickFriendHead(entity, position);
			}
		});
		// 自己不显示关注;0未关注,2被关注(未关注对方)显示"关注",其他显示"取消关注"
		if (entity.getId() != null && entity.getId().equals(SmartFoxClient.getLoginUserId())) {
			holder.attention.setVisibility(View.GONE);
		} else {
			holder.attention.setVisibility(View.VISIBLE);
			boolean attentioned = entity.getIsAttentionFriend() != 0 && entity.getIsAttentionFriend() != 2;
			holder.attention.setText(attentioned ? "取消关注" : "关注");
			holder.attention.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAttentionListener != null) {
						mAttentionListener.onClickFriendAttention(entity.getIsAttentionFriend(), entity, position);
					}
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView head;
		ImageView doctorV;
		TextView name;
		TextView title;
		TextView hospital;
		TextView special;
		Button attention;
	}

	/** 点击头像 */
	public interface onClickFriendHeadListener {
		void onClickFriendHead(CustomerInfoEntity entity, int positon);
	}

	/** 点击关注 */
	public interface onClickFriendAttentionListener {
		void onClickFriendAttention(int attentioned, CustomerInfoEntity entity, int positon);
	}
}
