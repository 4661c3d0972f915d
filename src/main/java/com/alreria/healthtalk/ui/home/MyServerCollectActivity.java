/*
 * Shows the signed-in user's collected merchants in a list and opens a merchant's page when one is
 * tapped. onCreate builds the list, its empty-state text and the adapter. Every onResume requests
 * the collection again and hands the returned "message" array to the adapter, which swaps its rows
 * and redraws. A row tap takes that row's object from the adapter and sends its MERCHANT_ID, with
 * the screen size saved in metrics, in a second request. The reply either shows a notice dialog or
 * starts ServerCenterMainActivity with the reply attached.
 */
package com.alreria.healthtalk.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.server.ServerCenterMainActivity;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

public class MyServerCollectActivity extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ListView listView;
	private ListAdapter adapter;
	/**
	 * Filled once in initView with the screen size in pixels; onItemClick sends its width and
	 * height with each merchant request, so it must be set before any row can be tapped.
	 */
	private DisplayMetrics metrics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_server_collection);
	    initView();
	}
	private void initView() {
		initTitle();
        metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);//获取屏幕显示界面信息
		titleLeftBtn.setOnClickListener(this);
	    titleTextV.setText("我的商家");
	    
	    listView=(ListView) findViewById(R.id.listview);
	    adapter=new ListAdapter(this);
	    listView.setOnItemClickListener(this);
	    
        // The empty-state text is added to the list's parent so it is part of the layout;
        // setEmptyView only switches visibility between it and the list, showing the text while
        // the adapter has zero rows, including before the first reply arrives.
        TextView view=new TextView(this);
        view.setText("没有收藏商家");
        view.setGravity(Gravity.CENTER);
        ((ViewGroup) listView.getParent()).addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(view);
        listView.setAdapter(adapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list each time the screen comes back
		// to the front.
		initData();
		
	}
	private void initData() {
		RequestParams params=new RequestParams();
		params.put("CUSTOMER_ID", SmartControlClient.getControlClient().getUserId());
		params.put("Type", "queryCollectionCenter33");
		HttpRestClient.doHttpServerCollect(params, new JsonsfHttpResponseHandler(this){

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// The merchant objects come under the "message" key; the adapter copies them into
				// its own array.
				JSONArray array=response.getJSONArray("message");
				adapter.onBountData(array);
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
	 * Turns a JSON array of merchant objects into rows, each showing MERCHANT_NAME as text and
	 * COLLECTION_ICON loaded through the shared ImageLoader; item ids are simply positions.
	 */
	class ListAdapter extends BaseAdapter{
		
		/**
		 * Holds the merchant objects. It is replaced whenever an array arrives.
		 */
		private JSONArray array;
		private final LayoutInflater inflater; 
		private ImageLoader mLoader;
		
	    public ListAdapter(Context context){
	    	array=new JSONArray();
	    	inflater=LayoutInflater.from(context);
	    	mLoader=ImageLoader.getInstance();
	    }
	    @Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			return array.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	    
		/**
		 * Every result replaces the rows already shown, so repeated loads never duplicate rows.
		 */
		public void onBountData(JSONArray array) {
			this.array.clear();
			this.array.addAll(array);
			// This makes the list call getCount and getView again and show or hide the empty view.
			notifyDataSetChanged();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			JSONObject jsonObject = (JSONObject) getItem(position);

			// Rows scrolled off screen come back as convertView and are reused, so the layout is
			// inflated only for new rows while the name and icon are rewritten on every call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.main_seach_all_item, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.name_type);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.icon_view);
			textView.setText(jsonObject.getString("MERCHANT_NAME"));
			mLoader.displayImage(jsonObject.getString("COLLECTION_ICON"), imageView);
			return convertView;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Final because the response handler below reads its MERCHANT_ID again when building the
		// intent.
		final JSONObject entity = (JSONObject) adapter.getItem(position);
		
		HttpRestClient.doHttpServerCneterBg(String.valueOf(metrics.widthPixels),
				                            String.valueOf(metrics.heightPixels), 
				                            SmartFoxClient.getLoginUserId(),
				                            entity.getString("MERCHANT_ID"), 
				                            new JsonsfHttpResponseHandler(this) {  
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
            	super.onSuccess(statusCode, response);
            	final String str = response.getString("VALID_FLAG");
                   // A VALID_FLAG of "2" shows a single-button notice and opens nothing; any other
                   // value, including a missing flag (null), opens the merchant page.
                   if ("2".equals(str)) {
                       SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), 
                    		   "即将开通,敬请期待!");
                   } else {
                       Intent intent = new Intent(MyServerCollectActivity.this, ServerCenterMainActivity.class);
                       Bundle bundle = new Bundle();
                       // The whole reply travels as its JSON text under "content", next to the
                       // tapped row's MERCHANT_ID.
                       bundle.putString("content", response.toString());
                       bundle.putString("MERCHANT_ID", entity.getString("MERCHANT_ID"));
                       intent.putExtras(bundle);
                       startActivity(intent);
                   }
            }
              
          });
    
	}
}
