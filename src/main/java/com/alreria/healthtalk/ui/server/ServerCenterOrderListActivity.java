/*
 * Lists a merchant's orders for a chosen period as a paged pull-to-refresh list and opens an
 * order's goods on tap. onCreate reads merchant_id, initWidget sets up the title bar, adapter and
 * listeners, and initData shows the year label and loads page 1. Every dohttp call shares the date
 * and GOODNAME filters and pagenum. Choosing a period in ChoiseDateActivity (request code 0)
 * clears the list, resets the page and reloads. Tapping a row passes merchant_id and that order's
 * ORDER_ID to ServerCenterOrderDetailListActivity.
 */
package com.alreria.healthtalk.ui.server;

import android.content.Intent;
import android.graphics.Color;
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
import com.alreria.healthtalk.utils.TimeUtil;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/***
 * 订单界面
 */
public class ServerCenterOrderListActivity extends BaseFragmentActivity 
         implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView mPullToRefreshListView;
	private ListView			 	  mListView;
	/**
	 * pagenum advances only when a reply reports a COUNT other than "0", so an empty page is
	 * requested again on the next pull-up.
	 */
	private int                       pagenum=1,pagecount=20;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.server_center_order_list);
		
		merchant_id=getIntent().getStringExtra("merchant_id");
		initWidget();
		initData();
	}
	
	/**
	 * Never assigned in this class, so every request here sends it as null.
	 */
	private String GOODNAME;
	/**
	 * merchant_id comes from the opener's "merchant_id" extra. An empty date is the state used
	 * for the "all" choice.
	 */
	private String merchant_id="",date="";
	private TextView buyRecord,nowTime;
	private ServerOrderAdapter      adapter;	
	private void initWidget() {
		     initTitle();
	         mPullToRefreshListView =  (PullToRefreshListView) findViewById(R.id.hall);
		     mPullToRefreshListView.setOnRefreshListener(this);
		     mListView=mPullToRefreshListView.getRefreshableView();
		     mListView.setOnItemClickListener(this);
		     mListView.setFooterDividersEnabled(true);
		     titleLeftBtn.setOnClickListener(this);
		     titleRightBtn2.setOnClickListener(this);
		     titleRightBtn2.setTextColor(Color.BLACK);
		     titleRightBtn2.setBackgroundResource(R.drawable.ig_seach);
		     findViewById(R.id.calender).setOnClickListener(this);
		     buyRecord=(TextView) findViewById(R.id.buy_record);
		     titleTextV.setText("订单查询");
		     adapter=new ServerOrderAdapter(this);
		     mListView.setAdapter(adapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. The search screen's result (request 1000) reaches no
		// case and is ignored.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 0:
				if(data!=null){
				    Bundle bundle =data.getExtras();
				    // A "nothing" extra leaves the list, page and label as they were.
				    if(bundle.containsKey("nothing")){
				    	return;
				    }
				    adapter.clear();
				    pagenum=1;
				    // "all" clears the date filter and goes through initData, which also puts the
				    // label back to the four-character year before reloading.
				    if(bundle.containsKey("all")){
				    	date="";
				        initData();
				    }else if(bundle.containsKey("nothing")){
		    	       return;
				    }else {
				       String month= bundle.getString("date");
				       String year= bundle.getString("year");
				       // The label shows year and month joined by a dash, while the request filter
				       // gets the same two parts with no separator.
				       nowTime.setText(year+"-"+month);
				       date=year+month;
				       dohttp(merchant_id);
				     }
				}else {
					// When no data comes back, the filter becomes null rather than the empty
					// string that "all" uses, and the label goes back to the year.
					date=null;
					pagenum=1;
				    // Shows only the first four characters of TimeUtil.getMoneyTime().
				    nowTime.setText(TimeUtil.getMoneyTime().substring(0,4)+"");
				    dohttp(merchant_id);
				}
				break;

			default:
				break;
			}
			break;
		}
	}
	
	/**
	 * Description: 默认加载数据年份 
	 */
	private void initData(){
		// nowTime is looked up here, so the onActivityResult branches that set its text rely on
		// initData having run from onCreate.
		nowTime = (TextView) findViewById(R.id.now_time);
	    nowTime.setText(TimeUtil.getMoneyTime().substring(0,4)+"");
		nowTime.setOnClickListener(this);
		dohttp(merchant_id);
	}
	
	/**
	 * 请求网络
	 * @param merchant_id 商家ID
	 */
	private void dohttp(String merchant_id) {
		HttpRestClient.doHttpYAOFANGWANGSERVLET(merchant_id, pagenum, pagecount,date, GOODNAME,new JsonsfHttpResponseHandler(this){
			@Override
			public void onSuccess(JSONObject object) {
				try {
					// A first page, whether from a reset or a pull-down, replaces whatever the
					// adapter held.
					if(pagenum==1) adapter.clear();
					// COUNT is compared as a string. "0" adds nothing and leaves pagenum
					// unchanged.
					if(!"0".equals(object.getString("COUNT"))){
						adapter.addAll(JSONArray.parseArray(object.getJSONArray("INFO").toString(), ShopOrderEntity.class));
						pagenum++;
					}
					buyRecord.setText("详细记录(共"+object.getString("COUNT")+"条)");
					// The list is hidden when the adapter holds no rows after this reply, and
					// shown otherwise.
					if(adapter.getCount()==0)
						mPullToRefreshListView.setVisibility(View.GONE);
					else
						mPullToRefreshListView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					// A parsing failure only ends the pull indicator; rows already shown stay in
					// place.
					mPullToRefreshListView.onRefreshComplete();
				}
			}
            @Override
            public void onFinish() {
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
		case  R.id.now_time:
		case  R.id.calender:
			  Intent intent=new Intent(this, ChoiseDateActivity.class);
			  // A label shorter than five characters holds only the four-character year, so the
			  // picker gets the full getMoneyTime value instead; a "year-month" label is passed as
			  // it is.
			  if(nowTime.getText().toString().length()<5)
		        intent.putExtra("date", TimeUtil.getMoneyTime());
			  else
		        intent.putExtra("date", nowTime.getText().toString());
		      startActivityForResult(intent, 0);
			break;
		case R.id.title_right2:
			   Intent intent1=new Intent(this,ServerCenterOriderForGoodsSeachActivity.class);
			   // The search screen is opened for result with code 1000, which onActivityResult
			   // does not act on.
			   startActivityForResult(intent1, 1000);
		    break;
		default:
			break;
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pagenum=1;
		dohttp(merchant_id);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		dohttp(merchant_id);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 and positions past the adapter's rows are ignored, so only data rows open the
		// detail; position 1 maps to index 0.
		if (1 <= arg2 && arg2 <= adapter.getCount()) {
			Intent intent = new Intent(getApplicationContext(),
					ServerCenterOrderDetailListActivity.class);
			intent.putExtra("merchant_id",merchant_id);
			intent.putExtra("order_id", adapter.entities.get(arg2 -1).getORDER_ID());
			startActivity(intent);
		}
	}
}
