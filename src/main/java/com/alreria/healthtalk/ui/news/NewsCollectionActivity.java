/*
 * Shows the signed-in user's saved news as a list, which is reloaded from the server on every
 * resume and rebuilt into a fresh CollectionAdapter. Tapping a row opens one of two detail
 * screens, chosen by the row's TYPE field. Only rows of type "news" open directly; any other type
 * first fetches its full content, then opens the service-centre screen. A long press offers a
 * single delete entry that asks the server to drop the saved item and, on a "1" reply, removes
 * that row locally.
 */
package com.alreria.healthtalk.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.server.ServerCenterNewContentActivity;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻收藏
 */
public class NewsCollectionActivity extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	/**
	 * Bound to the platform list id; it gets a new adapter after each successful load.
	 */
	ListView mListView ;
	CollectionAdapter adapter;
	
	HashMap<String, String> mCaheMap ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.news_collection_layout);
		initView();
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

	/**
	 * Loading here rather than in onCreate means that coming back from a detail screen always
	 * refetches, so the list shows the current saved items.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks index the adapter directly, because this plain ListView has no header rows.
		JSONObject jsonObject = adapter.getItem(position);
		String newsid = adapter.getNewsId(jsonObject);
		// Only the exact string "news" takes this branch; an empty or missing TYPE goes through
		// queryNews instead.
		if("news".equals(adapter.getType(jsonObject))){
			Intent intent = new Intent(this, NewContentActivity.class);
			intent.putExtra("newsId", newsid);
			intent.putExtra("title", "新闻");
			intent.putExtra("type", adapter.getType(jsonObject));
			intent.putExtra("isCollection", true);
			startActivity(intent);
		}else{
			queryNews(newsid);
		}
	}
	/**
	 * 查看服务详情
	 * @param id
	 */
	void queryNews(final String id){
		// The detail is fetched first because the service-centre screen is handed the whole
		// response as a string, not just the id.
		HttpRestClient.doHttpQueryNewsContentDetail(SmartFoxClient.getLoginUserId(),id,"center", new JsonHttpResponseHandler(this) {
			
			@Override
			public void onSuccess(int statusCode, org.json.JSONObject response) {
				super.onSuccess(statusCode, response);
				Intent intent = new Intent(NewsCollectionActivity.this, ServerCenterNewContentActivity.class);
				intent.putExtra("newsId", id);
				// NEWS_TYPE comes from the fetched detail, not from the saved row's TYPE.
				intent.putExtra("type", response.optString("NEWS_TYPE"));
				intent.putExtra("isTrue", "isTrue");
				intent.putExtra("content", response.toString());
				NewsCollectionActivity.this.startActivity(intent);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	
	
	/**
	 * Each successful load builds a new adapter, so items are never duplicated across resumes even
	 * though onChangeData only appends.
	 */
	private void initData() {
		HttpRestClient.doHttpQueryNewsCollection(SmartFoxClient.getLoginUserId(), new AsyncHttpResponseHandler(this) {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				
				// Any other status code leaves the previous adapter and list untouched.
				if(statusCode==200){
					List<JSONObject> list = new ArrayList<JSONObject>();
					try {
						// If parsing fails partway, the objects read before the bad element are
						// still shown. A reply that is not an array at all yields an empty list.
						JSONArray array = new JSONArray(content);
						for (int i = 0; i < array.length(); i++) {
							list.add(array.getJSONObject(i));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapter = new CollectionAdapter();
					adapter.onChangeData(list);
					mListView.setAdapter(adapter);
				}
			}
		});
	}
	
	private void initView() {
		initTitle();
		
		titleLeftBtn.setOnClickListener(this);
		
		titleLeftBtn.setText("返回");
		titleTextV.setText("新闻收藏");
		
		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);
		// The menu has exactly one entry, so onContextItemSelected treats any selection as delete.
		mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, 0, 0, "删除");
				
			}
		});
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		 // The position from the menu info is used as the adapter index with no offset.
		 int positon = (int) info.position;
		onUpdateData(positon);
		return super.onContextItemSelected(item);
	}
	 
	/**
	 * The row object is captured before the request so that the success callback removes that same
	 * object, whatever position it then holds.
	 */
	private void onUpdateData(int position){
		final JSONObject jsonObject = adapter.getItem(position);
		final String id = adapter.getNewsId(jsonObject);
		String newsType = adapter.getType(jsonObject);
		HttpRestClient.doHttpNewsCollectionRemove(SmartFoxClient.getLoginUserId(), id, newsType, new AsyncHttpResponseHandler(this) {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				// The server signals success with the literal body "1"; any other body is routed
				// to the handler's failure path with null arguments.
				if("1".equals(content)){
					
		            // List.remove(Object) uses JSONObject equality, which for org.json is
		            // identity, so only this exact instance is removed.
		            adapter.arrayList.remove(jsonObject);
		            adapter.notifyDataSetChanged();
		            ToastUtil.showToastPanl("已取消收藏");
				}else{
					onFailure(null, null);
				}
			}
		});
	}
	
	
	/**
	 * Holds the parsed rows in server order. The fields MENUCODE, MENUNAME, MENUTIME and TYPE are
	 * read straight from each row.
	 */
	class CollectionAdapter extends BaseAdapter{
		final List<JSONObject> arrayList = new ArrayList<JSONObject>();
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * A row without MENUCODE gives an empty id rather than throwing.
		 */
		public String getNewsId(JSONObject jsonObject){
			return jsonObject.optString("MENUCODE","");
		} 
		
		/**
		 * Appends instead of replacing, which relies on initData always creating a new adapter
		 * first.
		 */
		public void onChangeData(List<JSONObject> list){
			arrayList.addAll(list);
		} 
		
		public String getTitleName(JSONObject jsonObject) throws JSONException{
			return jsonObject.getString("MENUNAME");
		}
		
		public String getTime(JSONObject jsonObject) throws JSONException{
			return jsonObject.getString("MENUTIME");
		}
		public String getType(JSONObject jsonObject) {
			return jsonObject.optString("TYPE");
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			JSONObject jsonObject = getItem(position);
			// A recycled row is reused as is, and both text views are looked up again on every
			// call.
			if(convertView == null){
				convertView = LayoutInflater.from(NewsCollectionActivity.this).inflate(R.layout.news_collection_list_item, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.titleTxt);
			TextView timeView = (TextView) convertView.findViewById(R.id.timeTxt);
			// If MENUNAME or MENUTIME is missing, getString throws, and the row keeps whatever
			// text the reused view already had.
			try {
				String title  = getTitleName(jsonObject);
				String time = getTime(jsonObject);
				textView.setText(title);
				timeView.setText(time);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
	}
	
	
}
