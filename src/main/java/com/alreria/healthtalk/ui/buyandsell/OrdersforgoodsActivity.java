/*
 * Shows a paged list of shop sale orders from the server, filtered by an optional month picked in
 * ChoiseDateActivity. onCreate builds the list and adapter in initWidget, then initData sets up
 * the date label and makes the first dohttp call. The fields pagenum, date and entities hold the
 * shared state. A pull-down or a new date sets pagenum to 1, so the next response replaces the
 * list, while a pull-up fetches the page after the last one loaded. Tapping a row opens the order
 * detail screen, and the search icon opens OriderForGoodsSeachActivity.
 */
package com.alreria.healthtalk.ui.buyandsell;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.adapter.ServerOrderAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.ShopOrderEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.recharge.ChoiseDateActivity;
import com.alreria.healthtalk.ui.server.ServerCenterOrderDetailListActivity;
import com.alreria.healthtalk.utils.TimeUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 商场售货订单
 *
 * */
public class OrdersforgoodsActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_for_goods);
		initWidget();
		initData();
	}
	private void initWidget(){
		initTitle();
		mPullToRefreshListView=(PullToRefreshListView) findViewById(R.id.hall);
		mPullToRefreshListView.setOnRefreshListener(this);
		// The rows are in the inner ListView; the pull-to-refresh wrapper only adds the refresh
		// gestures.
		mListView=mPullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		mListView.setFooterDividersEnabled(true);

		titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setBackgroundResource(R.drawable.ig_seach);
		
		findViewById(R.id.calender).setOnClickListener(this);
		buyRecord=(TextView)findViewById(R.id.buy_record);//多少条记录
		titleTextV.setText("订单查询");
		// The adapter shares the entities list, so changing entities and then calling
		// notifyDataSetChanged redraws the rows.
		adapter=new ServerOrderAdapter(this,  entities);
		mListView.setAdapter(adapter);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker is ignored and the current filter stays.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 0:
				if(data!=null){
					Bundle b=data.getExtras();
					entities.clear(); 
					adapter.notifyDataSetChanged();
					pagenum=1;
					// "all" drops the month filter; initData also resets the label to the year and
					// fetches again.
					if(b.containsKey("all")){//显示所有时间
						date="";
						initData();
						break;
					}else if(b.containsKey("nothing")){
						dohttp(merchant_id);
						break;
					}else{
						String str=b.getString("date");
						String yuer=b.getString("year");
						nowTime.setText(yuer+"-"+str);
						
						// For year Y and month M, the label shows Y-M and the filter sent to the
						// server is YM.
						date=yuer+str;
						dohttp(merchant_id);
					}
					
				}else{
					// With no extras, date becomes null and pagenum 1, so the successful response
					// clears the old rows.
					date=null;
					pagenum=1;
					// The label shows only the first four characters of getMoneyTime().
					nowTime.setText(TimeUtil.getMoneyTime().substring(0, 4)+"");
					dohttp(merchant_id);
				}
				break;

				
			}
		}
	}
	

	private String GOODNAME;
	private int pagenum=1;
	private int pagecount=20;
	private ServerOrderAdapter adapter;
	private List<ShopOrderEntity> entities=new ArrayList<ShopOrderEntity>();
	private String merchant_id="";
	private String date="";
	private void initData(){
		nowTime=(TextView)findViewById(R.id.now_time);
		nowTime.setText(TimeUtil.getMoneyTime().substring(0, 4)+"");
		nowTime.setOnClickListener(this);
		dohttp(merchant_id);
	}
	private void dohttp(String merchant_id){
		 
		HttpRestClient.doHttpYAOFANGWANGSERVLET(merchant_id, pagenum, pagecount, date, GOODNAME, new JsonsfHttpResponseHandler(this){
			@Override
			public void onSuccess(JSONObject response) {
				try{
					// Page 1 replaces the whole list instead of appending to it.
					if(pagenum==1){
						entities.clear();
						adapter.notifyDataSetChanged();
					}
					// When COUNT is "0", nothing is appended and pagenum stays the same.
					if(!"0".equals(response.getString("COUNT"))){
					
						entities.addAll(JSONArray.parseArray(response.getJSONArray("INFO").toString(), ShopOrderEntity.class));
						adapter.notifyDataSetChanged();
						// pagenum advances only after a non-empty page, so after pages 1 and 2
						// have loaded, the next pull-up asks for page 3.
						pagenum++;
					
					}
					buyRecord.setText("详细记录"+"(共"+response.getString("COUNT")+"条)");//显示多少条记录
				
					if(entities.size()==0){
						ToastUtil.showToastPanl("没有记录");
					}
				}catch(Exception e){
					mPullToRefreshListView.onRefreshComplete();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				mPullToRefreshListView.onRefreshComplete();
			}
		});
	}
	private TextView nowTime;
	private TextView buyRecord;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.now_time:
		case R.id.calender:
			Intent intent=new Intent(this,ChoiseDateActivity.class);
		// A label of four characters or fewer means no month was chosen, so the picker gets the
		// full getMoneyTime() value instead.
		if(nowTime.getText().toString().length()<5){
				intent.putExtra("date", TimeUtil.getMoneyTime());
			}else{
				intent.putExtra("date", nowTime.getText().toString());
			}
			startActivityForResult(intent, 0);
			break;
		case R.id.title_right2:
			Intent intent2=new Intent(this,OriderForGoodsSeachActivity.class);
			
			startActivity(intent2);
			break;
		}
		
	}
	@Override
	public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView) {
		// Resetting to page 1 makes the response replace the list.
		pagenum=1;
		dohttp(merchant_id);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// pagenum is not reset here, so the request continues from the next unloaded page.
		dohttp(merchant_id);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 is treated as a header, so rows 1 to entities.size() map to index arg2-1; for
		// example, position 3 opens entities.get(2).
		if(arg2 >= 1 && arg2 <= entities.size()) {
			Intent intent = new Intent(getApplicationContext(), ServerCenterOrderDetailListActivity.class);
			intent.putExtra("merchant_id", merchant_id);
			intent.putExtra("order_id", entities.get(arg2 -1).getORDER_ID());
			startActivity(intent);
			
		}
	}
}
