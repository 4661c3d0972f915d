/*
 * Shows a list of medicines fetched for the code passed in the launching intent, and opens a
 * detail screen for a tapped entry. onCreate reads the "code" and "title" extras, builds the title
 * bar and list, then starts the list request. The JSON array that comes back becomes the
 * DataBaseAdapter, shown below one header row. A tap reads that row's CODE and NAME and sends a
 * second request, and MHttpResponseHandler passes the raw reply and the name to
 * DictionaryContentActivity.
 */
package com.alreria.healthtalk.ui.chatting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.dictionary.DictionaryContentActivity;
import com.alreria.healthtalk.ui.server.ServerShopSeachActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMedicinalListActivity extends BaseFragmentActivity implements View.OnClickListener{
	ListView mListView;
	DataBaseAdapter mAdapter;
	String mTitle;
	/**
	 * Filled from the intent in onCreate before any request; onQueryData sends it with the list
	 * request, and the search case of onClick forwards it as the "code" extra.
	 */
	String mCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_madicinal_list_layout);
		Intent intent=getIntent();
		mCode=intent.getStringExtra("code");
		mTitle=intent.getStringExtra("title");
		// initView must run before onQueryData, because the request callback uses mListView, which
		// initView looks up.
		initView();
		
		onQueryData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.title_back:
			onBackPressed();
			break;
		// Opens the search screen for the same code this list was built from.
		case R.id.dictionary_filter1: //搜索
		 Intent intent=new Intent(this, ServerShopSeachActivity.class);
		 intent.putExtra("code", mCode);
		 startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	private void initView() {
		initTitle();
		setTitle(mTitle);
		titleLeftBtn.setOnClickListener(this);
		mListView=(ListView) findViewById(android.R.id.list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list carries one header view added in onQueryData, so list position 0 is the
				// header and position n maps to adapter index n-1; the first medicine is at
				// position 1 and index 0. The header is added as not selectable, so it does not
				// deliver a click here.
				JSONObject object=mAdapter.getItem(position-1);
                   onQueryContentData(mAdapter.getCode(object), mAdapter.getName(object));
			}
		});
		
		
	}
	/*******************************
	 * 请求网络数据
	 *******************************/
	private void onQueryData(){
		HttpRestClient.doHttpQueryMedicinesNewServlet("1", mCode, new JsonHttpResponseHandler(this){

			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				// A null array leaves mAdapter unset and the list empty.
				if(response!=null){
					mAdapter=new DataBaseAdapter(response);
					// The header reuses the button layout with its dictionary_filter1 button
					// hidden, and it is added before setAdapter, the order older ListView versions
					// require for header views.
					View view=getLayoutInflater().inflate(R.layout.button_layout, null);
					view.findViewById(R.id.dictionary_filter1).setVisibility(View.GONE);
					mListView.addHeaderView(view, null, false);
					mListView.setAdapter(mAdapter);
				}
			}
		});
		
	}
	
/******************************
 * 请求网络数据
 ******************************/
private void onQueryContentData(String code,String name){
	// The reply goes to a new MHttpResponseHandler, which carries the tapped row's name and code.
	HttpRestClient.doHttpQueryMedicinesServlet("4",null, code, null, null, new MHttpResponseHandler(name, code));
}
	/**
	 * One handler per detail request, holding the name of the row that started it, so each reply
	 * opens with the title of its own row.
	 */
	private class MHttpResponseHandler extends AsyncHttpResponseHandler{
		private String mTitleName;
		private String mCode;
		
		public MHttpResponseHandler(String name,String code) {
			super(ChatMedicinalListActivity.this);
			mTitleName=name;
			mCode=code;
		}
		@Override
		public void onSuccess(int statusCode, String content) {
				// No detail screen is started if the reply arrives after the activity has begun
				// finishing.
				if(!isFinishing()){
				// The response body is passed unparsed as the "result" extra, and the screen is
				// started with request code 1.
				Intent intent=new Intent(ChatMedicinalListActivity.this, DictionaryContentActivity.class);
				intent.putExtra("result", content);
				intent.putExtra("title", mTitleName);
				startActivityForResult(intent, 1);
				}
		}
	

	}

 	/***************
     * 适配器
     *******************/
	class DataBaseAdapter extends BaseAdapter{

		/**
		 * Holds the reply array itself; the count and every row are read straight from it.
		 */
		JSONArray mJsonArray;
		
		public DataBaseAdapter(JSONArray array) {
			mJsonArray=array;
		}
		@Override
		public int getCount() {
			return mJsonArray.length();
		}

		@Override
		public JSONObject getItem(int position) {
			// optJSONObject returns null for an index that is out of range or holds something
			// other than a JSON object.
			return mJsonArray.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * These readers use optString, so a missing key does not throw.
		 */
		private String getCode(JSONObject jsonObject){
			return jsonObject.optString("CODE");
		}
		
		private String getName(JSONObject jsonObject){
			return jsonObject.optString("NAME");
		}
		
		private String getAddress(JSONObject jsonObject){
			return jsonObject.optString("STANDARDS");
		}
		private String getLotNumber(JSONObject jsonObject){
			return jsonObject.optString("LOT_NUMBER");
		}
		private String getFactory(JSONObject jsonObject){
			return jsonObject.optString("FACTORY");
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder  viewHolder=null;
			// View-holder reuse: a new row is inflated and its four TextViews are looked up once
			// and cached in the tag, and a recycled row gets them back from the tag.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.item_chat_medicainal_layout, null);
				viewHolder.textView1=(TextView) convertView.findViewById(R.id.text1);
				viewHolder.textView2=(TextView) convertView.findViewById(R.id.text2);
				viewHolder.textView3=(TextView) convertView.findViewById(R.id.text3);
				viewHolder.textView4=(TextView) convertView.findViewById(R.id.text4);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			JSONObject jsonObject=getItem(position);
			// Row text order is NAME, STANDARDS, FACTORY, LOT_NUMBER in text1 to text4.
			viewHolder.textView1.setText(getName(jsonObject));
			viewHolder.textView2.setText(getAddress(jsonObject));
			viewHolder.textView3.setText(getFactory(jsonObject));
			viewHolder.textView4.setText(getLotNumber(jsonObject));
			
			return convertView;
		}
		
	}
	 /**
	  * Static, so it holds no reference to the activity; it only caches one row's four text views.
	  */
	 private static class ViewHolder {
		 TextView textView1;
		 TextView textView2;
		 TextView textView3;
		 TextView textView4;
     }


}
