/*
 * Lets the logged-in user edit their patient groups. Groups are loaded from the server, renamed
 * inline, added as empty rows from a footer, and deleted after a confirm dialog. Each row's
 * EditText writes straight back into its JSON object, so the adapter's array always holds the
 * current names. The "完成" button sends the non-blank entries as a single JSON string. New rows
 * carry PATIENT_GROUP_ID "0": they are deleted locally without a server call and cannot open the
 * member screen. A save or delete reply that arrives as an array replaces the list, while an
 * object reply carrying error_code shows that code.
 */
package com.alreria.healthtalk.ui.doctorstation.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog.OnDilaogClickListener;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

/**
 * 分组编辑
 * DoctorServiceGroupEditorActivity.java
 */
public class DoctorServiceGroupEditorActivity extends BaseFragmentActivity implements OnClickListener,OnItemSelectedListener{

	ListView mListView;
	DataListAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_service_group_editor_layout);
		initUI();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			this.onBackPressed();
			break;
		// The footer's button and its text both add a row. A row is added only when the list is
		// empty or the last row's name is non-blank after trim. With a last name of "  ", the
		// toast asks for a name instead.
		case  R.id.group_add_btn:
		case  R.id.group_add_txtv:
			if(mAdapter.mArray.size()==0){
				mAdapter.addGroup();
			}else{
				JSONObject jsonObject = mAdapter.mArray.getJSONObject(mAdapter.mArray.size()-1);
				if(jsonObject.getString("PATIENT_GROUP").trim().length()>0){
					mAdapter.addGroup();
				}else{
					ToastUtil.showShort("请输入分类名称");
				}
			}
			break;
		// Rows whose trimmed name is empty are left out, so unnamed new rows are never sent to the
		// server.
		case R.id.title_right2:
			JSONArray array = new JSONArray();
			for(int i=0;i<mAdapter.mArray.size();i++){
				JSONObject jsonObject = mAdapter.mArray.getJSONObject(i);
				if(jsonObject.getString("PATIENT_GROUP").trim().length()>0)array.add(jsonObject);
			}
			onUpdateGroups(array);
			break;
		}
	}
	
	private void initUI(){
		initTitle();
		titleTextV.setText("分组管理");
		titleLeftBtn.setOnClickListener(this);
		setRightBtnYellowBg("完成",this);
		mListView = (ListView) findViewById(R.id.listView1);
		View footV = getLayoutInflater().inflate(R.layout.add_group_item_layout, null);
		footV.findViewById(R.id.group_add_btn).setOnClickListener(this);
		footV.findViewById(R.id.group_add_txtv).setOnClickListener(this);
		// The footer is added as not selectable, so it never triggers onItemSelected.
		mListView.addFooterView(footV, null, false);
		mListView.setAdapter(mAdapter = new DataListAdapter());
		mListView.requestFocus();
		// Selection moves focus into the row's EditText, which lets keyboard or trackball
		// navigation reach the inline name fields.
		mListView.setOnItemSelectedListener(this);
		initData();
	}


	private void initData(){

		HttpRestClient.doHttpQueryGroups(SmartFoxClient.getLoginUserId(), new JsonsfHttpResponseHandler(this){

			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				super.onSuccess(statusCode, response);
				mAdapter.onDataChange(response);
			}
		});
		
	}
	
	
	private void onUpdateGroups(final JSONArray array){
		// If every row is blank, nothing is sent and the list stays as it is.
		if(array.size()==0)return;
		HttpRestClient.doHttpAddGroup(SmartFoxClient.getLoginUserId(), array.toJSONString(), new JsonsfHttpResponseHandler(this){

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if(response.containsKey("error_code")){
					ToastUtil.showShort(response.getString("error_code"));
				}
			}

			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				super.onSuccess(statusCode, response);
				mAdapter.holder.group_menber.setVisibility(View.VISIBLE);
				// The server's array replaces the whole local list, which rebinds every row with
				// the data the server returned.
				mAdapter.onDataChange(response);
				ToastUtil.showToastPanl("处理成功");
			}
			
			
			
		});
	}
	
	/**
	 * Deletes a saved group by its PATIENT_GROUP_ID. The row is removed locally only when the
	 * reply is an array.
	 */
	private void onDeleteGroups(final JSONObject object){
		HttpRestClient.doHttpRemoveGroup(SmartFoxClient.getLoginUserId(), object.getString("PATIENT_GROUP_ID"), new JsonsfHttpResponseHandler(this){

			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				super.onSuccess(statusCode, response);
				mAdapter.deleteGroup(object);
				ToastUtil.showToastPanl("删除成功");
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				if(response.containsKey("error_code")){
					ToastUtil.showShort(response.getString("error_code"));
				}
			}
			
			
		});
	}
	
	/**
	 * The watcher is kept so the next bind of this recycled view can detach it before attaching a
	 * new one.
	 */
	private static class ViewHolder{
		View group_delet;
		EditText group_name;
		View group_menber;
		TextWatcher textWatcher;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Letting descendants take focus is what allows the EditText in the selected row to get
		// focus on the next line.
		mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		EditText mGroupName = (EditText) view.findViewById(R.id.group_name);
		mGroupName.requestFocus();
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// With nothing selected, the list takes focus before its rows again.
		mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
	}

	/** 
	 * 配置分组列表
	 **/
	class DataListAdapter extends BaseAdapter{
		
		JSONArray mArray;
		
		/**
		 * Overwritten on every getView call, so it refers to whichever row view was bound last.
		 */
		ViewHolder holder;
		
		public DataListAdapter() {
			mArray = new JSONArray();
		}
		
		public void onDataChange(JSONArray array){
			mArray = array;
			notifyDataSetChanged();
		}
		
		/**
		 * New groups start with id "0" and an empty name. That id marks them as unsaved throughout
		 * this class.
		 */
		public void addGroup(){
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("PATIENT_GROUP_ID", "0");
			jsonObject.put("PATIENT_GROUP", "");
			mArray.add(jsonObject);
			notifyDataSetChanged();
		}
		
		/**
		 * Removes only from the local array. Server deletion goes through onDeleteGroups.
		 */
		public void deleteGroup(JSONObject jsonObject){
			mArray.remove(jsonObject);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mArray.size();
		}

		@Override
		public Object getItem(int position) {
			return mArray.getJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final JSONObject jsonObject = (JSONObject) getItem(position);
			if(convertView ==null){
				convertView = getLayoutInflater().inflate(R.layout.delete_group_item_layout,null);
				holder= new ViewHolder();
				holder.group_delet = convertView.findViewById(R.id.group_delet);
				holder.group_name = (EditText) convertView.findViewById(R.id.group_name);
				holder.group_menber = convertView.findViewById(R.id.group_menber);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.group_delet.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					DoubleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "您确定删除 "+jsonObject.getString("PATIENT_GROUP")+" 分组？", "放弃", "确定",new OnDilaogClickListener() {
						@Override
						public void onDismiss(DialogFragment dialog) {
							//取消
						}
						@Override
						public void onClick(DialogFragment dialog, View v) {
							// A row with id "0" was never saved, so confirming just drops it
							// locally.
							String id = jsonObject.getString("PATIENT_GROUP_ID");
							if("0".equals(id))deleteGroup(jsonObject);
							else
								onDeleteGroups(jsonObject);
						}
					});
				}
			});
			
			//先移除复用视图上的旧监听，再为当前条目绑定
			holder.group_name.removeTextChangedListener(holder.textWatcher);
			// The text is set while no watcher is attached. Otherwise, loading this row's name
			// would fire the previous row's watcher and overwrite that other row's stored name.
			holder.group_name.setText(jsonObject.getString("PATIENT_GROUP"));
			holder.group_name.addTextChangedListener(holder.textWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Every keystroke updates the entry's PATIENT_GROUP, which is what the add
					// check and the save filter read.
					jsonObject.put("PATIENT_GROUP",s.toString());
				}
			});
			
			// The member button follows the name only at bind time. Typing into an empty row does
			// not show it until the list is rebound.
			if(TextUtils.isEmpty(holder.group_name.getText().toString())){
				holder.group_menber.setVisibility(View.GONE);
			}else{
				holder.group_menber.setVisibility(View.VISIBLE);
			}
			holder.group_menber.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unsaved groups have no server id, so the member screen is not opened for
					// them.
					if(!"0".equals(jsonObject.getString("PATIENT_GROUP_ID"))){
						Intent intent = new Intent(DoctorServiceGroupEditorActivity.this, DoctorServiceGroupMangeActivity.class);
						intent.putExtra("json", jsonObject.toJSONString());
						startActivity(intent);
					}
					
				}
			});
			
			// Runs after the empty-name check. A new row with a typed name is therefore still
			// hidden but keeps its space in the layout.
			if("0".equals(jsonObject.getString("PATIENT_GROUP_ID"))){
				holder.group_menber.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	
	

}
