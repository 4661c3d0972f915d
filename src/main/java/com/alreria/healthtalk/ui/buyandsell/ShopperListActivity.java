/*
 * Lists the buyers of one goods item for one merchant, both ids taken from the intent extras.
 * initView wires a pull-to-refresh list to a FriendBaseAdapter and makes the first request. Each
 * request asks for page PAGENUM, parses the reply into ShopperEntity objects and hands them to the
 * adapter. Every pull calls initData again, so repeated pulls ask for the next page rather than
 * reloading the first. Tapping a buyer's head icon opens a zoomed image when one exists.
 */
package com.alreria.healthtalk.ui.buyandsell;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.FriendBaseAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.ZoomImgeDialogFragment;
import com.alreria.healthtalk.entity.ShopperEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.ui.R;

import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 
 * <b>功能描述</b>：购买者列表<br>
 * 
 */
public class ShopperListActivity extends BaseFragmentActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> ,AdapterView.OnItemClickListener,FriendBaseAdapter.onClickFriendAttentionListener,FriendBaseAdapter.onClickFriendHeadListener{
	
	private PullToRefreshListView refreshListView;
	private ListView mListView;
	private FriendBaseAdapter mAdapter;
	private String MERCHANTID;
	private String GOODSID;
	/**
	 * Page counter, starting at 1. It advances only after a reply parses to a non-null list, so a
	 * failed request asks for the same page again.
	 */
	private int PAGENUM = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopper_list_layout);
		initTitle();
		initView();
	}
	
	private void initView() {
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("购买者");
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		mListView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(this);
		mAdapter = new FriendBaseAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Both ids must be read before initData, because the request sends them. A missing extra
		// is sent as null.
		MERCHANTID = getIntent().getStringExtra("MERCHANTID");
		GOODSID = getIntent().getStringExtra("GOODSID");
		initData();
	}
	
	private void initData() {
		HttpRestClient.doHttpRecommentShopperList(MERCHANTID,GOODSID,new StringBuilder().append(PAGENUM).toString() , new ObjectHttpResponseHandler(this){

			@Override
			public Object onParseResponse(String content) {
				return ShopperEntity.parseToList(content);
			}
			@Override
			public void onSuccess(int statusCode, Object content) {
				super.onSuccess(statusCode, content);
				if (content!= null) {
					mAdapter.onBoundData((List)content);
					PAGENUM++;
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Stops the pull-to-refresh indicator when the request finishes, so a failure
				// doesn't leave it spinning.
				refreshListView.onRefreshComplete();
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		initData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	}

	@Override
	public void onClickFriendAttention(String attention, ShopperEntity content,
			int positon) {
	}

	@Override
	public void onClickFriendHead(ShopperEntity customerEntity, int positon) {
		// The zoom dialog opens only when the big icon value is non-empty.
		if (!TextUtils.isEmpty(customerEntity.getBIG_ICON_BACKGROUND())) {
			ZoomImgeDialogFragment.show(customerEntity.getBIG_ICON_BACKGROUND(), getSupportFragmentManager());
		}
	}
	
}
