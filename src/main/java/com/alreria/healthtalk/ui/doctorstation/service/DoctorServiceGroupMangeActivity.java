/*
 * Lists the members of one patient group and lets the user remove them or open the add-member
 * screen. The group JSON comes from the "json" extra on first launch, or from the saved bundle
 * after recreation, and is parsed into mJsonObject. Its PATIENT_GROUP_ID scopes the member query.
 * Members are reloaded in onRestart, so returning from another activity shows the current list.
 * Removal sends the member's customerId with an empty patientGroupId through the add-member call,
 * and drops the row locally when no error_message comes back.
 */
package com.alreria.healthtalk.ui.doctorstation.service;

import android.content.Intent;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 *  分组人员（管理）
 */
public class DoctorServiceGroupMangeActivity extends BaseFragmentActivity implements OnClickListener {

	ListView mListView;

	DataListAdapter mAdapter;

	JSONObject mJsonObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_service_group_manager_layout);
		String jsonStr;
		if(savedInstanceState!=null){
			jsonStr = savedInstanceState.getString("mJsonObject");
		}else{
			jsonStr = getIntent().getStringExtra("json");
		}
		// A parse failure is only printed and not rethrown, so mJsonObject keeps whatever value it
		// had before.
		try {
			mJsonObject = JSON.parseObject(jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initUI();
		initData();

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The group is saved as a JSON string and parsed again in onCreate, the same path used for
		// the intent extra.
		outState.putString("mJsonObject", mJsonObject.toJSONString());
	}

	private void initUI() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("成员管理");
		setRightBtnYellowBg("添加", this);
		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setAdapter(mAdapter = new DataListAdapter());
	}
	/**
	 * Reloading here picks up members added on the screen opened by the right title button.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		initData();
	}

	private void initData() {
		// Only the group id varies between calls. The response's "dataList" array replaces the
		// adapter's list.
		HttpRestClient.doHttpQueryGroups(SmartFoxClient.getLoginUserId(), "5", "1", String.valueOf(Integer.MAX_VALUE), "", "", mJsonObject.getString("PATIENT_GROUP_ID"),new JsonsfHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				JSONArray array = response.getJSONArray("dataList");
				mAdapter.onDataChange(array);
			}
			
			// The empty body means a failed query leaves the current list unchanged and shows
			// nothing.
			@Override
			public void onFailure(Throwable error, String content) {
				
			}
		});

	}
	
	private void onDeleteMenber(final JSONObject jsonObject){
		RequestParams p = new RequestParams();
		p.put("customerId", SmartFoxClient.getLoginUserId());
		// The selected member's customerId is sent with an empty group id. On a reply without
		// error_message, that member's row is removed from this group's list.
		p.put("patientGroupId", "");
		p.put("otherCustomerIds", jsonObject.getString("customerId"));
		HttpRestClient.doHttpAddPatientGroupMember(p, new JsonsfHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if(response.containsKey("error_message")){
					ToastUtil.showShort(response.getString("error_message"));
				}else{
					mAdapter.onDeleteData(jsonObject);
				}
			}
		});
	}
	

	class DataListAdapter extends BaseAdapter {
		JSONArray mArray;

		public DataListAdapter() {
			mArray = new JSONArray();
		}
		
		/**
		 * Removes the entry bound to the tapped row and rebinds the list.
		 */
		private void onDeleteData(JSONObject object){
			mArray.remove(object);
			notifyDataSetChanged();
		}
		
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new  ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.user_info_item_delete, null);
				holder.head =(ImageView) convertView.findViewById(R.id.head_image);
				holder.personName = (TextView) convertView.findViewById(R.id.name);
				holder.headSex = (ImageView) convertView.findViewById(R.id.head_sex);
				holder.note = (TextView) convertView.findViewById(R.id.note);
				holder.attentionSalon= (ImageView) convertView.findViewById(R.id.is_friend);
				holder.deleteV = convertView.findViewById(R.id.delete);
				convertView.setTag(holder);
				// The sex drawable is set once per inflated view. Later binds only change its
				// level.
				holder.headSex.setImageDrawable(getResources().getDrawable(R.drawable.sex_drawable));
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// The display name is built once per entry and cached under "display_name". With
			// nickname "Nick" and account "acct01", it becomes "Nick(acct01)". With an empty
			// nickname, it is just "acct01".
			if (!jsonObject.containsKey("display_name")) {
			   if( jsonObject.getString("customerNickname").length()!=0){
				   StringBuilder displayName = new StringBuilder(jsonObject.getString("customerNickname")).append("(").append(jsonObject.getString("customerAccounts")).append(")");
				   jsonObject.put("display_name",displayName.toString() );
				}else{
				    jsonObject.put("display_name", jsonObject.getString("customerAccounts"));
				}
			}
			holder.note.setText(jsonObject.getString("personalNarrate"));
			holder.personName.setText(jsonObject.getString("display_name"));//NickName
			
			LevelListDrawable listDrawable = (LevelListDrawable) holder.headSex.getDrawable();
			// The level-list drawable picks its image from customerSex. A missing key reads as
			// level 0.
			listDrawable.setLevel(jsonObject.getIntValue("customerSex"));
			holder.headSex.getDrawable();
			ImageLoader.getInstance().displayImage(jsonObject.getString("customerSex"), jsonObject.getString("clientIconBackground"), holder.head);
			// Rebound on every bind so a recycled view deletes the member it currently shows.
			holder.deleteV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onDeleteMenber(jsonObject);
				}
			});
			return convertView;
		}

	}
	
	private static class ViewHolder {
		private ImageView headSex;

		private ImageView head;

		private TextView personName;

		private TextView note;
		
		private ImageView attentionSalon;
		
		private View deleteV;
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			onBackPressed();
			break;
		// Passes the same group JSON on, so the add screen works on this group.
		case R.id.title_right2:
			Intent intent = new Intent(this,DoctorServiceGroupMenberAddActivity.class);
			intent.putExtra("json", mJsonObject.toJSONString());
			startActivity(intent);
			break;
		}
		
	}

}
