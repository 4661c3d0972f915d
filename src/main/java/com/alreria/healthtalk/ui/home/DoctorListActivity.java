package com.alreria.healthtalk.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppData;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.ui.chatting.DoctorChatActivity;

/**
 * 助手。
 * 
 */
public class DoctorListActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	
	/**
	 * Read from the intent extra "type", defaulting to 0. It is fixed for the activity's life, so
	 * the row layout never changes.
	 */
	private int type;//0 医生，1，助手
	
	private ListView mExpandableListView;
	private DoctorListAdapter mAdapter;
	AppData mAppData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_list_main);
		type=getIntent().getIntExtra("type", 0);
		mAppData=HTalkApplication.getAppData();
		initTitle();
		initView();
	}

	private void initView() {
		mExpandableListView=(ListView) findViewById(android.R.id.list);
		mAdapter=new DoctorListAdapter();
		mExpandableListView.setAdapter(mAdapter);
		mExpandableListView.setOnItemClickListener(this);
	}

	
	
	/**
	 * Refreshes the list whenever the message action is broadcast. It is registered in onStart, so
	 * it only runs between onStart and onStop.
	 */
	final BroadcastReceiver mReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			mAdapter.notifyDataSetChanged();
			
		}
	};
	
	@Override
	protected void onStart() {
		IntentFilter filter=new IntentFilter("com.alreria.healthtalk.services.MessageaAction");
		registerReceiver(mReceiver, filter);
		super.onStart();
	}

	@Override
	protected void onResume() {
		// The helper row shows an unread count, which may have changed while the activity was
		// away.
		if(type==1){
			mAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// registered in onStart for every type, so always unregister
		unregisterReceiver(mReceiver);
	}

	public class DoctorListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Always exactly one row: the doctor entry or the helper entry.
			return 1;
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
			TextView messtv;
			// Only the helper layout caches its count TextView as the tag. Since type never
			// changes, a recycled view always has the matching layout.
			if(convertView==null){
				if(type==0){
					convertView=LayoutInflater.from(DoctorListActivity.this).inflate(R.layout.doctor_list_item, parent, false);
				}else {
					convertView=LayoutInflater.from(DoctorListActivity.this).inflate(R.layout.healper_list_item, parent, false);
					messtv=(TextView)convertView.findViewById(R.id.mesg_txt);
					convertView.setTag(messtv);
				}
				
		}
			if(type==1){
				messtv=(TextView) convertView.getTag();
				// Unread count for id "100000", the same id that onItemClick gives the helper
				// entry.
				String s=mAppData.getNoReadMesgSize("100000")+"";
				if(s==null){
					messtv.setVisibility(View.GONE);
				}else {
					messtv.setVisibility(View.VISIBLE);
					messtv.setText(s);
				}
			}
			return convertView;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent toInvite=null;
		// Only row 0 exists.
		switch (position) {
		case 0:
			if(type==0){
				toInvite = new Intent(DoctorListActivity.this,DoctorChatActivity.class);
			}else{
				// Reuses the cached helper profile. Otherwise it builds a default one and caches
				// it, so later lookups get the same entity.
				CustomerInfoEntity dinfo = null;
				AppData cacheCustomer=HTalkApplication.getAppData();

				/*
				 * 获得一个角色信息
				 */
				if (cacheCustomer.cacheInformation.containsKey("100000")) {
					dinfo = (CustomerInfoEntity) cacheCustomer.cacheInformation.get("100000");
				} else {
					dinfo = new CustomerInfoEntity();
					dinfo.setName("多美助理");
					dinfo.setId("100000");
					dinfo.setNormalHeadIcon("fileassets:///customerIcons/icon_healper.png");
					cacheCustomer.cacheInformation.put("100000", dinfo);
				}
				toInvite = new Intent(this, ChatActivity.class);
				toInvite.putExtra("parame", dinfo);
			}
			startActivity(toInvite);
			break;
		default:
			break;
		}
	}
	
}
