/*
 * Lists the interest-wall categories in a pull-to-refresh list and opens a result screen for the
 * tapped category. On create, initView wires the title bar, the search entry and the list, then
 * initData asks the server for the category list and shows the refresh indicator while the request
 * runs. A non-empty response is appended to the adapter; an empty one shows an error toast.
 * Tapping the search entry opens a search dialog, and tapping a row starts
 * SearchInterestResultActivity in category mode.
 */
package com.alreria.healthtalk.ui.interestwall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.TextImageIndexAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.SearchDialogFragment2;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 兴趣墙搜索主界面
 */
public class InterestWallSearchMainUi extends BaseFragmentActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	// 搜索入口
	private TextView mGoSearch;
	// listView
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	/**
	 * Replaced by the parsed response in onSuccess; the list shown comes from the adapter's own
	 * data, not from this field.
	 */
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private TextImageIndexAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interestwall_search_main_ui);
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initData() {
		// Fetches the category list once per creation; nothing here reloads it on pull-to-refresh.
		HttpRestClient.doHttpRequestSearchInterest("interestInfoLay",new ObjectHttpResponseHandler() {

					@Override
					public Object onParseResponse(String content) {
						return SalonHttpUtil.jsonAnalysisInfolys(content);
					}

					@Override
					public void onSuccess(Object response) {
						// Only a List response is shown; any other parse result is ignored,
						// without a toast.
						if(response instanceof List){
							data = (ArrayList<HashMap<String, Object>>) response;
							if(data==null||data.size()==0){
								// Both a null cast result and an empty list fall through to this
								// generic error toast.
								ToastUtil.showBasicErrorShortToast(InterestWallSearchMainUi.this);
							}else{
								// Appends rather than replaces, which is enough because the
								// request runs only once per activity instance.
								mAdapter.addAll(data);
							}
						}
						super.onSuccess(response);
					}

					@Override
					public void onStart() {
						// The indicator is shown when the request starts and cleared in onFinish,
						// so it is hidden again whether the request succeeds or fails.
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

	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText(R.string.select_interest);
		mGoSearch = (TextView)findViewById(R.id.interestwall_search_view);
		mGoSearch.setOnClickListener(this);
		mPullListView = (PullToRefreshListView)findViewById(R.id.interestwall_search_listview);
		mPullListView.setLayoutInvisible();
		mListView = mPullListView.getRefreshableView();
		mAdapter = new TextImageIndexAdapter(this);
		//listview加入一个底部视图
		mListView.addFooterView(getLayoutInflater().inflate(R.layout.list_line_layout, null),null,false);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.interestwall_search_view:
			// Passes the history key, the hint text and a type value of 3 to the shared search
			// dialog.
			SearchDialogFragment2.onShowDialog(getSupportFragmentManager(), "search_interestwall_history", getResources().getString(R.string.input_interestwallname_or_partname), 3);
			break;
		}
	}
	
	private ArrayList<HashMap<String, String>> history = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter historyAdapter;
	private RelativeLayout mHistoryLayout;
	private GridView mGridView;
	private String keyName = "interestwall_search_historyStrs";
	
	/**
	 * The extras keys match those SearchInterestResultActivity reads: byType, secondName and
	 * title.
	 */
	private void jumpToResult(int type,String name,String title){
		Intent intent = new Intent(this,SearchInterestResultActivity.class);
		intent.putExtra("byType", type);
		intent.putExtra("secondName", name);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one from position to index the adapter's datas, treating the first list row as
		// a non-data row; the category id is sent as secondName with type 1, and its name becomes
		// the title.
		jumpToResult(1, mAdapter.datas.get(position-1).get("id").toString(),mAdapter.datas.get(position-1).get("name").toString());
	}
}
