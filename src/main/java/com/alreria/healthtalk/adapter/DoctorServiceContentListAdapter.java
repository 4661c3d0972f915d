/*
 * A list adapter for service content entries. Each row shows a name and description, a delete
 * button, a selection checkbox and two buttons that open history screens for the entry's
 * SERVICE_CONTENT_ID. Selection is stored on the entities themselves as ISSELECT "1" or "0" and
 * written by the checkbox listener, so the owner reads the choice back from the shared list. With
 * type 0, delete is shown for entries not marked "System" and is reported through
 * OnClickDeleteListener; any other type hides it. Entries with NECESSARY_FLAG "2" are forced to
 * selected and locked.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alreria.healthtalk.entity.DoctorServiceContentEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctorstation.DoctorServiceHistoryClientListActivity;
import com.alreria.healthtalk.ui.doctorstation.DoctorServiceHistoryListActivity;

import java.util.ArrayList;
import java.util.List;

public class DoctorServiceContentListAdapter extends BaseAdapter{
    public   interface OnClickDeleteListener{
		 public void onclick(DoctorServiceContentEntity entity);
	 }
	 /**
	  * The constructor replaces this with the caller's own list, so onBoundData's clear and addAll
	  * also change the caller's list.
	  */
	 public List<DoctorServiceContentEntity> entities = new ArrayList<DoctorServiceContentEntity>();
	 private final LayoutInflater inflater;
	 private final Context context;
	 private int type;
	 OnClickDeleteListener mOnClickListener;
	 
	/**
	 * The listener is declared as View.OnClickListener but cast to OnClickDeleteListener, so a
	 * non-null argument must implement the latter or construction throws; null is allowed and
	 * delete clicks are then ignored.
	 */
	public DoctorServiceContentListAdapter(List<DoctorServiceContentEntity> entities ,View.OnClickListener listener,Context context,int type) {
		this.entities = entities;
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.type = type;
		mOnClickListener = (OnClickDeleteListener) listener;
	}
	
	/**
	 * Copies into the existing list object instead of swapping references, then redraws.
	 */
	public void onBoundData(List<DoctorServiceContentEntity> entities){
		this.entities.clear();
		this.entities.addAll(entities);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  ViewHolder holder;
		  final DoctorServiceContentEntity entity = entities.get(position);
	      if (convertView == null) {
	    	  holder = new ViewHolder();
	          // Inflated without a parent, so the root layout parameters of the item layout are
	          // not applied.
	          convertView = inflater.inflate(R.layout.doctor_service_content_item, null);
	          holder.name = (TextView)convertView.findViewById(R.id.name);
	          holder.content = (TextView)convertView.findViewById(R.id.content);
	          holder.delete  = (Button)convertView.findViewById(R.id.delete);
	          holder.isChange = (CheckBox)convertView.findViewById(R.id.check);
	          holder.contentChange = (CheckBox)convertView.findViewById(R.id.check_content);
	          holder.button_1  = (Button)convertView.findViewById(R.id.button_1);
	          holder.button_2  = (Button)convertView.findViewById(R.id.button_2);
              convertView.setTag(holder);
	       }else {
	           holder = (ViewHolder) convertView.getTag();
	       }
	       holder.name.setText(entity.getSERVICE_CONTENT());
	       holder.content.setText(entity.getSERVICE_DESC());
	       //得到类型
	       if(type == 0){
	    	   // Entries whose SERVICE_TYPE is exactly "System" cannot be deleted.
	    	   if("System".equals(entity.getSERVICE_TYPE())){
	    		  holder.delete.setVisibility(View.GONE);
	    	   }else{
	    		   holder.delete.setVisibility(View.VISIBLE);
	    	   }
	    	   holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mOnClickListener != null){
						mOnClickListener.onclick(entity);
					}
				}
			});
	       }else{
	    	   //设置不能删除
	    	   holder.delete.setVisibility(View.GONE);
	       }
	       // Detaching first keeps the setChecked calls below from firing a recycled row's old
	       // listener, which would write this row's state into the previous entity.
	       holder.isChange.setOnCheckedChangeListener(null);
	       if("2".equals(entity.getNECESSARY_FLAG())){//判断是否可以改动
	    	   holder.isChange.setBackgroundResource(R.drawable.default_check);
	    	   // A mandatory entry is marked selected in the data whenever it is bound, so its
	    	   // ISSELECT reads "1" once shown.
	    	   entity.setISSELECT("1");
	    	   holder.isChange.setChecked(true);
	    	   holder.isChange.setEnabled(false);
	    	   holder.isChange.setFocusable(false);
	       }else{
	    	   holder.isChange.setEnabled(true);
	    	   holder.isChange.setFocusable(true);
	    	   holder.isChange.setBackgroundResource(R.drawable.check_xunze);
	       }
	       
	       holder.button_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  Intent intent = new Intent(context, DoctorServiceHistoryClientListActivity.class);
		      intent.putExtra("SERVICE_CONTENT_ID", entity.getSERVICE_CONTENT_ID());
		      context.startActivity(intent);	
			}
		  });
	       
	       holder.button_2.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
			  Intent intent = new Intent(context, DoctorServiceHistoryListActivity.class);
		      intent.putExtra("SERVICE_CONTENT_ID", entity.getSERVICE_CONTENT_ID());
		      context.startActivity(intent);	
			}
		  });
	       //得到状态
	       if("1".equals(entity.getISSELECT())||"2".equals(entity.getNECESSARY_FLAG())){
	    	   holder.isChange.setChecked(true);
	       }else{
	    	   holder.isChange.setChecked(false);
	    	
	       }
	       // Mandatory rows keep the null listener set above, so their locked check never updates
	       // the entity.
	       if(!"2".equals(entity.getNECESSARY_FLAG())){
	    	   holder.isChange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Stores the choice as the strings "1" or "0" that the bind step reads back.
					if(isChecked){
						entity.setISSELECT("1");
					}else{
						entity.setISSELECT("0");
					}
				}
			});  
	       }
	       
		return convertView;
	}
	
     /**
      * Caches the row's child views on the row through setTag so recycled rows skip findViewById.
      */
     private class  ViewHolder{
    	private  TextView name;
    	private  TextView content;
    	private  Button delete;
    	private  CheckBox isChange;
    	private  CheckBox contentChange;
    	private Button button_1;
    	private Button button_2;
     }
}
