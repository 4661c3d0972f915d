/*
 * Shows one customer's board messages to a doctor, with paging, a date filter, replies and a link
 * to the delete screen. The customer id comes from the LeaveMessage in the entity extra, and
 * initData fetches page loadNum for that id and date and appends the results to adapter.mList.
 * Choosing a date, managing deletions and replying each go through startActivityForResult with
 * request codes 0, 1000 and 2000. onActivityResult then resets the page and reloads where needed.
 * A reply depends on Onclick running first, because Onclick stores the messageId that the reply
 * request uses.
 */
package com.alreria.healthtalk.ui.messageleave;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.DoctorMessageAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.CommonExplainActivity;
import com.alreria.healthtalk.entity.LeaveMessage;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.recharge.ChoiseDateActivity;
import com.alreria.healthtalk.utils.TimeUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONObject;

/**
 * 医生查看公告
 * 
 *
 */
public class DoctorMessageLookSingleClient extends BaseFragmentActivity implements
		View.OnClickListener ,
		DoctorMessageAdapter.OnclickReplyListener,
		PullToRefreshBase.OnRefreshListener<ListView>{

	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private DoctorMessageAdapter adapter;
	private String messageCoumeID;
	private List<LeaveMessage> list = new ArrayList<LeaveMessage>();
	private int loadNum = 0;
	/**
	 * Date filter sent with each fetch; empty means all dates. The date picker result sets it to
	 * the year followed by the picked date string.
	 */
	private String date ="";
	private TextView mText;//日历显示文字
	/**
	 * Id of the message being replied to. Onclick sets it, and the reply request sent when request
	 * 2000 returns reads it.
	 */
	private String messageId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_message_look_single_all);
		LeaveMessage entity = (LeaveMessage) getIntent().getSerializableExtra("entity");
		messageCoumeID = entity.getCUSTOMER_ID();
		initView();
	}
	private void initView(){
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setText("留言管理");
		titleTextV.setText("公告板");
		findViewById(R.id.calender).setOnClickListener(this);
		mText = (TextView) findViewById(R.id.date_text);
		mText.setOnClickListener(this);
		findViewById(R.id.calender_button).setOnClickListener(this);
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.hall);
		mPullListView.setOnRefreshListener(this);
		mListView = mPullListView.getRefreshableView();
		
		adapter = new DoctorMessageAdapter(list, this,1);
		mListView.setAdapter(adapter);
		adapter.setOnclickReplyListener(this);
		initData();
	}
	private void initData(){
		// Refreshing before the request makes a list the caller has just cleared show as empty
		// while the new page loads.
		adapter.notifyDataSetChanged();
    	HttpRestClient.doHttpDoctorMessageLookSingleAll(loadNum+"", messageCoumeID, date,new ObjectHttpResponseHandler(this) {
			@Override
			public List<LeaveMessage> onParseResponse(String content) {
				// Unlike the manager screen, the content is parsed with the one-argument
				// onparseJson, without the page number.
				List<LeaveMessage> list = adapter.onparseJson(content);
				return list;
			}
			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);
				if(response !=null ){
					adapter.mList.addAll((List<LeaveMessage>) response);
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
				mPullListView.onRefreshComplete();
			}
		});
    }
			
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			// Always returns RESULT_OK on back, whether or not anything changed here.
			setResult(RESULT_OK, getIntent());
			finish();
			overridePendingTransition(R.anim.back_enter,
					R.anim.back_exit);
			break;
		case R.id.calender:
		case R.id.calender_button:
		case R.id.date_text:
			//跳转到日历选择界面
			Intent intent = new Intent(DoctorMessageLookSingleClient.this,
					ChoiseDateActivity.class);
			// A label shorter than five characters, such as "全部" or a four-character year, is not
			// a full date, so the picker opens at TimeUtil.getMoneyTime() instead.
			if (mText.getText().toString().length() < 5) {
				intent.putExtra("date", TimeUtil.getMoneyTime());
			} else {
				intent.putExtra("date", mText.getText().toString());
			}
			startActivityForResult(intent, 0);
		break;
		case R.id.title_right2:
			Intent intent1 = new Intent(DoctorMessageLookSingleClient.this, DoctorMessageBoardManager.class);
			intent1.putExtra("customerid", messageCoumeID);
			startActivityForResult(intent1, 1000);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String dateStr;
			switch (requestCode) {
			case 0:// 日历
				if (data != null) {
					Bundle bundle = data.getExtras();
					// "all" clears the filter and restarts from page 0. "nothing" leaves the
					// switch at once, so no reload happens. Otherwise the label shows year-date,
					// and the filter is the year and date joined with no separator.
					if (bundle.containsKey("all")) {
						date="";
						adapter.mList.clear();
						loadNum = 0;
						mText.setText("全部");
					} else if (bundle.containsKey("nothing")) {
						break;
					} else{
						dateStr = bundle.getString("date");
						String year = bundle.getString("year");
						mText.setText(year + "-" + dateStr);
						date = year+dateStr;
						loadNum = 0;
						adapter.mList.clear();
					}
				} else {
					// With no result data, the filter is dropped and the label shows the first
					// four characters of getMoneyTime(). The list and the page are not reset
					// before this reload.
					date = "";
					dateStr = TimeUtil.getMoneyTime();
					mText.setText(dateStr.substring(0, 4));
				}
				initData();
				break;
			case 1000:// 删除留言后重新加载
				// Reached only when the manager screen returns RESULT_OK, which it does after a
				// successful delete.
				adapter.mList.clear();
				loadNum = 0;
				initData();
				break;
			case 2000:
				// Missing or empty reply text sends nothing.
				if(data != null && data.hasExtra("content")){
					String content = data.getStringExtra("content");
					if(content !=null && !"".equals(content)){
						HttpRestClient.doHttpRepatLeaveMessage(content, messageId, new AsyncHttpResponseHandler(this){
							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								try {
									JSONObject json = new JSONObject(content);
									ToastUtil.showBasicShortToast(getApplicationContext(), json.optString("info"));
									// On code "0" the list restarts from page 0 so that the new
									// reply appears. JSON errors are ignored.
									if(json.optString("code").equals("0")){
										loadNum = 0;
										adapter.mList.clear();
										initData();
									}
								} catch (Exception e) {
									
								}
							}
						});
					}
				}
				break;
			default:
				break;
			}
		} 
	}
	@Override
	public void Onclick(LeaveMessage entity) {
		messageId = entity.getMESSAGE_ID();
		Intent intent = new Intent(this,CommonExplainActivity.class);
		intent.putExtra(CommonExplainActivity.TITLE_NAME, "回复");
		intent.putExtra("message_leave", "11");
		// The reply length limit comes from this screen's mContentCount extra, or 800 if that
		// extra is absent.
		intent.putExtra(CommonExplainActivity.TEXT_CONUT, getIntent().getIntExtra("mContentCount", 800));
		startActivityForResult(intent, 2000);
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Each pull requests the following page for the same date filter and appends it.
		loadNum++;
		initData();
	}

}
