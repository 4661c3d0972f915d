/*
 * Shows a doctor's notice board, paged by a page counter and optionally filtered by a year-month
 * date. onCreate reads the doctor id from the intent and loads page 0. Each pull advances the page
 * and appends its rows, and a failed request steps the page back. A date picker result, or a
 * result from the compose screen, clears the rows, resets the page and reloads. The leave-message
 * action first asks the server for permission and opens the compose screen only on code 0.
 */
package com.alreria.healthtalk.ui.messageleave;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.adapter.DoctorMessageAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.LeaveMessage;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.recharge.ChoiseDateActivity;
import com.alreria.healthtalk.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

public class DoctorMessageBoardClient extends BaseFragmentActivity implements
		View.OnClickListener,SingleBtnFragmentDialog.OnClickSureBtnListener,PullToRefreshBase.OnRefreshListener<ListView>{
	
	
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private DoctorMessageAdapter adapter;
	private String id;
	/**
	 * Incremented before each pull request and decremented on failure, so a retry asks for the
	 * same page.
	 */
	private int loadNum=0;//加载的页数
	/**
	 * Empty means no date filter. Otherwise it holds the picked year and month strings joined
	 * without a separator.
	 */
	private String date="";
	private TextView mText;
	/**
	 * Backing list handed to the adapter; later code works through adapter.mList.
	 */
	List<LeaveMessage> list=new ArrayList<LeaveMessage>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.doctor_message_board_client);
		initView();
		id=getIntent().getStringExtra("id");
		initData(id);
	}

	/**
	 * 初始化界面
	 * */
	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("医生公告");
		if (getIntent().hasExtra("title")) {
			titleTextV.setText(getIntent().getStringExtra("title"));
		}
		mText = (TextView) findViewById(R.id.date_text);
		mText.setOnClickListener(this);
		findViewById(R.id.calender).setOnClickListener(this);
		findViewById(R.id.calender_button).setOnClickListener(this);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hall);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.addFooterView(LayoutInflater.from(this).inflate(
				R.layout.list_line_layout, null));
		mPullToRefreshListView.setOnRefreshListener(this);
		// Created before initData runs, because initData calls the adapter immediately.
		adapter = new DoctorMessageAdapter(list,this,0);
		mListView.setAdapter(adapter);
		
	}

	/**
	 * 刷新时加载下一页
	 * */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Any pull only loads the next page; resetting to page 0 happens only through
		// onActivityResult.
		loadNum++;
		initData(id);
	}

	private void initData(String id) {
		adapter.notifyDataSetChanged();
		HttpRestClient.doHttpLookLeaveMessage(id, ""+loadNum, date, new ObjectHttpResponseHandler(DoctorMessageBoardClient.this){

			@Override
			public Object onParseResponse(String content) {
				// The adapter parses the response using the current page number.
				return adapter.onparseJson(content, loadNum);
			}
			@Override
			public void onSuccess(Object response) {
				// A null parse result leaves the rows unchanged.
				if (response!=null) {
					adapter.mList.addAll((List) response);
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// The page that failed is asked for again on the next pull.
				if (loadNum > 0)
					loadNum--;
				super.onFailure(error, content);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Stops the refresh indicator whether or not rows were added.
				mPullToRefreshListView.onRefreshComplete();
			}
		});
	}

	/**
	 * 日期选择与留言返回结果回调
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results other than RESULT_OK are ignored, so the list stays as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (data!=null) {
					Bundle bundle=data.getExtras();
					// "all" clears the filter, and "nothing" returns without reloading. Any other
					// result sets the year-month filter; every branch except "nothing" restarts
					// from page 0.
					if (bundle.containsKey("all")) {
						date="";
						adapter.mList.clear();
						loadNum=0;
						mText.setText("全部");
					}else if (bundle.containsKey("nothing")) {
						return;
					}else {
						String month=bundle.getString("date");
						String year=bundle.getString("year");
						// The label shows year-month with a dash, while the request value has no
						// dash.
						mText.setText(year+"-"+month);
						date=year+month;
						loadNum=0;
						adapter.mList.clear();
					}
				}else {
					// With no data the filter is cleared and the list restarts from page 0.
					date="";
					adapter.mList.clear();
					loadNum=0;
					// The label becomes the first four characters of TimeUtil.getMoneyTime, which
					// the under-five-character check in onClick detects.
					mText.setText(TimeUtil.getMoneyTime().substring(0, 4));
				}
				initData(id);
				break;
			// Result from the compose screen: an optional "tishi" message is shown, then the list
			// reloads from page 0.
			case 1000:
				if (data.hasExtra("tishi")) {
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), data.getExtras().getString("tishi"));
				}
				adapter.mList.clear();
				loadNum=0;
				initData(id);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.calender:
		case R.id.calender_button:
		case R.id.date_text:
			Intent intent=new Intent(this,ChoiseDateActivity.class);
			// A label shorter than five characters, such as "全部" or a four-character year, has no
			// month, so the picker is seeded with TimeUtil.getMoneyTime instead.
			if (mText.getText().toString().length()<5) {
				intent.putExtra("date", TimeUtil.getMoneyTime());
			}else {
				intent.putExtra("date", mText.getText().toString());
			}
			startActivityForResult(intent, 0);
			break;
		case R.id.title_right2:
			//留言事件
			requestMessage();
			break;
		default:
			break;
		}
	}
	private void requestMessage() {
		RequestParams params=new RequestParams();
		params.put("OPTION", "GOMESSAGE");
		params.put("CUSTOMERID", id);
		// The logged-in user is the one asking to leave the message.
		params.put("MESSAGECUSTOMERID", SmartFoxClient.getLoginUserId());
		HttpRestClient.doHttpRequestMessage(params, new JsonsfHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// Code 0 opens the compose screen for result 1000; any other code shows the
				// server's "info" text.
				int code=response.getIntValue("code");
				if (code==0) {
					Intent intent=new Intent(DoctorMessageBoardClient.this, DoctorMessageBoardLeaveMessage.class);
					intent.putExtra("id", id);
					startActivityForResult(intent, 1000);
				}else {
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), response.getString("info"));
				}
			};
		});
	}

	@Override
	public void onClickSureHander() {
		
	}

}
