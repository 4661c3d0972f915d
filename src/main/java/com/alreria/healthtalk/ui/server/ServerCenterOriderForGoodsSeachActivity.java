/*
 * Searches orders by goods name and shows the matches as a paged pull-to-refresh list. A title-bar
 * popup offers jumps to the full order list or the shopping cart. initView wires the views, and a
 * background thread waits half a second before asking for the keyboard on the search box. The
 * search button stores the trimmed text in GOODNAME, resets the page and list, and calls dohttp,
 * and pull gestures reuse that GOODNAME. dohttp always sends an empty date and the merchant_id
 * field, which stays "". mERCHANT from the intent is used only by the popup actions, and
 * TtrolleyHandler routes the cart reply.
 */
package com.alreria.healthtalk.ui.server;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.adapter.ServerOrderAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.ShopOrderEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONException;

/**
 * Description:商品搜索 
 */
public class ServerCenterOriderForGoodsSeachActivity extends BaseFragmentActivity 
        implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
	private ImageView   seach_onclick;
	private EditText    seach_text;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView			 	  mListView;
	/**
	 * GOODNAME stays null until the first non-empty search. mERCHANT comes from the "merchant_id"
	 * extra and is used only by the popup's order and cart actions.
	 */
	private String GOODNAME,mERCHANT;
	private int pagenum=1,pagecount=20;
	/**
	 * This list is the adapter's data. Each change to it is followed by notifyDataSetChanged so
	 * the ListView matches.
	 */
	private List<ShopOrderEntity> entities=new ArrayList<ShopOrderEntity>();
	private ServerOrderAdapter        adapter;
	private TextView buyRecord;
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.server_center_orider_base_seach);
		
		mERCHANT=getIntent().getStringExtra("merchant_id");
		initView();
	}
	
	private void initView() {
		seach_onclick = (ImageView) findViewById(R.id.seach_onclick);
		seach_onclick.setOnClickListener(this);
		seach_text = (EditText) findViewById(R.id.seach_text);
		findViewById(R.id.title_back).setOnClickListener(this);
		View i=(View) findViewById(R.id.title_right2);
		i.setOnClickListener(this);
		mPullToRefreshListView =  (PullToRefreshListView) findViewById(R.id.hall);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView=mPullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		mListView.setFooterDividersEnabled(true);
		buyRecord=(TextView) findViewById(R.id.buy_record);
		adapter=new ServerOrderAdapter(this,entities);
	    mListView.setAdapter(adapter);
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(500);
				 InputMethodManager inputManager =  
		                    (InputMethodManager)seach_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		         inputManager.showSoftInput(seach_text, 0); 
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_order:
			Intent intent=new Intent(getApplicationContext(),
					ServerCenterOrderListActivity.class);
			intent.putExtra("merchant_id", mERCHANT);
			startActivity(intent);
			// These two buttons live inside the popup, so mPopBottom has already been built by
			// showMenu whenever they are clicked.
			if(mPopBottom.isShowing())
				mPopBottom.dismiss();
			break;
		case R.id.shop_car:
            // The type value 2 is stored in the handler but not read by it.
            HttpRestClient.doHttpCartList(mERCHANT, new TtrolleyHandler(2));
			if(mPopBottom.isShowing())
				mPopBottom.dismiss();
			break;
		case R.id.title_right2:
			showMenu(v);
			break;
		case R.id.title_back:
			this.onBackPressed();
			break;
		case R.id.seach_onclick:
			//过滤掉，不让输入空格
			String input=seach_text.getText().toString().trim();
			// Input made only of spaces is ignored, and the previous results stay on screen.
			if(input.equals(""))
				return;
			GOODNAME=seach_text.getText().toString().trim();
			pagenum=1;
			entities.clear();
			adapter.notifyDataSetChanged();
            // Passes the merchant_id field, which is "", not mERCHANT.
            dohttp(merchant_id);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Initialised to "" and never reassigned, so every search request carries an empty merchant
	 * id.
	 */
	private String merchant_id="";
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
		if (1 <= arg2 && arg2 <= entities.size()) {
			Intent intent = new Intent(getApplicationContext(),
					ServerCenterOrderDetailListActivity.class);
			// An empty string, unlike null, passes the detail screen's null check, so that screen
			// still loads the order by order_id.
			intent.putExtra("merchant_id","");
			intent.putExtra("order_id", entities.get(arg2 -1).getORDER_ID());
			startActivity(intent);
		}
	
	}
	
	/**
	 * 请求网络
	 * @param merchant_id 商家ID
	 */
	private void dohttp(String merchant_id) {
		HttpRestClient.doHttpYAOFANGWANGSERVLET(merchant_id, pagenum, pagecount,"", GOODNAME,new JsonsfHttpResponseHandler(this){
			@Override
			public void onSuccess(JSONObject object) {
				try {
					// Page 1, from a new search or a pull-down, empties the list before new rows
					// arrive.
					if(pagenum==1){
						entities.clear();
						adapter.notifyDataSetChanged();
					}
					// A COUNT of "0" adds nothing and keeps pagenum, so the next pull-up asks for
					// the same page.
					if(!"0".equals(object.getString("COUNT"))){
						entities.addAll(JSONArray.parseArray(object.getJSONArray("INFO").toString(), ShopOrderEntity.class));
						adapter.notifyDataSetChanged();
						pagenum++;
					}
					buyRecord.setText("详细记录(共"+object.getString("COUNT")+"条)");
					// The toast only appears when no rows are held at all, so an empty later page
					// after earlier matches stays silent.
					if(entities.size()==0)
						ToastUtil.showToastPanl("没有记录");
				} catch (Exception e) {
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
	
	
	
	
	PopupWindow mPopBottom;
	private void showMenu(View view) {
		// The popup is built once, on the first call. Later calls toggle it: a showing popup is
		// dismissed and a hidden one is shown below the button.
		if(null==mPopBottom){
			View v=LayoutInflater.from(this).inflate(R.layout.shopcar_and_order, null);
			mPopBottom=new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
			// A background drawable is set so the focusable popup can be closed by touching
			// outside it.
			mPopBottom.setBackgroundDrawable(new BitmapDrawable());
			mPopBottom.setFocusable(true);
			RadioButton shopCar=(RadioButton)v.findViewById(R.id.shop_car);
			RadioButton shopOrder=(RadioButton)v.findViewById(R.id.shop_order);
			shopCar.setOnClickListener(this);
			shopOrder.setOnClickListener(this);

		}else{
			if(mPopBottom.isShowing()){
				mPopBottom.dismiss();
				return ;
			}
		}
		mPopBottom.showAsDropDown(view);
	}
	
	
	
	/****
	 * 购物车Handler
	 */
	class TtrolleyHandler extends JsonHttpResponseHandler {
		/**
		 * Set by the constructor but not read in onSuccess.
		 */
		int type;
		public TtrolleyHandler(int type) {
			super(ServerCenterOriderForGoodsSeachActivity.this);
			this.type = type;
		}
		@Override
		public void onSuccess(int statusCode, org.json.JSONObject response) {			
			try {
				// Replies are routed in order. An "info" message is toasted. A reply with "money"
				// opens the cart with the reply attached and request code 1. Any other reply opens
				// the cart with only the merchant id.
				if(response.has("info")){
					ToastUtil.showToastPanl(response.getString("info"));
				}else if(response.has("money")){
					Intent intent= new Intent(getApplicationContext(),ServerCenterTrolleyActivity.class);
					intent.putExtra("MERCHANT_ID", mERCHANT);
					intent.putExtra("response", response.toString());
					startActivityForResult(intent, 1);
				}else {
			         Intent intent= new Intent(getApplicationContext(),ServerCenterTrolleyActivity.class);
			         intent.putExtra("MERCHANT_ID", mERCHANT);
			         startActivity(intent);	
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The base handler's onSuccess runs after routing, including when a JSONException was
			// caught and printed.
			super.onSuccess(statusCode, response);
		}
	}
}
