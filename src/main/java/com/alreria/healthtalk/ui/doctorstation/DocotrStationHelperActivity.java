/*
 * Loads guide entries for the "type" extra from the server and shows them in a pull-to-refresh
 * expandable list, with every group kept expanded. Each top-level entry becomes a group row, and
 * its SUB_GUIDE array supplies that group's children. initData runs at creation and again on each
 * pull-down. Its success handler hands two index-aligned arrays to the adapter through
 * onDataChange, and onFinish ends the refresh indicator. Tapping a child opens MediaPlayActivity
 * with the child's GUIDE_URL_ANDROID appended to a fixed base address and its GUIDE_NAME as the
 * title.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.ui.R;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

public class DocotrStationHelperActivity extends BaseFragmentActivity
		implements View.OnClickListener {

	PullToRefreshExpandableListView mExpandableListView;
	DataListAdapter mAdapter;
	/**
	 * Query type taken from the "type" extra at creation and reused unchanged on every refresh.
	 */
	String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_station_helper_layout);
		type=getIntent().getStringExtra("type");
		initUI();
		initData();
	}

	private void initUI(){
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		// A "title" extra, when present, replaces the default title text.
		if(getIntent().hasExtra("title")){
			titleTextV.setText(getIntent().getStringExtra("title"));
		}else{
			titleTextV.setText("患者指南");
		}
		
		mExpandableListView=(PullToRefreshExpandableListView)findViewById(android.R.id.list);
		// The adapter starts with empty arrays, so the list shows zero groups until the first
		// response arrives.
		mExpandableListView.getRefreshableView().setAdapter(mAdapter=new DataListAdapter());
		mExpandableListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {		
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
				// Returning true consumes group clicks, so the default expand/collapse never runs
				// and groups stay expanded after onDataChange.
				return true;
			}
		});
		mExpandableListView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {	
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				// The child is one JSONObject from the group's SUB_GUIDE array, read through the
				// same index pair the list reports.
				JSONObject jsonObject=mAdapter.getChild(groupPosition, childPosition);
				String path=jsonObject.getString("GUIDE_URL_ANDROID");
				path="http://media.example/JumpPage/"+path;
				Intent intent=new Intent(DocotrStationHelperActivity.this,MediaPlayActivity.class);
				intent.putExtra("path", path);
				intent.putExtra("title", jsonObject.getString("GUIDE_NAME"));	
				startActivity(intent);
				return false;
			}
		});
		mExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				initData();
			}
		});
	}
	
	private void initData(){
		HttpRestClient.doHttpQueryDoctorHelper(type,new JsonsfHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				super.onSuccess(statusCode, response);
				// Builds two parallel arrays in which index i of the group array and index i of
				// the child array describe the same entry. For example, a response of two entries
				// with three and zero sub-guides gives a group count of 2 and child counts of 3
				// and 0.
				int size=response.size();
				JSONArray mGroupArray=new JSONArray();
				JSONArray mChildArray=new JSONArray();
				for(int i=0;i<size;i++){
					JSONObject object=response.getJSONObject(i);
					mGroupArray.add(object);
					mChildArray.add(object.getJSONArray("SUB_GUIDE"));
				}
				mAdapter.onDataChange(mGroupArray, mChildArray);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Stops the pull-to-refresh indicator once the request finishes.
				mExpandableListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	class DataListAdapter extends BaseExpandableListAdapter{
		JSONArray mGroupArray=new JSONArray();
		JSONArray mChildArray=new JSONArray();
		final LayoutInflater mInflater=LayoutInflater.from(getBaseContext());
		/**
		 * Replaces both arrays rather than appending, so a refresh shows only the latest response.
		 * Each group is then expanded before the change is announced.
		 */
		private void onDataChange(JSONArray groupArray,JSONArray childArray){
			mGroupArray=groupArray;
			mChildArray=childArray;
			for(int i=0;i<mGroupArray.size();i++){
				mExpandableListView.getRefreshableView().expandGroup(i);
			}
			notifyDataSetChanged();
		}
		
		@Override
		public int getGroupCount() {
			return mGroupArray.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Relies on the child array having one entry per group index, as built in initData.
			return mChildArray.getJSONArray(groupPosition).size();
		}

		@Override
		public JSONObject getGroup(int groupPosition) {
			return mGroupArray.getJSONObject(groupPosition);
		}

		@Override
		public JSONObject getChild(int groupPosition, int childPosition) {
			return mChildArray.getJSONArray(groupPosition).getJSONObject(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, and hasStableIds returns false to match.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
			// Reuses the recycled view when one is given and inflates a new one otherwise; the
			// inflated layout's root is cast directly to TextView.
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.dictionary_content_group_title, null);
			}
			JSONObject jsonObject=getGroup(groupPosition);
			((TextView)convertView).setText(jsonObject.getString("GUIDE_NAME"));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			TextView textView;
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.arrow_text_item_layout, null);
				textView = (TextView) convertView.findViewById(R.id.textview1);
				// Caches the inner TextView under the R.id.textview1 tag so recycled rows skip
				// findViewById.
				convertView.setTag(R.id.textview1, textView);
			}else{
				textView = (TextView) convertView.getTag(R.id.textview1);
			}
			textView.setText(getChild(groupPosition, childPosition).getString("GUIDE_NAME"));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}	
	}
}
