/*
 * Lists the logged-in user's activities in a pull-to-refresh list and opens an activity's detail
 * screen when one is tapped. Data is loaded when the screen is created and again on every pull,
 * and each response replaces the adapter's contents. Tapping a row first asks the server for the
 * user's prize status in that activity. Only when that call succeeds does it start
 * ActivesProduceDescActivity, passing the activity id, customer id, activity name and the raw
 * status JSON as extras.
 */
package com.alreria.healthtalk.ui.doctorstation.active;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 活动列表
 *
 */
public class ActivesListActivity extends BaseFragmentActivity implements View.OnClickListener{

	DataBaseAdapter	mAdapter;
	PullToRefreshListView mRefreshListView;
	
	/**
	 * Read once when the activity object is constructed and reused for both the list request and
	 * the prize-status request.
	 */
	String customerId = SmartFoxClient.getLoginUserId();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actives_list_layout);
		// initUI must run before initData, because the load callbacks use mAdapter and
		// mRefreshListView, which initUI creates.
		initUI();
		initData();
	}
	
	private void initUI(){
		initTitle();
		setTitle("活动参与");
		titleLeftBtn.setOnClickListener(this);
		
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		 mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}
		});
        
        // Shows the refreshing indicator for the first load; onFinish in initData clears it with
        // onRefreshComplete.
        mRefreshListView.setRefreshing();
		mAdapter = new DataBaseAdapter();
		mRefreshListView.setDividerDrawable(getResources().getDrawable(R.drawable.list_divider_bg));
		mRefreshListView.getRefreshableView().setFooterDividersEnabled(true);
		// The footer is added before setAdapter is called, which older ListView versions require
		// for footer views.
		mRefreshListView.getRefreshableView().addFooterView(getLayoutInflater().inflate(R.layout.list_line_layout, null));
		mRefreshListView.setAdapter(mAdapter);
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions are one past adapter indexes, as the subtraction shows, so the
				// footer line maps to index getCount() and is ignored. For example, with 3 items
				// the footer is position 4, giving index 3, and 3 >= 3 returns.
				if (position - 1 >= mAdapter.getCount()) {
					return;
				}
				JSONObject jsonObject = mAdapter.getItem(position - 1);
				onQueryDetail(jsonObject);
			}
		});
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		HttpRestClient.doHttpFindActivities(params,new JsonsfHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				// Replaces the whole list rather than appending, so a pull refresh never
				// duplicates rows.
				mAdapter.onDataChange(response);
				super.onSuccess(statusCode, response);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs once the request ends, so the pull indicator stops whether or not data
				// arrived.
				mRefreshListView.onRefreshComplete();
			}
			
		});
	}
	
	/**
	 * 点击查看活动和奖品详情
	 * @param json 活动信息
	 */
	private void onQueryDetail(final JSONObject json){
		final String activities_id = json.getString("ACTIVITIES_ID");
		RequestParams params = new RequestParams();
		params.put("customerId",customerId);
		params.put("activityId",activities_id);
		// Navigation happens only in onSuccess. The status response is passed on as a JSON string
		// that the next screen parses back.
		HttpRestClient.doHttpFindIsGetPrize(params, new JsonsfHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				Intent intent = new Intent(ActivesListActivity.this,ActivesProduceDescActivity.class);
				intent.putExtra("activityId", activities_id);
				intent.putExtra("customerId", customerId);
				intent.putExtra("title", json.getString("ACTIVITIES_NAME"));
				intent.putExtra("json", response.toJSONString());
				ActivesListActivity.this.startActivity(intent);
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
	
	/**
	 * Keeps its own JSONArray. onDataChange clears it, copies the new rows in and notifies the
	 * list, so getCount and getItem always read the latest response.
	 */
	class DataBaseAdapter extends BaseAdapter{
		final JSONArray mArray = new JSONArray();
		/**
		 * PUBLISH_TIME arrives as a 12-digit yyyyMMddHHmm stamp and is shown with dashes, a space
		 * and a colon, per the two patterns.
		 */
		final SimpleDateFormat mDateFormat1 = new SimpleDateFormat("yyyyMMddHHmm");
		final SimpleDateFormat mDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		public void onDataChange(JSONArray array){
			mArray.clear();
			mArray.addAll(array);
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
			JSONObject object = getItem(position);
			String name = object.getString("ACTIVITIES_NAME");
			String time = null;
			// If PUBLISH_TIME is missing or unparsable, the exception is swallowed and time stays
			// null, which leaves the time text blank.
			try {
				Date date = mDateFormat1.parse(object.getString("PUBLISH_TIME"));
				time = mDateFormat2.format(date);
			} catch (Exception e) {
			}
			
			// Inflates only when no recycled view is offered. The two TextViews are stored as tags
			// keyed by their own ids, so recycled rows skip findViewById.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.activites_item_layout, null);
				TextView textView = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(R.id.textView1,textView);
				
				TextView textView1 = (TextView) convertView.findViewById(R.id.textView2);
				convertView.setTag(R.id.textView2,textView1);
			}
			TextView nameTextView = (TextView) convertView.getTag(R.id.textView1);
			TextView timeTextView = (TextView) convertView.getTag(R.id.textView2);
			nameTextView.setText(name);
			timeTextView.setText(time);
			return convertView;
		}
		
	}
	
}
