/*
 * Shows an account balance history list, six records per server page, under a header with the
 * total record count and the total amount. onActivityCreated reads the "FILE" argument set by
 * newInstance and requests page 1. Each pull on the list increments pageNumber and requests the
 * next page, so a pull loads more rows rather than reloading. Each successful response appends its
 * DATA rows to lists and hands the whole accumulated list to the adapter, and onFinish ends the
 * refresh indicator. initView runs from onCreateView and creates the header views and adapter that
 * the response callbacks write to.
 */
package com.alreria.healthtalk.ui.buyandsell;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.AccountBalancepageFragmentAdapter;
import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 账户余额页面
 */
@SuppressLint("InflateParams")
public class AccountBalancepageFragment extends RootFragment implements PullToRefreshBase.OnRefreshListener {
	
	/**
	 * Page number sent to the server, starting at 1; onRefresh advances it and onFailure steps it
	 * back.
	 */
	private int pageNumber = 1;//分页:页码
	private String mType;
	private ListView mListView;
	private TextView mRecord;
	private TextView mMoney;
	private PullToRefreshListView mRefreshListView;
	private AccountBalancepageFragmentAdapter mAdapter;
	/**
	 * Rows from every page received so far; nothing here clears it, so page 2's rows follow page
	 * 1's.
	 */
	List<AccountBalancepageEntity> lists = new ArrayList<AccountBalancepageEntity>();
	private  View mView;
	
	/**
	 * Stores fileType under "FILE"; onActivityCreated reads it back into mType before the first
	 * request.
	 */
	public static AccountBalancepageFragment newInstance (String fileType) {
		AccountBalancepageFragment fragment  = new AccountBalancepageFragment();
        Bundle mBundle = new Bundle ();
        mBundle.putString("FILE", fileType);
        fragment.setArguments(mBundle);
        return fragment;
    } 
	
	private void initData(String fileType,int pageNumber) {
		// Requests the given page with a page size of "6"; both numbers go to the server as
		// strings.
		HttpRestClient.doHttpQueryData(SmartFoxClient.getLoginUserId(), fileType, pageNumber+"", "6", new AsyncHttpResponseHandler(getActivity()){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				 try {
					 
					JSONObject jsonObject = new JSONObject(content);
					 
					// optString returns an empty string for a missing key, so the header then
					// shows a blank count instead of raising an error.
					String TOTALCOUNT = jsonObject.optString("TOTALCOUNT");
					mRecord.setText("详细记录共(" + TOTALCOUNT + ")条");
					
					String TOTALCHARGING = jsonObject.optString("TOTALCHARGING");
					mMoney.setText("总金额:"+TOTALCHARGING+"元");
					
					JSONArray optJSONArray = jsonObject.optJSONArray("DATA");
					
					for (int j = 0; j < optJSONArray.length(); j++) {
						AccountBalancepageEntity entity = new AccountBalancepageEntity();
						JSONObject jsonObject2 = optJSONArray.optJSONObject(j);
						
						entity.TYPENAME = jsonObject2.optString("TYPENAME");
						entity.TIME = jsonObject2.optString("TIME");
						entity.NAME = jsonObject2.optString("NAME");
						entity.CHARGING = jsonObject2.optString("CHARGING");
						
						lists.add(entity);
						
					}
					
					// The whole list is passed each time; for example, after pages 1 and 2 with
					// six rows each, the adapter receives twelve entries.
					mAdapter.onBoundData(lists);
					
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showShort("数据解析失败");
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after either success or failure, so the pull-to-refresh indicator always
				// closes.
				mRefreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// The page that failed is asked for again on the next pull.
				AccountBalancepageFragment.this.pageNumber = pageNumber - 1;
				super.onFailure(error, content);
			}
		});		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mView  = inflater.inflate(R.layout.accoun_balance_pagelayout,null);
		initView();
		return mView;
	}
	
   private void initView() {
	   
           mRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_listview);
		   mRefreshListView.setOnRefreshListener(this);
		   mListView = mRefreshListView.getRefreshableView();
		  
		   mListView.setFooterDividersEnabled(false);
		   
		   // The header holds the record-count and total-amount views that onSuccess fills; it is
		   // added before setAdapter.
		   LinearLayout linear =  (LinearLayout) View.inflate(getActivity(), R.layout.account_listvie_head, null);
		   mListView.addHeaderView(linear);
		   
		   mRecord = (TextView) linear.findViewById(R.id.record);
		   mMoney = (TextView) linear.findViewById(R.id.money);
		   mListView.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.listview_empty_view, null));
		   mAdapter = new AccountBalancepageFragmentAdapter(getActivity());
		   mListView.setAdapter(mAdapter);
   }
 
   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
	   super.onActivityCreated(savedInstanceState);
	   mType = getArguments().getString("FILE");
	   initData(mType,pageNumber);
   }

   @Override
   public void onRefresh(PullToRefreshBase refreshView) {
	      // Incrementing first means a pull fetches the following page; onFailure takes the number
	      // back so the same page is tried again.
	      pageNumber++;
		  initData(mType,pageNumber);
   }
	
	
    public class AccountBalancepageEntity {
	        public String TYPENAME;//账户类型
	        public String TIME;    //时间
	        public String NAME;
	        public String CHARGING;//金额
	}
	
    
}
