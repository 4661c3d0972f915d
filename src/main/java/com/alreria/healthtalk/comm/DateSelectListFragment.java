/*
 * Fragment that builds a two-row table covering the next eight days, with weekday numbers above
 * day-of-month numbers and each day cell clickable.
 */
package com.alreria.healthtalk.comm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateSelectListFragment extends Fragment  {
	List<Date> dates;
	
	View.OnClickListener mClickListener;
	
	public void setClickListener(View.OnClickListener mClickListener) {
		this.mClickListener = mClickListener;
	}

	/**
	 * Returns afterDay + 1 dates starting from now, each one day after the last. getDate(7) gives
	 * today through seven days ahead, and Calendar carries over month ends, so the 30th and 31st
	 * are followed by the 1st.
	 */
	public List<Date> getDate(int afterDay){
		List<Date> dates = new ArrayList<Date>();
		Calendar calendar=Calendar.getInstance();  
        calendar.setTime(new Date());  
        
        dates.add(calendar.getTime()); 
        
        for(int i=0;i<afterDay;i++){
        	 calendar.add(Calendar.DATE, 1);
        	 dates.add(calendar.getTime()); 
          }
        
        return dates;
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dates =	getDate(7);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.date_select_list_layout,null);
		TableRow weekRow = (TableRow)view.findViewById(R.id.tableRow1);
		TableRow dayRow = (TableRow)view.findViewById(R.id.tableRow2);
		for(int i =0;i<dates.size();i++){
			Date date = dates.get(i);
			TextView week = new TextView(getActivity());
			TextView day = new TextView(getActivity());
			// Tagging the cell with its Date lets the click listener read which day was picked.
			day.setTag(date);
			// getDay gives 0 for Sunday through 6 for Saturday, shown as a bare number; getDate
			// below gives the day of the month.
			week.setText(date.getDay()+"");
			week.setTextSize(15);
			day.setTextSize(15);
			day.setText(date.getDate()+"");
			weekRow.addView(week);
			dayRow.addView(day);
			// The listener must be set before onCreateView runs, because a later setClickListener
			// call does not reach cells that were already built.
			day.setOnClickListener(mClickListener);
		}
		return view;
	}
}
