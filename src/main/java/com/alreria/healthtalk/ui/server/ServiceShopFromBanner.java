/*
 * Loads a single, unpaged list of shop items from a URL passed in the intent and shows it under
 * the title from the intent. Tapping an item opens the description screen for that item. The
 * response replaces the adapter data once; pulling the list does not start another request.
 */
package com.alreria.healthtalk.ui.server;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alreria.healthtalk.adapter.ShopListViewAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.ShopListItemEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;

import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

public class ServiceShopFromBanner extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private ShopListViewAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_shop_from_banner_activity_layout);
		initView();
	}

	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		PullToRefreshListView mPullToRefreshListView=(PullToRefreshListView)findViewById(R.id.pull_refresh_listview);
		mAdapter=new ShopListViewAdapter(this, null);
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setOnItemClickListener(this);
		initData();
	}
	
	private void initData() {
		// The address is the web_root resource, then the "url" extra, then the logged-in user's id
		// as CUSTOMER_ID, so the "url" extra must already hold a query string for the appended "&"
		// to form a valid parameter.
		String url=getResources().getString(R.string.web_root)+getIntent().getStringExtra("url")+"&CUSTOMER_ID="+SmartFoxClient.getLoginUserId();
		titleTextV.setText(getIntent().getStringExtra("title"));
		HttpRestClient.mAsyncHttpClient.get(url, new ObjectHttpResponseHandler(this) {
			
			@Override
			public Object onParseResponse(String content) {
				return ShopListItemEntity.parseToEntity(content);
			}
			
			@SuppressWarnings({ "unchecked" })
			@Override
			public void onSuccess(int statusCode, Object response) {
				super.onSuccess(statusCode, response);
				mAdapter.changeData((List<ShopListItemEntity>) response);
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			Intent intent=new Intent(this,ServerCenterDescription.class);
			// Position 0 belongs to the pull-to-refresh header, so it is subtracted before
			// indexing the adapter list.
			ShopListItemEntity entity = mAdapter.list.get(position-1);
			intent.putExtra("entity", entity);
			// The merchant id is always "1" here, unlike the search screen, which passes the id it
			// was launched with.
			intent.putExtra("id", "1");
			startActivity(intent);
	}

}
