/*
 * Lists a customer's leave messages page by page in a pull-to-refresh list, and deletes selected
 * messages or all of them on the server. onCreate reads the customerid extra, initView wires the
 * buttons and the adapter over list, and initData fetches page loadNum and appends the parsed
 * results to adapter.mList. A successful delete clears the list, resets loadNum to 0, reloads, and
 * sets isUpdate, so that leaving with the back button returns RESULT_OK to the caller.
 */
package com.alreria.healthtalk.ui.messageleave;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.adapter.DoctorMessageAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.LeaveMessage;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 留言管理
 * 
 *
 */
public class DoctorMessageBoardManager extends BaseFragmentActivity implements
		View.OnClickListener ,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private DoctorMessageAdapter adapter;
	private Button mDelete;// 删除
	private Button mDeleteAll;// 全部删除

	/**
	 * Page index sent with each fetch. onRefresh raises it before fetching, a failed fetch lowers
	 * it again, and a successful delete resets it to 0.
	 */
	private int loadNum = 0;

	private List<LeaveMessage> list = new ArrayList<LeaveMessage>();
	/**
	 * Set only after a successful delete, and read on back to decide whether to return RESULT_OK.
	 */
	private boolean isUpdate = false;
	private String customerid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_message_manager);
		customerid = getIntent().getStringExtra("customerid");
		initView();
	}

	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("公告管理");
		
		mDelete = (Button) findViewById(R.id.delete);
		mDelete.setOnClickListener(this);

		mDeleteAll = (Button) findViewById(R.id.delete_all);
		mDeleteAll.setOnClickListener(this);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hall);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(this);

		// Later code reads and changes the items through adapter.mList, not through this list
		// field.
		adapter = new DoctorMessageAdapter(list, this, 2);
		mListView.setAdapter(adapter);

		initData();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling asks for the next page; e.g. after the first load (page 0) a pull requests page
		// 1, which is appended below the items already shown.
		loadNum++;
		initData();

	}

	/**
	 * 加载本界面数据
	 */
	private void initData() {
		HttpRestClient.doHttpLookUserLeaveMessage(customerid, "", loadNum + "",
				new ObjectHttpResponseHandler(this) {
					@Override
					public Object onParseResponse(String content) {
						// With a customerid the response is read as a bare JSON array and wrapped
						// as {"message": [...], "notice": {}} before the adapter parses it. If the
						// content is not an array, null is returned and onSuccess adds nothing.
						if(customerid != null){
							try {
								JSONArray array = JSON.parseArray(content);
								JSONObject object = new JSONObject();
								object.put("message", array);
								object.put("notice", new org.json.JSONObject());
								content = object.toJSONString();
							} catch (Exception e) {
								return null;
							}
						}
						// Without a customerid the raw content goes to the adapter unchanged,
						// together with the current page number.
						List<LeaveMessage> lists = adapter.onparseJson(
								content, loadNum);
						return lists;
					}

					@Override
					public void onSuccess(Object response) {
						if (response != null) {
							adapter.mList.addAll((List<LeaveMessage>) response);
							adapter.notifyDataSetChanged();
							// Hides both delete buttons when nothing is loaded, e.g. when the
							// first page comes back empty.
							if (adapter.mList.size() == 0) {
								mDelete.setVisibility(View.GONE);
								mDeleteAll.setVisibility(View.GONE);
							}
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
						// Ends the pull-to-refresh indicator once the request has finished.
						mPullToRefreshListView.onRefreshComplete();
						super.onFinish();
					}
				});
	}

	/**
	 * 删除留言
	 */
	private void deleteMessage(String ids) {
		// ids is either a comma-separated list of message ids or "ALL".
		HttpRestClient.doHttpdeleteDoctorMessage(ids, new AsyncHttpResponseHandler(
				this) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					org.json.JSONObject json = new org.json.JSONObject(content);
					// The server's info text is shown whatever the code is; only code "0" counts
					// as success.
					ToastUtil.showBasicShortToast(getApplicationContext(),
							json.getString("info"));
					// After a success the list is rebuilt from page 0 instead of removing items
					// locally, so the view matches the server.
					if ("0".equals(json.getString("code"))) {
						isUpdate = true;
						adapter.mList.clear();
						adapter.notifyDataSetChanged();
						loadNum = 0;
						initData();
						SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "操作成功");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			// Returning RESULT_OK only after a delete means the calling board screen reloads its
			// list only when something was removed.
			if (isUpdate) {
				setResult(RESULT_OK, getIntent());
			}
			finish();
			overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
			break;
		case R.id.delete://  部分删除
			// Collects the ids of items whose isCheck() is 2, joined by commas; e.g. checked items
			// with ids 7 and 9 give "7,9". When no item is checked, no request is sent.
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < adapter.mList.size(); i++) {
				LeaveMessage entity = adapter.mList.get(i);
				if (entity.isCheck() == 2) {
					if (stringBuffer.length() == 0) {
						stringBuffer.append(entity.getMESSAGE_ID());
					} else {
						stringBuffer.append("," + entity.getMESSAGE_ID());
					}
				}
			}
			if (stringBuffer.toString().length() != 0) {
				deleteMessage(stringBuffer.toString());				
			}
			break;
		case R.id.delete_all:  // 全部删除
			// Asks the server to delete every message with the fixed id "ALL"; no confirmation is
			// shown first.
			deleteMessage("ALL");
			break;
			
		default:
			break;
		}
	}

}
