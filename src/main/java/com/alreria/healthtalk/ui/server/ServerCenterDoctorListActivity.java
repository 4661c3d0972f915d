/*
 * Lists a center's doctors page by page and filters them by department and by province and city.
 * initData posts the current pageNum, classID and areCode and appends the returned doctors to
 * arrayList, which DoctorAdapter shows. It also rebuilds the department grid with a leading "全部"
 * entry and moves pageNum ahead once the list holds any rows. Any change of filter (grid tap,
 * breadcrumb tap, or confirming the wheel popup) clears arrayList and resets pageNum to 1 before
 * reloading, while pull-to-refresh loads the next page. City data for the wheel is built on a
 * background thread, and follow results arrive through a broadcast receiver registered between
 * onStart and onStop.
 */
package com.alreria.healthtalk.ui.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.DoctorAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.db.DictionaryHelper;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.ShopEntityClassify;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.views.TagsGridView;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.PersonInfoUtil;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.WheelUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerCenterDoctorListActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener , DoctorAdapter.onClickFriendAttentionListener, DoctorAdapter.onClickFriendHeadListener{
	
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	private DoctorAdapter adapter;
	/**
	 * This list is shared by reference with DoctorAdapter and grows by one page per successful
	 * load. Rows are replaced in place by onActivityResult.
	 */
	private ArrayList<CustomerInfoEntity> arrayList = new ArrayList<CustomerInfoEntity>();
	/**
	 * Read from the "isDoc" extra and sent as the first parameter of every doctor request.
	 */
	private boolean booleanExtra;
	private double distance;
	private IntentFilter filter;
	/**
	 * The entity returned when a follow request is sent. It is applied once the FriendInfo
	 * broadcast reports success.
	 */
	private CustomerInfoEntity cacheCustomerInfoEntity;
	
	private ImageView imageRigh;
	
	private PopupWindow pop;
	private View mainView;
	private View wheelView;
	// 省市联动数据显示
	private List<Map<String, String>> proList = null;
	/**
	 * Maps a province name to its city list and is replaced as a whole by queryData. setCity opens
	 * the wheel only once both this and proList are set.
	 */
	private Map<String, List<Map<String, String>>> cityMap = new HashMap<String, List<Map<String, String>>>();

	/**
	 * The page the next request asks for. It starts at 1, goes back to 1 on every filter change,
	 * and goes up only after a success leaves arrayList non-empty.
	 */
	private int pageNum = 1;
	private DictionaryHelper dictionaryHelper;
	
	private String id = "1"; 
	/**
	 * "0" stands for all departments. The "全部" grid entry maps to it.
	 */
	private String classID = "0";
	/**
	 * "0" stands for all areas, matching the code given to the "全部" wheel entry in queryData.
	 */
	private String areCode = "0";
	private SmartFoxClient mSmartFoxClient;
	
	private TagsGridView mGridView;
	private List<ShopEntityClassify> mListGrid;
	private LinearLayout mAddViewTitle;
	private ServerCenterShopList.ExpandGridListAdapter mGridAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_center_doctor_list);
		mSmartFoxClient = SmartFoxClient.getSmartFoxClient();
		initTitle();
		// initView must run before initData, because the response callback uses mListGrid,
		// mGridAdapter, imageRigh and adapter, which initView creates.
		initView();
		dictionaryHelper = DictionaryHelper.getInstance(this);
		booleanExtra = getIntent().getBooleanExtra("isDoc", false);
		id = getIntent().getStringExtra("id");
		initData(classID);

		queryData();
	}
	
	private void queryData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The cities map is seeded with a "全部" province that has an empty list before
				// setCityData fills in the real provinces. After that, one shared "全部" entry with
				// code "0" is put first in the province list and in every city list, so the "全部"
				// province offers only "全部".
				List<Map<String, String>> li = new ArrayList<Map<String, String>>();
				final Map<String, List<Map<String, String>>> cities = new HashMap<String, List<Map<String, String>>>();
				cities.put("全部", li);
				final List<Map<String, String>> pros = dictionaryHelper
						.setCityData(ServerCenterDoctorListActivity.this, cities);
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", "全部");
				map.put("code", "0");
				pros.add(0, map);
				Set<String> keySet = cities.keySet();
				for (String string : keySet) {
					List<Map<String, String>> list = cities.get(string);
					list.add(0, map);
				}
				// Both fields are published together on the UI thread, where setCity reads them.
				ServerCenterDoctorListActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ServerCenterDoctorListActivity.this.cityMap = cities;
						ServerCenterDoctorListActivity.this.proList = pros;
					}
				});
			}
		}).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		filter = new IntentFilter();
		filter.addAction("com.alreria.ui.FriendInfo");
		filter.addAction("com.alreria.healthtalk.services.MessageaAction");

		registerReceiver(receiver, filter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The adapter row is position minus one. Any exception, such as an index out of range,
			// is ignored and nothing opens.
			CustomerInfoEntity customerInfo = arrayList.get(position - 1);
			PersonInfoUtil.choiceActivity(customerInfo.getId(), this, String.valueOf(customerInfo.getRoldid()));
		} catch (Exception e) {
		}
	}

	private void initData(String classID) {
		HttpRestClient.doHttpSalonSavant(booleanExtra, id, SmartFoxClient.getLoginUserId(),
				String.valueOf(pageNum), classID, areCode, new ObjectHttpResponseHandler(this) {
					@Override
					public Object onParseResponse(String content) {
						// Returns the raw body string, so response.toString() in onSuccess is the
						// JSON text.
						return content;
					}

					@Override
					public void onSuccess(int statusCode, Object response) {
						super.onSuccess(statusCode, response);
						onparseJson(response.toString());
						// The grid and breadcrumb bar are shown or hidden only on a first-page
						// load. A grid holding just the "全部" entry means the center returned no
						// departments, so both are hidden.
						if (pageNum == 1) {
							if (mListGrid.size() == 1) {
								imageRigh.setBackgroundResource(R.drawable.arrows);
								mGridView.setVisibility(View.GONE);
								mAddViewTitle.setVisibility(View.GONE);
							}else{
								mAddViewTitle.setVisibility(View.VISIBLE);
								imageRigh.setBackgroundResource(R.drawable.arrows_down_city);
								mGridView.setVisibility(View.VISIBLE);
							}
						}
						// arrayList holds every page loaded so far. Once it has rows, each later
						// success moves pageNum forward even if that page was empty.
						if (arrayList.size() == 0) {
							ToastUtil.showToastPanl("没有记录");
							findViewById(R.id.top_line).setVisibility(View.GONE);
							findViewById(R.id.clear_all).setVisibility(View.VISIBLE);
						} else {
							pageNum++;
							findViewById(R.id.top_line).setVisibility(View.VISIBLE);
							findViewById(R.id.clear_all).setVisibility(View.GONE);
						}
						mGridAdapter.notifyDataSetChanged();
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						try {
							// This stops the pull-to-refresh indicator after every request,
							// whether it succeeded or failed.
							mPullToRefreshListView.onRefreshComplete();
						} catch (Exception e) {
						}
					}
				});
	}
	protected void onparseJson(String content) {
		try {
			JSONObject json = new JSONObject(content);
			// If "list" is missing, the exception comes before the grid is touched, so neither
			// list changes. If only "centerClass" is missing, the grid is left with just "全部".
			arrayList.addAll(FriendHttpUtil.jsonAnalysisFriendEntity(json.getJSONArray("list").toString(), false));
			mListGrid.clear();
			ShopEntityClassify shop = new ShopEntityClassify();
			shop.setCLASS_NAME("全部");
			mListGrid.add(shop);
			mListGrid.addAll(ShopEntityClassify.SearchDoctorsKESHIToList(json.getJSONArray("centerClass").toString()));
		} catch (JSONException e) {
		}
	}

	private void initView() {
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setText("地点");
		titleRightBtn2.setBackgroundResource(R.drawable.server_doctor_list_address);
		titleTextV.setText(getIntent().getStringExtra("title"));
		titleLeftBtn.setOnClickListener(this);
		adapter = new DoctorAdapter(this, arrayList, false);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hall);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mListView.addFooterView(LayoutInflater.from(this).inflate(R.layout.list_line_layout, null));
		adapter.setonClickFriendAttentionListener(this);
		adapter.setonClickFriendHeadListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		imageRigh = (ImageView) this.findViewById(R.id.viewRigh);
		imageRigh.setOnClickListener(this);
		/**科室需求*/
		mListGrid = new ArrayList<ShopEntityClassify>();
		mGridView = (TagsGridView) this.findViewById(R.id.grid);
		mGridAdapter = new ServerCenterShopList.ExpandGridListAdapter(mListGrid, this);
		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A grid tap clears the loaded doctors, restarts from page 1 and appends a ">name"
				// breadcrumb. The breadcrumb carries the picked class and its addViewCount index
				// in its tags.
				arrayList.clear();
				adapter.notifyDataSetChanged();
				pageNum = 1;
				final ShopEntityClassify entityClassify = mListGrid.get(position);
				TextView tv= new TextView(ServerCenterDoctorListActivity.this);
				tv.setText(">"+entityClassify.getCLASS_NAME());
				tv.setTag(R.id.grid, entityClassify);
				tv.setTag(R.id.line_title, addViewCount);
				mAddViewTitle.addView(tv);
				addViewCount++;
				tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping a breadcrumb reloads from page 1 with that class. For anything
						// other than "全部", it first removes this breadcrumb and every later one.
						// For example, with four children, tapping index 2 removes two views.
						// addViewCount is then restored from the removed view's tag.
						if("全部".equals(entityClassify.getCLASS_NAME())){
							classID = "0";
						}else{
							classID = entityClassify.getCLASS_ID();
							mAddViewTitle.removeViews(mAddViewTitle.indexOfChild(v), mAddViewTitle.getChildCount() - mAddViewTitle.indexOfChild(v));
							addViewCount = Integer.valueOf(v.getTag(R.id.line_title).toString());
						}
						arrayList.clear();
						adapter.notifyDataSetChanged();
						pageNum = 1;
						initData(classID);
					}
				});
				classID = "全部".equals(entityClassify.getCLASS_NAME()) ? "0" : entityClassify.getCLASS_ID();
				initData(classID);
				
			}
		});
		// mainView, pop and wheelView are handed together to WheelUtils when the area wheel is
		// opened.
		LayoutInflater inflater = LayoutInflater.from(this);
		mainView = inflater.inflate(R.layout.server_center_doctor_list, null);
		wheelView = inflater.inflate(R.layout.wheel, null);
		wheelView.findViewById(R.id.wheel_cancel).setOnClickListener(this);
		wheelView.findViewById(R.id.wheel_sure).setOnClickListener(this);
		pop = new PopupWindow(wheelView, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// This is assigned last, but it is used only inside click handlers that run after initView
		// has returned.
		mAddViewTitle = (LinearLayout) this.findViewById(R.id.line_title);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_right2:
			setCity();
			break;

		case R.id.wheel_cancel:
			if (pop != null) {
				pop.dismiss();
			}
			break;
		case R.id.wheel_sure:
			// pageNum is reset only when something was picked; otherwise the popup only closes
			// and no reload happens.
			if (pop != null) {
				pop.dismiss();
			}
			if (WheelUtils.getCurrent() != null) {
				pageNum = 1;

				String string = WheelUtils.getCurrent();
				// A pick of "全部-全部" is shown as "全部", and a "province-city" pick shows only the
				// part after the first dash, so "A-B" becomes "B". The area code comes from
				// WheelUtils.getCode.
				if (string.toString().equals("全部-全部")) {
					string = "全部";
				} else if (string.contains("-")) {
					string = string.substring(string.indexOf("-") + 1,
							string.length());
				}
				titleRightBtn2.setText(string);
				areCode = WheelUtils.getCode();
				arrayList.clear();
				adapter.notifyDataSetChanged();
				initData(classID);
			}

			break;
		case R.id.viewRigh:
			// Toggles the department grid and switches the arrow image to match.
			if(mGridView.getVisibility() == View.VISIBLE){
				imageRigh.setBackgroundResource(R.drawable.arrows);
				mGridView.setVisibility(View.GONE);
			}else{
				imageRigh.setBackgroundResource(R.drawable.arrows_down_city);
				mGridView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}


	// 添加城市地址
	private void setCity() {

		// Does nothing until queryData has published both the province list and the city map.
		if ((proList != null) && (cityMap != null)) {
			WheelUtils.setDoubleWheel(this, proList, cityMap, mainView, pop,
					wheelView);
		}
	}
	  
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a popup still showing so its window does not stay attached after the activity
		// is gone.
		if (pop != null) {
			pop.dismiss();
			pop = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 1000 returns an updated entity in "mFriendInformUI" along with its list
		// "position". A position of -1 means no update. Otherwise the row is replaced in place,
		// and the stored distance is copied onto it when it is nonzero.
		case 1000:
			if (data != null && data.hasExtra("mFriendInformUI")
					&& (Integer) data.getExtras().get("position") != -1) {

				CustomerInfoEntity entity = (CustomerInfoEntity) data
						.getExtras().get("mFriendInformUI");
				if (distance != 0) {
					entity.setDistance(distance);

				}
				arrayList.set((Integer) data.getExtras().get("position"),entity);
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads pageNum with the current class and area filters and appends the results to the
		// rows already shown.
		initData(classID);
	}

	// 点击头像
	@Override
	public void onClickFriendHead(CustomerInfoEntity customerInfo, int positon) {
		try {
			PersonInfoUtil.choiceActivity(customerInfo.getId(), this,
					String.valueOf(customerInfo.getRoldid()));
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered. That exception is ignored here.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals("com.alreria.ui.FriendInfo")) {

				LodingFragmentDialog.dismiss(getSupportFragmentManager());
				// A "result" of "0" means the follow request failed. Any other value applies the
				// outcome to the cached entity and redraws the list.
				if (intent.getStringExtra("result").equals("0")) {// 失败
					ToastUtil.showShort(ServerCenterDoctorListActivity.this,
							R.string.groupNewFail);
				} else {// 成功网络请求成功结果
					FriendHttpUtil.requestAttentionTofriendsResult(ServerCenterDoctorListActivity.this, cacheCustomerInfoEntity);
					adapter.notifyDataSetChanged();
				}
			} else if (action.equals("connectionLost")) {

				ToastUtil.showShort(ServerCenterDoctorListActivity.this, "正在重新连接...");

			} else if (action
					.equals("com.alreria.healthtalk.services.MessageaAction")) {

				// A message broadcast that carries "senderId" only redraws the list.
				if (intent.hasExtra("senderId")) {

					adapter.notifyDataSetChanged();
				}
			}

		}
	};

	public void expanNotifyDataSetChanged() {
		// The null check lets this be called before initView has created the adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The index stored on the next breadcrumb view. It starts at 1 and is reset from a view's tag
	 * when that breadcrumb is tapped.
	 */
	private int addViewCount = 1;

	@Override
	public void onClickFriendAttention(int attentioned,
			CustomerInfoEntity customerInfo, int positon) {
		// Following needs a live socket connection. Without one the user gets a toast and no
		// request is sent, so the cached entity stays as it was.
		if(!SmartControlClient.getControlClient().isConnected()){
			
			ToastUtil.showLong(this, "与服务器连接错误");
			return;	
		}
		cacheCustomerInfoEntity =
		FriendHttpUtil.requestAttentionTofriends(ServerCenterDoctorListActivity.this, null,customerInfo );
	}
}
