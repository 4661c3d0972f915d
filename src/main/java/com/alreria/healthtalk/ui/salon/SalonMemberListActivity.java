/*
 * Shows a pull-to-refresh list of a topic group's members, loaded in one of two ways chosen by the
 * "type" intent extra. A value of 1000 asks SmartFoxClient for the members online in the chat and
 * waits for a broadcast carrying them. Any other value pages through members over HTTP, 20 at a
 * time, filtered by a ticket type picked from a popup menu. Both paths append to the same entities
 * list behind FriendAdapter and then call mSetnotifyData. Tapping a row or a head opens a profile,
 * and tapping the ticket icon fetches purchase records and shows them in a popup.
 */
package com.alreria.healthtalk.ui.salon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.alreria.healthtalk.adapter.FriendAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.PersonInfoUtil;
import com.alreria.healthtalk.utils.PopWindowUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalonMemberListActivity extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener,FriendAdapter.onClickFriendHeadListener,FriendAdapter.onClickFriendAttentionListener{
	/**
	 * Backing list handed to FriendAdapter, so every load appends here and then notifies the
	 * adapter instead of replacing the list.
	 */
	private ArrayList<CustomerInfoEntity> entities = null;
	private PullToRefreshListView mPullToRefreshListView;
	private FriendAdapter mBaseAdapter;
	private ListView mListView;
	private PopupWindow mPopBottom;
	private View mSpliteLine;
	private String groupId;	//话题ID
	/**
	 * Despite its name, holds the next page number to request; it starts at 1 and advances only
	 * after a page arrives with a non-null response.
	 */
	private int pageSize=1; //分页
	private String type="0"; //0所有,1为日票,2为月票,3为其他
	/**
	 * Stays 0 when the "type" extra is absent, which selects the paged HTTP mode.
	 */
	private int flag; //用于判断话题成员和在线成员
	/**
	 * Makes the first load and the refresh listener happen only on the first onStart; later starts
	 * only register the receiver again.
	 */
	private boolean isFirstReq=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salon_member);
		// Must run before initDate, which reads mPullToRefreshListView and titleTextV set up here.
		initView();
		initDate();
	}
	private void initDate(){
		Intent intent=getIntent();
		if(intent.hasExtra("groupId")){
			groupId=(String) intent.getExtras().get("groupId");
		}
		if(intent.hasExtra("type")){
			flag=(Integer) intent.getExtras().get("type");
		}
		entities = new ArrayList<CustomerInfoEntity>();
		if(flag==1000){
			titleTextV.setText("在线成员");
		}else
			titleTextV.setText("话题成员");
		
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		mBaseAdapter = new FriendAdapter(getApplicationContext(), entities);
		mBaseAdapter.setonClickFriendHeadListener(this);
		mBaseAdapter.setonClickFriendAttentionListener(this);
		mBaseAdapter.setIsSalonMemberList(true);
		mListView.setAdapter(mBaseAdapter);
		// One divider view is kept and reused as the list footer by mSetnotifyData.
		mSpliteLine = LayoutInflater.from(this).inflate(R.layout.list_line_layout, null);
		
	}
	private void initView(){
		initTitle();
		mPullToRefreshListView=(PullToRefreshListView) findViewById(R.id.hall);
		titleLeftBtn.setOnClickListener(this);
	}
	private void onReqChattingOnlineFriends(){
		SmartFoxClient.getChattingOnlineFriends(groupId);	//话题聊天在线成员
	}
	
	//接收在线成员列表的广播
	private  BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if("com.alreria.ui.online.friend".equals(action)){
				Serializable result=intent.getSerializableExtra("result");
				if(result!=null){
					// Each broadcast appends its whole result, so repeated broadcasts add the same
					// members again.
					entities.addAll((ArrayList<CustomerInfoEntity>)result);
					mSetnotifyData();
					LodingFragmentDialog.dismiss(getSupportFragmentManager());
				}
			}
		}
	};
	@Override
	protected void onStart() {
		IntentFilter filter =new IntentFilter("com.alreria.ui.online.friend");
		// Registered here and removed in onStop, so online-member results are received only while
		// the screen is started.
		registerReceiver(mBroadcastReceiver,filter);
		if(isFirstReq){
			if(flag==1000){
				onReqChattingOnlineFriends();
			}else{
				getMembers(type);
				// The pull-to-refresh listener is attached only in paged mode, so pulling in
				// online mode loads nothing.
				mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A refresh without a group id or a logged-in user shows a toast and skips
						// the request.
						if(groupId==null){
							ToastUtil.showShort(getApplicationContext(), "传值失败");
							return;
						}else  if(SmartFoxClient.getLoginUserId().equals("")){
							ToastUtil.showShort(getApplicationContext(), "与服务器连接失败");
							return;
						}else
						getMembers(type);
						}
					});
				}
			}
			isFirstReq=false;
		super.onStart();
	}
	@Override
	protected void onStop() {
		unregisterReceiver(mBroadcastReceiver);
		super.onStop();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_right:
			showMenu(v);
			break;
		//处理pop点击事件
		case R.id.all:
			if(mPopBottom.isShowing()){
				mPopBottom.dismiss();
			}
			// Changing the filter resets to page 1 and clears the list first, so the new type's
			// results don't follow the old ones.
			type="0";
			pageSize=1;
			entities.clear();
			getMembers(type);
			break;
		case R.id.day_ticket:
			if(mPopBottom.isShowing()){
				mPopBottom.dismiss();
			}
			type="1";
			pageSize=1;
			entities.clear();
			getMembers(type);
			break;
		case R.id.month_ticket:
			if(mPopBottom.isShowing()){
				mPopBottom.dismiss();
			}
			type="2";
			pageSize=1;
			entities.clear();
			getMembers(type);
			break;
		case R.id.other:
			if(mPopBottom.isShowing()){
				mPopBottom.dismiss();
			}
			type="3";
			pageSize=1;
			entities.clear();
			getMembers(type);
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one to turn the list position into an index in entities, which assumes one
		// header row sits above the data.
		FriendHttpUtil.onItemClick(this, entities.get(position-1));
	}
	private void showMenu(View view){
		// The popup is built once, and each radio child sends its clicks to onClick; a second tap
		// on the menu button while it is showing only closes it.
		if(mPopBottom==null){
			View v=LayoutInflater.from(this).inflate(R.layout.salon_meber_pop_top, null);
			mPopBottom = new PopupWindow(v,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
			mPopBottom.setBackgroundDrawable(new BitmapDrawable());
			mPopBottom.setFocusable(true);
			RadioGroup radioGroup=(RadioGroup) v.findViewById(R.id.radiogroup);
			int  count=radioGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				radioGroup.getChildAt(i).setOnClickListener(this);
			}
		}else {
			if(mPopBottom.isShowing()){
				mPopBottom.dismiss();
				return;
			}
		}
		mPopBottom.showAsDropDown(view);
	}
	private PopWindowUtil popWindowUtil;
	/**点击门票事件*/
	@Override
	public void onClickFriendAttention(int what, final CustomerInfoEntity entity,int positon) {
		// Without a group id the ticket records can't be queried, so only a toast is shown.
		if(groupId==null||groupId.equals("")){
			ToastUtil.showShort(getApplicationContext(), "值传递失败,请重新操作");
		}else
		HttpRestClient.doHttpBuyTicketsRecords(groupId, entity.getId(), new AsyncHttpResponseHandler(this){
				@Override
				public void onSuccess(int statusCode, String content) {
						try {
							JSONArray data=new JSONArray(content.toString());
							// Only the first record in the returned array is shown.
							JSONObject jsonObject=(JSONObject) data.get(0);
							String buy_Time=jsonObject.getString("buy_Time");
							String end_Time= jsonObject.getString("end_Time");
							String ticketType=jsonObject.getString("ticket_Type");
							if (popWindowUtil==null) {
								popWindowUtil=new PopWindowUtil(getApplicationContext());
							}
							// The adapter's last clicked view anchors the popup; without it there
							// is nothing to show the popup at.
							if(mBaseAdapter.getClickView()==null){
								ToastUtil.showShort(getApplicationContext(), "传值失败");
							}else
							popWindowUtil.showPopMenu(mBaseAdapter.getClickView(),entity.getName(), buy_Time,end_Time,Integer.valueOf(ticketType));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**点击头像事件*/
	@Override
	public void onClickFriendHead(CustomerInfoEntity customerId,int positon) {
		// Opens the screen chosen for this customer's id and role id.
		PersonInfoUtil.choiceActivity(customerId.getId(), this, String.valueOf(customerId.getRoldid()));
	}
	/**分页获取话题成员*/
	private void getMembers(final String type){
		// Notifying before the request makes a list just cleared by a filter change appear empty
		// straight away.
		mBaseAdapter.notifyDataSetChanged();
		// Captures the page sent, so success sets the next page from it: a request for page 1 that
		// succeeds sets pageSize to 2.
		final int page = pageSize;
		// Requests 20 members per page for the current ticket type.
		HttpRestClient.doHttpSalonMembers(groupId, SmartFoxClient.getLoginUserId(), String.valueOf(page), String.valueOf(20),type,"", new  ObjectHttpResponseHandler(this){
			@Override
			public Object onParseResponse(String content) {
				List<CustomerInfoEntity> infoEntities=FriendHttpUtil.jsonAnalysisFriendEntity(content,true);
				return infoEntities;
			}
			@Override
			public void onSuccess(int statusCode, Object response) {
				if(response!=null){
					pageSize = page + 1;
					entities.addAll((Collection<? extends CustomerInfoEntity>) response);
					mSetnotifyData();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the pull-to-refresh indicator once the request finishes.
				mPullToRefreshListView.onRefreshComplete();
			}
		});
	}	
	private void mSetnotifyData(){
		// Removing before adding keeps exactly one divider footer however many pages load; false
		// makes the footer unselectable.
		mListView.removeFooterView(mSpliteLine);
		mListView.addFooterView(mSpliteLine, null, false);
		mBaseAdapter.notifyDataSetChanged();
	}
}
