/*
 * Shows the departments of one center, fetched over HTTP for the center id passed in the "id"
 * extra, as a list of name-and-icon rows. onCreate wires the title bar and list view first and
 * only then starts the request, because the response callback fills the activity's list field and
 * sets the adapter on mListView. The same list object backs both DepartmentAdapter and the click
 * handler. A tap forwards the row's OFFICE_CODE and the unchanged center id to
 * ServerMedicalCenterDoctorList.
 */
package com.alreria.healthtalk.ui.server;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerCenterDoctorDepartmentList extends BaseFragmentActivity implements AdapterView.OnItemClickListener{
	private ListView mListView;
	/**
	 * Stays null until the first successful response. onItemClick reads it by the tapped position,
	 * which it can do only after the adapter built on it is set.
	 */
	private ArrayList<HashMap<String, String>> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_department_list);
		initWidget();
		initData();
	}
	
	private void initData() {
		HttpRestClient.doHttpDcotorDepartments(getIntent().getStringExtra("id"), new JsonsfHttpResponseHandler(ServerCenterDoctorDepartmentList.this){
			@Override
			public void onSuccess(int statusCode,
					JSONArray response) {
				// Each item becomes a map with the keys OFFICE_CODE, OFFICE_NAME and ANDROID_ICON.
				// An item whose parsing throws JSONException is skipped, so the list can be
				// shorter than the response.
				list = new ArrayList<HashMap<String,String>>();
				HashMap<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < response.size(); i++) {
					try {
						map = new HashMap<String, String>();
						JSONObject json = response.getJSONObject(i);
						map.put("OFFICE_CODE", json.getString("OFFICE_CODE"));
						map.put("OFFICE_NAME", json.getString("OFFICE_NAME"));
						map.put("ANDROID_ICON", json.getString("ANDROID_ICON"));
						
						list.add(map);
					} catch (JSONException e) {
					}
				}
				// Each success builds a new list and adapter, so a repeated response replaces the
				// rows rather than adding to them.
				DepartmentAdapter adapter = new DepartmentAdapter(list);
				mListView.setAdapter(adapter);
				
				super.onSuccess(statusCode, response);
			}
		});
	}
	private void initWidget() {
		initTitle();
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleTextV.setText("选择科室");
		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(this); 
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getApplicationContext(), ServerMedicalCenterDoctorList.class);
		// Positions index the list directly because this list view has no header rows.
		intent.putExtra("code", list.get(position).get("OFFICE_CODE"));
		intent.putExtra("id", getIntent().getStringExtra("id"));
		startActivity(intent);
	}
	class DepartmentAdapter extends BaseAdapter{
		/**
		 * Holds the same list instance the activity indexes in onItemClick, so row positions and
		 * click positions line up.
		 */
		private ArrayList<HashMap<String, String>> list;
		public DepartmentAdapter(ArrayList<HashMap<String, String>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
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
			// Inflates a row only when there is no recycled view. Otherwise it reuses the
			// ViewHolder stored in the view's tag, which skips the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ServerCenterDoctorDepartmentList.this).inflate(R.layout.department_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			str = list.get(position).get("ANDROID_ICON");
			// A missing icon value becomes an empty string, which matches no key below and leaves
			// the icon invisible.
			if (str == null) {
				str = "";
			}
			holder.name.setText(list.get(position).get("OFFICE_NAME"));
			// This resets visibility because a recycled row may have been made invisible by an
			// earlier item.
			holder.iv.setVisibility(View.VISIBLE);
			// The checks use contains, not equals, and the first match wins. For example, a value
			// of "img/adr_nk.png" fails every check before "adr_nk" and gets the adr_nk drawable.
			if (str.contains("adr_bx")) {
				holder.iv.setImageResource(R.drawable.adr_bx);
			}else if (str.contains("adr_crk")) {
				holder.iv.setImageResource(R.drawable.adr_crk);
			}else if (str.contains("adr_ebhk")) {
				holder.iv.setImageResource(R.drawable.adr_ebhk);
			}else if (str.contains("adr_ek")) {
				holder.iv.setImageResource(R.drawable.adr_ek);
			}else if (str.contains("adr_fck")) {
				holder.iv.setImageResource(R.drawable.adr_fck);
			}else if (str.contains("adr_fzjck")) {
				holder.iv.setImageResource(R.drawable.adr_fzjck);
			}else if (str.contains("adr_fzzlk")) {
				holder.iv.setImageResource(R.drawable.adr_fzzlk);
			}else if (str.contains("adr_kqk")) {
				holder.iv.setImageResource(R.drawable.adr_kqk);
			}else if (str.contains("adr_mzk")) {
				holder.iv.setImageResource(R.drawable.adr_mzk);
			}else if (str.contains("adr_nk")) {
				holder.iv.setImageResource(R.drawable.adr_nk);
			}else if (str.contains("adr_pfxbk")) {
				holder.iv.setImageResource(R.drawable.adr_pfx);
			}else if (str.contains("adr_qtjbk")) {
				holder.iv.setImageResource(R.drawable.adr_qtjbk);
			}else if (str.contains("adr_qtks")) {
				holder.iv.setImageResource(R.drawable.adr_qtks);
			}else if (str.contains("adr_jsxlk")) {
				holder.iv.setImageResource(R.drawable.adr_sjxlk);
			}else if (str.contains("adr_wk")) {
				holder.iv.setImageResource(R.drawable.adr_wk);
			}else if (str.contains("adr_yk")) {
				holder.iv.setImageResource(R.drawable.adr_yk);
			}else if (str.contains("adr_zlk")) {
				holder.iv.setImageResource(R.drawable.adr_zlk);
			}else if (str.contains("adr_zyk")) {
				holder.iv.setImageResource(R.drawable.adr_zyk);
			}else if (str.contains("adr_gk")) {
				holder.iv.setImageResource(R.drawable.adr_gk);
			}else{
				holder.iv.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
		/**
		 * These are adapter fields shared by all getView calls. That works because getView runs on
		 * the UI thread one call at a time.
		 */
		private ViewHolder holder;
		private String str;
		
	}
	
	class ViewHolder{
		ImageView iv;
		TextView name;
	}
}
