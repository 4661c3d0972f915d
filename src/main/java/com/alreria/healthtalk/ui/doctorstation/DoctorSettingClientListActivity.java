/*
 * Lists the signed-in doctor's current consultation clients and reloads the whole list from the
 * server on create, on each pull, and after DoctorSettingExitActivity reports a decision. The
 * title's right button opens the history screen. A client whose service status code is "60" can be
 * tapped through to DoctorSettingExitActivity as request 1000; that screen returns an "isTrue"
 * extra when the doctor agreed or refused, and that extra triggers the reload. A message broadcast
 * redraws the rows between onStart and onStop.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.DoctorSettingClientAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.home.PersonInfoActivity;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 咨询名单（医生对客户）
 *
 */
public class DoctorSettingClientListActivity extends BaseFragmentActivity implements View.OnClickListener
		,PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener
		,DoctorSettingClientAdapter.onClickFriendHeadListener
		,DoctorSettingClientAdapter.onClickFriendAttentionListener{

	private PullToRefreshListView refreshListView;
	private ListView mListView;
	private DoctorSettingClientAdapter adapter;
	/**
	 * Shared with the adapter; each successful load clears it and refills it in place, so the
	 * adapter keeps working on the same list.
	 */
	private List<CustomerInfoEntity> mCustomerInfoEntitys = new ArrayList<CustomerInfoEntity>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_client);
		initView();
		initData();
	}
	
	private void initData() {
		HttpRestClient.doHttpDoctorSettingClient(SmartFoxClient.getLoginUserId(), 
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						   // Any response text containing "error_message" is treated as a server
						   // error, and the current rows stay.
						   if(content.contains("error_message")){
							   ToastUtil.showBasicShortToast(getApplicationContext(), "服务器异常,请稍后重试");
						   }else{
							   mCustomerInfoEntitys.clear();
							   mCustomerInfoEntitys.addAll(FriendHttpUtil.jsonAnalysisFriendEntity(content,true));
							   adapter.notifyDataSetChanged();
							   // An empty result still clears the list; a toast then reports that
							   // there is nothing to show.
							   if(mCustomerInfoEntitys.size()==0){
								   ToastUtil.showToastPanl("暂无数据");
							   }
						   }
					}
					@Override
					public void onFinish() {
						super.onFinish();
						// Ends the pull indicator whatever the outcome.
						refreshListView.onRefreshComplete();
					}
				});
	}
	
	@Override
	public void onStart() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alreria.healthtalk.services.MessageaAction");
		// Registered through SystemUtils but removed with unregisterReceiver in onStop; the two
		// calls must stay paired.
		SystemUtils.registerAppReceiver(this, receiver, filter);
		super.onStart();
	}
	@Override
	public void onStop() {
		unregisterReceiver(receiver);
		super.onStop();
	}
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.alreria.healthtalk.services.MessageaAction") 
					&& intent.hasExtra("senderId")){
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	/**初始化View*/
	private void initView(){
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("咨询名单");
		
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setText("历史");
		titleRightBtn2.setOnClickListener(this);

		refreshListView = (PullToRefreshListView) findViewById(R.id.listview_fragment);
		mListView = refreshListView.getRefreshableView();
		adapter = new DoctorSettingClientAdapter(this,mCustomerInfoEntitys);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		adapter.setonClickFriendHeadListener(this);
		adapter.setonClickFriendAttentionListener(this);
		refreshListView.setOnRefreshListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
			break;
		case R.id.title_right2:
			Intent intent = new Intent(this,DoctorSettingClientHistoryActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// There is no paging here: every pull reloads the full list.
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Hides the row's delete view before opening the client; position-1 skips the
		// pull-to-refresh header row.
		view.findViewById(R.id.item_dele).setVisibility(View.GONE);
		FriendHttpUtil.onItemClick(this, mCustomerInfoEntitys.get(position-1));
	}

	@Override
	public void onClickFriendHead(CustomerInfoEntity entity, int positon) {
		Intent intent = new Intent();
		intent.setClass(this, PersonInfoActivity.class);
		intent.putExtra("id", entity.getId());
		startActivity(intent);
	}

	@Override
	public void onClickFriendAttention(CustomerInfoEntity entity, int positon) {
		// Only status code "60" opens the review screen; taps on clients with other statuses do
		// nothing.
		if("60".equals(entity.getServiceStatusCode())){
			Intent intent = new Intent(this, DoctorSettingExitActivity.class);
			intent.putExtra("id", entity.getId());
			intent.putExtra("ORIDERID", entity.getOrderId());
			startActivityForResult(intent,1000);
		}	
	}
    /**退号或退单*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
    	case 1000:
    		// Reloads only when the review screen sent back "isTrue", which it sets after a
    		// successful agree or refuse.
    		if (data != null && data.hasExtra("isTrue")){
    			initData();
    		}
    		break;
    		
    	}
    }
	

}
