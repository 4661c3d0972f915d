/*
 * Shows the goods of one order as a paged pull-to-refresh list and lets the user go on to pay for
 * that order. onCreate wires the views, then initData reads merchant_id and order_id from the
 * opening intent and makes the first request only when merchant_id is present. dohttp asks for
 * page pagenum of pagecount rows. Its success handler replaces the rows on page 1, appends on
 * later pages, and keeps the orderInfoMerchant object that the order button needs before it can
 * open ShopPayActivity. Pull-down reloads from page 1 and pull-up fetches the next page.
 */
package com.alreria.healthtalk.ui.server;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.adapter.ShopListViewAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.ShopPayActivity;
import com.alreria.healthtalk.entity.ShopListItemEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

public class ServerCenterOrderDetailListActivity extends BaseFragmentActivity 
          implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener{
	private PullToRefreshListView mPullToRefreshListView;
	private ListView			 	  mListView;
	
	/**
	 * pagenum is the next page to request. It advances only when a response contains "goods", so a
	 * reply without goods asks for the same page again; after the first successful load it is 2.
	 */
	private int pagenum=1,pagecount=20;
	private ShopListViewAdapter      adapter;	
	private String                   order_id,merchant_id;
	private List<ShopListItemEntity> entities = new ArrayList<ShopListItemEntity>();
	/**
	 * Stays null until a response carries "orderInfoMerchant"; while it is null the order button
	 * does nothing.
	 */
	private JSONObject  orderInfoMerchant;
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.server_center_detail_list);
		
		initWidget();
		initData();
	}
	
	
	
	private void initWidget() {
		 initTitle();
	     mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hall);
	     mPullToRefreshListView.setOnRefreshListener(this);
	     mListView=mPullToRefreshListView.getRefreshableView();
	     mListView.setOnItemClickListener(this);
	     findViewById(R.id.order).setOnClickListener(this);
	     titleLeftBtn.setOnClickListener(this);
	}
	
	private void initData(){
		merchant_id=getIntent().getStringExtra("merchant_id");
		order_id=getIntent().getStringExtra("order_id");
		titleTextV.setText("订单详情");
		adapter=new ShopListViewAdapter(this, entities);
		mListView.setAdapter(adapter);
		// With no merchant_id extra no request is made here, but a later pull still calls dohttp
		// with the null id.
		if(merchant_id!=null){
			dohttp(merchant_id);
		}
	}
	
	
	
	private void dohttp(String merchant_id) {
		HttpRestClient.doHttpCarOrderDetailList(merchant_id,order_id,pagenum, pagecount, new JsonsfHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				super.onSuccess(statusCode, response);
			}
			
			@Override
			public void onSuccess(int statusCode, JSONObject response) {

				if(response.containsKey("goods")){
					// Page 1 means a first load or a pull-down, so old rows are dropped before the
					// new ones are added; later pages append.
					if(pagenum==1)
						entities.clear();
					pagenum=pagenum+1;
					entities.addAll(JSONArray.parseArray(
							response.getJSONArray("goods").toString(), ShopListItemEntity.class));
					adapter.notifyDataSetChanged();
				}
				if(response.containsKey("orderInfoMerchant")){
					orderInfoMerchant=response.getJSONObject("orderInfoMerchant");
				}
				super.onSuccess(statusCode, response);
				
				
			}
            @Override
            public void onFinish() {
            	// Ends the pull indicator once the request finishes, so the list can be pulled
            	// again.
            	mPullToRefreshListView.onRefreshComplete();
            	super.onFinish();
            }
		});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.onBackPressed();
			break;
		case R.id.order:
			if(orderInfoMerchant!=null){
				// Builds a query string passed as "url", for example sec=a, userid=7, orderId=9
				// gives "sec=a&userid=7&orderId=9"; the server's own "url" field is passed
				// separately as "addr".
				StringBuilder pileParams=new StringBuilder();
				pileParams.append("sec=").append(orderInfoMerchant.getString("sec")).append("&")
				          .append("userid=").append(orderInfoMerchant.getString("userid")).append("&")
				          .append("orderId=").append(orderInfoMerchant.getString("orderId"));
				Intent intent=new Intent(getApplicationContext(),ShopPayActivity.class);
				intent.putExtra("url", pileParams.toString());
				intent.putExtra("addr", orderInfoMerchant.getString("url"));
				startActivity(intent);
			}
			break;
			
		default:
			break;
		}
	}
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 makes the success handler clear the list before adding the reloaded rows.
		pagenum=1;
		dohttp(merchant_id);
	}



	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Uses the pagenum already advanced by the last successful load, so the new rows are
		// appended.
		dohttp(merchant_id);
	}
	
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent =new Intent();
		intent.setClass(getApplicationContext(), ServerCenterDescription.class);
		// Subtracts one because the refreshable list reports row positions one past the entities
		// index, so position 1 opens entities.get(0).
		intent.putExtra("entity", entities.get(arg2-1));
		startActivity(intent);
		
	}


}
