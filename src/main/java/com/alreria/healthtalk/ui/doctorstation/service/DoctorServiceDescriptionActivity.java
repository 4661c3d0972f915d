/*
 * Shows the service-content entries of one service type for one customer, with an expandable
 * description and a delete button on rows not marked System. The service type and customer ids
 * come from the intent on first launch and from the saved bundle after recreation, and every
 * request sends both. The adapter holds the JSON array the server returns. Deleting posts the
 * entry's id and, on success, removes that same object from the adapter's array. Expansion is
 * stored as an "isExpend" flag inside each entry, so it stays with the entry when row views are
 * recycled.
 */
package com.alreria.healthtalk.ui.doctorstation.service;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

public class DoctorServiceDescriptionActivity extends BaseFragmentActivity implements OnClickListener{
	ListView mListView;
	DataListAdapter mAdapter;
	String mServiceTypeId;
	String mCustomerId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_service_description_list_layout);
		// A non-null bundle means the activity is being recreated, so the ids saved in
		// onSaveInstanceState take priority over the launch intent.
		if(savedInstanceState!=null){
			mCustomerId = savedInstanceState.getString("mCustomerId");
			mServiceTypeId = savedInstanceState.getString("mServiceTypeId");
		}else{
			mServiceTypeId = getIntent().getStringExtra("SERVICE_TYPE_ID");
			mCustomerId = getIntent().getStringExtra("CUSTOMER_ID");
		}
		initUI();
		initData();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mServiceTypeId", mServiceTypeId);
		outState.putString("mCustomerId", mCustomerId);
	}
	
	private void initUI(){
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("服务内容");
		setRightBtnYellowBg("添加",this);
		mListView = (ListView) findViewById(android.R.id.list);
		mAdapter = new DataListAdapter();
		mListView.setAdapter(mAdapter = new DataListAdapter());
	}
	
	/**
	 * Queries the entries for the current service type and customer, and replaces the adapter's
	 * whole list with the returned array.
	 */
	private void initData(){
		RequestParams p = new RequestParams();
		p.put("Type", "queryEditorDoctorServer");
		p.put("SERVICE_TYPE_ID",mServiceTypeId);
		p.put("CUSTOMER_ID", mCustomerId);
		HttpRestClient.doHttpServiceSetServlet320(p, new JsonsfHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				mAdapter.onDataChange(response);
			}
		});
	}
	
	/**
	 * Sends the entry's SERVICE_CONTENT_ID with the customer id. The row is changed locally only
	 * after the server replies.
	 */
	private void onDeleteContent(final JSONObject jsonObject){
		RequestParams p = new RequestParams();
		p.put("Type", "deleteDoctorServler");
		p.put("SERVICE_CONTENT_ID", jsonObject.getString("SERVICE_CONTENT_ID"));
		p.put("CUSTOMER_ID", mCustomerId);
		// The entry is removed from the list once the server accepts; otherwise its error_message is shown.
		HttpRestClient.doHttpServiceSetServlet320(p, new JsonsfHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode,JSONObject response) {
				if(response.containsKey("error_message")){
					//服务器拒绝了删除
					ToastUtil.showLong(getApplicationContext(), response.getString("error_message"));
				}else{
					// Removes the entry bound to the tapped row, then rebinds the list so the row
					// disappears.
					mAdapter.mArray.remove(jsonObject);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			onBackPressed();
			break;
		}
				
	}
	
	
	/**
	 * Backed by a JSON array that starts empty, so getCount is 0 until the first response arrives.
	 */
	class DataListAdapter extends BaseAdapter{
		JSONArray mArray;
		public DataListAdapter() {
			mArray = new JSONArray();
		}
		
		
		/**
		 * Swaps in the new array reference instead of merging, so rows added locally are dropped
		 * on reload.
		 */
		private void onDataChange(JSONArray array){
			mArray = array;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mArray.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return mArray.getJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final JSONObject jsonObject = getItem(position);
			ViewHolder holder;;
			// A recycled view keeps its ViewHolder in its tag, so findViewById runs only when a
			// new row view is inflated.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.service_centent_item, null);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
				holder.titleTextView = (TextView) convertView.findViewById(R.id.title);
				holder.contentTextView = (TextView) convertView.findViewById(R.id.content);
				holder.deleteImageView = (ImageView) convertView.findViewById(R.id.delete_btn);
				holder.arrowButton = (CheckBox) convertView.findViewById(R.id.arrow);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// An ISSELECT of exactly 1 checks the box. Any other value, including a missing key
			// read as 0, leaves it unchecked.
			int isSelect = jsonObject.getIntValue("ISSELECT");
			String sourceType = jsonObject.getString("SERVICE_TYPE");
			// Entries whose SERVICE_TYPE is "System" get no delete button. Any other value, or
			// none, shows it.
			if("System".equals(sourceType))holder.deleteImageView.setVisibility(View.GONE);
			else holder.deleteImageView.setVisibility(View.VISIBLE);
			String title = jsonObject.getString("SERVICE_CONTENT");
			String content = jsonObject.getString("SERVICE_DESC");
			holder.titleTextView.setText(title);
			holder.checkBox.setChecked(isSelect ==1);
			// The click listener is replaced on every bind, so a recycled view always deletes the
			// entry it currently shows.
			holder.deleteImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onDeleteContent(jsonObject);
				}
			});
			
			// A missing "isExpend" key reads as false, so every entry starts collapsed.
			boolean isExpend = jsonObject.getBooleanValue("isExpend");
			holder.arrowButton.setChecked(isExpend);
			holder.arrowButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) v;
					// The flag is stored and the list rebound so the text is cut or restored.
					jsonObject.put("isExpend", checkBox.isChecked());
					notifyDataSetChanged();
					
				}
			});
			// Collapsed rows show at most 200 characters. A 350-character description shows
			// characters 0 to 199 until expanded, while a 150-character one shows in full either
			// way.
			if(holder.arrowButton.isChecked()){
				holder.contentTextView.setText(content);
			}else if(content.length()>200){
				holder.contentTextView.setText(content.subSequence(0, 200));
			}else{
				holder.contentTextView.setText(content);
			}
			return convertView;
		}
	}
	private static class ViewHolder {
		TextView titleTextView;
		TextView contentTextView;
		CheckBox arrowButton;
		CheckBox checkBox;
		ImageView deleteImageView;
		
	}
	

}
