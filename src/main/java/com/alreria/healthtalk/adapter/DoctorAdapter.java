/*
 * Binds CustomerInfoEntity rows to a doctor list item with head icon, verified badge, name, a
 * title-office line, hospital, specialty and a follow button. Head taps and follow taps go to two
 * separate listeners, each getting the entity and position; the follow callback also gets the
 * entity's raw follow code. getPageMark builds the paging marker for the next request from the
 * last row.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;

import java.util.List;

/**
 * 医生列表适配器:头像、姓名、职称科室、医院、专长和关注按钮
 */
public class DoctorAdapter extends SimpleBaseAdapter<CustomerInfoEntity> {
	/** 第一页的分页标记 */
	private static final String DEFAULT_PAGE_MARK = "-100000";
	/** 未注册的医生不显示认证标志 */
	private boolean mIsUnRegister;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private onClickFriendHeadListener mHeadListener;
	private onClickFriendAttentionListener mAttentionListener;

	public DoctorAdapter(Context context, List<CustomerInfoEntity> entities) {
		this(context, entities, false);
	}

	/**
	 * The two-argument constructor passes false, so the badge shows unless the flag is set; the
	 * flag applies to every row alike.
	 */
	public DoctorAdapter(Context context, List<CustomerInfoEntity> entities, boolean isUnRegister) {
		super(context, entities);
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
		onBoundData(entities);
	}

	/** 下一页的分页标记:最后一行的标记(没有时为其id),没有数据时为第一页的标记 */
	public String getPageMark(boolean isFristPage) {
		// An empty list returns the first-page marker "-100000". Otherwise the last row's flag is
		// used, falling back to its id when the flag is empty; for example, flag "" and id "42"
		// give "42".
		if (datas.size() == 0) {
			return DEFAULT_PAGE_MARK;
		}
		CustomerInfoEntity last = datas.get(datas.size() - 1);
		return TextUtils.isEmpty(last.getFlag()) ? last.getId() : last.getFlag();
	}

	@Override
	public int getItemResource() {
		return R.layout.doctor_item;
	}

	@Override
	public View getItemView(final int position, View convertView, ViewHolder holder) {
		ImageView head = holder.getView(R.id.doctor_item_head);
		ImageView doctorV = holder.getView(R.id.doctor_item_v);
		TextView name = holder.getView(R.id.doctor_item_name);
		TextView titleView = holder.getView(R.id.doctor_item_title);
		TextView hospital = holder.getView(R.id.doctor_item_hospital);
		TextView special = holder.getView(R.id.doctor_item_special);
		Button attention = holder.getView(R.id.doctor_item_attention);
		final CustomerInfoEntity entity = datas.get(position);
		mImageLoader.displayImage(entity.getSex(), entity.getNormalHeadIcon(), head);
		doctorV.setVisibility(mIsUnRegister ? View.GONE : View.VISIBLE);
		name.setText(entity.getNickName());
		// 职称-科室
		String title = entity.getDoctorTitle() == null ? "" : entity.getDoctorTitle();
		if (!TextUtils.isEmpty(entity.getOfficeName1())) {
			title = TextUtils.isEmpty(title) ? entity.getOfficeName1() : title + "-" + entity.getOfficeName1();
		}
		titleView.setText(title);
		hospital.setText(entity.getHospital());
		// The specialty gets the "擅长:" prefix only when present; otherwise the text is set to "",
		// so a recycled row loses its old text.
		special.setText(TextUtils.isEmpty(entity.getSpecial()) ? "" : "擅长:" + entity.getSpecial());
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHeadListener != null) mHeadListener.onClickFriendHead(entity, position);
			}
		});
		// 自己不显示关注;0未关注,2被关注(未关注对方)显示"关注",其他显示"取消关注"
		if (entity.getId() != null && entity.getId().equals(SmartFoxClient.getLoginUserId())) {
			attention.setVisibility(View.GONE);
		} else {
			attention.setVisibility(View.VISIBLE);
			// The label follows FriendHttpUtil.isAttention. The callback gets the entity's follow
			// code as read at tap time, and the listener decides what to do with it.
			boolean attentioned = FriendHttpUtil.isAttention(entity);
			attention.setText(attentioned ? "取消关注" : "关注");
			attention.setOnClickListener(new View.OnClickListener() {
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

	/** 点击头像 */
	public interface onClickFriendHeadListener {
		void onClickFriendHead(CustomerInfoEntity entity, int positon);
	}

	/** 点击关注 */
	public interface onClickFriendAttentionListener {
		void onClickFriendAttention(int attentioned, CustomerInfoEntity entity, int positon);
	}
}
