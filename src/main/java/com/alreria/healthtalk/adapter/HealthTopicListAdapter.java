/*
 * Reuses the salon list adapter for topics. It keeps its own handle on the list passed to the
 * super constructor, so addAll and removeAll change that same list and then refresh. By default it
 * registers itself as the head listener and opens the topic through TopicUtils. setClickListener
 * can replace that with the screen's own head and attention listeners.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.View;

import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.ui.salon.TopicUtils;

import java.util.ArrayList;

/**
 * 话题列表(沙龙列表的样式):点头像看话题资料;监听者实现了沙龙的头像、关注接口时交给它
 */
public class HealthTopicListAdapter extends SalonAdapter implements SalonAdapter.onClickSalonHeadListener {
	/**
	 * This is the same list object that was handed to the super constructor.
	 */
	public final ArrayList<GroupInfoEntity> datas;
	private Context mContext;

	public HealthTopicListAdapter(Context context) {
		this(context, new ArrayList<GroupInfoEntity>());
	}

	private HealthTopicListAdapter(Context context, ArrayList<GroupInfoEntity> datas) {
		super(context, datas);
		this.datas = datas;
		mContext = context;
		// This default must run after super() and before any setClickListener call, which may
		// replace it.
		setonClickSalonHeadListener(this);
	}

	/** 列表所在的界面 */
	public void setClickListener(Object listener) {
		// Once the screen's own head listener is set, onSalonHeadClick here no longer runs, so
		// TopicUtils.choiseActivty is not called.
		if (listener instanceof SalonAdapter.onClickSalonHeadListener) {
			setonClickSalonHeadListener((SalonAdapter.onClickSalonHeadListener) listener);
		}
		if (listener instanceof SalonAdapter.onClickSalonAttentionListener) {
			setonClickSalonAttentionListener((SalonAdapter.onClickSalonAttentionListener) listener);
		}
	}

	public void addAll(ArrayList<GroupInfoEntity> list) {
		datas.addAll(list);
		notifyDataSetChanged();
	}

	public void removeAll() {
		datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public void onSalonHeadClick(View v, GroupInfoEntity entity, int position) {
		// Chooses and opens the screen for the clicked topic, using the adapter's context.
		TopicUtils.choiseActivty(entity, mContext);
	}
}
