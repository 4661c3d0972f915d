/*
 * Binds main-menu options to grid cells through the holder that SimpleBaseAdapter supplies. Each
 * cell's icon comes from matching its text against names, and cells alternate between left and
 * right backgrounds. One position at a time can be in edit mode, where a delete button replaces
 * the count badge and a tap reports the option to the onClickDelete listener. Binding records each
 * option's count view by its text, and on the last cell one of these views is handed to
 * ResponseCountUtils to fill.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.MainOptionEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.utils.ResponseCountUtils;

import java.util.HashMap;

public class MainGridViewAdapter extends SimpleBaseAdapter<MainOptionEntity> {

	private Resources appResources;
	private onClickDelete onClickDeleteLister;
	/**
	 * names and ids are parallel: the option whose text equals names[i] gets ids[i] as background,
	 * so both arrays must keep the same order and length.
	 */
	private String[] names = { "小壹", "找专家", "去买药", "健康要闻", "个人中心", "更多", "出诊设置","出诊日历","我的患者", "我的订单",
			"话题管理", "医院中心", "个人分享" ,"医生注册"};
	private int[] ids = { R.drawable.main_dmys_selector, R.drawable.main_zhuanjia_selector,
			R.drawable.main_yaopin_selector,R.drawable.main_news_selector, R.drawable.main_yijiankang_selector,
			R.drawable.main_more_selector, R.drawable.workbench_fuwu_selector, R.drawable.workbench_calendar_selector,
			R.drawable.main_huanzhe_secltor, R.drawable.workbench_order_selector, R.drawable.workbench_salon_selector,
			R.drawable.main_yiyuan_selector, R.drawable.main_sharepic_selector ,R.drawable.main_doctor_info_selector};

	/**
	 * Position in edit mode; -1 matches no position, so no cell is in edit mode.
	 */
	public int number=-1;
	public void setEditPosition(int number){
		this.number=number;
		// Recorded count views are dropped so that the redraw records them afresh.
		mHashMap.clear();
		notifyDataSetChanged();
	}
	private HashMap<String, View> mHashMap = new HashMap<String, View>();
	Drawable rightDrawable;
	Drawable leftDrawable;

	public MainGridViewAdapter(Context context) {
		super(context);
		appResources = HTalkApplication.getAppResources();
		rightDrawable = appResources.getDrawable(R.drawable.main_grid_right_item_bg);
		leftDrawable = appResources.getDrawable(R.drawable.main_grid_left_item_bg);
	}

	@Override
	public int getItemResource() {
		return R.layout.main_tab_gridview_item_layout;
	}

	@Override
	public View getItemView(final int position, View convertView, ViewHolder holder) {
		final MainOptionEntity option = getItem(position);
		TextView view = (TextView) holder.getView(R.id.text);
		ImageView addView=(ImageView) holder.getView(R.id.action);
		view.setText(option.text);
		view.setId(option.id);
		view.setTag(option);
		// The first exact text match wins; text that matches no entry sets no background here.
		for (int i = 0; i < names.length; i++) {
			if (option.text.equals(names[i])) {
				view.setBackgroundResource(ids[i]);
				break;
			}
		}
		
		if(position==number){
			addView.setVisibility(View.VISIBLE);
			holder.getView(R.id.count_view).setVisibility(View.GONE);
		}else{
			addView.setVisibility(View.INVISIBLE);
			holder.getView(R.id.count_view).setVisibility(View.VISIBLE);
		}
		addView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onClickDeleteLister != null){
					onClickDeleteLister.onDelete(option);
					// Leaves edit mode after a delete, which also redraws the grid.
					setEditPosition(-1);
				}
			}
		});
		
		// Even positions take leftDrawable and odd ones rightDrawable; for example, position 3
		// gets rightDrawable.
		if (position % 2 == 0) {
			convertView.setBackgroundDrawable(leftDrawable);
		} else {
			convertView.setBackgroundDrawable(rightDrawable);

		}
		mHashMap.put(option.text, (TextView)holder.getView(R.id.count));
		holder.getView(R.id.count).setVisibility(View.GONE);
		// The count query runs only when the last cell binds and the logged-in user is not a
		// doctor; otherwise every count stays hidden.
		if (position == getCount() - 1 && !SmartFoxClient.getLoginUserInfo().isDoctor()) {
			responseCountView();
		} else {
			holder.getView(R.id.count).setVisibility(View.GONE);
		}

		return convertView;
	}
	public void setonClickFriendHeadListener(onClickDelete headListener) {
		this.onClickDeleteLister = headListener;
	}

	public interface onClickDelete {
		public void onDelete(MainOptionEntity obect);
	}

	/**
	 * Prefers the count view recorded for 个人分享 and falls back to the one for 更多.
	 */
	private void responseCountView() {
		TextView conutView;
		if (mHashMap.containsKey("个人分享")) {
			conutView = (TextView) mHashMap.get("个人分享");
		} else {
			conutView = (TextView) mHashMap.get("更多");
		}
		ResponseCountUtils.queryDataCount(conutView);
	}
}
