/*
 * Shows the customers who bought one doctor service item on one date. initView reads the DATE,
 * SERVICEITEMID and SERVICE_TYPE_ID extras and then calls initData, which posts a request and
 * passes each object of the reply's "list" array to Madapter. Madapter draws each row from its
 * JSON fields and wires the chat and avatar taps. An empty list, a reply without "list" or a parse
 * error hides the list and shows the load-failure layout instead.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.CommonAdapter;
import com.alreria.healthtalk.comm.CommonViewHolder;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.PersonInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONObject;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 查看购买者列表
 * @ClassName:  DoctorServiceBuyerListActivity   
 */
public class DoctorServiceBuyerListActivity extends BaseFragmentActivity{
	private Madapter mAdapter ;
	private PullToRefreshListView mRefreshListView;
	/**
	 * These three extras are read in initView; SERVICEITEMID and DATE go into the request, and
	 * SERVICE_TYPE_ID only decides whether the address row is shown.
	 */
	private String SERVICEITEMID;
	private String SERVICE_TYPE_ID;
	private String DATE ;
 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.doctor_service_buy_list_activity);
 		initView();
 	}
	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleTextV.setText("查看购买者");
		mRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_listview);
		mAdapter = new Madapter(this);
		mRefreshListView.getRefreshableView().setAdapter(mAdapter);
		
		// The extras must be read before initData runs, because initData copies them straight into
		// the request parameters.
		DATE = getIntent().getStringExtra("DATE");
		SERVICEITEMID = getIntent().getStringExtra("SERVICEITEMID");
		SERVICE_TYPE_ID = getIntent().getStringExtra("SERVICE_TYPE_ID");
		initData();
	}
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("TYPE", "findCustomerByServiceItemId420");
		params.put("SERVICEITEMID", SERVICEITEMID);
		// CUSTOMERID is the logged-in user's id, so the server filters buyers by the viewer as
		// well as by item and date.
		params.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
		params.put("DATE", DATE);
		HttpRestClient.doHttpNEWFINDFRIENDS420(params, new AsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// A reply without a "list" key counts as a failure, just like an empty list.
					if(json.has("list")){
						// "place" is read before the list so it can fill the address row later,
						// but only for service type "3".
						String address = json.optString("place");
						json.optString("content");
						JSONArray array = json.optJSONArray("list");
						List<JSONObject> lists = new ArrayList<JSONObject>();
						for (int i = 0; i < array.length(); i++) {
							lists.add(array.getJSONObject(i));
						}
						// The count is checked right after binding, so for a reply such as
						// {"list":[]} the count is 0 and only the failure layout is shown, with no
						// address row.
						mAdapter.onBoundData(lists);
						if(mAdapter.getCount() == 0){
							mRefreshListView.setVisibility(View.GONE);
							findViewById(R.id.load_faile_layout).setVisibility(View.VISIBLE);
							return;
						}
						if("3".equals(SERVICE_TYPE_ID)){
							TextView ress = (TextView)findViewById(R.id.address);
							ress.setText("服务地点 :"+address);
							findViewById(R.id.add_layout).setVisibility(View.VISIBLE);
						}
						mRefreshListView.setVisibility(View.VISIBLE);
						findViewById(R.id.load_faile_layout).setVisibility(View.GONE);
					}else{
						mRefreshListView.setVisibility(View.GONE);
						findViewById(R.id.load_faile_layout).setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					mRefreshListView.setVisibility(View.GONE);
					findViewById(R.id.load_faile_layout).setVisibility(View.VISIBLE);
				}
			}
		});
	
	}
 	class Madapter extends CommonAdapter<JSONObject>{
 		/**
 		 * Both sex icons are loaded once in the constructor and reused for every row.
 		 */
 		private Drawable manDrawable;
 		private Drawable womanDrawable;
 		private ImageLoader instance = ImageLoader.getInstance();
		public Madapter(Context context) {
			super(context);
			manDrawable = context.getResources().getDrawable(R.drawable.sex_man);
			womanDrawable = context.getResources().getDrawable(R.drawable.sex_women);
		}
		@Override
		public int viewLayout() {
			return R.layout.doctor_service_buy_list_item_layout;
		}
		@Override
		public void onBoundView(CommonViewHolder helper, final JSONObject item) {
			TextView setText = (TextView)helper.getView(R.id.name);
			setText.setText(item.optString("CUSTOMER_NICKNAME"));
			helper.setText(R.id.phone, "电话"+":"+item.optString("PATIENT_PHONE"));
			helper.setText(R.id.prise, "价格:"+item.optString("SERVICE_GOLD")+"元");
			// Only "M" gets the man icon; any other value, including an empty or missing field,
			// gets the woman icon.
			if("M".equals(item.optString("CUSTOMER_SEX"))){
				setText.setCompoundDrawablesWithIntrinsicBounds(null, null, manDrawable, null);
			}else{
				setText.setCompoundDrawablesWithIntrinsicBounds(null, null, womanDrawable, null);
			}
			instance.displayImage(item.optString("CUSTOMER_SEX"), item.optString("BIG_ICON_BACKGROUND"), (ImageView)helper.getView(R.id.chat_head));
			// The listeners are set again on every bind because row views are recycled; each one
			// captures that row's final item.
			helper.getView(R.id.chat).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The entity carries only the id and the nickname, which is all that is passed
					// on to start the chat.
					CustomerInfoEntity entity = new CustomerInfoEntity();
					entity.setId(item.optString("CUSTOMER_ID"));
					entity.setName(item.optString("CUSTOMER_NICKNAME"));
					FriendHttpUtil.onItemClick(DoctorServiceBuyerListActivity.this, entity);
				}
			});
			helper.getView(R.id.chat_head).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PersonInfoUtil.choiceActivity(item.optString("CUSTOMER_ID"), DoctorServiceBuyerListActivity.this, "0");
				}
			});
			// Only SERVICE_STATUS "10" shows the unpaid label; any other value, including a
			// missing one, shows the paid label.
			if("10".equals(item.optString("SERVICE_STATUS"))){
				helper.setText(R.id.service_type, "待付款");
			}else{
				helper.setText(R.id.service_type, "已付款");
			}
		}
 	
 	}
}
