/*
 * Lists income grouped by key entity, one row per key of the sorted TreeMap, and each row shows a
 * date plus up to five category lines. Keys come from an iterator over the key set and are
 * remembered per position in cacheMap, which getView fills and setIterator resets. After the map
 * changes, a fresh iterator must go through setIterator for rows to pick up the new keys. A row's
 * category lines are filled from the list the map holds for its key, by testing each entry's info
 * against substrings loaded from resources. Row clicks go to the caller's listener, with the row's
 * date as the view tag.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreria.healthtalk.entity.SalonInComeEntity;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class SalonInComeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Iterated in the key type's sort order. Each value holds the entries shown under that key's
	 * row.
	 */
	private TreeMap<SalonInComeEntity,ArrayList<SalonInComeEntity>> map;
	private ArrayList<SalonInComeEntity> entities;
	private Iterator<SalonInComeEntity> iter;
	/**
	 * Position-to-key bindings, built lazily in getView so that a redrawn row keeps showing the
	 * same key.
	 */
	private Map<Integer,SalonInComeEntity> cacheMap;
	/**
	 * These five strings are searched for inside each entry's info to pick its category line;
	 * fileCountFormat drives the video line.
	 */
	private String voiceCountFormat;
	private String dayTicketCountFormat;
	private String monthTicketCountFormat;
	private String fileCountFormat;
	private String picCountFormat;
	
	
	private android.view.View.OnClickListener clickListener;
	
	public SalonInComeAdapter(Context context ,TreeMap<SalonInComeEntity,ArrayList<SalonInComeEntity>> map,View.OnClickListener listener){
		this.context = context;
		this.map = map;
		clickListener =listener;
		
		
		voiceCountFormat = context.getResources().getString(R.string.voice);
		dayTicketCountFormat = context.getResources().getString(R.string.day_ticket);
		monthTicketCountFormat = context.getResources().getString(R.string.month_ticket);
		fileCountFormat = context.getResources().getString(R.string.flie);
		picCountFormat = context.getResources().getString(R.string.pic);
		cacheMap = new HashMap<Integer, SalonInComeEntity>();
		// The iterator is created here from the map passed in, so the map must be non-null and
		// already hold its keys.
		iter = map.keySet().iterator();
	}

	@Override
	public int getCount() {
		// The row count follows the map's size and is 0 when there is no map.
		return map!= null? map.size():0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.income_item_layout,null);
			holder.listLinearLayout = (LinearLayout) convertView.findViewById(R.id.list_lin);
			holder.dayTicketLinearLayout= (LinearLayout) convertView.findViewById(R.id.day_ticket_lin);
			holder.monthTicketLinearLayout = (LinearLayout) convertView.findViewById(R.id.month_ticket_lin);
			holder.pictureLinearLayout = (LinearLayout) convertView.findViewById(R.id.pic_lin);
			holder.videoLinearLayout = (LinearLayout) convertView.findViewById(R.id.video_lin);
			holder.voiceLinearLayout = (LinearLayout) convertView.findViewById(R.id.voice_lin);
			
			holder.day_ticket_count = (TextView) convertView.findViewById(R.id.day_ticket_count);
			holder.month_ticket_count = (TextView) convertView.findViewById(R.id.month_ticket_count);
			holder.video_count = (TextView) convertView.findViewById(R.id.video_count);
			holder.voice_count = (TextView) convertView.findViewById(R.id.voice_count);
			holder.pic_count = (TextView) convertView.findViewById(R.id.pic_count);
			holder.voice_money =  (TextView) convertView.findViewById(R.id.voice_money);
			holder.video_money = (TextView) convertView.findViewById(R.id.video_money);
			holder.day_ticket_money = (TextView) convertView.findViewById(R.id.day_ticket_money);
			holder.month_ticket_money = (TextView) convertView.findViewById(R.id.month_ticket_money);
			holder.pic_money = (TextView) convertView.findViewById(R.id.pic_money);
			holder.month_time = (TextView) convertView.findViewById(R.id.month_time);
			holder.day_time = (TextView) convertView.findViewById(R.id.day_time);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Once cached, a position keeps its key until setIterator. For example, drawing
		// positions 0, 1 and 2 in that order binds the first three keys. Nothing is added once the
		// iterator is exhausted.
		if(cacheMap.get(position) == null && iter.hasNext()){
			// Keys go out in order of first drawing, not by position number: if position 4 is
			// drawn before anything else, it takes the smallest key.
			SalonInComeEntity entity = iter.next();
			cacheMap.put(position, entity);
		}
		// day_time always shows the date. month_time shows the same date only when the timestamp
		// is non-empty, and INVISIBLE keeps its space in the layout.
		holder.day_time.setText(cacheMap.get(position).getDate());
		if(cacheMap.get(position).getTimeStamp().equals("")){
			holder.month_time.setVisibility(View.INVISIBLE);
		}else{
			holder.month_time.setVisibility(View.VISIBLE);
			holder.month_time.setText(cacheMap.get(position).getDate());
		}
		holder.listLinearLayout.setOnClickListener(clickListener);
		// The tag tells the shared listener which row's date was clicked.
		holder.listLinearLayout.setTag(cacheMap.get(position).getDate());
		
		// The lookup goes through the cached key, so it uses the TreeMap's key comparison.
		ArrayList<SalonInComeEntity> entities = map.get(cacheMap.get(position));
		if(entities!=null){
			// All five lines are hidden first, so that a recycled row shows only the categories
			// found in this key's list.
			holder.videoLinearLayout.setVisibility(View.GONE);
			holder.dayTicketLinearLayout.setVisibility(View.GONE);
			holder.monthTicketLinearLayout.setVisibility(View.GONE);
			holder.voiceLinearLayout.setVisibility(View.GONE);
			holder.pictureLinearLayout.setVisibility(View.GONE);
			
			
			// Each entry is tested against all five substrings, so one entry can fill several
			// lines. When two entries match the same category, the later one's info and changeNum
			// overwrite the earlier one's.
			for(int i = 0 ;i < entities.size();i++){
				if(entities.get(i).getInfo().contains(fileCountFormat)){
					holder.videoLinearLayout.setVisibility(View.VISIBLE);
					holder.video_count.setText(entities.get(i).getInfo());
					holder.video_money.setText(entities.get(i).getChangeNum());
				}
				
				if(entities.get(i).getInfo().contains(dayTicketCountFormat)){
					holder.dayTicketLinearLayout.setVisibility(View.VISIBLE);
					holder.day_ticket_count.setText(entities.get(i).getInfo());
					holder.day_ticket_money.setText(entities.get(i).getChangeNum());
				}
				if(entities.get(i).getInfo().contains(monthTicketCountFormat)){
					holder.monthTicketLinearLayout.setVisibility(View.VISIBLE);
					holder.month_ticket_count.setText(entities.get(i).getInfo());
					holder.month_ticket_money.setText(entities.get(i).getChangeNum());
				}
				if(entities.get(i).getInfo().contains(voiceCountFormat)){
					holder.voiceLinearLayout.setVisibility(View.VISIBLE);
					holder.voice_count.setText(entities.get(i).getInfo());
					holder.voice_money.setText(entities.get(i).getChangeNum());
				}
				if(entities.get(i).getInfo().contains(picCountFormat)){
					holder.pictureLinearLayout.setVisibility(View.VISIBLE);
					holder.pic_count.setText(entities.get(i).getInfo());
					holder.pic_money.setText(entities.get(i).getChangeNum());
				}
			}
			return convertView;
		}
		return convertView;
	}
	
	/**
	 * Replaces the key iterator and clears cacheMap, so positions take their keys afresh.
	 */
	public void setIterator(Iterator<SalonInComeEntity> iterator){
		this.iter = iterator;
		cacheMap.clear();
	}
	
	
	/**
	 * Holds the views looked up once per inflated row; it is stored as the row's tag so that
	 * rebinding skips findViewById.
	 */
	class ViewHolder{
		LinearLayout listLinearLayout;
		
		LinearLayout dayTicketLinearLayout;
		LinearLayout monthTicketLinearLayout;
		LinearLayout pictureLinearLayout;
		LinearLayout videoLinearLayout;
		LinearLayout voiceLinearLayout;
		
		TextView month_time;
		TextView day_time;
		
		TextView day_ticket_count;
		TextView month_ticket_count;
		TextView video_count;
		TextView voice_count;
		TextView pic_count;
		
		TextView day_ticket_money;
		TextView month_ticket_money;
		TextView video_money;
		TextView voice_money;
		TextView pic_money;
	}
	
	
}
