/*
 * Shows a paged, pull-to-refresh list of news or activity items for one service center and opens a
 * detail screen when an item is tapped. newInstance stores the center id and type as arguments,
 * and onCreate reads them back. onCreateView wires the list, and onActivityCreated attaches the
 * adapter and requests the first page of 20. Each non-empty response rewrites the publish time,
 * appends to the shared list (cleared on page 1), hands the list to the adapter and advances
 * pageNum. Pull-down resets to page 1, and pull-up fetches the next page.
 */
package com.alreria.healthtalk.ui.server;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.ui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoCenterListFragment extends  Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener{
	
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	private ArratListAdapter mAdapter;
	
	/**
	 * 获取哪一个服务中心的消息
	 */
	private String id;

	/**
	 * 加载资讯还是活动
	 */
	private String type ;
	/**
	 * The next page to request, counting from 1. Only a non-empty response advances it, so after
	 * an empty or failed response a pull-up asks for the same page again.
	 */
	private int pageNum= 1;
	private RelativeLayout loadFailedLayout;
	
	/**
	 * 显示的时间的格式
	 */
	SimpleDateFormat showSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * 服务器返回的时间格式
	 */
	SimpleDateFormat backSimpleDateFormat= new SimpleDateFormat("yyyyMMddHHmmss");
	
	/**
	 * 数据集合
	 */
	List<JSONObject> list = new ArrayList<JSONObject>();
	

	/**
	 * Arguments survive when the system recreates the fragment, which is why id and type travel
	 * this way instead of through fields.
	 */
	public static InfoCenterListFragment newInstance(String id ,String type){
		
		InfoCenterListFragment  fragment = new InfoCenterListFragment();
		Bundle args = new Bundle();
    	args.putString("id", id);
    	args.putString("type", type);
    	fragment.setArguments(args);
		
		return fragment;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment built without newInstance has no arguments, and these calls then fail.
		id = getArguments().getString("id");
		type = getArguments().getString("type");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.server_center_home_list_layout, null);
		mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.hall);
		loadFailedLayout = (RelativeLayout)view.findViewById(R.id.load_faile_layout);
		mListView = mPullToRefreshListView.getRefreshableView();

		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new ArratListAdapter(getLayoutInflater(savedInstanceState));
		mListView.setAdapter(mAdapter);
		
		
		// The same request as loadData: page pageNum, 20 items per page.
		HttpRestClient.doHttpQueryServerCenterNewsOrActivite(id,type,"1",mResponseHandler, String.valueOf(pageNum),"20");
	}
	

	 /**
	  * Fetches whatever page pageNum points to, so callers set pageNum first.
	  */
	 public void loadData() {
			HttpRestClient.doHttpQueryServerCenterNewsOrActivite(id,type,"1",mResponseHandler, String.valueOf(pageNum),"20");
		}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The pull-to-refresh list view counts a header row at position 0, so adapter item n sits
		// at position n+1.
		JSONObject jsonObject = mAdapter.getItem(position - 1 );
		try {
			String newId = mAdapter.getID(jsonObject);
			
			
			Intent intent = new Intent(getActivity(), ServerCenterNewContentMainUi.class);
			intent.putExtra("newsId", newId);
			// The whole item, with its reformatted time, goes along as a JSON string next to its
			// id.
			intent.putExtra("content", jsonObject.toString());
			
			startActivity(intent);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 makes the handler clear the old items before it adds the new first page.
		pageNum = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageNum is not reset here, so the result is appended after the pages already loaded.
		loadData();
	}
	
	/**
	 * 适配器
	 *
	 */
	  static class ArratListAdapter extends BaseAdapter{

		 final List<JSONObject> mList;//要添加数据的集合
		 final LayoutInflater mInflater;
		
		 public ArratListAdapter(LayoutInflater inflater){
			 mList = new ArrayList<JSONObject>();
			 this.mInflater = inflater;
			 
		 }
		 
		 /**
		  * 数据加载时候先清楚再加入防止加载更多时候重复加入
		  * @param list
		  */
		 public void onDataChange(List<JSONObject> list){
			 this.mList.clear();
			 // The fragment passes its cumulative list, so after each load this adapter holds a
			 // copy of every page loaded so far.
			 this.mList.addAll(list);
			 notifyDataSetChanged();
		 }

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public JSONObject getItem(int position) {

			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}
		
		/**
		 * 获取新闻或者活动的名称
		 * @param jsonObject
		 * @return
		 * @throws JSONException
		 */
		public String getName(JSONObject jsonObject) throws JSONException{
			return jsonObject.getString("NEWS_TITLE");
		}
		/**
		 * 获取活动或者新闻的发布时间
		 * @return
		 * @throws JSONException 
		 */
		public String getTime(JSONObject jsonObject) throws JSONException{
			return jsonObject.getString("PROMULGATE_TIME");
		}
		/** 
		 * 获取 ID
		 * @return
		 * @throws JSONException
		 */
		public String getID(JSONObject jsonObject) throws JSONException{
			return jsonObject.getString("NEWS_ID");
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			// Rows are inflated only when there is no recycled view; recycled rows reuse the
			// TextViews cached in their tag.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView  = mInflater.inflate(R.layout.info_center_new_item, null);
				
				TextView titleTextView = (TextView)convertView.findViewById(R.id.new_title);
				TextView timeTextView = (TextView)convertView.findViewById(R.id.new_time);
				
				convertView.setTag(viewHolder);
				
				viewHolder.timeTextV = timeTextView;
				viewHolder.titleTextV = titleTextView;
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			
			JSONObject jsonObject = getItem(position);
			// If a key is missing, that value stays null and setText shows an empty field for it.
			String name = null;
			String time = null;
			try {
				name= getName(jsonObject);
				time= getTime(jsonObject);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 viewHolder.timeTextV.setText(time);
			 viewHolder.titleTextV.setText(name);
			
			return convertView;
		}
	}
	
	private static class ViewHolder{
		
		 TextView timeTextV;
		 TextView titleTextV;
		
	}
	
	
	/**
	 * 获取网络返回的数据
	 */
	final JsonHttpResponseHandler mResponseHandler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONArray jsonArray) {
			
			// An empty array counts as a failure, so pageNum does not advance past the last page.
			if (statusCode == 200 && jsonArray != null && jsonArray.length() > 0) {
				if(pageNum == 1){
					mPullToRefreshListView.setVisibility(View.VISIBLE);
					loadFailedLayout.setVisibility(View.GONE);
					list.clear();
				}
				
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						JSONObject jsonObject=jsonArray.getJSONObject(i);
						String time = jsonObject.getString("PROMULGATE_TIME");
						try {
							// A time that doesn't match yyyyMMddHHmmss keeps the server's text,
							// and the item is still added.
							Date curDate = backSimpleDateFormat.parse(time);
							time = showSimpleDateFormat.format(curDate);
							jsonObject.put("PROMULGATE_TIME", time);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						list.add(jsonObject);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				mAdapter.onDataChange(list);
				// pageNum advances only after a non-empty page, so the next pull-up asks for the
				// page after it.
				pageNum++;
			} else {
				// A later page that comes back empty or failed leaves the loaded items in place.
				// Only a first-page failure swaps the list for the failure layout.
				if(pageNum == 1){
					mPullToRefreshListView.setVisibility(View.GONE);
					loadFailedLayout.setVisibility(View.VISIBLE);
				}
			}
		};
		@Override
		public void onFinish() {
			// This runs whether or not the request succeeded, so the refresh indicator always
			// stops.
			mPullToRefreshListView.onRefreshComplete();
		}
	};
	
	
	
	
}
