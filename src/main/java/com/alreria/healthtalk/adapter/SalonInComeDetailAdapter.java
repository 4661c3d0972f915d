/*
 * Lists single income entries, and each row shows the entry's changeNum and a label built from a
 * type-specific format string. The label's argument is the first four of the last six characters
 * of changeTime, with a colon put in after the second. getMoney adds every changeNum onto the
 * money field, which setMoney sets. The holder and the char buffer c are fields that every getView
 * call reuses.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alreria.healthtalk.entity.SalonIncomeDetailEntity;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;

public class SalonInComeDetailAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SalonIncomeDetailEntity> entities;
	/**
	 * One holder field serves every getView call, so it points at whichever row was bound last.
	 */
	private ViewHolder holder;
	private int money;
	private String day_ticket;
	private String month_ticket;
	private String voice;
	private String file;
	private String pic;
	private String date;
	/**
	 * A five-character buffer that is rewritten in place on each bind. String.copyValueOf copies
	 * it, so earlier labels are not affected.
	 */
	private char[] c = new char[5];


	public SalonInComeDetailAdapter(Context context,
			ArrayList<SalonIncomeDetailEntity> entities) {
		this.context = context;
		this.entities = entities;
		day_ticket = context.getResources().getString(R.string.detail_day_ticket);
		pic = context.getResources().getString(R.string.detail_pic);
		file = context.getResources().getString(R.string.detail_file);
		voice = context.getResources().getString(R.string.detail_voice);
		month_ticket = context.getResources().getString(R.string.detail_month_ticket);
		
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
	
	/**
	 * Adds each changeNum, which must parse as an int, to the current money value rather than to
	 * 0, so a fresh total needs setMoney(0) first. It also leaves date at the first eight
	 * characters of the last entry's changeTime.
	 */
	public int getMoney(){
		for(int i = 0; i< entities.size();i++){
			money += Integer.valueOf(entities.get(i).getChangeNum());
			date = entities.get(i).getChangeTime().substring(0, 8);
		}
		return money;
	}
	
	public void setMoney(int money){
		this.money = money;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.salon_income_detail_item, null);
			holder.file_count = (TextView) convertView
					.findViewById(R.id.file_count);
			holder.file_money = (TextView) convertView
					.findViewById(R.id.file_money);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.file_money.setText(entities.get(position).getChangeNum());
		String timeText = entities.get(position).getChangeTime();
		// changeTime must be at least six characters long. Example: if it ends in 143052, timeText
		// is 143052.
		timeText = timeText.substring(timeText.length()-6);
		// Tracing 143052: i 0 and 1 copy '1' and '4', i 2 writes ':', and i 3 and 4 copy '3' and
		// '0' from one index back, giving 14:30. The passes at i 5 and 6 write nothing.
		for(int i = 0; i<timeText.length()+1; i++){
			if(i== 2){
				c[2] = ':';
			}else if(i<2){
				c[i] = timeText.charAt(i);
			}else if(i<5){
				c[i] = timeText.charAt(i-1);
			}
		}
		
		
		// typeDetail must parse as an int. Only the five listed codes set the label, and any other
		// code clears file_count.
		switch(Integer.valueOf(entities.get(position).getTypeDetail())){
		case 102110:
			holder.file_count.setText(String.format(day_ticket, String.copyValueOf(c)));
			break;
		case 102120:
			holder.file_count.setText(String.format(month_ticket, String.copyValueOf(c)));
			break;
		case 102140:
			holder.file_count.setText(String.format(pic, String.copyValueOf(c)));
			break;
		case 102150:
			holder.file_count.setText(String.format(file, String.copyValueOf(c)));
			break;
		case 102160:
			holder.file_count.setText(String.format(voice, String.copyValueOf(c)));
			break;
		default:
			holder.file_count.setText("");
			break;
			
		
		}
			
		
		return convertView;
	}

	class ViewHolder {
		TextView file_count;
		TextView file_money;
	}
}
