/*
 * Drives a pop-up filter list whose rows come from a label-to-code LinkedHashMap, loaded for each
 * button through setClickBtnId(int, map). setSelect stores the chosen row for the current button
 * id in two maps: one holds the position string, the other the matching code, or the raw value for
 * button 4. Depending on the triggering click id, it then drops the position entries for buttons 1
 * and 2 or for every other button. getView paints the stored row orange for the current button;
 * for button 3 this also needs the province flag set by setClickProvincePosition. A map must be
 * loaded before setSelect or getView use it.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 导航对话框适配器
 */
public class DoctorNavigationPopAdapter extends BaseAdapter {
	private Context context;
	/**
	 * -1 means no button is active yet; getView then highlights nothing.
	 */
	private int ClickBtnId = -1;
	
	private Boolean mProvinceFlag;
	private HashMap<Integer,String> mIdPositionMap;
	private HashMap<Integer,String> mClickIdCodeMap;
	
	private ArrayList<String> list;
	private EditText mHospitalBtn;
	public DoctorNavigationPopAdapter(Context context,EditText mHospitalBtn) {
		this.context = context;
		mIdPositionMap = new HashMap<>();
		mClickIdCodeMap = new HashMap<>();
		map = new LinkedHashMap<>();
		list = new ArrayList<>();
		this.mHospitalBtn = mHospitalBtn;
	}
	public HashMap<Integer, String> getAllSelect() {
		return mIdPositionMap;
	}
	
	public void setSelectHospital() {
		cancelServiceData();
	}
	public int getClickBtnId() {
		return ClickBtnId;
	}
	public HashMap<Integer, String> getClickIdCodeMap() {
		return mClickIdCodeMap;
	}
	public void setClickBtnId(int ClickBtnId) {
		this.ClickBtnId = ClickBtnId;
	}
	public void setSelect(String position, int ClickId) {
		mIdPositionMap.put(ClickBtnId, position);
		// Codes are taken by position from the map's values in insertion order. With map {A:"10",
		// B:"20"} and position "1", the code stored is "20". Position must parse as an integer
		// within range.
		ArrayList<String> key = new ArrayList<>(map.values());
		if(ClickBtnId == 4){
			mClickIdCodeMap.put(ClickBtnId, position);
		}else{
			mClickIdCodeMap.put(ClickBtnId, key.get(Integer.valueOf(position)));
		}
		notifyDataSetChanged();
		// Click ids 1 and 2 drop position entries for all other ids. Ids 3 to 6 and any id above
		// 10 drop ids 1 and 2. Only the position map is pruned; the code map keeps every entry.
		switch (ClickId) {
		case 1:
		case 2:
			cancelConditionData();
			break;
			
		case 4:
		case 3:
			cancelServiceData();
			break;
		case 5:
			cancelServiceData();
			break;
		case 6:
			cancelServiceData();
			break;
		default:
			break;
		}
		if(ClickId >10){
			cancelServiceData();
		}
	}
	
	//移除键为1和2的选择数据
	private void cancelServiceData(){
		Iterator<Integer> keys = mIdPositionMap.keySet().iterator();
		Integer key = -1;
		while(keys.hasNext()){
			key = keys.next();
			if(key == 1 || key == 2){
				keys.remove();
			}
		}
	}
	//清除条件数据
	private void cancelConditionData(){
		Iterator<Integer> keys = mIdPositionMap.keySet().iterator();
		Integer key = -1;
		while (keys.hasNext()) {
			key =keys.next();
			if(key!=1 && key!=2 ){
				keys.remove();
			}
		}
	}
	
	LinkedHashMap<String,String> map ;
	public void setClickBtnId(int ClickBtnId,LinkedHashMap<String,String> map) {
		// A null map is treated as empty, giving zero rows.
		if(map == null)map = new LinkedHashMap<>();
		this.map.clear();
		this.map.putAll(map);
		// Labels are taken in the same insertion order as the values read in setSelect, so row n's
		// label and code stay paired.
		list = new ArrayList<>(map.keySet());
		this.ClickBtnId = ClickBtnId;
	}

	@Override
	public int getCount() {
		return map.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
	/***
	 * 设置点击省份列表位置，并设置其所显示市的标识
	 * @param mProvincePosition  省份位置
	 */
	public void setClickProvincePosition(int mProvincePosition ,ListView mProvinceList) {
		// The list's tag holds the previously clicked province position as an Integer. The flag is
		// true only when it equals the new position, and false when no tag is set.
		if(mProvinceList.getTag() != null){
			if((Integer)mProvinceList.getTag() == mProvincePosition){
				mProvinceFlag = true;
			}else{
				mProvinceFlag = false;
			}
		}else{
			mProvinceFlag = false;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = new TextView(context);
		// Button 3 rows are centred; all others use left padding instead.
		if(ClickBtnId != 3)tv.setPadding(25, 20, 5, 20);
		else tv.setGravity(Gravity.CENTER);
		
		tv.setTextSize(15);
		// Button 4 stores raw text rather than a row position, so its rows are never highlighted.
		// Other rows only get a colour when the current button has a stored selection.
		if((ClickBtnId != -1 && ClickBtnId != 4)&&mIdPositionMap.containsKey(ClickBtnId)){
				if(ClickBtnId == 3){
					if(mProvinceFlag){
						int po =Integer.valueOf(mIdPositionMap.get(ClickBtnId));
						if(po == position){
							tv.setTextColor(context.getResources().getColorStateList(R.color.tab_txt_orange));
						}
						else{
							tv.setTextColor(Color.BLACK);
						}
					}else{
						tv.setTextColor(Color.BLACK);
					}
				}else{
					int po =Integer.valueOf(mIdPositionMap.get(ClickBtnId));
					if(po == position){
						tv.setTextColor(context.getResources().getColorStateList(R.color.tab_txt_orange));
					}
					else{
						tv.setTextColor(Color.BLACK);
					}
				}
		}
		tv.setText(list.get(position));
		return tv;
	}
}
