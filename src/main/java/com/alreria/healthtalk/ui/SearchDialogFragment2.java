/*
 * Shows a full-screen translucent search dialog whose behaviour depends on an integer search type
 * that travels through the fragment arguments. On open, it loads saved history stored under
 * keyName into a grid and requests hot words for hotId into a list. Tapping either list, or
 * pressing the keyboard's search action, hands the word to goSearch, which opens a result screen
 * for types 1, 2, 3 and 5. For types 0 and 4, a text watcher searches as the user types: type 0
 * fills ResultAdapter from a cached home-page query whose rows route by ID, and type 4 fills
 * ListNewMessageAdapter. The lifecycle order matters: initView runs inside onCreateView, and
 * onStart and onActivityCreated both use the views and lists it creates.
 */
package com.alreria.healthtalk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alreria.healthtalk.adapter.ListNewMessageAdapter;
import com.alreria.healthtalk.adapter.SearchHotWordsAdapter;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.dictionary.DictionarySecendActivity;
import com.alreria.healthtalk.ui.doctor.SearchDoctorResultActivity;
import com.alreria.healthtalk.ui.friend.FriendSearchResultActivity;
import com.alreria.healthtalk.ui.interestwall.SearchInterestResultActivity;
import com.alreria.healthtalk.ui.salon.TopicSearchResultActivity;
import com.alreria.healthtalk.utils.FaceParse;
import com.alreria.healthtalk.utils.FastBlur;
import com.alreria.healthtalk.utils.MessageParseUtil;
import com.alreria.healthtalk.utils.SharePreUtils;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDialogFragment2 extends DialogFragment implements View.OnClickListener ,AdapterView.OnItemClickListener{
	private View view;
	EditText mEditText;
	ResultAdapter mAdapter;
	private ListNewMessageAdapter mMessageAdapter;
	ListView mListView;
	private LayoutInflater inflater;
	/**
	 * Maps each exact keyword to the RESULT array from a successful type-0 query, so retyping a
	 * keyword rebinds without a new request; entries are only added here, never removed.
	 */
	final Map<String , JSONArray > mCacheMap = new HashMap<String, JSONArray>();
	/**
	 * Filled from the default display in onCreate.
	 */
	final DisplayMetrics metrics = new DisplayMetrics();
	
	private LinearLayout historyHotLayout;
	private RelativeLayout historyLayout;//搜索历史记录
	private TextView tvClear;//清空历史记录
	private ArrayList<HashMap<String, String>> history;
	private ArrayList<HashMap<String, String>> hotWords;
	private ListView hotListView;//热搜词列表listview
	private LinearLayout dialogLayout;
	private GridView historyGridView;
	private SimpleAdapter historyAdapter;
	private SearchHotWordsAdapter hotListAdapter;
	/**
	 * Key under which history is saved and read; the default is replaced by the "keyName" argument
	 * in onCreate.
	 */
	private String keyName = "search_quanju_history";//保持历史记录文件
	private String hint = "";
	/**
	 * The constructor and goSearch handle values 0 to 5; only 0 and 4 get in-dialog live results.
	 */
	private int searchType = 0;//搜索类型，决定热搜词和跳转页面
	/**
	 * Matches the mapping for type 0, so any type outside 0 to 5 keeps "101".
	 */
	private String hotId = "101";
	
	/** 界面重建时由系统调用,搜索类型等从 arguments 取回 */
	public SearchDialogFragment2() {
	}

	/**
	 * Maps the type to a hot-word id, e.g. type 2 becomes "301", then copies all four values into
	 * the arguments.
	 */
	public SearchDialogFragment2(String keyName ,String hint ,int type){
		this.keyName = keyName;
		this.hint = hint;
		this.searchType = type;
		switch (searchType) {
		case 0:
			hotId = "101";
			break;
		case 1:
			hotId = "201";
			break;
		case 2:
			hotId = "301";
			break;
		case 3:
			hotId = "401";
			break;
		case 4:
			hotId = "501";
			break;
		case 5:
			hotId = "601";
			break;
		default:
			break;
		}
		// The arguments are what onCreate reads back, so these values survive when the system
		// recreates the fragment through the no-argument constructor.
		Bundle args = new Bundle();
		args.putString("keyName", keyName);
		args.putString("hint", hint);
		args.putInt("type", searchType);
		args.putString("hotId", hotId);
		setArguments(args);
	}
	
	/**
	 * Builds the dialog and shows it under the tag "search".
	 */
	public static void onShowDialog(FragmentManager getSupportFragmentManager,String keyName ,String hint ,int type) {
		SearchDialogFragment2 dialog = new SearchDialogFragment2(keyName,hint,type);
		dialog.show(getSupportFragmentManager, "search");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This requires arguments set by the four-argument constructor; no other code path in this
		// class supplies them.
		Bundle args = getArguments();
		keyName = args.getString("keyName");
		hint = args.getString("hint");
		searchType = args.getInt("type");
		hotId = args.getString("hotId");
		// Without a frame on a translucent theme, the layout itself supplies the dialog's whole
		// appearance.
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		
	}
	@Override
	public void onStart() {
		super.onStart();
		// history is created in initView, so this guard covers a start before the view exists.
		if(history == null)return ;
		history.clear();
		// history is the backing list of historyAdapter, so it is refilled in place; assigning a
		// new list would leave the adapter showing the old one. Reloading on every start picks up
		// searches saved while the dialog was away.
		history.addAll(SharePreUtils.getSearchHistory(getActivity(),keyName));
		if(history.size() != 0){
			historyLayout.setVisibility(View.VISIBLE);
			historyAdapter.notifyDataSetChanged();
		}else{
			historyLayout.setVisibility(View.GONE);
		}
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// Inflated without a parent, so the root's layout parameters come from the dialog window.
		view = inflater.inflate(R.layout.search_dialog_layout2, null);
		initView();
		view.findViewById(R.id.cancel).setOnClickListener(this);
		mEditText.requestFocus();
		// Focusing the input and asking for a visible soft input lets the keyboard open with the
		// dialog.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// For the search key, blank trimmed text still consumes the event but does
				// nothing; otherwise the text is saved to history before searching. Other actions
				// return false so default handling continues.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String searchContent = mEditText.getText().toString().trim();
					if (searchContent == null || searchContent.length() == 0) return true ;
					SharePreUtils.saveSearchHistory(getActivity(),keyName,searchContent);
					SystemUtils.hideSoftBord(getActivity(), mEditText);
					goSearch(searchContent);
					return true;
				}
				return false;
			}
		});
	
		return view;
	}
	/**
	 * Blurs the root view that holds blur_content and uses the bitmap as the window background. If
	 * the root has no width yet, the blur waits for a global layout, and this listener is not
	 * removed after it runs. Nothing happens when the activity lacks blur_content.
	 */
	private void blurActivity(){
		final FragmentActivity activity = getActivity();
		final View content = activity.findViewById(R.id.blur_content);
		if(content == null) return ;
		final View rootView = content.getRootView();
		if (rootView.getWidth() > 0) {
			Bitmap image = FastBlur.blur(rootView, 60, false);
			getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(), image));
		}else{
		  rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout() {
				Bitmap image = FastBlur.blur(rootView, 60, false);
				getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(), image));
			}
		 });
		}
	}
	@SuppressWarnings("unchecked")
	private void initView() {
		// Every lookup here needs view, so this must run after inflation in onCreateView.
		dialogLayout =  (LinearLayout) view.findViewById(R.id.dialog_blur_layout);
		mListView = (ListView) view.findViewById(android.R.id.list);
		View emptyView = view.findViewById(R.id.list_empty);
		mListView.setEmptyView(emptyView);
		
		historyGridView = (GridView) view.findViewById(R.id.search_history_gridView);
		hotListView = (ListView) view.findViewById(R.id.search_hot_listView);
		tvClear = (TextView) view.findViewById(R.id.search_history_clear);
		tvClear.setOnClickListener(this);
		historyLayout = (RelativeLayout) view.findViewById(R.id.search_history_layout);
		historyHotLayout = (LinearLayout) view.findViewById(R.id.search_history_hot_linearlayout);
		mEditText = (EditText) view.findViewById(R.id.search_input);
		mEditText.setHint(hint);
		
		//初始化历史记录、热搜词列表、适配器
		history = new ArrayList<HashMap<String,String>>();
		// The "name" key of each history map is bound to the item's text view.
		historyAdapter = new SimpleAdapter(getActivity(), history, R.layout.search_doctor_history_item,
				new String[]{"name"}, new int[]{R.id.search_doc_item_text});
		hotListAdapter = new SearchHotWordsAdapter(getActivity());
		historyGridView.setAdapter(historyAdapter);
		hotListView.setAdapter(hotListAdapter);
		// The position indexes hotWords, which is the list handed to hotListAdapter, so both share
		// one order. For types 0 and 4, setting the text fires the text watcher's live search, and
		// goSearch then does nothing.
		hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				String word = (String) hotWords.get(position).get("name");
				if(searchType ==0 || searchType ==4 ){
					mEditText.setText(word);
					mEditText.setSelection(mEditText.getText().length());
				}
				goSearch(word);
			}
		});
		historyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Same flow as the hot list, but the word comes from the saved history map at that
				// position.
				if(searchType ==0 || searchType ==4 ){
					mEditText.setText(history.get(position).get("name"));
					mEditText.setSelection(mEditText.getText().length());
				}
				goSearch(history.get(position).get("name"));
			}
		});
	}
	/**
	 * 点击搜索
	 */
	private void goSearch(String word){
		// Types 0 and 4, and any type outside 0 to 5, start nothing here; for 0 and 4, results
		// appear in the dialog's own list through the text watcher.
		Intent intent = null;
		switch (searchType) {
		case 0:
			
			break;
		case 1:
			intent = new Intent(getActivity(), TopicSearchResultActivity.class);
			// The topic result screen receives searchType 2 here, not this dialog's type of 1.
			intent.putExtra("searchType", 2);
			intent.putExtra("secondName", word);
			startActivity(intent);
			break;
		case 2:
			intent = new  Intent(getActivity(), SearchDoctorResultActivity.class);
			intent.putExtra("result", word);
			startActivity(intent);
			break;
		case 3:
			intent = new Intent(getActivity(), SearchInterestResultActivity.class);
			intent.putExtra("byType", 2);
			intent.putExtra("secondName", word);
			intent.putExtra("title", word);
			startActivity(intent);
			break;
		case 4:
			
			break;
		case 5:
			intent= new Intent(getActivity(), FriendSearchResultActivity.class);
			intent.putExtra("duoMeiNum", word);
			intent.putExtra("title", word);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only type 0 routes row taps to this fragment's onItemClick; the type-4 adapter gets no
		// item listener here.
		if(searchType ==0){
			mAdapter = new ResultAdapter();
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(this);
		}else if(searchType == 4){
			mMessageAdapter = new ListNewMessageAdapter(this,FaceParse.getNotifyFaceParse(getActivity()),inflater);
			mListView.setAdapter(mMessageAdapter);
		}
		// Each change starts a search, so typing "abc" issues up to three queries. Emptying the
		// field restores the history and hot-word layout and clears the results.
		if(searchType ==0 || searchType == 4){
			mEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				@Override
				public void afterTextChanged(Editable s) {
					if(searchType == 0 ){
						if(s.length() == 0){
							historyHotLayout.setVisibility(View.VISIBLE);
							mAdapter.clear();
						} else {
							historyHotLayout.setVisibility(View.GONE);
							onSearch(s.toString());
						}
					}else{
						if(s.length() == 0){
							historyHotLayout.setVisibility(View.VISIBLE);
							mMessageAdapter.clear();
						} else {
							historyHotLayout.setVisibility(View.GONE);
							onSearchMessage(s.toString());
						}
					}
				}
			});
		}
		// Hot words are requested once per activity creation, after the adapters are set.
		initData();
	}
	/**
	 * 初始化热搜词
	 */
	private void initData() {
		//请求热搜词
		HttpRestClient.getHotSearchWords(hotId, new AsyncHttpResponseHandler(){
				// Expects a JSON array of objects. A missing WORDS_ID falls back to 1, so
				// {"WORDS":"x"} becomes name "x", id "1". Each response replaces hotWords rather
				// than adding to it.
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						hotWords = new ArrayList<HashMap<String,String>>();
						org.json.JSONArray array = new org.json.JSONArray(content);
						for(int i = 0 ;i<array.length();i++){
							JSONObject object = array.getJSONObject(i);
							HashMap<String,String> map = new HashMap<String,String>();
							map.put("name", object.optString("WORDS"));
							map.put("id", object.optInt("WORDS_ID", 1)+"");
							hotWords.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}					
					// An empty result adds nothing, which leaves the adapter's current items as
					// they were.
					if(hotWords.size()!=0)hotListAdapter.addAll(hotWords);
					super.onSuccess(statusCode, content);
				}
		});
	}
	/**
	 * Handles taps on ResultAdapter rows, which exist only for type 0. Non-blank typed text is
	 * saved to history first, then the row's ID picks the target screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String searchContent = mEditText.getText().toString().trim();
		if (searchContent != null && searchContent.length() != 0) {
			SharePreUtils.saveSearchHistory(getActivity(),keyName,searchContent);
			SystemUtils.hideSoftBord(getActivity(), mEditText);
		}
		com.alibaba.fastjson.JSONObject object = mAdapter.getItem(position);
		String ID = object.getString("ID");
		// ID must be a numeric string for Integer.valueOf. IDs 9 to 13 share identical handling,
		// passing the ID string as "type". ID 14 goes through a network request, and 6 or unknown
		// IDs do nothing.
		switch (Integer.valueOf(ID)) {
		case 1://名医
			Intent intent = new Intent(getActivity(), SearchDoctorResultActivity.class);
			// Unlike case 5, most cases pass the untrimmed field text rather than searchContent.
			intent.putExtra("result", mEditText.getText().toString() );
			startActivity(intent);
			break;
		case 2://预约挂号
			 intent = new Intent(getActivity() , ServerCenterListActivity.class);
			 intent.putExtra("json", object.toString());
			 intent.putExtra("title", object.getString("NAME"));
			 intent.putExtra("result", mEditText.getText().toString() );
			 // Here "type" is the int 4, while cases 9 to 13 pass the ID as a String under the
			 // same key.
			 intent.putExtra("type", 4);
			 startActivity(intent);
			break;
		case 3://话题
			 intent = new Intent(getActivity(), TopicSearchResultActivity.class);
			 intent.putExtra("secondName", mEditText.getText().toString() );
			 intent.putExtra("searchType", 2);
			 startActivity(intent);
		  break;
		case 4://多美号
			 intent = new Intent(getActivity(), FriendSearchResultActivity.class);
			 intent.putExtra("duoMeiNum", mEditText.getText().toString() );
			 startActivity(intent);
			break;
		case 5://兴趣墙
			intent = new Intent(getActivity(), SearchInterestResultActivity.class);
			intent.putExtra("byType", 2);
			intent.putExtra("secondName", searchContent);
			intent.putExtra("title", searchContent);
			startActivity(intent);
			break;
		case 7://中药字典
			intent = new Intent(getActivity(), DictionarySecendActivity.class);
			intent.putExtra("title", object.getString("NAME"));
			intent.putExtra("keyname", mEditText.getText().toString());
			// Cases 7 and 8 differ only in this parame value, "-101" versus "-100".
			intent.putExtra("parame", "-101");
			startActivity(intent);
		  break;
		case 8://西药字典
			intent = new Intent(getActivity(), DictionarySecendActivity.class);
			intent.putExtra("title", object.getString("NAME"));
			intent.putExtra("keyname", mEditText.getText().toString());
			intent.putExtra("parame", "-100");
			startActivity(intent);
		  break;
		case 9://优生
			 intent = new Intent(getActivity() , ServerCenterSeachListActivity.class);
			 intent.putExtra("type", ID);
			 intent.putExtra("json", object.toString());
			 intent.putExtra("title", object.getString("NAME"));
			 intent.putExtra("value", mEditText.getText().toString());
			 startActivity(intent);
			break;
		case 10://孕周服务 
			 intent = new Intent(getActivity() , ServerCenterSeachListActivity.class);
			 intent.putExtra("type", ID);
			 intent.putExtra("json", object.toString());
			 intent.putExtra("title", object.getString("NAME"));
			 intent.putExtra("value", mEditText.getText().toString());
			 startActivity(intent);
			break;
		case 11://护理
			 intent = new Intent(getActivity() , ServerCenterSeachListActivity.class);
			 intent.putExtra("type", ID);
			 intent.putExtra("json", object.toString());
			 intent.putExtra("title", object.getString("NAME"));
			 intent.putExtra("value", mEditText.getText().toString());
			 startActivity(intent);
			break;
		case 12://常用药
			 intent = new Intent(getActivity() , ServerCenterSeachListActivity.class);
			 intent.putExtra("type", ID);
			 intent.putExtra("json", object.toString());
			 intent.putExtra("title", object.getString("NAME"));
			 intent.putExtra("value", mEditText.getText().toString());
			 startActivity(intent);
			break;
		case 13://备孕
			 intent = new Intent(getActivity() , ServerCenterSeachListActivity.class);
			 intent.putExtra("type", ID);
			 intent.putExtra("json", object.toString());
			 intent.putExtra("title", object.getString("NAME"));
			 intent.putExtra("value", mEditText.getText().toString());
			 startActivity(intent);
			break;
		case 14://科室
			requstDictionary(mEditText.getText().toString());
			break;	
		default:
			break;
		}
	}
	/**
	 * 请求服务器搜索科室
	 */
	private void requstDictionary(String keyWords){
		// Sends the keywords as nameKeys and opens the dictionary screen with the raw response
		// text once a non-empty reply arrives.
		RequestParams params = new RequestParams();
		params.put("nameKeys" , keyWords);
		HttpRestClient.doHttpURL_QUERYOFFICESSERVLET(params,new JsonsfHttpResponseHandler(getActivity()){
			@Override
			public void onSuccess(int statusCode,	com.alibaba.fastjson.JSONObject response) {
				// The base handler runs before the screen is started.
				super.onSuccess(statusCode, response);
				if(!TextUtils.isEmpty(response.toString())){
					Intent intent= new Intent(getActivity(), DictionarySecendActivity.class);
					intent.putExtra("parame", "4");
					intent.putExtra("title", "科室");
					intent.putExtra("responseContent", response.toString());
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * 有输入内容进行搜索
	 */
	private void onSearch(final String str) {
		// The lookup is case-sensitive and exact, so "Ab" and "ab" are cached separately.
		if(mCacheMap.containsKey(str)){
			mAdapter.onBountData(mCacheMap.get(str));
		}else{
			RequestParams params = new RequestParams();
			params.put("OPTION", "ALL");
			params.put("VERSION", HTalkApplication.getAppVersionName());
			params.put("KEYWORDS", str);
			params.put("CUSTID", SmartFoxClient.getLoginUserId());
			HttpRestClient.doHttpHomePageQueryServlet(params,new JsonsfHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, final com.alibaba.fastjson.JSONObject response) {
					// Error replies show a toast and are not cached, so the same keyword is
					// requested again next time.
					if(response.containsKey("error_message")){
						ToastUtil.showShort(response.getString("error_message"));
					}else{
						final JSONArray jsonArray = response.getJSONArray("RESULT");
						// Every successful reply is cached, but it is bound only while it still
						// matches the field, ignoring case. For example, typing "ab" sends "a"
						// then "ab"; if "a" answers last, it is stored but not shown.
						mCacheMap.put(str, jsonArray);
						if(str.equalsIgnoreCase(mEditText.getEditableText().toString()))
							mAdapter.onBountData(jsonArray);
					}
					
				}
			});
		}
	}
	//搜索处方文章
	private void onSearchMessage(String str) {
		// Unlike onSearch, this has no cache and no check against the current text, so the last
		// reply to arrive is what gets displayed.
		RequestParams params = new RequestParams();
		params.put("Type", "serchAskedDurg");
		params.put("CONTENT", str);
		HttpRestClient.doHttpASKEDDRUGSERVLET42(params,new ObjectHttpResponseHandler(){
			@Override
			public Object onParseResponse(String content) {
				// Parsing happens in the handler's parse step, so onSuccess receives the ready
				// list.
				return MessageParseUtil.parseJsonDataList(content, 5);
			}
			@Override
			public void onSuccess(int statusCode, Object response) {
				// onDataChange(0, list) is given the whole parsed list each time.
				mMessageAdapter.onDataChange(0, (List) response);
				super.onSuccess(statusCode, response);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			// Allowing state loss lets cancel work even after the activity has saved its state.
			dismissAllowingStateLoss();
			break;
		case R.id.search_history_clear: //清空历史记录
			// Only stored history and the layout are cleared; the in-memory list is replaced at
			// the next onStart.
			SharePreUtils.clearSearchHistory(getActivity(), keyName);
			historyLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}		
	}

	/**
	 * 搜索适配
	 *
	 */
	private class ResultAdapter extends BaseAdapter {
		/**
		 * onBountData copies items into this adapter's own array. Because of that, clear empties
		 * only this copy and never an array held in mCacheMap.
		 */
		final LayoutInflater inflater;
		final JSONArray jsonArray;
		public ResultAdapter() {
			jsonArray = new JSONArray();
			// This needs an attached activity, which holds when the adapter is built in
			// onActivityCreated.
			inflater = getActivity().getLayoutInflater();
		}
		@Override
		public int getCount() {
			return jsonArray.size();
		}
		/**
		 * 清空
		 */
		private void clear(){
			jsonArray.clear();
			notifyDataSetChanged();
		}
		/**
		 * @param jsonArray
		 * 搜索结果
		 */
		private void onBountData(JSONArray jsonArray){
			this.jsonArray.clear();
			this.jsonArray.addAll(jsonArray);
			notifyDataSetChanged();
		}
		@Override
		public com.alibaba.fastjson.JSONObject getItem(int position) {
			// Every RESULT element must be a JSON object for this cast to succeed.
			return (com.alibaba.fastjson.JSONObject) jsonArray.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position stands in as the id.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			com.alibaba.fastjson.JSONObject jsonObject = getItem(position);
			ViewHolder holder ;
			// New rows are inflated and their child views cached in a holder, so recycled rows
			// skip findViewById.
			if(convertView ==null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.main_seach_all_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon_view);
				holder.name = (TextView) convertView.findViewById(R.id.name_type);
				holder.number = (TextView) convertView.findViewById(R.id.number);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows keep their last visibility, so it is reset on every bind. The icon is
			// then hidden whenever the row's ICON string is non-empty.
			holder.icon.setVisibility(View.VISIBLE);
			holder.name.setText(jsonObject.getString("NAME"));
			// COUNT is read as a string, so a numeric count is shown as its text form.
			holder.number.setText(jsonObject.getString("COUNT"));
			final String path = jsonObject.getString("ICON");
			if (!TextUtils.isEmpty(path)) {
				holder.icon.setVisibility(View.GONE);
			}
			return convertView;
		}
		/**
		 * Holds the three child views found once per inflated row.
		 */
		private class ViewHolder{
			public ImageView icon;
			public TextView name;
			public TextView number;
		}
	}
}
