/*
 * Loads pages of user entries into a pull-to-refresh list or grid, filtered by one of four tab
 * check boxes. A tab tap resets the paging mark, clears the shared arrayList and asks
 * FriendHttpUtil for the first page. Results come back through responseSuccess or responseError,
 * which append data and advance pageMark from the shown adapter. The nearby tab first gets a
 * location fix and puts the coordinates into the query entity. Both adapters wrap the same
 * arrayList, so switching view keeps the data, and a broadcast receiver registered between onStart
 * and onStop refreshes the shown adapter after attention results and incoming messages.
 */
package com.alreria.healthtalk.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alreria.healthtalk.adapter.FriendAdapter;
import com.alreria.healthtalk.adapter.FriendFindGridViewAdapter;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.home.PersonInfoActivity;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.SharePreUtils;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshGridView;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Acts as its own listener for tab and title taps, row taps, adapter head and attention taps, and
 * FriendHttpUtil responses.
 */
public class FriendMainActivity extends RootFragment implements View.OnClickListener,
												   AdapterView.OnItemClickListener,
												   FriendAdapter.onClickFriendAttentionListener,
												   FriendAdapter.onClickFriendHeadListener,
												   FriendHttpListener{
	
	private View view;
	/**
	 * Also compared with each response's sourceType, so a late reply for a tab the user has left
	 * is dropped.
	 */
	private int SOURCETYPE;	//搜索类型 0全部用户 1新用户 2活跃用户 3附近用户
	

	private CustomerInfoEntity mCustomerInfoEntity;
	/**
	 * Entity returned by the last attention request; the receiver applies a successful result to
	 * it, so it must be set before that broadcast arrives.
	 */
	private CustomerInfoEntity cacheCustomerInfoEntity;
	
	/**
	 * Single backing list for both adapters; every load, clear and edit goes through it and is
	 * then shown by notifying the visible adapter.
	 */
	private ArrayList<CustomerInfoEntity> arrayList;
	
	private ListView mFriendList;
	private FriendAdapter mFriendListAdapter;

	private FriendFindGridViewAdapter mFriendGridAdapter;
	
	private GridView mGridView;
	
	private PullToRefreshListView mPullToRefreshListView;
	private PullToRefreshGridView mPullToRefreshGridView;

	private LinearLayout content;
	
	/**
	 * Marker for "no page loaded yet". pageMark is sent as the entity flag; while it equals this
	 * marker, a success replaces the list instead of appending and the view scrolls to the top.
	 */
	private String DEFAUTPAGEMARK = "-100000";
	private String pageMark = DEFAUTPAGEMARK;
	
	private boolean isShowGrid = false;//是否是grid样式
	
	private IntentFilter filter;
	
	private CheckBox allCheckBtn,activeCheckBtn,recentlyCheckBtn,isCheckedBox,nearbyBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Restores the tab and query written in onSaveInstanceState; initData then keeps this
		// entity instead of creating a new one.
		if(savedInstanceState!=null){
			mCustomerInfoEntity = (CustomerInfoEntity) savedInstanceState.getParcelable("mCustomerInfoEntity");
			SOURCETYPE = savedInstanceState.getInt("SOURCETYPE");
		}
		super.onCreate(savedInstanceState);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
    	view = inflater.inflate(R.layout.friend_main_layout, container, false);
		// initWidget must run first because initData takes the refreshable views from the widgets
		// it finds, and getFriends needs the list and adapter built by initData.
		initWidget(view);
		initData(view);
		isShowGrid = false;
		// A fresh first load uses the active-users tab, which sets SOURCETYPE to 2. A restored
		// fragment reopens the saved tab with the saved criteria.
		getFriends(savedInstanceState == null ? activeCheckBtn : boxForSourceType());
		return view;
    }
    /**
	 * 保存搜索类型和查询条件,以便系统回收后恢复
	 * @param outState 保存实例状态
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		  outState.putInt("SOURCETYPE", SOURCETYPE);
		  outState.putParcelable("mCustomerInfoEntity", mCustomerInfoEntity);
		  super.onSaveInstanceState(outState);
	}
    /**
     * Only the list adapter is built here; the grid adapter is created on the first switch to grid
     * in changeVisibleView.
     */
    private void initData(View v) {
		if(mCustomerInfoEntity==null)
			mCustomerInfoEntity = new CustomerInfoEntity();
		cacheCustomerInfoEntity = new CustomerInfoEntity();
		
		mFriendList = mPullToRefreshListView.getRefreshableView();
		mGridView = mPullToRefreshGridView.getRefreshableView();
		arrayList = new ArrayList<CustomerInfoEntity>();

		mFriendListAdapter = new FriendAdapter(getActivity(), arrayList);
		mFriendListAdapter.setonClickFriendHeadListener(this);
		mFriendListAdapter.setonClickFriendAttentionListener(this);
		mFriendList.setAdapter(mFriendListAdapter);
		mFriendList.setOnItemClickListener(this);
		
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The pull-down mark goes into pageMark, and responseSuccess clears the list only
				// when that mark equals DEFAUTPAGEMARK.
				pageMark = mFriendListAdapter.getPageMark(true);//获取第一个页面值
				searchByFlag(pageMark);//从0开始请求
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reuses the mark that notifyDataSetChanged took from the adapter after the last
				// response.
				searchByFlag(pageMark);//继续请求余下的数据
			}
		});
		
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				pageMark = mFriendGridAdapter.getPageMark(true);//获取第一个页面值
				searchByFlag(pageMark);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				searchByFlag(pageMark);//继续请求余下的数据
			}
		});
	}

	private void initWidget(View v) {
		initTitleView(v);
		mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.hall);
		mPullToRefreshGridView = (PullToRefreshGridView) v.findViewById(R.id.gv);
		content = (LinearLayout) v.findViewById(android.R.id.content);
		// These lookups use the view field rather than v; onCreateView assigns it before calling
		// this method.
		allCheckBtn = (CheckBox) view.findViewById(R.id.all_rb);
		activeCheckBtn = (CheckBox) view.findViewById(R.id.active_rb);
		recentlyCheckBtn = (CheckBox) view.findViewById(R.id.recently_rb);
		nearbyBtn = (CheckBox) view.findViewById(R.id.nearby_rb);
		
		allCheckBtn.setOnClickListener(this);
		activeCheckBtn.setOnClickListener(this);
		recentlyCheckBtn.setOnClickListener(this);
		nearbyBtn.setOnClickListener(this);
		
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn.setOnClickListener(this);
		titleRightBtn2.setOnClickListener(this);
		
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn.setVisibility(View.VISIBLE);
		titleRightBtn2.setBackgroundResource(R.drawable.icon_grids);
		titleRightBtn.setBackgroundResource(R.drawable.ig_seach);
		titleTextV.setText("病友");
	}

	@Override
	public void onClick(View arg0) {
		// A view whose tag is an Integer carries an index into arrayList and opens that entry's
		// detail, bypassing the id switch.
		if(arg0.getTag()!=null&&(arg0.getTag() instanceof Integer)){//咨询详情页
			int position = (Integer)arg0.getTag();
			FriendHttpUtil.onItemClick(getActivity(),arrayList.get(position));//咨询详情跳转
			return;
		}
		switch(arg0.getId()){
		case R.id.title_back:
			onBackPressed(arg0);
			break;
		case R.id.title_right:
			Intent intent = new Intent();
			// Hands the current criteria to the search screen; a result carrying
			// mCustomerInfoEntity is treated as a new query in onActivityResult.
			intent.putExtra("mCustomerInfoEntity", mCustomerInfoEntity);
			intent.putExtra("search_type", 1);
			intent.setClass(getActivity(), FriendSearchMainActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.title_right2:
			// The grid adapter exists only after the first switch to grid, hence the null check;
			// its nearby flag follows SOURCETYPE 3 before it is shown.
			if (mFriendGridAdapter != null) {
				if (SOURCETYPE == 3) {
					mFriendGridAdapter.setIsNearBy(true);
				}else {
					mFriendGridAdapter.setIsNearBy(false);
				}
			}
			changeVisibleView();
			break;
		case R.id.active_rb:
		case R.id.recently_rb:
		case R.id.nearby_rb:
		case R.id.all_rb:
			getFriends(arg0);
			break;
		}
	}
	
	/**
	 * 获取好友
	 * @param arg0
	 */
	private void getFriends(View arg0){
		// Resetting the mark first makes the coming response replace arrayList rather than append
		// to it.
		pageMark = DEFAUTPAGEMARK;
		if(mCustomerInfoEntity==null)
			mCustomerInfoEntity = new CustomerInfoEntity();
		mCustomerInfoEntity.setId(SmartFoxClient.getLoginUserId());
		mCustomerInfoEntity.setFlag(pageMark);
		
		// Clearing and notifying before the request shows an empty view with the refresh spinner
		// while the load runs.
		arrayList.clear();
		if(isShowGrid){
			mFriendGridAdapter.notifyDataSetChanged();
			mPullToRefreshGridView.setRefreshing();
		}else{
			mFriendListAdapter.notifyDataSetChanged();
			mPullToRefreshListView.setRefreshing();
		}
		
		// Ids other than these four leave SOURCETYPE unchanged; the cast in checkId also requires
		// arg0 to be a CheckBox, as with isCheckedBox from onActivityResult.
		switch(arg0.getId()){			
		case R.id.active_rb:SOURCETYPE = 2;break;
		case R.id.recently_rb:SOURCETYPE = 1;break;
		case R.id.nearby_rb:SOURCETYPE = 3;break;
		case R.id.all_rb:SOURCETYPE = 0;break;
		}
		checkId((CheckBox) arg0);
		if (mFriendGridAdapter != null) {
			if (SOURCETYPE == 3) {
				mFriendGridAdapter.setIsNearBy(true);
			}else {
				mFriendGridAdapter.setIsNearBy(false);
			}
		}
		
		if(mFriendListAdapter!=null)
			mFriendListAdapter.setSOURCETYPE(SOURCETYPE);
		// Nearby sends no request here: onRequestLocation issues it once coordinates are known.
		if(SOURCETYPE != 3){
			FriendHttpUtil.getFriends(mCustomerInfoEntity, SOURCETYPE,this);
		}else{
			onRequestLocation();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
			// Row positions are one ahead of arrayList, so position 1 reads entry 0; position 0
			// gives index -1, and the exception it throws is swallowed by the catch.
			int i = position-1;
			CustomerInfoEntity entity = arrayList.get(i);
			if(entity.isDoctor()){
				onClickFriendHead(entity, i);
			}else{
				FriendHttpUtil.onItemClick(getActivity(),entity);//咨询详情跳转
			}
		}catch (Exception e) {}

	}
	
	/**
	 * The user's own entry opens PersonInfoActivity with no id, doctors open the clinic screen
	 * with type "1", and everyone else opens PersonInfoActivity with id and position.
	 */
	public void onClickFriendHead(CustomerInfoEntity entity,int positon){
		if(SmartFoxClient.getLoginUserId().equals(entity.getId())){
			Intent intent = new Intent();
			intent.setClass(getActivity(), PersonInfoActivity.class);
			startActivity(intent);
		}else{
			if(entity.isDoctor()){
				Intent intent = new Intent(getActivity(),DoctorClinicMainActivity.class);
				intent.putExtra("id", entity.getId());
				intent.putExtra("positon", positon);
				intent.putExtra("type", "1");
				startActivityForResult(intent, 0);
			}else{
				Intent intent = new Intent();
				intent.setClass(getActivity(), PersonInfoActivity.class);
				intent.putExtra("id", entity.getId());
				intent.putExtra("positon", positon);
				// Kept so onActivityResult can copy the distance back onto the entity that screen
				// returns.
				distance = entity.getDistance();
				startActivityForResult(intent, 0);
			}
		}
	}

	
	@Override
	/**
	 * 请求关注
	 */
	public void onClickFriendAttention(int attentioned, CustomerInfoEntity entity, int positon) {
		// Kept so that a successful com.alreria.ui.FriendInfo broadcast can be applied to this
		// entity.
		cacheCustomerInfoEntity = FriendHttpUtil.requestAttentionTofriends(getActivity(), null,entity);
	}
	
	
	/**	 * 转化ListView与GridView的样式*/
	private void changeVisibleView(){
		// Removes whichever widget is shown, so after this method content holds only the one just
		// added.
		content.removeAllViews();
		
		if(!isShowGrid){//不是显示grid则转为显示grid
			isShowGrid = true;
			mPullToRefreshGridView.onRefreshComplete();//只是把pull复位
			content.addView(mPullToRefreshGridView);
			if (mFriendGridAdapter == null) {
				// Built on the same arrayList, so the grid shows what the list already loaded
				// without a new request.
				mFriendGridAdapter = new FriendFindGridViewAdapter(getActivity(), arrayList, this);
				if (SOURCETYPE == 3) {
					mFriendGridAdapter.setIsNearBy(true);
				}else {
					mFriendGridAdapter.setIsNearBy(false);
				}
				mGridView.setAdapter(mFriendGridAdapter);
			} else {
				mFriendGridAdapter.notifyDataSetChanged();
			}
			
			titleRightBtn2.setBackgroundResource(R.drawable.icon_list);
		}else{
			isShowGrid = false;
			mPullToRefreshListView.onRefreshComplete();
			content.addView(mPullToRefreshListView);
			
			if(mFriendListAdapter==null){
				mFriendListAdapter = new FriendAdapter(getActivity(), arrayList);
				mFriendListAdapter.setonClickFriendHeadListener(this);
				mFriendListAdapter.setonClickFriendAttentionListener(this);
				mFriendList.setAdapter(mFriendListAdapter);
			}else{
				mFriendListAdapter.notifyDataSetChanged();
			}
			
			titleRightBtn2.setBackgroundResource(R.drawable.icon_grids);
		}
	}
	
	
	@Override
	public void onStop() {
		// Pairs with the registration in onStart; broadcasts sent while the fragment is stopped
		// are not handled.
		getActivity().unregisterReceiver(receiver);
		super.onStop();
	}
	
	@Override
	public void onStart() {
		filter = new IntentFilter();
		filter.addAction("com.alreria.ui.FriendInfo");
		filter.addAction("connectionLost");
		filter.addAction("com.alreria.healthtalk.services.MessageaAction");
		filter.addAction("com.alreria.healthtalk.services.commont_content");
		getActivity().registerReceiver(receiver, filter);
		super.onStart();
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Results "0" and "-1" are failures with their own toasts; any other value counts as
			// success and is applied to cacheCustomerInfoEntity.
			if (action.equals("com.alreria.ui.FriendInfo")) {
				LodingFragmentDialog.dismiss(getFragmentManager());
				String result = intent.getStringExtra("result");
				if (result.equals("0")) {
					ToastUtil.showShort(getActivity(),R.string.groupNewFail);
				} else if (result.equals("-1")) {
					ToastUtil.showShort(getActivity(),R.string.against__blacklist_operations);
				} else {
					FriendHttpUtil.requestAttentionTofriendsResult(getActivity(),cacheCustomerInfoEntity);
					notifyShownAdapter();
				}
			}else if(action.equals("com.alreria.healthtalk.services.MessageaAction")){
				// Only messages that carry senderId refresh the shown rows.
				if (intent.hasExtra("senderId")) {
					notifyShownAdapter();
				}
			}else if("com.alreria.healthtalk.services.commont_content".equals(intent.getAction())){
				//评完论了
				DoubleBtnFragmentDialog.showDefault(getChildFragmentManager(), "亲，您的好评是对我们最大的鼓励~", "下次吧", "鼓励一下",new DoubleBtnFragmentDialog.OnDilaogClickListener() {
					// Dismissal and the button click update different SharePreUtils records; only
					// the click also calls SystemUtils.commentGood.
					@Override
					public void onDismiss(DialogFragment fragment) {
						SharePreUtils.updateCommentGoodDay();
					}
					@Override
					public void onClick(DialogFragment fragment, View v) {
						SharePreUtils.updateCommentGood();
						SystemUtils.commentGood(getActivity());
					}
				});
			}
		}
	};
	@Override
	public void responseSuccess(int type,int sourceType, ArrayList<CustomerInfoEntity> c) {
		// A reply whose sourceType differs from the current tab is dropped but still ends both
		// refresh animations, e.g. a nearby reply arriving after the user tapped the all tab.
		if(SOURCETYPE==sourceType){
			// Always false here, so the next mark is always read with getPageMark(false).
			boolean isFristPage = false;
		// 刷新数据，重置到第一页
			if (pageMark.equals("-100000")) {
				arrayList.clear();
			}
			arrayList.addAll(c);
			notifyDataSetChanged(isShowGrid, isFristPage);
		}else{
			mPullToRefreshListView.onRefreshComplete();
			mPullToRefreshGridView.onRefreshComplete();
		}
	}
	
	public void notifyDataSetChanged(boolean isShowGrid,boolean isFristPage) {
		 
		if(isShowGrid){
			mFriendGridAdapter.notifyDataSetChanged();
			// Checked before pageMark is replaced, so only a first-page load scrolls back to the
			// top.
			if(pageMark.equals(DEFAUTPAGEMARK)){
				mGridView.setSelection(0);
			}
			pageMark = mFriendGridAdapter.getPageMark(isFristPage);
			mPullToRefreshGridView.onRefreshComplete();
		}else{
			mFriendListAdapter.notifyDataSetChanged();
			if(pageMark.equals(DEFAUTPAGEMARK)){
				mFriendList.setSelection(0);
			}
			pageMark = mFriendListAdapter.getPageMark(isFristPage);
			mPullToRefreshListView.onRefreshComplete();

		}

	}

	/** 只刷新正在显示的列表或宫格 */
	private void notifyShownAdapter() {
		// isShowGrid turns true only after changeVisibleView has created the grid adapter, so the
		// grid branch has an adapter to notify.
		if (isShowGrid) {
			mFriendGridAdapter.notifyDataSetChanged();
		} else {
			mFriendListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void responseError(int type, int sourceType,String content) {
		// Leaves arrayList and pageMark as they were, so a later pull asks for the same page
		// again.
		if (isShowGrid) {
			mPullToRefreshGridView.onRefreshComplete();
		} else {
			mPullToRefreshListView.onRefreshComplete();
		}
		LodingFragmentDialog.dismiss(getFragmentManager());
	}


	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		// Both branches need request code 0 and result code 0.
		if(requestCode==0&&resultCode==0){
			if(data!=null&&data.hasExtra("mFriendInformUI")){
				// Position -1 means there is no row to update.
				if ((Integer) data.getExtras().get("position") != -1) {
					CustomerInfoEntity customer = (CustomerInfoEntity) data.getExtras().get("mFriendInformUI");
					//获取返回的值,保留原有的距离
					if(distance!=0) customer.setDistance(distance);
					arrayList.set((Integer) data.getExtras().get("position"),customer);
					notifyShownAdapter();
				}
			}else{//重新刷新数据
				// Otherwise an extra mCustomerInfoEntity is new search criteria: checkId selects
				// the all box and stores it in isCheckedBox, so getFriends loads with SOURCETYPE
				// 0.
				pageMark = DEFAUTPAGEMARK;
				if(data!=null&&data.hasExtra("mCustomerInfoEntity")){
					mCustomerInfoEntity = (CustomerInfoEntity) data.getParcelableExtra("mCustomerInfoEntity");
					mCustomerInfoEntity.setFlag(pageMark);
					checkId(allCheckBtn);
					getFriends(isCheckedBox);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    private double distance;
    
    @Override
    public void onDestroy() {
    	// Stops a location request still running when the fragment goes away.
    	if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
    	mLocationClient = null;
    	super.onDestroy();
    }
    LocationClient mLocationClient;
    private void onRequestLocation() {
		// Built lazily; the listener nulls the field after its first callback, so each nearby load
		// creates a fresh client.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(getActivity().getApplicationContext());
			mLocationClient.registerLocationListener(new BDLocationListener() {

				public void onReceivePoi(BDLocation db) {

				}

				@Override
				public void onReceiveLocation(BDLocation db) {
					// A fix writes coordinates into the shared criteria and requests type 3
					// directly; a null location only ends both refresh animations.
					if (db != null) {
						mCustomerInfoEntity.setLatitude(String.valueOf(db.getLatitude()));
						mCustomerInfoEntity.setLongitude(String.valueOf(db.getLongitude()));
						FriendHttpUtil.getFriends(mCustomerInfoEntity,3,FriendMainActivity.this);
					} else {
						ToastUtil.showShort(getActivity(), "没有获取到经纬度");
						mPullToRefreshListView.onRefreshComplete();
						mPullToRefreshGridView.onRefreshComplete();
					}
					// Stopping after one callback makes each call a single fix, despite the
					// periodic scan span set below.
					if (mLocationClient != null) {
						mLocationClient.unRegisterLocationListener(this);
						mLocationClient.stop();
						mLocationClient = null;
					}
				}
			});

			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 高精度定位
			// Coordinates arrive in the bd09ll system and are sent as strings without conversion.
			option.setCoorType("bd09ll");
			option.setAddrType("detail");
			option.setScanSpan(6000);
			mLocationClient.setLocOption(option);
		}
		mLocationClient.start();
		mLocationClient.requestLocation();
	}
    
    /**
	 * 刷新数据
	 */
	private void searchByFlag(String Flag) {
		// Only the flag changes, so filters from the search screen and nearby coordinates stay in
		// the query.
		mCustomerInfoEntity.setFlag(Flag);
		FriendHttpUtil.getFriends(mCustomerInfoEntity,SOURCETYPE,this);
	}
	
	/**
	 * Returns the tab check box that matches SOURCETYPE.
	 */
	private CheckBox boxForSourceType() {
		// Value 2 and any unknown value map to the active tab, the same tab a fresh first load
		// uses.
		switch (SOURCETYPE) {
		case 0: return allCheckBtn;
		case 1: return recentlyCheckBtn;
		case 3: return nearbyBtn;
		default: return activeCheckBtn;
		}
	}
	
	/**
	 * Makes the four boxes act as one radio group: all are cleared and grayed, then cb alone is
	 * checked, colored orange and remembered in isCheckedBox.
	 */
	void checkId(CheckBox cb){
		allCheckBtn.setChecked(false);
		activeCheckBtn.setChecked(false);
		recentlyCheckBtn.setChecked(false);
		nearbyBtn.setChecked(false);
		cb.setChecked(true);
		
		isCheckedBox = cb;
		allCheckBtn.setTextColor(getResources().getColor(R.color.tab_txt_gray));
		activeCheckBtn.setTextColor(getResources().getColor(R.color.tab_txt_gray));
		recentlyCheckBtn.setTextColor(getResources().getColor(R.color.tab_txt_gray));
		nearbyBtn.setTextColor(getResources().getColor(R.color.tab_txt_gray));
		
		cb.setTextColor(getResources().getColor(R.color.tab_txt_orange));
	}
}
