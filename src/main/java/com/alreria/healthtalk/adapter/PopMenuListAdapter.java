/*
 * Feeds a menu list of patient groups, each a map with PATIENT_GROUP, an optional NUMS count and
 * PATIENT_GROUP_ID. onDataChange copies the maps into the adapter's list and refreshes. getView
 * fills one text view per row.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PopMenuListAdapter extends BaseAdapter {
	private Context context;
	ArrayList<HashMap<String, String>> mArray = new ArrayList<HashMap<String, String>>();

	public PopMenuListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 刷新数据
	 * 
	 * @param array
	 */
	public void onDataChange(ArrayList<HashMap<String, String>> array) {
		// Clearing first makes the call a full replacement. The map objects are shared with the
		// caller, not copied.
		mArray.clear();
		mArray.addAll(array);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mArray.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return mArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout's root is cast to TextView below, so that layout must have a TextView as
			// its root.
			convertView =LayoutInflater.from(context).inflate(R.layout.commn_txtview_item_layout, null);
		}
		String text=getItem(position).get("PATIENT_GROUP");
		// With NUMS present the count is appended in brackets, so group Friends with NUMS 3 shows
		// Friends(3).
		if(getItem(position).containsKey("NUMS")){
			((TextView)convertView).setText(text+"("+getItem(position).get("NUMS")+")");
		}else{
			((TextView)convertView).setText(text);
		}
		// A group id missing from the map returns null here and the equals call throws. Id -2 gets
		// the settings icon on the left; every other row clears its drawables so a recycled view
		// does not keep that icon.
		if(getItem(position).get("PATIENT_GROUP_ID").equals("-2")){
			((TextView)convertView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_my_patients_group_setting, 0, 0, 0);	
		}else{
			((TextView)convertView).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);	
		}
		return convertView;
	}
}
