/*
 * Lists the selection and cancellation history of one service content item, with an optional date
 * filter. initView wires the title bar, date controls and pull-to-refresh list, reads
 * SERVICE_CONTENT_ID from the intent, then calls initData, which requests the history for the
 * current date and id. A successful response replaces the adapter's rows and updates the record
 * count. Tapping any date control opens ChoiseDateActivity with request code 1000, and its result
 * sets the date filter and reloads. Pulling to refresh repeats the same request.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.recharge.ChoiseDateActivity;
import com.alreria.healthtalk.utils.TimeUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 服务设置历史记录查看
 */
public class DoctorServiceHistoryListActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>{
	
	private ListView mListView;
	private PullToRefreshListView mPullListView;
	/**
	 * Counts pull refreshes since the last date change; it is reset to 0 when a new date is
	 * picked.
	 */
	private int loadNum = 0; 
	/**
	 * Date filter sent with every request: empty after "all" is picked or when the picker returns
	 * no data, otherwise the picked year string followed directly by the day string.
	 */
	private String date="";
	
	private TextView mText;
	private Myadapter adapter;
	/**
	 * Must be read before initData runs, because every history request sends it; it is null if the
	 * caller put no such extra.
	 */
	private String SERVICE_CONTENT_ID;
	private TextView textConut;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctorservice_history_list_activity_layout);
		initView();
	}
	private void initView(){
		initTitle();
		titleTextV.setText("服务设置历史");
		titleLeftBtn.setOnClickListener(this);

		findViewById(R.id.calender).setOnClickListener(this);
		// The label also holds the current filter text, and onClick uses its length to choose the
		// picker's starting date.
		mText = (TextView) findViewById(R.id.date_text); mText.setOnClickListener(this);
		findViewById(R.id.calender_button).setOnClickListener(this);
		textConut = (TextView) findViewById(R.id.count);
		mPullListView = (PullToRefreshListView) findViewById(R.id.hall);
		mListView = mPullListView.getRefreshableView();
		mPullListView.setOnRefreshListener(this);
		// Placeholder the ListView shows whenever the adapter reports zero rows.
		TextView textView = new TextView(this);
		textView.setText("还没有患者哦");
		textView.setGravity(Gravity.CENTER);
		mListView.setEmptyView(textView);
		
		adapter = new Myadapter(this);
		mListView.setAdapter(adapter);
		SERVICE_CONTENT_ID = getIntent().getStringExtra("SERVICE_CONTENT_ID");
		initData();
	}
	
	/**
	 * 获取数据
	 */
	private void initData() {
		// The response is a JSON array of history rows; each call sends the current date filter
		// together with the service content id.
		HttpRestClient.doHttpDoctorServiceContentHistory(date,SERVICE_CONTENT_ID, new JsonsfHttpResponseHandler(this){
			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the pull-to-refresh indicator when the request finishes, so the list can be
				// pulled again.
				mPullListView.onRefreshComplete();
			}
			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				super.onSuccess(statusCode, response);
				// Replaces the whole row list rather than appending, so a refresh reloads the same
				// records.
				adapter.onChangeDada(response);
				// The count label follows the response size; a 3-element array shows 详细记录共(3)条.
				textConut.setText("详细记录共("+response.size()+")条");
			}
			@Override
			public void onFailure(Throwable e, JSONArray errorResponse) {
				super.onFailure(e, errorResponse);
				ToastUtil.showBasicErrorShortToast(getApplicationContext());
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Matches the request code used when onClick starts the date picker.
		case 1000:
			if (data!=null) {
				Bundle extras = data.getExtras();
				// The picker marks its choice by which key is present: "all" clears the filter,
				// "nothing" keeps the current state, and otherwise date and year are read.
				if (extras.containsKey("all")) {
					date = "";
					mText.setText("全部");
				}else if (extras.containsKey("nothing")) {
					// Returns before the reset and reload, so the list and filter stay as they
					// were.
					return;
				}else {
					String day = extras.getString("date");
					String year = extras.getString("year");
					mText.setText(year+"-"+day);
					// The label puts a hyphen between year and day, but the request value joins
					// them with no separator.
					date = year+day;
				}
				// Old rows are cleared at once, so they are not shown under the new filter while
				// the request is pending.
				loadNum = 0;
				adapter.mList.clear();
				adapter.notifyDataSetChanged();
			}else{
				date = "";
				// With no result intent the filter is cleared and the label shows the first four
				// characters of TimeUtil.getMoneyTime().
				mText.setText(TimeUtil.getMoneyTime().substring(0,4));
			}
			initData();
			break;

		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.calender:
		case R.id.date_text:
		case R.id.calender_button:
			Intent intent = new Intent(DoctorServiceHistoryListActivity.this,ChoiseDateActivity.class);
			// A label under five characters, such as 全部 (two characters) or a four-character year,
			// is replaced by TimeUtil.getMoneyTime() as the picker's starting date; a year-day
			// label is passed as shown.
			if (mText.getText().toString().length()<5) {
				intent.putExtra("date", TimeUtil.getMoneyTime());
			}else {
				intent.putExtra("date", mText.getText().toString());
			}
			startActivityForResult(intent, 1000);
			break;

		default:
			break;
		}
		
	}
	
	/*-----|PullToRefresh刷新监听|--------------------------------------------------------*/
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Re-runs the same request with the current date and id.
		loadNum = loadNum +1;
		initData();
	}
	
	class Myadapter extends BaseAdapter{
		
		private LayoutInflater from;
		/**
		 * Public so that onActivityResult can clear it directly before a reload.
		 */
		public JSONArray mList= new JSONArray();
		
		public Myadapter(Context context) {
			from = LayoutInflater.from(context);
		}

		public void onChangeDada(JSONArray datas){
			// Keeps the response array itself as the row list.
			mList = datas;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return mList.getJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject jsonObj = getItem(position);
			ViewHolder holder;
			// Reuses recycled rows through the tag holder, so findViewById runs only when a row is
			// first inflated.
			if (convertView ==null) {
				holder = new ViewHolder();
				convertView = from.inflate(R.layout.doctor_service_content_item_layout, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.isChoise = (TextView) convertView.findViewById(R.id.ischoise);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.name.setText(jsonObj.getString("SERVICE_CONTENT"));
			holder.time.setText(TimeUtil.format(jsonObj.getString("SELECT_CANCEL_TIME")));
			// A SERVICE_TYPE of "1" shows 已选择; any other value shows 已取消.
			holder.isChoise.setText(jsonObj.getString("SERVICE_TYPE").equals("1")?"已选择":"已取消");
			
			return convertView;
			
		}
		
		
		class ViewHolder{
			private TextView name;
			private TextView time;
			private TextView isChoise;
		}
		
	}
	

}
