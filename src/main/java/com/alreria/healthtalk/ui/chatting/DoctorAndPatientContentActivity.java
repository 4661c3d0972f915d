/*
 * Shows the messages of one chat group in a pull-to-refresh list and opens image or location
 * screens for messages. initView sets up the title and list, reads CHAT_GROUP_ID from the intent,
 * and then calls initData. initData asks the server for that group's messages. The reply is parsed
 * into MessageEntity objects against the logged-in user id and added to the top of the adapter.
 * onShowBigImage and onLocationMesgClick are public handlers that take a URL or a MessageEntity.
 */
package com.alreria.healthtalk.ui.chatting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.DoctorAndPatientContentAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.ImageGalleryActivity;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.DataParseUtil;

import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

public class DoctorAndPatientContentActivity extends BaseFragmentActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>{

    private ListView mListview;
    private  DoctorAndPatientContentAdapter mAdapter;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Starts as the string form of Long.MAX_VALUE, is replaced by the intent extra before the
     * first request, and after each successful load is set to the adapter's first message id.
     */
    private String CHAT_GROUP_ID=String.valueOf(Long.MAX_VALUE);
    /**
     * Read once, when the activity object is constructed, and passed to the parser with every
     * reply.
     */
    private final String mUserId=SmartFoxClient.getLoginUserId();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_chatting_content_layout);
		
		initView();
		
	}
		public void onShowBigImage(String url) {
			Intent intent=new Intent(DoctorAndPatientContentActivity.this,ImageGalleryActivity.class);
			// The gallery gets a one-element URL array, and its result comes back under request
			// code 3000.
			intent.putExtra("URLS",new String[]{url});
			intent.putExtra("TYPE", 0);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 3000);
		}
	 
	public void onVoicePlay(MessageEntity messageEntity) {
	 }
	public void onLocationMesgClick(MessageEntity messageEntity) {
			Intent intent =new Intent(this, ChatMapActivity.class);
			// Content is split on "&" and the first two parts go out as "lo" and "la"; for example
			// "116.4&39.9" sends lo "116.4" and la "39.9". Content without "&" splits into one
			// part, and reading content[1] then throws ArrayIndexOutOfBoundsException.
			String[] content =messageEntity.getContent().split("&");
			intent.putExtra("lo",content[0]);
			intent.putExtra("la",content[1]);
			startActivity(intent);
	}
	
	
	/*****************
	 * 初始化组件
	 *******************/
	private void initView() {
		initTitle();
		titleTextV.setText("医患对话");
		titleLeftBtn.setOnClickListener(this);
		
		mPullToRefreshListView=(PullToRefreshListView) this.findViewById(android.R.id.list);
		mAdapter=new DoctorAndPatientContentAdapter(this,true, null);
		mListview=mPullToRefreshListView.getRefreshableView();
		mListview.setAdapter(mAdapter);
		// Shows the refresh indicator while the first load runs; the onFinish of that request
		// hides it.
		mPullToRefreshListView.setRefreshing();
		mPullToRefreshListView.setOnRefreshListener(this);
		// The group id must be read before initData, which sends it as the CHAT_GROUP_ID request
		// parameter.
		CHAT_GROUP_ID=getIntent().getStringExtra("CHAT_GROUP_ID");
		initData();
	}
	
	
	private void initData() {
	RequestParams params=new RequestParams();
	params.put("Type","queryAskByChatId");
	params.put("CHAT_GROUP_ID", CHAT_GROUP_ID);
	HttpRestClient.doHttpNewsRequesDocotor(params, new ObjectHttpResponseHandler(){

		@Override
		public Object onParseResponse(String cotent){
			// Parsing happens in onParseResponse, and its list arrives as the response object in
			// onSuccess.
			List<MessageEntity> list=DataParseUtil.parseToGroupMessage(cotent, mUserId);
			return list;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int statusCode, Object response) {
			super.onSuccess(statusCode, response);
			if(response!=null){
				mAdapter.addCollectionToTop((List<MessageEntity>) response);
			}
			// Runs even when the reply is null, so the id then comes from the messages already in
			// the adapter.
			CHAT_GROUP_ID=mAdapter.getFirstMesgId();
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			// Hides the indicator once the request has ended.
			mPullToRefreshListView.onRefreshComplete();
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
	/*******************
	 * 下拉刷新 
	 ********************/
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull only ends the refresh animation; no request is sent.
		mPullToRefreshListView.onRefreshComplete();
	}

}
