/*
 * Searches people by the name given in the "parame1" extra and shows the results as a
 * pull-to-refresh list, one page per pull. Tapping a row toggles whether it is chosen. The confirm
 * button in the title bar sends a group invite for groupId to every chosen key. All queries share
 * mHandler, which fills the adapter and stops the refresh indicator.
 */
package com.alreria.healthtalk.ui.chatting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.DataParseUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 根据昵称 添加好友 列表
 *
 */
public class InviteFriendsListActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	InviteAttentionActivity.FriendsListAdapter mAdapter;
	ListView mListView;
	String groupId;// 群id
	String  name ;
	private PullToRefreshListView mPullToRefreshListView;// 刷新view

	/**
	 * Sent as the page counter. It starts at 1 and goes up by one on each pull. pageNum stays at
	 * 20.
	 */
	private int pageSize = 1;
	private int pageNum = 20;
	
	// 查询回调
	final ObjectHttpResponseHandler mHandler = new ObjectHttpResponseHandler(this){
		
		@Override
		public Object onParseResponse(String cotent) {
			return DataParseUtil.parseInviteResultData(cotent);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int statusCode, Object response) {
			// A String reply is a server message shown as a toast. Anything else goes to the
			// adapter as the result list.
			if(response instanceof String){
				ToastUtil.showShort(InviteFriendsListActivity.this, String.valueOf(response));
			}else{
				mAdapter.onDataChange((List)response);
			}
		} 
		@Override
		public void onFailure(Throwable error, String content) {
			// The page that failed is asked for again on the next pull.
			if (pageSize > 1)
				pageSize--;
			super.onFailure(error, content);
		}
		@Override
		public void onFinish() {
			super.onFinish();
			mPullToRefreshListView.onRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friend_by_name_layout);
		groupId = getIntent().getStringExtra("groupId");
		name = getIntent().getStringExtra("parame1");
		
		initView();
		// The first load asks for page 1 with 20 rows, matching pageNum.
		onQueryData(pageSize, 20);
	}

	// 初始化视图
	private void initView(){
		initTitle();
		setTitle(name);
		titleLeftBtn.setOnClickListener(this);
		setRight("确定", this);
		
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.listview);
		// The refresh indicator is shown before the first load. onRefreshComplete in
		// mHandler.onFinish hides it when that load ends.
		mPullToRefreshListView.setRefreshing();
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // The new state comes from flipping the row's checkbox. The adapter selection and
				 // the visible box are both set to it, so they stay in step.
				 InviteAttentionActivity.ViewHolder holder =(InviteAttentionActivity.ViewHolder) view.getTag();
				 boolean isChecked = holder.chooseBox.isChecked();
				 // The row position is one ahead of the adapter index, so a tap at position 1
				 // picks item 0.
				 CustomerInfoEntity entity = mAdapter.getItem(position-1);
				 String userid = entity.getId();
				 mAdapter.onChoose(userid, !isChecked);
				 holder.chooseBox.setChecked(!isChecked);
			}
		});
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				onQueryData(++pageSize, pageNum);
			}
		});
		mAdapter = new InviteAttentionActivity.FriendsListAdapter(getLayoutInflater(), this);
		mListView.setAdapter(mAdapter);
	}
	
	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.title_back: 
			onBackPressed();
			break;
		// 发送邀请
		case R.id.title_right2:  
			onSubmitInviteFriends();
			break;
		default:
			break;
		}
	}

	// 查询好友资料
	private void onQueryData( int pageSize, int pageNum){
		// Every query searches by the same name from the intent, together with the logged-in user
		// id.
		HttpRestClient.doHttpInviteByName(SmartFoxClient.getLoginUserId(), name, pageSize, pageNum, mHandler);
	}

	/** 发送邀请 */
	private void onSubmitInviteFriends() {
		//所有选中的
		List<String> list = new ArrayList<String>(mAdapter.mChoosedMap.keySet());
		// With nothing chosen, nothing is sent and no message is shown. After sending, the
		// activity stays open.
		if(list!=null && list.size()>0) {
			//发送邀请
			SmartFoxClient.sendGroupInvite(this,groupId, list);
			ToastUtil.showShort(getApplicationContext(), "邀请已发出");
		}
	}
		
}
