/*
 * Shows a pull-to-refresh list of doctor records and lets the user open a profile or follow a
 * doctor. The records are found either by a search string or by a CustomerInfoEntity passed in the
 * launching intent. The search-string path pages through HttpRestClient, with AsyncHander turning
 * JSON into entities and tracking the page index in pageSize. The entity path pages through
 * FriendHttpUtil.getFriends, whose results arrive in responseSuccess and advance pageSize2 and
 * pageMark. Both paths fill the one entities list the adapter shows, clearing it when a first page
 * arrives. A follow caches the entity in onClickFriendAttention, and the broadcast receiver, live
 * between onStart and onStop, applies the result when the "com.alreria.ui.FriendInfo" broadcast
 * comes back.
 */
package com.alreria.healthtalk.ui.doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.adapter.DoctorAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppData;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.friend.DoctorClinicMainActivity;
import com.alreria.healthtalk.ui.friend.FriendHttpListener;
import com.alreria.healthtalk.ui.home.PersonInfoActivity;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 搜索结果医生
 */
public class DoctorSearchResultActivity extends BaseFragmentActivity implements  PullToRefreshBase.OnRefreshListener2<ListView> , 
                View.OnClickListener  , DoctorAdapter.onClickFriendHeadListener, AdapterView.OnItemClickListener, 
                FriendHttpListener, DoctorAdapter.onClickFriendAttentionListener{
     private PullToRefreshListView mPullToRefreshListView;
     private ListView mListView;
     private DoctorAdapter adapter;
     private AppData mAppData;
     private AsyncHander mAsyncHander;
     private ArrayList<CustomerInfoEntity> entities; 
     /**
      * Page index for the search-string path: it starts at 1, is reset to 1 on pull-down and is
      * raised by AsyncHander after each list response, so a pull-up asks for the following page.
      */
     int pageSize = 1;
     /**
      * Sent unchanged as the pageNum parameter of every search-string request.
      */
     int pageNum = 20;
     private Intent intent;
     /**
      * Paging flag for the entity path; it starts at DEFAUTPAGEMARK and after each friend response
      * is read back from the adapter, so a pull-up continues from the last loaded record.
      */
     private String pageMark;
     private CustomerInfoEntity mCustomerInfoEntity;
     private String duomeihao;
     /**
      * Page counter for the entity path, raised only when a friend response holds at least one
      * record.
      */
     private int pageSize2 = 1;
     private String DEFAUTPAGEMARK = "-100000";
     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.doctor_search_result);
         mAppData = HTalkApplication.getAppData();
         initWidget();
         initData();
     }

     private void initData() {
         mAsyncHander = new AsyncHander();
         entities = new ArrayList<CustomerInfoEntity>();
         adapter = new DoctorAdapter(this, entities,false);
         adapter.setonClickFriendAttentionListener(this);
         mListView.setAdapter(adapter);
         adapter.setonClickFriendHeadListener(this);
         mListView.addFooterView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_line_layout, null));
         mListView.setFooterDividersEnabled(false);
         mListView.setEmptyView(getLayoutInflater().inflate(R.layout.listview_empty_view, null));
         intent = getIntent();
         duomeihao = null;
         // The "result" extra is checked first, so when both extras are present the search-string
         // path is used and the entity is ignored.
         if (intent.hasExtra("result")) {
        	 duomeihao = intent.getExtras().getString("result");
        	 titleTextV.setText(duomeihao);
        	
         }else if (intent.hasExtra("mCustomerInfoEntity")) {
        	 mCustomerInfoEntity = (CustomerInfoEntity) intent.getExtras().get("mCustomerInfoEntity");
        	 titleTextV.setText("搜索结果");
         }else {
			titleTextV.setText("");
		}
         
         // With neither extra present, no request is made and the list stays on its empty view.
         if(!TextUtils.isEmpty(duomeihao)){
        	 mPullToRefreshListView.setRefreshing();
        	 // A "merchantid" extra switches to the merchant query, which sends the same page
        	 // values as a parameter map with publicFlag fixed to "1".
        	 if(getIntent().hasExtra("merchantid")){
				RequestParams params = new RequestParams();
				params.put("customerId",SmartFoxClient.getLoginUserId());
				params.put("duomeihao", duomeihao);
				params.put("merchantId", getIntent().getExtras().getString("merchantid"));
				params.put("publicFlag", "1");
				params.put("pageSize", pageSize + "");
				params.put("pageNum", pageNum + "");
				HttpRestClient.doHttpFindMerchantDocByNameOrSpeciallyOrDuomei(params, mAsyncHander);
			}else{
				HttpRestClient.doHttpDoctorSearchResult(duomeihao, SmartFoxClient.getLoginUserId(), pageSize, pageNum,mAsyncHander);
			}
         }else if(mCustomerInfoEntity !=null){
        	 mPullToRefreshListView.setRefreshing();
        	 mListView.setAdapter(adapter);
        	 pageMark = DEFAUTPAGEMARK;
        	 // The passed entity is reused as the request: its id is overwritten with the
        	 // logged-in user's id and its flag with the page mark.
        	 mCustomerInfoEntity.setId(SmartFoxClient.getLoginUserId());
        	 mCustomerInfoEntity.setFlag(pageMark);
        	 FriendHttpUtil.getFriends(mCustomerInfoEntity,pageSize2,this);
         }
    }
     

     private void initWidget() {
         initTitle();
         mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hall);
         mListView = mPullToRefreshListView.getRefreshableView();
         mPullToRefreshListView.setOnRefreshListener(this);
         titleLeftBtn.setOnClickListener(this);
         mListView.setOnItemClickListener(this);
     }
     
     
     
     @Override
	public void onStop() {
	  // Unregistering in onStop pairs with registering in onStart, so follow results are only
	  // handled while the screen is visible.
	  unRegisterReceiver(this);
	  super.onStop();
	}

	@Override
	public void onStart() {
	 registerReceiver(this);
	 super.onStart();
	}
	private IntentFilter filter;
	
	public void registerReceiver(Context mContext) {
		filter = new IntentFilter();
		filter.addAction("com.alreria.ui.FriendInfo");
		filter.addAction("connectionLost");
		mContext.registerReceiver(receiver, filter);
	}

	public void unRegisterReceiver(Context mContext) {
		// Any exception from unregistering, such as the receiver not being registered, is printed
		// and swallowed so onStop still completes.
		try {
			mContext.unregisterReceiver(receiver);
		} catch (Exception e) {
			System.err.println(e);
		}
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.alreria.ui.FriendInfo")) {
				LodingFragmentDialog.dismiss(getSupportFragmentManager());
				// A "result" of "0" means the follow request failed; any other value applies the
				// outcome to the entity cached by onClickFriendAttention and redraws the list.
				String flag = intent.getStringExtra("result");
				if (flag.equals("0")) {
					ToastUtil.showShort(context, R.string.groupNewFail);
				} else{ 
					FriendHttpUtil.requestAttentionTofriendsResult(context, cacheCustomerInfoEntity);
					adapter.notifyDataSetChanged();
				}
			}else if (action.equals("connectionLost")) {
				return;
				
			} 
		}
	};
	
	/**
	 * Entity returned by the last follow request, kept so the broadcast handler can update it when
	 * the result arrives.
	 */
	private CustomerInfoEntity cacheCustomerInfoEntity;
	/**
	 * 下拉更新
	 */
	@Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 makes AsyncHander clear the list before adding the new first page.
        pageSize = 1;
        if(!TextUtils.isEmpty(duomeihao)){
        	if(getIntent().hasExtra("merchantid")){
        		RequestParams params = new RequestParams();
        		params.put("customerId",SmartFoxClient.getLoginUserId());
        		params.put("duomeihao", duomeihao);
        		params.put("merchantId", getIntent().getExtras().getString("merchantid"));
        		params.put("publicFlag", "1");
        		params.put("pageSize", pageSize + "");
        		params.put("pageNum", pageNum + "");
        		HttpRestClient.doHttpFindMerchantDocByNameOrSpeciallyOrDuomei(params, mAsyncHander);
        	}else{
        		HttpRestClient.doHttpDoctorSearchResult(duomeihao, SmartFoxClient.getLoginUserId(), pageSize, pageNum,mAsyncHander);
        	}
        }else if(mCustomerInfoEntity !=null){
        	// Resets the entity path to its first page so responseSuccess clears the list before
        	// adding rows.
        	pageMark = DEFAUTPAGEMARK;
        	mCustomerInfoEntity.setId(SmartFoxClient.getLoginUserId());
        	mCustomerInfoEntity.setFlag(pageMark);
        	pageSize2 = 1;
        	FriendHttpUtil.getFriends(mCustomerInfoEntity,pageSize2,this);
        }
	}

	@Override
	public void onClickFriendAttention(final int attentioned,
			final  CustomerInfoEntity entity, int positon) {
		// The return value is kept until the "com.alreria.ui.FriendInfo" broadcast reports the
		// outcome.
		cacheCustomerInfoEntity = FriendHttpUtil.requestAttentionTofriends(this, null,  entity);
	}
	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No counter is changed here; the request uses the values left by the previous response,
		// so after one list response pageSize is 2 and page 2 is fetched.
		if(!TextUtils.isEmpty(duomeihao)){
			if(getIntent().hasExtra("merchantid")){
				RequestParams params = new RequestParams();
				params.put("customerId",SmartFoxClient.getLoginUserId());
				params.put("duomeihao", duomeihao);
				params.put("merchantId", getIntent().getExtras().getString("merchantid"));
				params.put("publicFlag", "1");
				params.put("pageSize", pageSize + "");
				params.put("pageNum", pageNum + "");
				HttpRestClient.doHttpFindMerchantDocByNameOrSpeciallyOrDuomei(params, mAsyncHander);
			}else{
				HttpRestClient.doHttpDoctorSearchResult(duomeihao, SmartFoxClient.getLoginUserId(), pageSize, pageNum,mAsyncHander);
			}
		}else if(mCustomerInfoEntity !=null){
			mCustomerInfoEntity.setId(SmartFoxClient.getLoginUserId());
			mCustomerInfoEntity.setFlag(pageMark);
			FriendHttpUtil.getFriends(mCustomerInfoEntity,pageSize2,this);
		}
		
	}

	class AsyncHander extends ObjectHttpResponseHandler{
		@Override
		public void onSuccess(int statusCode, Object response) {
			// On a first page the old rows are dropped before the new ones are added, so a
			// pull-down replaces the list rather than appending to it.
			if(pageSize == 1){
				entities.clear();
				adapter.notifyDataSetChanged();
			}
			
			if(response != null && response instanceof ArrayList){
				// The counter advances for every list response, including an empty one, which only
				// shows a "no content" toast.
				pageSize++;
				ArrayList<CustomerInfoEntity> customers =(ArrayList<CustomerInfoEntity>)response;
				if(customers.size() == 0) {
					ToastUtil.showToastPanl("暂无内容...");
				}else{
					entities.addAll(customers);
					adapter.notifyDataSetChanged();
				}
			}else if(response != null && response instanceof String){
				// A String response is the server error message from onParseResponse; it is shown
				// only for a first page, so failed pull-ups stay silent.
				if(pageSize == 1){
					ToastUtil.showShort(getApplicationContext(), response.toString());
				}
			}
		}
		@Override
		public void onFinish() {
			// Runs after both success and failure, so the refresh indicator is always stopped.
			mPullToRefreshListView.onRefreshComplete();
			super.onFinish();
		}
		@Override
		public Object onParseResponse(String content) {
			Object object;
			// When filterErrorMessage finds no error, the body is parsed and the array under
			// "CUSLIST", or else "list", becomes the entity list; any other shape or a parse
			// exception yields null, which onSuccess ignores.
			if(JsonParseUtils.filterErrorMessage(content) == null){
				try {
					object = JSON.parse(content);
					if(object instanceof JSONObject){
						if(((JSONObject)object).containsKey("CUSLIST")){
							return FriendHttpUtil.jsonAnalysisFriendEntity(((JSONObject)object).getJSONArray("CUSLIST").toString(), false);
						}else if(((JSONObject)object).containsKey("list")){
							return FriendHttpUtil.jsonAnalysisFriendEntity(((JSONObject)object).getJSONArray("list").toString(), false);
						}
					}
				} catch (Exception e) {}
			}else {
				// Otherwise the error message text is returned so onSuccess can show it.
				return JsonParseUtils.filterErrorMessage(content);
			}
			return null;
		}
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

	@Override
	public void onClickFriendHead(CustomerInfoEntity entity, int positon) {
		// The user's own entry opens the personal info screen; any other entry opens the doctor
		// clinic screen with the entity id.
		if (SmartFoxClient.getLoginUserId().equals(entity.getId())) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), PersonInfoActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getApplicationContext(), DoctorClinicMainActivity.class);
			intent.putExtra("id", entity.getId());
			startActivity(intent);
		}
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are offset by one from entities, and positions outside 1 to size are
		// skipped: with 3 entities, positions 1 to 3 map to indices 0 to 2, while position 0 and
		// the footer at position 4 do nothing.
		if (position > 0 && position <= entities.size()) {
			CustomerInfoEntity entity = entities.get(position - 1);
			if (SmartFoxClient.getLoginUserId().equals(entity.getId())) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),PersonInfoActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getApplicationContext(), DoctorClinicMainActivity.class);
				intent.putExtra("id", entity.getId());
				startActivity(intent);
			}
		}
	}

	@Override
	public void responseSuccess(int source, int type, ArrayList<CustomerInfoEntity> customerInfoList) {
		// Stops the indicator before the list is updated, whether or not any records arrived.
		mPullToRefreshListView.onRefreshComplete();
		if (pageSize2 == 1) {entities.clear();adapter.notifyDataSetChanged();}
		if (customerInfoList.size() != 0){
			pageSize2++;
			entities.addAll(customerInfoList);
			adapter.notifyDataSetChanged();
		}
		// The mark is read back from the adapter after each response and sent by the next pull-up.
		pageMark = adapter.getPageMark(false);
	}

	@Override
	public void responseError(int source, int type, String error) {
		// Errors only stop the refresh indicator; the list keeps its current rows.
		mPullToRefreshListView.onRefreshComplete();
	}
	
 }
