/*
 * Lists the topics created by the doctor passed in the launching Intent, loading pages of 20
 * through pull-down and pull-up refresh. loadData is the single request path. pageSize holds the
 * next page number: a pull down resets it to 1, and each non-empty page advances it. The first
 * page clears the adapter before adding. Tapped rows go to SalonHttpUtil with this activity as
 * listener, and onTicketHandler decides whether to open the chat screen.
 */
package com.alreria.healthtalk.ui.salon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alreria.healthtalk.adapter.HealthTopicListAdapter;
import com.alreria.healthtalk.comm.RootListActivity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

public class FriendCreateTopicListUi extends RootListActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener,SalonSelectPaymentOptionActivity.OnBuyTicketHandlerListener{
	private HealthTopicListAdapter mAdapter;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private ArrayList<GroupInfoEntity> datas;
	private CustomerInfoEntity doctorInfoEntity;
	private int CHATTINGCODE = 2;//进入聊天的请求码
	/**
	 * Holds the page number of the next request, starting at 1; pageNum is the number of rows
	 * asked for per page.
	 */
	private int pageSize =1;//当前页面
	private int pageNum = 20; //每页数量
	private RelativeLayout loadFailLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_create_topic_list_ui);
		initView();
		initData();
	}
	private void initData() {
		Intent intent = getIntent();
		// Without a doctorInfoEntity extra nothing is loaded and the list stays empty.
		if(intent.hasExtra("doctorInfoEntity")){//传递医生实例实体.
			doctorInfoEntity = intent.getParcelableExtra("doctorInfoEntity");
			loadData();			
		}
	} 
	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText(R.string.topic_of_doctor);
		mPullListView = (PullToRefreshListView)findViewById(R.id.friend_topic_pulllist);
		loadFailLayout = (RelativeLayout) findViewById(R.id.load_faile_layout);
		mPullListView.setOnRefreshListener(this);
		mListView = mPullListView.getRefreshableView();
		mAdapter = new HealthTopicListAdapter(this);
		mAdapter.setClickListener(this);
		// The footer is a non-selectable divider row, added before setAdapter.
		mListView.addFooterView(getLayoutInflater().inflate(R.layout.list_line_layout, null), null, false);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The clicked position is shifted back by one before indexing the adapter's data.
				SalonHttpUtil.onItemClick(FriendCreateTopicListUi.this,FriendCreateTopicListUi.this, getSupportFragmentManager(), FriendCreateTopicListUi.this.mAdapter.datas.get(position-1), true);
			}
		});
	}
	private void loadData() {
		HttpRestClient.doHttpRequestLoadDoctorTopic(doctorInfoEntity.getId(),pageSize,pageNum,"findMyCreGroupList",new ObjectHttpResponseHandler() {
			@Override
			public Object onParseResponse(String content) {
				// A null body, or any body containing "error_message", parses to null, which
				// onSuccess reports with a timeout toast.
				if(content != null && !content.contains("error_message")){
					return SalonHttpUtil.jsonAnalysisTopicEntitys(FriendCreateTopicListUi.this,content);
				}else{
					return null;
				}
			}

			@Override
			public void onSuccess(int statusCode, Object response) {
				if (response != null && response instanceof List<?>) {
					datas = (ArrayList<GroupInfoEntity>) response;
					if (datas.size() > 0) {
						// On page 1 a non-empty result replaces the adapter contents and restores
						// the list. Every non-empty page is appended and advances the counter, so
						// the next pull up requests the following page.
						if (pageSize == 1) {
							mAdapter.removeAll();
							mPullListView.setVisibility(View.VISIBLE);
							loadFailLayout.setVisibility(View.GONE);
						}
						pageSize ++;
						mAdapter.addAll(datas);
					} else {
						// An empty first page swaps the list for the failure layout. An empty
						// later page changes nothing and leaves pageSize as it is, so the next
						// pull up asks for that same page again.
						if (pageSize == 1) {
							mPullListView.setVisibility(View.GONE);
							loadFailLayout.setVisibility(View.VISIBLE);
							mAdapter.removeAll();
						}
					}
				}else{
					ToastUtil.showShort(getResources().getString(R.string.time_out));
				}
				super.onSuccess(statusCode, response);
			}
			@Override
			public void onStart() {
				// Every request, including the first one from initData, shows the refreshing
				// header; onFinish hides it again.
				mPullListView.setRefreshing();
				super.onStart();
			}
			@Override
			public void onFinish() {
				mPullListView.onRefreshComplete();
				super.onFinish();
			}
		});
	}

	@Override
	public ListView getListView() {
		return mListView;
	}

	@Override
	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageSize = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull up leaves pageSize alone and relies on onSuccess having advanced it past the last
		// loaded page.
		loadData();
	}
	@Override
	public void onTicketHandler(String state, GroupInfoEntity entity) {
		// State "0" does nothing and "-1" shows an error toast. Any other state opens ChatActivity
		// with the topic under the "parame" extra, using request code 2.
		if("0".equals(state)){//不需要进入沙龙
			
		}else if("-1".equals(state)){
			ToastUtil.showBasicErrorShortToast(this);
		}else{//进入沙龙
			Intent intent = new Intent();
			intent.putExtra("parame", entity);
			intent.setClass(this, ChatActivity.class);
			startActivityForResult(intent, CHATTINGCODE);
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
	
}
