/*
 * Lists user search results, each with a head image, a note, a nickname, a sex badge, a "v" image
 * and an is_friend image. onBoundData adds results to the list. getView inflates a row and stores
 * a ViewHolder as its tag, then reads the holder back to bind it. Head taps and is_friend taps go
 * to two optional listeners. The last is_friend view tapped is kept in clickView for callers to
 * read.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.ShopperEntity;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.List;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 *  详情搜索结果适配器
 */
public class FriendBaseAdapter extends BaseAdapter {
	private Context mcontext;
	private LayoutInflater inflater;
	/**
	 * The list only grows: onBoundData appends, and no code here removes entries.
	 */
	private List<ShopperEntity> entitys = new ArrayList<ShopperEntity>();
	private ImageLoader loader;
	onClickFriendHeadListener clickFriendHeadListener;
	onClickFriendAttentionListener attentionListener;
	/**
	 * Holds the last is_friend view tapped. It is set after the attention listener returns.
	 */
	private View clickView;
	
	@SuppressWarnings("unused")
	private class ViewHolder{
		private ImageView head_image;
		private ImageView head_sex;
		private ImageView v;
		private ImageView is_friend;
		private TextView name ; 
		private TextView note;
	}

	public FriendBaseAdapter(Context mcontext) {
		super();
		this.mcontext = mcontext;
		inflater = LayoutInflater.from(mcontext);
		loader=ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		return entitys.size();
	}


	/**
	 * This appends to the existing entries, so passing the same results twice doubles the rows.
	 */
	public void onBoundData(List<ShopperEntity> entity){
		this.entitys.addAll(entity);
	    this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return entitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public View getClickView() {
		return clickView;
	}
	
	public void setClickView(View clickView) {
		this.clickView = clickView;
	}
	
	


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ShopperEntity entity = (ShopperEntity)getItem(position);
		// A new holder is stored as the tag. The line after reads it back for both new and reused
		// views.
		if(convertView == null) { 
			ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.base_friend_item, null);
            holder.head_image = (ImageView) convertView.findViewById(R.id.head_image);
            holder.head_sex = (ImageView) convertView.findViewById(R.id.head_sex);
            holder.v = (ImageView) convertView.findViewById(R.id.v);
            holder.is_friend = (ImageView) convertView.findViewById(R.id.is_friend);
             holder.note = (TextView) convertView.findViewById(R.id.note);
            holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}
		  final ViewHolder holder = (ViewHolder) convertView.getTag();
		  // This uses the two-argument loader call and loads CLIENT_ICON_BACKGROUND into the head
		  // image.
		  loader.displayImage(entity.getCLIENT_ICON_BACKGROUND(), holder.head_image);
		
		 holder.note.setText(entity.getPERSONAL_NARRATE());
		 
		 // Only an exact "Y" shows the attention drawable. Any other value, null included, shows
		 // not_attention.
		 if("Y".equals(entity.getREL_TYPE())){
			 holder.is_friend.setBackgroundResource(R.drawable.attention);
		 }else {
			 holder.is_friend.setBackgroundResource(R.drawable.not_attention);
		 }
		 holder.name.setText(entity.getCUSTOMER_NICKNAME());
		 // The match ignores case: "w" or "W" gives women, "m" or "M" gives man, and any other
		 // value gives unknown.
		 if(entity.getCUSTOMER_SEX().equalsIgnoreCase("W")){
			 holder.head_sex.setBackgroundResource(R.drawable.sex_women); 
		 }else if(entity.getCUSTOMER_SEX().equalsIgnoreCase("M")){
			 holder.head_sex.setBackgroundResource(R.drawable.sex_man); 
		 }else {
			 holder.head_sex.setBackgroundResource(R.drawable.sex_unknown); 
		 }

		 // Only HEAD_PORTRAIT_TYPE "Customer" hides the v image. Any other value, null included,
		 // shows it.
		 if("Customer".equals(entity.getHEAD_PORTRAIT_TYPE())) {
			 holder.v.setVisibility(View.GONE);
		 } else {
			 holder.v.setVisibility(View.VISIBLE);
		 }
		 
		holder.head_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(clickFriendHeadListener != null){
					clickFriendHeadListener.onClickFriendHead(entity,position);
				}
			}
		});

		
		holder.is_friend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(attentionListener != null){
					// Sends the REL_TYPE read at click time, together with the entity and the
					// bound position.
					attentionListener.onClickFriendAttention(entity.getREL_TYPE(),entity,position);
				}
				// This runs after the listener, so inside onClickFriendAttention getClickView
				// still returns the view tapped before, or null on the first tap.
				setClickView(v);
			}
		});
		return convertView;
	}

	public void setonClickFriendHeadListener(onClickFriendHeadListener headListener){
		this.clickFriendHeadListener = headListener;
	}
	
	public interface onClickFriendHeadListener{
		void onClickFriendHead(ShopperEntity entity,int position);
	}
	
	public void setonClickFriendAttentionListener(onClickFriendAttentionListener attentionListener){
		this.attentionListener = attentionListener;
	}
	public interface onClickFriendAttentionListener{
		void onClickFriendAttention(String REL_TYPE,ShopperEntity entity,int position);
	}

}
