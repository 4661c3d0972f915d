/*
 * Shows a doctor search screen for one merchant, with a grid of saved search terms, a list of hot
 * words fetched from the server, and an edit box. Pressing the editor's search action on a typed
 * term, or tapping a history or hot-word entry, starts SearchDoctorResultActivity. The term goes
 * under "result" and the merchantid from the starting intent goes with it. onCreate builds views
 * and adapters before requesting hot words. onStart reloads history on every visit, so terms saved
 * from the edit box appear after returning.
 */
package com.alreria.healthtalk.ui.server;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.SearchHotWordsAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctor.SearchDoctorResultActivity;
import com.alreria.healthtalk.utils.SharePreUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索面板  
 * 此面板上的所有搜索查询设计到  医生检索的时候都会带上ID 服务中心的ID
 * */
public class ServerCenterSearchDoctorMainUi extends BaseFragmentActivity implements View.OnClickListener{
	
	private TextView tvClear;
	private GridView mGridView;
	private ListView mlistView;
	private RelativeLayout mHistoryLayout;// 上次搜索历史记录图层
	
	/**
	 * Backing list of historyAdapter, which holds a reference to this list object, so it is
	 * refilled in place rather than replaced.
	 */
	private ArrayList<HashMap<String, String>> history;
	/**
	 * Null until the hot-word request succeeds; the hot list's click handler reads entries from it
	 * by row position.
	 */
	private ArrayList<HashMap<String, String>> hotWords;
	
	private SimpleAdapter historyAdapter;
	private SearchHotWordsAdapter hotListAdapter;
	/**
	 * Replaced in onCreate by the intent's "merchantid" extra, which is null if the caller didn't
	 * set it; every search intent forwards it.
	 */
	private String merchantid ="";//商户ID
	/**
	 * SharePreUtils key under which search terms are saved, read and cleared.
	 */
	private String keyName ; //搜索历史的保存关键字
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_doc_mian_ui);
		keyName = "search_merchant_doctor_history";
		merchantid =  getIntent().getStringExtra("merchantid");//商户ID
		initView();
		initData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		history.clear();
		history.addAll(SharePreUtils.getSearchHistory(this, keyName));
		// With no stored history the layout is hidden and the adapter is not notified.
		if(history.size()!=0){
			mHistoryLayout.setVisibility(View.VISIBLE);
			historyAdapter.notifyDataSetChanged();
		}else{
			mHistoryLayout.setVisibility(View.GONE);
		}
			
	}
	/**热门搜索关键字*/
	private void initData() {
		HttpRestClient.getHotSearchWords("301",new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				hotWords = new ArrayList<HashMap<String, String>>();
				try {
					JSONArray array = new JSONArray(content);
					for(int i=0;i<array.length();i++){
						JSONObject object = array.getJSONObject(i);
						// Each map holds the word under "name" and WORDS_ID as a string under
						// "id", with 1 used when WORDS_ID is missing or not a number; a parse
						// error keeps the entries built before it.
						HashMap<String, String>map = new HashMap<String, String>();
						map.put("name",object.optString("WORDS"));
						map.put("id", object.optInt("WORDS_ID",1)+"");
						hotWords.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An empty result leaves the hot list unchanged; adapter rows follow hotWords
				// order, which the list click relies on to look up the word.
				if(hotWords.size()!=0)hotListAdapter.addAll(hotWords);
				super.onSuccess(statusCode, content);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				ToastUtil.showBasicErrorShortToast(ServerCenterSearchDoctorMainUi.this);
				super.onFailure(error, content);
			}
		});
	}

	private void initView() {
		initSearchView();
		editSearch.setHint(R.string.input_name_office_special);
		titleRightBtn.setText(getResources().getString(R.string.cancel));
		titleRightBtn.setOnClickListener(this);
		mlistView = (ListView)findViewById(R.id.search_doc_hot_listView);
		mGridView = (GridView)findViewById(R.id.search_doc_gridView);
		tvClear = (TextView) findViewById(R.id.search_doc_clear_history);
		tvClear.setOnClickListener(this);
		mHistoryLayout = (RelativeLayout) findViewById(R.id.search_doc_history_layout);
		history = new ArrayList<HashMap<String,String>>();
		// The grid shows only the "name" value of each history map, in search_doc_item_text.
		historyAdapter = new SimpleAdapter(this, history, R.layout.search_doctor_history_item, new String[]{"name"},new int[]{R.id.search_doc_item_text});
		hotListAdapter = new SearchHotWordsAdapter(this);
		mGridView.setAdapter(historyAdapter);
		mlistView.setAdapter(hotListAdapter);
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only editor action id 3 is handled. The term is trimmed, so input of only spaces
				// counts as empty, shows a toast and returns false.
				if (actionId == 3) {
					String mSearchResult = editSearch.getText().toString().trim();
					if(mSearchResult!=null&&mSearchResult.length()!=0){
						// The term is saved before launching, and the field is cleared so it is
						// empty when the user comes back.
						SharePreUtils.saveSearchHistory(ServerCenterSearchDoctorMainUi.this, keyName, mSearchResult);
						editSearch.setText("");
						Intent intent = new Intent(ServerCenterSearchDoctorMainUi.this, SearchDoctorResultActivity.class);
						intent.putExtra("result", mSearchResult);
						intent.putExtra("merchantid", merchantid);
						startActivity(intent);
						return true;
					}else{
						ToastUtil.showShort(getString(R.string.inputThemeName));
					}		
				}
				return false;
			}
		});
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ServerCenterSearchDoctorMainUi.this,SearchDoctorResultActivity.class);
				intent.putExtra("result",hotWords.get(position).get("name"));
				intent.putExtra("merchantid", merchantid);
				startActivity(intent);
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ServerCenterSearchDoctorMainUi.this,SearchDoctorResultActivity.class);
				intent.putExtra("result",history.get(position).get("name"));
				intent.putExtra("merchantid", merchantid);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right:
			onBackPressed();
			break;
		case R.id.search_doc_clear_history:// 清除历史
			// Clears stored history and hides the layout; the in-memory list is refilled from
			// storage at the next onStart.
			SharePreUtils.clearSearchHistory(this, keyName);
			mHistoryLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
