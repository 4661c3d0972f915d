/*
 * Shows the logged-in user's recharge records in a pull-to-refresh list, optionally filtered by a
 * date picked in ChoiseDateActivity. Every load goes through queryChargeHistoryEntity. Opening the
 * screen and returning from the picker request a full reload, while pulling the list requests the
 * records after orderId. The response handler rewrites the shared chargeMetaData list, the total
 * and count labels, and orderId. ChargeListAdapter renders whatever chargeMetaData holds at that
 * moment.
 */
package com.alreria.healthtalk.ui.recharge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.ChargeRecordEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.TimeUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONException;
import org.json.JSONObject;

/**充值记录**/
public class RechargeHistory  extends BaseFragmentActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>{
	private TextView mDate;//日期
	private PullToRefreshListView refreshListView;//列表
	private ChargeListAdapter adapter;
	private TextView mRecordCountText;//记录条数
	/**
	 * Date filter sent with each request, where null means no filter; onActivityResult sets it to
	 * the picked year followed directly by the month-day string.
	 */
	private String date = null;
	/**
	 * Paging cursor sent by onRefresh: the id of the last held record, parsed from its id string
	 * after each successful load. It stays 0 until a load returns records, and "0" is not the
	 * reload marker, so a pull before that appends.
	 */
	private int orderId;//分页
	/**
	 * ChargeListAdapter reads this field on every call, so when onSuccess replaces the list object
	 * the adapter sees the new list after notifyDataSetChanged.
	 */
	private List<ChargeRecordEntity> chargeMetaData = new ArrayList<ChargeRecordEntity>();
	private TextView rechargeAll;//充值总额
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_record_listview);
		initTitle();
		initView();
		initData();
	}
	private void initData(){
		// Long.MAX_VALUE is the marker for a full reload. onSuccess compares lastOrderId against this
		// exact string to choose between replacing the list and appending to it.
		queryChargeHistoryEntity(String.valueOf(Long.MAX_VALUE));
	}
	/**请求网络获取数据*/
	private void queryChargeHistoryEntity(final  String lastOrderId){		  
		// A new handler is made per request, so its dialog field pairs the loading dialog shown in
		// onStart with the dismiss in onFinish.
		HttpRestClient.doHttpQueryChongZhiHostory(SmartFoxClient.getLoginUserId(),lastOrderId,date, new AsyncHttpResponseHandler() {
			private LodingFragmentDialog showLodingDialog;
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content); 
				try {
					JSONObject jsonObject = new JSONObject(content);
					// Only a paged request (any lastOrderId except the marker) stops the pull-to-refresh
					// spinner and appends. A marker request replaces the whole list.
					if(!String.valueOf(Long.MAX_VALUE).equals(lastOrderId)){
						refreshListView.onRefreshComplete();
						chargeMetaData.addAll(ChargeRecordEntity.parseToListRecord(jsonObject.getJSONArray("datas")));
					}else{
						chargeMetaData = ChargeRecordEntity.parseToListRecord(jsonObject.getJSONArray("datas"));
					} 
					// The total label shows the server's "count" value, but the record count is
					// the size of the locally held list, so after paging it counts every page
					// loaded so far.
					String count = jsonObject.getString("count");
					rechargeAll.setText("充值总额 : "+count+"元");
					mRecordCountText.setText("详细记录(共"+chargeMetaData.size()+"条)");
					adapter.notifyDataSetChanged();
					if(chargeMetaData.size() > 0){
						orderId =Integer.parseInt(chargeMetaData.get(chargeMetaData.size()-1).getId());
					}
					// The toast fires only when the whole held list is empty, so an appended page
					// that adds nothing to existing records shows no toast.
					if(chargeMetaData.size() == 0){
						ToastUtil.showToastPanl("没有记录");
					}
				} catch (JSONException e) {
					e.printStackTrace(); 
					// A malformed response still ends the pull spinner and asks the user to retry.
					refreshListView.onRefreshComplete();
					ToastUtil.showBasicShortToast(RechargeHistory.this,"请稍后重试...");
				}
			}
			@Override
			public void onStart() {
				showLodingDialog = LodingFragmentDialog.showLodingDialog(getSupportFragmentManager(),"马上来了");
			}
			@Override
			public void onFailure(Throwable error) {
				refreshListView.onRefreshComplete();
				ToastUtil.showBasicShortToast(RechargeHistory.this,"请稍后重试...");
			}
			@Override
			public void onFinish() {
				showLodingDialog.dismissAllowingStateLoss();
			}
		});
	}
	
	private void initView(){
			
		mDate = (TextView) findViewById(R.id.recorddate);
		mDate.setOnClickListener(this);
		// The default label is the first four characters of TimeUtil.getMoneyTime(); onClick
		// treats any label shorter than five characters as this unfiltered default.
		mDate.setText(String.valueOf(TimeUtil.getMoneyTime().substring(0, 4))+"");
		refreshListView = (PullToRefreshListView) findViewById(R.id.chargeListview);
		ListView mListView = refreshListView.getRefreshableView();
		adapter = new ChargeListAdapter(this);
		mListView.setAdapter(adapter);
		mRecordCountText = (TextView) findViewById(R.id.recordnum);
		refreshListView.setOnRefreshListener(this);
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("充值历史");
		titleTextV.setTextColor(Color.BLACK); 
		rechargeAll = (TextView) findViewById(R.id.recharge_all);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// A null result or "all" clears the filter and reloads. A result carrying "nothing" keeps the
		// current filter and returns before any reload.
		if(data != null && !data.hasExtra("all")){
			Bundle extras = data.getExtras();
			if(extras.containsKey("nothing")){
				return;
			}else{
				// The picker returns year and month-day separately: the label joins them with a
				// hyphen for display, while the filter sent to the server joins them with nothing
				// in between.
				String monthDay = extras.getString("date");
				String year = extras.getString("year"); 
				mDate.setText(new StringBuilder(String.valueOf(year)).append("-").append(monthDay).toString());
				date = new StringBuilder(String.valueOf(year)).append(monthDay).toString();
			}
		}else{
			date = null;
			mDate.setText(String.valueOf(TimeUtil.getMoneyTime().substring(0, 4))+"");
		}
		// requestCode and resultCode are not checked, so any result without "nothing" ends in a
		// full reload from the marker, and paging starts over under the new filter.
		queryChargeHistoryEntity(String.valueOf(Long.MAX_VALUE));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			overridePendingTransition(R.anim.back_enter,R.anim.back_exit);
			break;
		case R.id.recorddate:
			Intent intent = new Intent(this,ChoiseDateActivity.class);
			// When no month has been picked, the picker gets the full current time string;
			// otherwise it gets the shown year-month-day label.
			if(mDate.getText().toString().length() < 5){
				intent.putExtra("date", TimeUtil.getMoneyTime()); 
			}else{
				intent.putExtra("date", mDate.getText().toString());
			}
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
			break;
		default:
			break;
		}
	}
	/**
	 * 
	 * 充值记录列表适配器
	 *
	 */
	public class ChargeListAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		private Context context;
		public ChargeListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return chargeMetaData.size();
		}
		@Override
		public Object getItem(int position) {
			return chargeMetaData.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Item ids are row positions, not record ids.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated, and its views are cached in a ViewHolder tag, only when
			// convertView is null; recycled rows reuse the cached views and only get new text.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.charge_record_item, null);
				holder.chargeContent1 = (TextView) convertView.findViewById(R.id.content1);
				holder.chargeDate= (TextView) convertView.findViewById(R.id.charge_date);
				holder.chargeContent2= (TextView) convertView.findViewById(R.id.content2);
				holder.chargeTitle2= (TextView) convertView.findViewById(R.id.title2);
				holder.chargeTitle1 = (TextView) convertView.findViewById(R.id.title1);
				holder.chargeTemp = (TextView) convertView.findViewById(R.id.charge_record_money_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			changeText(holder, position);
			return convertView;
		}
		public void changeText(ViewHolder holder,int viewposition){
			ChargeRecordEntity entity = chargeMetaData.get(viewposition);
			holder.chargeTitle1.setText(getStringFromResource(R.string.charge_trade_num));
			holder.chargeTitle2.setText(getStringFromResource(R.string.charge_payment));
			holder.chargeContent1.setText(entity.getTransactionNum());
			holder.chargeContent2.setText(entity.getChargeWay());
			holder.chargeTemp.setText(entity.getChargeNum());
			// The charge time is filled into the charge_record_time format string as its single
			// argument.
			String time = getStringFromResource(R.string.charge_record_time, entity.getChargeTime());
			holder.chargeDate.setText(time);
		}
		
		public String getStringFromResource(int resid){
			return  context.getResources().getString(resid);
		}
		
		public String getStringFromResource(int resid,String formatArg){
			return context.getResources().getString(resid, formatArg);
		}
		private class ViewHolder {
			
			private TextView chargeContent1;
			private TextView chargeContent2;
			private TextView chargeDate;
			private TextView chargeTitle2;
			private TextView chargeTitle1;
			private TextView chargeTemp;
		 
		}
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the records after the last one held; onSuccess appends them because this cursor
		// differs from the reload marker.
		queryChargeHistoryEntity(String.valueOf(orderId));
	}
}
