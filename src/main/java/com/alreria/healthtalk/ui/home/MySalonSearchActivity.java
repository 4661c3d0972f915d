/*
 * Lists salon search results in a pull-to-refresh list and loads them page by page through
 * SalonHttpUtil, using a GroupInfoEntity from the starting intent as the query. Pull-down resets
 * the paging marks and reloads from the first page. Pull-up sends the marks read from the adapter
 * after the previous load, and ResponseHandler clears the list only for a first-page answer.
 * Follow and unfollow requests keep their entity in cacheGroupInfoEntity and are completed when a
 * broadcast arrives. A picID extra turns the screen into a selection mode whose confirm button
 * forwards that picture.
 */
package com.alreria.healthtalk.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.SearchAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.db.ChatUserHelper;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.ui.salon.SalonSelectPaymentOptionActivity;
import com.alreria.healthtalk.ui.salon.TopicUtils;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.SystemUtils;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 聊吧搜索结果列表
 */
public class MySalonSearchActivity extends BaseFragmentActivity 
									implements View.OnClickListener, 
												AdapterView.OnItemClickListener,
												SalonSelectPaymentOptionActivity.OnBuyTicketHandlerListener,
												PullToRefreshBase.OnRefreshListener2<ListView>,
												SearchAdapter.onClickSalonAttentionListener{
	private PullToRefreshListView pullRefreshView;
	/**聊吧适配器*/
	private SearchAdapter mSalonAdapter;
	private ArrayList<GroupInfoEntity> entities;
	/**
	 * Paging marks sent with the next request; a flagPlacing of "-100000" means first page, and
	 * after each non-empty page both marks are read back from the adapter.
	 */
	private String Flag="";
	private String flagPlacing = "-100000";
	private ListView mListView;
	/*用于接口分页参数及分页控制参数*/
	private GroupInfoEntity mGroupInfoEntity;
	/*请求的数据值临时缓存*/
	private GroupInfoEntity cacheGroupInfoEntity;

	private ChatUserHelper chatUserHelper;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.salon_others);
		// initWidget must run first, because initData starts a load that uses pullRefreshView and
		// the adapter.
		initWidget();
		initData();
	}
	private void initWidget() {
		initTitle();
		titleTextV.setText("搜索列表");
		entities = new ArrayList<GroupInfoEntity>();
		titleLeftBtn.setOnClickListener(this);
		pullRefreshView = (PullToRefreshListView) findViewById(R.id.hall);
		mListView = pullRefreshView.getRefreshableView();
		mSalonAdapter = new SearchAdapter<GroupInfoEntity>(this, entities);
		mListView.setAdapter(mSalonAdapter);
		mSalonAdapter.setonClickSalonAttentionListener(this);
		pullRefreshView.setOnRefreshListener(this);
		chatUserHelper = ChatUserHelper.getInstance();
		// A picID extra switches to selection mode: a confirm button appears, the adapter changes
		// mode, and rows get no item click listener.
		if(getIntent().hasExtra("picID")){
			titleRightBtn2.setVisibility(View.VISIBLE);
			titleRightBtn2.setOnClickListener(this);
			titleRightBtn2.setText("确定");
			mSalonAdapter.setChangeMode(true);
		}else{
			mListView.setOnItemClickListener(this);}
	}
	/**
	 * Handles the outcome of follow, unfollow and forward actions. For follow and unfollow the
	 * loading dialog is dismissed, a result of "0" shows a failure toast, and any other result
	 * applies the change to cacheGroupInfoEntity and refreshes the list.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.alreria.ui.ACTION_COLLECT_GROUP")){
				LodingFragmentDialog.dismiss(getSupportFragmentManager());
				if(intent.getStringExtra("result").equals("0")){
					ToastUtil.showShort(MySalonSearchActivity.this, R.string.groupNewFail);
				}else{
					SalonHttpUtil.requestAttentionToSalonResult(MySalonSearchActivity.this,cacheGroupInfoEntity);
					mSalonAdapter.notifyDataSetChanged();
				}
			}else if(action.equals("com.alreria.ui.ACTION_COLLECT_GROUP_NOT")){
				LodingFragmentDialog.dismiss(getSupportFragmentManager());
				if(intent.getStringExtra("result").equals("0")){
					ToastUtil.showShort(MySalonSearchActivity.this, R.string.groupNewFail);
				}else{
					SalonHttpUtil.requestUnfollowToSalonResult(MySalonSearchActivity.this,cacheGroupInfoEntity);
					mSalonAdapter.notifyDataSetChanged();
				}
			}else if(action.equals("com.alreria.healthtalk.ui.ACTION_REPEAT_STATE")){
				// A FLAG of "y", in any letter case, counts as a successful forward and then calls
				// requestHttpSendStatus.
				if("y".equalsIgnoreCase(intent.getStringExtra("FLAG")))
				{
					ToastUtil.showShort(getApplicationContext(), "转发成功");
					requestHttpSendStatus();
				}else{
					ToastUtil.showShort(getApplicationContext(), "转发失败");
				}
			}
		}
	};
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alreria.ui.ACTION_COLLECT_GROUP");
		filter.addAction("com.alreria.ui.ACTION_COLLECT_GROUP_NOT");
		filter.addAction("com.alreria.healthtalk.ui.ACTION_REPEAT_STATE");
		// Registered in onStart and removed in onStop, so broadcasts are handled only while the
		// activity is started.
		SystemUtils.registerAppReceiver(this, receiver, filter);
	}
	protected void requestHttpSendStatus() {
		// Sends the picID extra, the logged-in user ID and "0"; on success the screen is closed
		// through onBackPressed.
		HttpRestClient.doHttpActionForImage(getIntent().getStringExtra("picID"), SmartFoxClient.getLoginUserId(), String.valueOf(0), 
				new AsyncHttpResponseHandler(this){
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						onBackPressed();
					}
		});
	}
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}
	private void initData(){
		// The starting intent must carry a GroupInfoEntity under "mGroupInfoEntity"; it is reused
		// as the query for every later page.
		mGroupInfoEntity= (GroupInfoEntity) getIntent().getExtras().get("mGroupInfoEntity");
		Flag = "";
		flagPlacing = "-100000";
		mGroupInfoEntity.setFlag(Flag);
		mGroupInfoEntity.setFlagPlacing(flagPlacing);
		mGroupInfoEntity.setPagesize(1);
		mGroupInfoEntity.setType(1);
		mGroupInfoEntity.setCreateCustomerID(SmartFoxClient.getLoginUserId());
		// Shows the refreshing state while the first page loads; ResponseHandler.onFinish ends it.
		pullRefreshView.setRefreshing();
		SalonHttpUtil.getSalonInfoData(mGroupInfoEntity	, 0, responseHandler);
	}
	private ResponseHandler responseHandler = new ResponseHandler();
	class ResponseHandler extends ObjectHttpResponseHandler{
		@Override
		public void onFinish() {
			super.onFinish();
			// Ends the refresh indicator started by setRefreshing or by a pull.
			pullRefreshView.onRefreshComplete();
		}
		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Object response) {
			super.onSuccess(response);
			if(response != null){
				// flagPlacing is compared before it is updated below. After a pull-down it is
				// "-100000", so the old rows are cleared and the view returns to the top. After a
				// pull-up it holds the adapter's mark, so the rows are appended.
				boolean firstPage = flagPlacing.equals("-100000");
				if(firstPage){
					entities.clear();
					mSalonAdapter.notifyDataSetChanged();
				}
				ArrayList<GroupInfoEntity> newEntities = (ArrayList<GroupInfoEntity>) response;
				// An empty page keeps the existing rows and leaves both marks unchanged, so the
				// next pull-up repeats the same request.
				if(newEntities.size()==0)
					ToastUtil.showToastPanl("暂无更多内容...");
				else{
					entities.addAll(newEntities);
					mSalonAdapter.notifyDataSetChanged();
					Flag = mSalonAdapter.getPageFlagMark(false,GroupInfoEntity.class);
					flagPlacing = mSalonAdapter.getFlagPlacingMark(false,GroupInfoEntity.class);
					if(firstPage)
						mListView.setSelection(0);
				}
			}
		}
		/**返回N时表示无数据*/
		@Override
		public Object onParseResponse(String content) {
			// A body of exactly "N" yields null, which onSuccess ignores, so the current rows
			// stay.
			if(!content.equals("N")) 
				return SalonHttpUtil.jsonAnalysisSalonEntity(content);
			else
				return null;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting both marks makes the next response count as a first page.
		Flag = "";
		flagPlacing = "-100000";
		mGroupInfoEntity.setFlag(Flag);
		mGroupInfoEntity.setFlagPlacing(flagPlacing);
		SalonHttpUtil.getSalonInfoData(mGroupInfoEntity	, 0, responseHandler);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Sends the marks taken from the adapter after the last non-empty page, so the answer is
		// appended to the current rows.
		mGroupInfoEntity.setFlag(Flag);
		mGroupInfoEntity.setFlagPlacing(flagPlacing);
		SalonHttpUtil.getSalonInfoData(mGroupInfoEntity	, 0, responseHandler);
	}
	@Override
	public void onTicketHandler(String state, GroupInfoEntity entity) {
		// The states "0" and "-1" stop here; any other state opens the chat for the entity, passed
		// under "parame".
		if("0".equals(state) || "-1".equals(state))
			return;
		Intent intent = new Intent();
		intent.putExtra("parame", entity);
		intent.setClass(getApplicationContext(), ChatActivity.class);
		startActivity(intent);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The position is offset by one against entities to match the extra row the
			// pull-to-refresh list puts before the data. A failure here is logged and shown.
			SalonHttpUtil.onItemClick(this,this, getSupportFragmentManager(), entities.get(position-1),true);
		} catch (Exception e) {
			Log.e("MySalonSearchActivity", "open group failed", e);
			ToastUtil.showToastPanl("打开失败");
		}
	}

	@Override
	public void onClick(View v) {
		// Views tagged with an Integer are treated as row buttons whose tag is an index into
		// entities; other views are dispatched by ID.
		if(v.getTag() != null && (v.getTag() instanceof Integer)){
			final int position = (Integer) v.getTag();
			TopicUtils.choiseActivty(entities.get(position), this);
		}else{
			switch(v.getId()){
			case R.id.title_back :
				onBackPressed();
				break;
			case R.id.title_right2 :
				// Forwards the picture named by picID to the IDs returned by the adapter's
				// getCusIds.
				SmartFoxClient.sendRepeatToFriend(String.valueOf(2),mSalonAdapter.getCusIds(), String.valueOf(getIntent().getStringExtra("picID")));
				break;
			default :
				break;
			}
		}
	}
	@Override
	public void onSalonAttentionClick(View v,final GroupInfoEntity mSalonName,int positon) {
		// Keeps the returned entity so the broadcast receiver can apply the follow or unfollow
		// result to it.
		cacheGroupInfoEntity = SalonHttpUtil.requestAttOrUnfollowToSalon(this,mSalonName);
		
	}
}
