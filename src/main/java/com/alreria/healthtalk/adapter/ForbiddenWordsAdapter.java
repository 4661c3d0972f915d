/*
 * Shows muted users, each with a head image, a sex icon, a "name(number)" label, the minutes of
 * mute left and a checkbox. addData replaces the whole list and refreshes it. getView inflates or
 * reuses a row and keeps its views in a ViewHolder tag, then bindData fills them from the entity
 * at that position. A checkbox click goes, with its entity, to the hosting
 * ForbiddenWordsListActivity, so the adapter's context must be that activity.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.ForbidWordEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.ForbiddenWordsListActivity;

import java.util.ArrayList;
import java.util.List;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 禁言列表适配器
 */

public class ForbiddenWordsAdapter extends BaseAdapter {
 
	/**
	 * getDataList hands out this same instance, so changes made through it show after the next
	 * notifyDataSetChanged.
	 */
	final List<ForbidWordEntity> listEntities = new ArrayList<ForbidWordEntity>();
	Context context;
	LayoutInflater mLayoutInflater;
	ImageLoader mImageLoader;
	/**
	 * The format has one %d slot, which is filled with the minutes.
	 */
	String overTime;//禁言剩余时间格式
	
	public ForbiddenWordsAdapter(Context context){
		this.context = context;
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getInstance();
		overTime = "剩余时间%d分钟";
	}
	
	@Override
	public int getCount() {
		return listEntities.size();
	}

	@Override
	public ForbidWordEntity getItem(int position) {
		return listEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/*
	 * 添加数据并刷新
	 */
	public void addData(List<ForbidWordEntity> list){
		// This replaces rather than appends, so passing an empty list empties the view.
		listEntities.clear();
		listEntities.addAll(list);
		this.notifyDataSetChanged();
	}
	
	/*
	 * 获取数据
	 */
	public List<ForbidWordEntity> getDataList(){
		return this.listEntities;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a newly inflated row gets a new holder. Reused rows read theirs back from the tag
		// set below.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.forbidden_words_list_item, null);
			viewHolder.headImagV = (ImageView)convertView.findViewById(R.id.user_head);
			viewHolder.sexImgV = (ImageView)convertView.findViewById(R.id.head_image_sex);
			viewHolder.nameTxtV = (TextView)convertView.findViewById(R.id.duomeihao_tv);
			viewHolder.timeTxtV = (TextView)convertView.findViewById(R.id.time_tv);
			viewHolder.switchCheckBox = (CheckBox)convertView.findViewById(R.id.forbidenword_switch);
			ImageView VImag = (ImageView)convertView.findViewById(R.id.head_image_sex);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		//绑定数据
		ForbidWordEntity fwe = getItem(position);
		bindData(fwe , viewHolder);
		return convertView;
	}
	
	private void bindData(ForbidWordEntity forbidWordEntity , ViewHolder viewHolder){
		//禁言剩余时间
		String time = forbidWordEntity.getTime();
		// Both "" and "0" count as not muted: the text is cleared and the box unchecked.
		if(!"".equals(forbidWordEntity.getTime()) && !"0".equals(forbidWordEntity.getTime())){
			int times = 0;
			try{
				// A non-numeric time leaves times at 0, so the row reads 0 minutes yet still shows
				// as checked.
				times = Integer.valueOf(time);
			}catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Example: time "15" gives 剩余时间15分钟.
			time = String.format(overTime , times);
			viewHolder.timeTxtV.setText(time);
			viewHolder.switchCheckBox.setChecked(true);
		}else{
			viewHolder.timeTxtV.setText(null);
			viewHolder.switchCheckBox.setChecked(false);
		}
		//头像
		mImageLoader.displayImage(forbidWordEntity.getSex(), forbidWordEntity.getHeaderPath(), viewHolder.headImagV);
		//性别
		String sex = forbidWordEntity.getSex();
		if("M".equals(sex)){
			viewHolder.sexImgV.setImageResource(R.drawable.sex_man);
		}else if("W".equals(sex)){
			viewHolder.sexImgV.setImageResource(R.drawable.sex_women);
		}else{
			// Resource 0 clears the icon, so a reused row does not keep the previous user's sex
			// image.
			viewHolder.sexImgV.setImageResource(0);
		}
		//多么号
		String name = forbidWordEntity.getName();
		String duomeiNumber = forbidWordEntity.getDuomeiNumber();
		// String.valueOf shows a null name as "null". The number is appended as it is, so name
		// "abc" and number "1001" give "abc(1001)".
		viewHolder.nameTxtV.setText(new StringBuilder(String.valueOf(name)).append("(").append(duomeiNumber).append(")").toString());
		//禁言switch的点击事件
		viewHolder.switchCheckBox.setOnClickListener(new SwitchOnClickListener(forbidWordEntity));
	}
	
	/**
	 * 禁言switch点击事件监听器
	 */
	class SwitchOnClickListener implements View.OnClickListener{
		ForbidWordEntity forbidWordEntity;
		SwitchOnClickListener(ForbidWordEntity forbidWordEntity){
			this.forbidWordEntity = forbidWordEntity;
		}
		@Override
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox) v;
			// A click throws ClassCastException if the context is not a
			// ForbiddenWordsListActivity.
			ForbiddenWordsListActivity forbiddenWordsListActivity = (ForbiddenWordsListActivity)context;
			// By the time onClick runs, the CheckBox has already toggled its own checked state,
			// and the activity gets that box together with the row's entity.
			forbiddenWordsListActivity.onSwitchClick(forbidWordEntity , checkBox);
			
		}
		
	}
	
	
	static class ViewHolder{
		ImageView headImagV;
		ImageView sexImgV;
		TextView nameTxtV;//多么号
		TextView timeTxtV;//剩余时间
		CheckBox switchCheckBox;//禁言switch
	}
}
