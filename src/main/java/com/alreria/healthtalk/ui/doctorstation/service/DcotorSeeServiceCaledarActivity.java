/*
 * Shows the logged-in doctor's service calendar. The screen is built first, then the user's
 * scheduled service slots are requested over HTTP. The response is grouped by yyyyMMdd day into
 * two maps: one holds every slot object for that day, the other a busy flag. On success each day
 * key is turned into a Calendar and marked on the calendar fragment. Tapping a day loads that
 * day's slots into the list, and tapping a slot opens its buyer list.
 */
package com.alreria.healthtalk.ui.doctorstation.service;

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
import com.alreria.healthtalk.caledar.CaledarViewFragment;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.CaledarObject;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctorstation.DoctorServiceBuyerListActivity;
import com.alreria.healthtalk.utils.TimeUtil;
import com.alreria.healthtalk.utils.ViewFinder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 出诊日历
 */
public class DcotorSeeServiceCaledarActivity extends BaseFragmentActivity implements View.OnClickListener ,AdapterView.OnItemClickListener {
	
	/**
	 * Day key format shared by the parse step, the success handler and the day-tap listener, so
	 * all three produce identical eight-digit keys.
	 */
	SimpleDateFormat mDateFormat= new SimpleDateFormat("yyyyMMdd");
	
	CaledarViewFragment mFragmentView;
	/**每天日程的详细信息记录**/
	Map<String,JSONArray> map = new LinkedHashMap<String, JSONArray>();
	/**
	 * Day key to ISBUZY flag; once any slot of a day reports "0" the day keeps "0", otherwise it
	 * keeps the first slot's flag. Only the keys are read in this class.
	 */
	Map<String,String> map2 = new LinkedHashMap<String, String>();
	ListView mListView;
	DataListAdapter mAdapter;
	private ViewFinder mViewFinder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_query_subscribe_service_layout);
		// initUI runs before onQueryData because the success handler marks dates on the fragment
		// that initUI looks up.
		initUI();
		mViewFinder=new ViewFinder(this);
		onQueryData();
	}
	
	private void initUI(){
		initTitle();
		this.setTitle("出诊日历");
		this.titleLeftBtn.setOnClickListener(this);
		// The layout must declare a fragment tagged "calender", otherwise the listener call below
		// fails.
		mFragmentView = (CaledarViewFragment) getSupportFragmentManager().findFragmentByTag("calender");
		mFragmentView.setOnItemClickListener(new CaledarViewFragment.OnItemClickCaladerListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each calendar cell carries its CaledarObject as the view tag; its date is
				// formatted into the same key used by map.
				CaledarObject descriptor = (CaledarObject) view.getTag();
				String dateStr = mDateFormat.format(descriptor.getDate().getTime());
				mViewFinder.setText(R.id.current_date, TimeUtil.getFormatDate2(dateStr)+"\t 已开通时段");
				// Days without slots give null here, which the adapter turns into an empty list.
				mAdapter.onDataChange(map.get(dateStr));
			}
		});
		mListView=(ListView)findViewById(android.R.id.list);
		mAdapter = new DataListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	

	private void onQueryData(){
		 RequestParams params=new RequestParams();
			params.put("Type", "queryRiLiRepeatTime");
			params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
			HttpRestClient.doHttpSERVICESETSERVLET420(params, new ObjectHttpResponseHandler(this){

				@Override
				public Object onParseResponse(String content) {
					// Stays null on any parse failure, so onSuccess marks nothing; 0 signals the
					// maps were filled.
					Integer parseResult=null;
					try {
						JSONArray parseArray = JSONArray.parseArray(content);
						onParseFormatDate(parseArray);
						parseResult=0;
					} catch (Exception e) {
					}
					return parseResult;
				}

				@Override
				public void onSuccess(int statusCode, Object response) {
					if(null != response && 0 == Integer.valueOf(response.toString())){
						Set<String> keySet = map2.keySet();
						// Every parsed day is marked with the value "1" regardless of its busy
						// flag in map2.
						Map<Calendar,String>dates=new HashMap<Calendar,String>();
						Date date;
						Calendar cal;
						for (String key : keySet) {
							try {
								date = mDateFormat.parse(key);
								cal =Calendar.getInstance();
								cal.setTime(date);
								dates.put(cal, "1");
							} catch (ParseException e) {
								e.printStackTrace();
							}
							
						}
						mFragmentView.addApplyDate(dates);
					}
				}
				
			});
	}
	/**
	 * 格式化日期
	 * @param response
	 */
	private void onParseFormatDate(JSONArray response){
		JSONObject jsonObject =null;
		for (int i = 0; i < response.size(); i++) {
			jsonObject=response.getJSONObject(i);
			// Slots are grouped by the first eight characters (yyyyMMdd) of their end time in
			// yyyyMMddHHmmss form, while the item click reads the begin time instead.
			String date=jsonObject.getString("SERVICE_TIME_END").substring(0, 8);
			String state=jsonObject.getString("ISBUZY");
			if(map2.containsKey(date)&&"0".equals(state)){
				map2.put(date, state);
			}else if(!map2.containsKey(date)){
				map2.put(date, state);
			}
			if (!map2.containsKey(date)){
				map2.put(date, state);}
			// Slots are appended in response order, and LinkedHashMap keeps days in first-seen
			// order.
			if(map.containsKey(date)){
				JSONArray array = map.get(date);
				array.add(jsonObject);
			}else{
				JSONArray array= new JSONArray();
				array.add(jsonObject);
				map.put(date, array);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.onBackPressed();
			break;

		default:
			break;
		}
	}
	

	private class DataListAdapter extends BaseAdapter {
		JSONArray mArray = new JSONArray();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
		
		
		/**
		 * Converts null to an empty array so getCount returns 0 instead of failing.
		 */
		public void onDataChange(JSONArray mArray) {
			if (mArray == null)
				mArray = new JSONArray();
			this.mArray = mArray;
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
			JSONObject item = getItem(position);
			TextView mTextView, mTextView2, buy_number;
			if (convertView == null) {
				int iterm_type = getItemViewType(position);
				// Child views are stored as keyed tags on the row so recycled rows skip
				// findViewById.
				convertView = getLayoutInflater().inflate(R.layout.commn_txt_item, null);
				mTextView = (TextView) convertView.findViewById(R.id.item_title);
				mTextView2 = (TextView) convertView.findViewById(R.id.item_menber);
				buy_number = (TextView) convertView.findViewById(R.id.buy_number);
				convertView.setTag(R.id.item_menber, mTextView2);
				convertView.setTag(R.id.item_title,mTextView);
				convertView.setTag(R.id.buy_number,buy_number);
			} else {
				mTextView = (TextView) convertView.getTag(R.id.item_title);
				mTextView2 = (TextView) convertView.getTag(R.id.item_menber);
				buy_number = (TextView) convertView.getTag(R.id.buy_number);
			}
			// The label is cached on the item so later redraws skip the mapping: type "1" gives
			// message consultation, "2" gives appointment consultation, and any other value,
			// including a missing one, gives outpatient add-number consultation.
			if (!item.containsKey("sevice_name_str")) {
				String sevice_name_str=item.getString("SERVICE_TYPE_ID");
				if("1".equals(sevice_name_str)){
					sevice_name_str="留言咨询";
				}else if("2".equals(sevice_name_str)){
					sevice_name_str="预约咨询";
				}else{
					sevice_name_str="门诊加号咨询";
				}
				item.put("sevice_name_str", sevice_name_str);
			}
			mTextView2.setText(item.getString("sevice_name_str"));
			buy_number.setText(item.getString("ORDER_CURRENT")+"人购买");
			// Caches the formatted span, for example a begin ending in 093000 and an end ending in
			// 103000 give "09:30-10:30". If parsing throws, nothing is cached and the conversion
			// is retried on the next redraw.
			if (!item.containsKey("title_time")) {
				String begin;
				try {
					begin = format1.format(format.parse(item.getString("SERVICE_TIME_BEGIN")));
					String end = format1.format(format.parse(item.getString("SERVICE_TIME_END")));
					
					item.put("title_time",begin+"-"+end);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			mTextView.setText(item.getString("title_time"));
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			// Must cover the values 0 to 3 returned by getItemViewType.
			return 4;
		}

		
		/**
		 * 1是第一项,0是中间项,2是最后一项,3是唯一一项
		 */
		@Override
		public int getItemViewType(int position) {
			// Example: with three rows, positions 0, 1 and 2 give types 1, 0 and 2; a single row
			// gives 3.
			int count = this.getCount();
			int viewType = 0;
			if (count == 1) {
				viewType = 3;
			} else if (position == 0) {
				viewType = 1;
			} else if (count - 1 == position) {
				viewType = 2;
			}
			return viewType;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list has no header, so the click position indexes the adapter directly.
		JSONObject item = mAdapter.getItem(position);
		Intent intent = new Intent(this,DoctorServiceBuyerListActivity.class);
		// Passes the slot's begin day, its item id and its type id to the buyer list screen.
		intent.putExtra("DATE", item.getString("SERVICE_TIME_BEGIN").substring(0, 8));
		intent.putExtra("SERVICEITEMID", item.getString("SERVICE_ITEM_ID"));
		intent.putExtra("SERVICE_TYPE_ID", item.getString("SERVICE_TYPE_ID"));
		this.startActivity(intent);
	}
	
}
