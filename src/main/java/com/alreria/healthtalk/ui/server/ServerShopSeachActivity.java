/*
 * Shows a searchable list of shop items with paged pull-to-refresh loading, plus an optional panel
 * of hot words and saved search history. onCreate calls initView, which picks one of three launch
 * modes from the intent extras and then either opens the hot-word panel or requests the first page
 * through initData. initData and goSearch share the page counter, the goods_ID cursor, the flage
 * flag and mName, which together form each request. goSearch resets that state before starting a
 * new query. The popup from showMenu opens either the order list or the cart; the cart request is
 * handled by TtrolleyHandler.
 */
package com.alreria.healthtalk.ui.server;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.SearchHotWordsAdapter;
import com.alreria.healthtalk.adapter.ShopListViewAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.ShopListItemEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.HStringUtil;
import com.alreria.healthtalk.utils.SharePreUtils;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerShopSeachActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;

	private int shopType;
	private String senderId;// 商家id
	private String mName;// 查询类的参数
	private String keyName;// 缓存查询记录的key
	ShopListViewAdapter adapter;// 商家列表的适配器
	private EditText seach_text;// editText
	Button  mSeachBt;
	private String goods_ID;

	/**
	 * Set to true only in the "code" launch mode and passed along with every request; goSearch
	 * sets it back to false.
	 */
	private boolean flage = false;

	RelativeLayout loadFailLayout;

	PopupWindow mPopBottom;

	private RelativeLayout mHistoryLayout;

	private TextView tvClear;
	private GridView hisGridView;

	/**
	 * history is created in initHotHistry and also backs historyAdapter, so changing its contents
	 * and notifying updates the grid; hotWords is replaced on each hot-word response.
	 */
	private ArrayList<HashMap<String, String>> history, hotWords;
	private SimpleAdapter historyAdapter;
	private SearchHotWordsAdapter hotListAdapter;
	private ListView hotListView;
	/**
	 * True while the hot-word and history panel is shown instead of the result list; goSearch sets
	 * it to false once, and it is never set back to true.
	 */
	private boolean isShowHot=false;

	private LinearLayout hotHistoryLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_shop_seach_list);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads saved history each time the screen becomes visible, but only in hot mode,
		// because history and mHistoryLayout exist only after initHotHistry has run.
		if(isShowHot){
			history.clear();
			// Clearing and refilling in place keeps historyAdapter bound to the same list object.
			history.addAll(SharePreUtils.getSearchHistory(ServerShopSeachActivity.this, keyName));
			//	初始化搜索历史
			if(history.size()!=0){
				mHistoryLayout.setVisibility(View.VISIBLE);
				historyAdapter.notifyDataSetChanged();
			}else{
				mHistoryLayout.setVisibility(View.GONE);
			}
		}
	}

	private void initView() {
		keyName = "search_drug_history";
		loadFailLayout = (RelativeLayout) findViewById(R.id.is_empty_layout);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hall);

		mListView = mPullToRefreshListView.getRefreshableView();
		adapter = new ShopListViewAdapter(this, new ArrayList<ShopListItemEntity>());
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		seach_text = (EditText) findViewById(R.id.seach_onclick);
		seach_text.setOnEditorActionListener(this);
		mSeachBt = (Button) findViewById(R.id.seach_bt);
		mSeachBt.setBackgroundResource(R.drawable.ig_more);
		mSeachBt.setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.deleteText).setOnClickListener(this);
		// Three launch modes: "main" and "name" fill the search box from the extras, while any
		// other launch searches by the "code" extra and hides the search bar.
		if (getIntent().hasExtra("main")) {
			shopType = getIntent().getIntExtra("type", 0);
			mName = getIntent().getStringExtra("main");
			senderId = getIntent().getStringExtra("MERCHANT_ID");
			seach_text.setText(mName);
			// With this merchant id and an empty term, the hot panel replaces the list and the
			// return skips the initial fetch.
			if("1".equals(senderId)&&"".equals(mName)){
				initHotHistry();
				initHotData();
				return;
			}
		} else if (getIntent().hasExtra("name")) {
			mName = getIntent().getStringExtra("name");
			shopType = getIntent().getIntExtra("type", 0);
			senderId=getIntent().getStringExtra("id");
			flage = false;
			seach_text.setText(mName);

		} else {
			mName = getIntent().getStringExtra("code");
			findViewById(R.id.seach_ui).setVisibility(View.GONE);
			flage = true;
		}
		// The Long.MAX_VALUE string is the marker initData uses to replace the list rather than
		// add to it.
		initData(String.valueOf(Long.MAX_VALUE));
	}
	private void  initHotHistry(){
		isShowHot=true;
		hotHistoryLayout= (LinearLayout) findViewById(R.id.search_history_hot_linearlayout);
		hotHistoryLayout.setVisibility(View.VISIBLE);
		mPullToRefreshListView.setVisibility(View.GONE);
		hotListView=(ListView) findViewById(R.id.search_hot_listView);
		hisGridView = (GridView) findViewById(R.id.search_history_gridView);
		tvClear = (TextView) findViewById(R.id.search_history_clear);
		tvClear.setOnClickListener(this);
		mHistoryLayout = (RelativeLayout) findViewById(R.id.search_history_layout);
		history = new ArrayList<HashMap<String, String>>();
		historyAdapter = new SimpleAdapter(this, history, R.layout.search_doctor_history_item,new String[] { "name"},
                        new int[] {R.id.search_doc_item_text});
		hotListAdapter = new SearchHotWordsAdapter(this);
		hisGridView.setAdapter(historyAdapter);
		hotListView.setAdapter(hotListAdapter);
		hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The row position indexes hotWords, which holds the same entries, in the same
				// order, that were added to hotListAdapter.
				seach_text.setText(hotWords.get(position).get("name"));
				goSearch();
			}
		});

		hisGridView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				seach_text.setText(history.get(position).get("name"));
				goSearch();
			}
		});
	}

	private void initHotData(){
		HttpRestClient.getHotSearchWords("701", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// Parsing stops at the first malformed element; entries parsed before the error
				// are kept and shown.
				ServerShopSeachActivity.this.hotWords=new ArrayList<HashMap<String, String>>();
				try {
					JSONArray array = new JSONArray(content);

					for (int i = 0; i < array.length(); i++) {
						JSONObject obj=array.getJSONObject(i);
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("name", obj.optString("WORDS"));
						// A missing WORDS_ID becomes "1".
						map.put("id", "" + obj.optInt("WORDS_ID", 1));
						hotWords.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			 if(hotWords.size()!=0){
				 hotListAdapter.addAll(hotWords);
			 }
				super.onSuccess(statusCode, content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastUtil.showBasicErrorShortToast(ServerShopSeachActivity.this);
				super.onFailure(error, content);
			}
		});
	}


	/**
	 * Pre-incremented in initData, so the first request after a reset sends "1"; onFailure
	 * decrements it, and goSearch resets it to 0.
	 */
	private int page = 0;// 刷新的页数

	/**
	 * lastId is the cursor for the request. When it equals the Long.MAX_VALUE string the results
	 * replace the list; otherwise they are passed to changeData without clearing the list first.
	 */
	private void initData(final String lastId) {
		HttpRestClient.doHttpServerShopByName(String.valueOf(++page),senderId, shopType, mName,lastId, flage,
				new ObjectHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// Shows the refresh indicator for every request, including the first one;
						// onFinish hides it again.
						mPullToRefreshListView.setRefreshing();
					}

					@Override
					public Object onParseResponse(String content) {
						return ShopListItemEntity.parseToEntity(content);
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int statusCode, Object response) {
						super.onSuccess(statusCode, response);
						if (response != null) {
							if(String.valueOf(Long.MAX_VALUE).equals(lastId)){
							adapter.list.clear();
							adapter.changeData((List<ShopListItemEntity>) response);}
							else{
								adapter.changeData((List<ShopListItemEntity>) response);
							}
							// The last item's GOODS_ID becomes the cursor for the next pull. An
							// empty result shows the empty layout in place of the list, and a null
							// response leaves both views unchanged.
							if(adapter.list.size()>0){
								goods_ID=adapter.list.get(adapter.list.size()-1).getGOODS_ID();
								findViewById(R.id.is_empty_layout).setVisibility(
										View.GONE);
								mPullToRefreshListView.setVisibility(View.VISIBLE);
							}else if(adapter.list.size()==0){
								findViewById(R.id.is_empty_layout).setVisibility(
										View.VISIBLE);
								mPullToRefreshListView.setVisibility(View.GONE);
							}
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						// The page that failed is asked for again on the next pull.
						page--;
						super.onFailure(error, content);
					}
					@Override
					public void onFinish() {
						super.onFinish();
						mPullToRefreshListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.deleteText:
			seach_text.setText("");
			break;
		case R.id.title_right2:
			showMenu(v);
			break;
		case R.id.search_history_clear:
			SharePreUtils
			.clearSearchHistory(ServerShopSeachActivity.this, keyName);
	mHistoryLayout.setVisibility(View.GONE);
			break;
		case R.id.seach_bt:
			showMenu(v);
			break;
		// The cart and order buttons exist only inside the popup built by showMenu, so mPopBottom
		// is already set when these cases run.
		case R.id.shop_car:
			HttpRestClient.doHttpCartList(senderId, new TtrolleyHandler(2));
			if (mPopBottom.isShowing()) {
				mPopBottom.dismiss();
			}
			break;
		case R.id.shop_order:
			Intent intent = new Intent(getApplicationContext(),
					ServerCenterOrderListActivity.class);
			intent.putExtra("merchant_id", senderId);
			startActivity(intent);
			if (mPopBottom.isShowing()) {
				mPopBottom.dismiss();
			}
			break;
		default:
			break;
		}

	}

	class TtrolleyHandler extends JsonHttpResponseHandler {
		public TtrolleyHandler(int type) {
			super(ServerShopSeachActivity.this);
			this.type = type;
		}
		int type;
		private ImageView buyImg;
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			try {
				if (response.has("info")) {
					ToastUtil.showToastPanl(response.getString("info"));
				}
				else if (response.has("money")) {
					Intent intent = new Intent(
							getApplicationContext(),
					 ServerCenterTrolleyActivity.class);
					 intent.putExtra("MERCHANT_ID", senderId);
					 intent.putExtra("response", response.toString());
					 startActivityForResult(intent, 1);
				}
					else{
					Intent intent = new Intent(
							getApplicationContext(),
					 ServerCenterTrolleyActivity.class);
					 intent.putExtra("MERCHANT_ID", senderId);
					 startActivity(intent);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			super.onSuccess(statusCode, response);
		}
		@Override
		public void onSuccess(int statusCode, JSONArray response) {
			Intent intent = new Intent(getApplicationContext(),
					ServerCenterTrolleyActivity.class);
			startActivity(intent);
			super.onSuccess(statusCode, response);
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the page after the last loaded item. Before any result has arrived, goods_ID is
		// still null.
		initData( goods_ID);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,ServerCenterDescription.class);
		// Position 0 of the refreshable list is the pull header, so row 1 maps to adapter index 0.
		ShopListItemEntity entity = adapter.list.get(position - 1);
		intent.putExtra("entity", entity);
		intent.putExtra("id", senderId);
		startActivity(intent);
	}

	/**
	 * The popup is built on the first tap and reused after that; a tap while it is showing closes
	 * it instead of showing it again.
	 */
	private void showMenu(View view) {
		if (mPopBottom == null) {
			View v = LayoutInflater.from(this).inflate(
					R.layout.shopcar_and_order, null);
			mPopBottom = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			// A background drawable lets touches outside the popup close it.
			mPopBottom.setBackgroundDrawable(new BitmapDrawable());
			mPopBottom.setFocusable(true);
			RadioButton shopCar = (RadioButton) v.findViewById(R.id.shop_car);
			RadioButton shopOrder = (RadioButton) v
					.findViewById(R.id.shop_order);
			shopCar.setOnClickListener(this);
			shopOrder.setOnClickListener(this);

		} else if (mPopBottom.isShowing()) {
			mPopBottom.dismiss();
			return;
		}
		mPopBottom.showAsDropDown(view);

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		SystemUtils.hideSoftBord(ServerShopSeachActivity.this, seach_text);
		goSearch();
		return true;
	}


	/**
	 * A non-empty term leaves hot mode, saves the term to history, clears the paging state and the
	 * adapter, then loads the first page again. An empty term only shows a toast.
	 */
	private void goSearch(){
		// The emptiness check uses the trimmed text, which is also what gets searched and saved.
		if (!HStringUtil.isEmpty(seach_text.getText().toString().trim())) {
			mName = seach_text.getText().toString().trim();
			if(isShowHot){
				isShowHot=false;
				hotHistoryLayout.setVisibility(View.GONE);
				mPullToRefreshListView.setVisibility(View.VISIBLE);
			}
			SharePreUtils.saveSearchHistory(ServerShopSeachActivity.this, keyName,	mName);
			goods_ID=null;
			flage=false;
			page=0;
			adapter.clear();
			initData(String.valueOf(Long.MAX_VALUE));
		} else {
			ToastUtil.showShort("请输入搜索内容!");
		}
	}
}
