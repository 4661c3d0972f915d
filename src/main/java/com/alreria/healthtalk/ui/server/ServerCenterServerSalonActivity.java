/*
 * Shows a paged, pull-to-refresh list of salons for the id from the starting intent, fetched
 * through HttpRestClient and parsed by SalonHttpUtil. pageNum and classid are shared state.
 * Pull-down and a new filter reset pageNum to 1 and replace the rows, pull-up requests the next
 * page, and pageNum advances only when a page returns entries. The search button opens a filter
 * screen under request code 5000, whose classID narrows later requests. Request code 1000 replaces
 * one edited entry in place. Row, head and follow clicks go to SalonHttpUtil or TopicUtils, and a
 * ticket result of 1 opens ChatActivity.
 */
package com.alreria.healthtalk.ui.server;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.HealthTopicListAdapter;
import com.alreria.healthtalk.adapter.SalonAdapter;
import com.alreria.healthtalk.comm.RootListActivity;
import com.alreria.healthtalk.db.ChatUserHelper;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.ui.salon.SalonSelectPaymentOptionActivity;
import com.alreria.healthtalk.ui.salon.TopicUtils;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 二级列表(沙龙)
 */
public class ServerCenterServerSalonActivity extends RootListActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,
									SalonAdapter.onClickSalonHeadListener, SalonAdapter.onClickSalonAttentionListener,AdapterView.OnItemClickListener ,SalonSelectPaymentOptionActivity.OnBuyTicketHandlerListener{

	private ListView mListView;
	private HealthTopicListAdapter mAdapter ;
	private SmartFoxClient mSmartFoxClient;
	
	/**
	 * Next page to request, starting at 1. After pages 1 and 2 load it is 3, so a pull-up asks for
	 * page 3; an empty page leaves it at 3, so the same page is asked for again.
	 */
	private int pageNum = 1;
	/**
	 * Replaced in onCreate by the intent's "id" extra before the first request; sent with every
	 * salon request and passed to the filter screen.
	 */
	private String id = "1";
	/**
	 * Filter sent with each request; empty until the filter screen returns a classID.
	 */
	private String classid = "";
	private ChatUserHelper chatUserHelper;
	private PullToRefreshListView mPullToRefreshListView;
	
	/**
	 * Holds the entity returned by the last follow or unfollow request.
	 */
	GroupInfoEntity cacheGroupInfoEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_center_server_salon_layout);
		mSmartFoxClient = SmartFoxClient.getSmartFoxClient();
		chatUserHelper = ChatUserHelper.getInstance();
		// initView must run before initData, because the response callbacks use mAdapter and
		// mPullToRefreshListView.
		initView();
		id =  getIntent().getStringExtra("id");
		initData(classid);
	}

	private void initData(String classid) {
		// Page and filter are captured at send time, so onSuccess can tell whether this response
		// still matches the current state.
		final int requestPage = pageNum;
		final String requestClassid = classid;
		HttpRestClient.doHttpSalonSavant2(SmartFoxClient.getLoginUserId(),id,String.valueOf(pageNum), "10", classid, new ObjectHttpResponseHandler(this){

			@Override
			public Object onParseResponse(String cotent) {
				return SalonHttpUtil.jsonAnalysisSalonEntity(cotent);
			}

			@Override
			public void onSuccess(final int statusCode, final Object response) {
				// A parse result that isn't a List is ignored.
				if(response instanceof List){
					// A response for a page or filter that is no longer the current one is dropped.
					if(requestPage != pageNum || !TextUtils.equals(requestClassid, ServerCenterServerSalonActivity.this.classid)){
						return;
					}
					ArrayList<GroupInfoEntity> entitys = (ArrayList<GroupInfoEntity>) response;
					// An empty page clears the rows only when it was page 1, such as a filter with
					// no matches; for later pages existing rows stay and only the toast shows.
					if(entitys.size() == 0){
						if(requestPage == 1){
							mAdapter.removeAll();
						}
						ToastUtil.showToastPanl("暂无内容...");
					}else{
						// Page 1 replaces the rows and later pages append, then pageNum moves to
						// the following page.
						if(requestPage == 1){
							mAdapter.removeAll();
						}
						mAdapter.addAll(entitys);
						pageNum++;
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mPullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onStart() {
				super.onStart();
				// The refresh indicator is shown when the request starts and hidden in onFinish,
				// whatever the outcome.
				mPullToRefreshListView.setRefreshing();
			}
		});	
	}

	/**
	 * findiview
	 */
	private void initView() {
		initTitle();
		titleTextV.setText(getIntent().getStringExtra("title"));
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setBackgroundResource(R.drawable.ig_seach);
		mAdapter = new HealthTopicListAdapter(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hall);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mAdapter.setClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_right2:
			// Returns to onActivityResult under request code 5000 with the chosen classID.
			Intent intent = new Intent(this,ServerCenterSeachDoctorActivity.class); 
			intent.putExtra("id", id);
			intent.putExtra("type", "Salon");
			startActivityForResult(intent, 5000);
			break; 
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000:
			// A result carrying "SalonNewActivity" is ignored; one carrying
			// "mSalonInformationEntity" replaces the row at "position" unless that is -1.
			if(data != null && data.hasExtra("SalonNewActivity")){
				// 新建沙龙的返回不刷新列表
			}else if( data != null && data.hasExtra("mSalonInformationEntity")){//刷新数据
				if((Integer)data.getExtras().get("position") != -1){
					GroupInfoEntity entity = (GroupInfoEntity)data.getExtras().get("mSalonInformationEntity");
					mAdapter.datas.set((Integer)data.getExtras().get("position"), entity);
					mAdapter.notifyDataSetChanged();
				}
			}
			break;	
		case 5000://列表筛选完成之后
			if(data != null && data.hasExtra("classID")){
				classid = data.getStringExtra("classID");
				// A new filter restarts at page 1, so its first response replaces the old rows.
				pageNum = 1;
				initData(classid);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 沙龙头像点击事件
	 */
	@Override
	public void onSalonHeadClick(View v, GroupInfoEntity entity, int position) {
		TopicUtils.choiseActivty(entity, this);
	}
	/**
	 * 关注或者取消关注沙龙
	 */
	@Override
	public void onSalonAttentionClick(View v, GroupInfoEntity mSalonName,int positon) {
		// The returned entity is kept in cacheGroupInfoEntity; the request itself is made by
		// SalonHttpUtil.
		cacheGroupInfoEntity = SalonHttpUtil.requestAttOrUnfollowToSalon(this, mSalonName);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position minus one indexes mAdapter.datas, so list positions run one ahead of
		// adapter indices.
		SalonHttpUtil.onItemClick(getApplicationContext(), this, getSupportFragmentManager(), mAdapter.datas.get(position-1),false);
	}
	
	@Override
	public void onTicketHandler(String state, GroupInfoEntity entity) {
		// Integer.valueOf throws NumberFormatException for a non-numeric state; only a state that
		// parses to 1 opens ChatActivity with the entity under "parame", and other states do
		// nothing.
		switch (Integer.valueOf(state)) {
		case 1:
			if(!"0".equals(state)){
				if(("-1").equals(state)){
					ToastUtil.showShort(getApplicationContext(), "服务器出错");return;
				}
				Intent intent = new Intent();
				intent.putExtra("parame", entity);
				intent.setClass(getApplicationContext(), ChatActivity.class);
				startActivity(intent); 
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts at page 1 so the response replaces the current rows, while pull-up
		// keeps pageNum to fetch the next page.
		pageNum = 1;
		initData(classid);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		initData(classid);
	}

	@Override
	public ListView getListView() {
		return this.mListView;
	}

	@Override
	public BaseAdapter getAdapter() {
		return this.mAdapter;
	}
}
