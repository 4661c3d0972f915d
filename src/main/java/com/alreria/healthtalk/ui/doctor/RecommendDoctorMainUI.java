/*
 * Activity that lists recommended doctors from a paged server query, switching between a condition
 * selector fragment and a service selector fragment in one container. Each selector reports its
 * query JSON through goNotifyLoadData, which stores it per mode, resets that mode's page counter
 * and fetches page 1. Pull-down repeats page 1 and pull-up requests the next page with the stored
 * JSON. A non-empty first page replaces the adapter contents and brings the list back, while an
 * empty first page clears it and shows a placeholder layout. Row and head-icon taps open the
 * user's own profile, a FriendHttpUtil handler, or a clinic page whose result updates the row's
 * follow state.
 */
package com.alreria.healthtalk.ui.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alreria.healthtalk.adapter.FindDoctorListAdapter;
import com.alreria.healthtalk.comm.RootListActivity;
import com.alreria.healthtalk.entity.BaseInfoEntity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.friend.DoctorClinicMainActivity;
import com.alreria.healthtalk.ui.home.PersonInfoActivity;
import com.alreria.healthtalk.utils.AnimationUtils;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 推荐医生主界面
 *
 */
public class RecommendDoctorMainUI extends RootListActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		View.OnClickListener,SelectFragment.SelectorResultListener {
	private SelectFragment navFragment;
	private FragmentManager manager;
	private RadioGroup radioGroup;  
	
	
	//没有搜索到数据的布局
	private RelativeLayout loadNullLayout;
	private ServiceSelectorFragment serviceFragment;
	private LinearLayout navLayout;
	
	/* 按条件查询的json实体*/
	private JSONObject conditionObject;
	/* 按服务查询的json实体*/
	private JSONObject serviceObject;
	/* 商户id(现在没用上)*/
	private String merchantid;
	/* 疾病名字*/
	private String diseaseName;
	/**
	 * Next page to request in condition mode; set to 1 for each new query and increased after
	 * every non-empty page. serPageSize tracks service mode the same way.
	 */
	private int conPageSize = 1;
	private int serPageSize = 1;
	/**
	 * 0 when the condition selector is visible, 1 when the service selector is; guards against
	 * redoing a tab switch that is already in effect.
	 */
	private int currentFragment = 0;
	private int searchType = 1;
	
	/**
	 * Caller's intent extras, reused as arguments for both selector fragments.
	 */
	private Bundle bundle;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private FindDoctorListAdapter mAdapter;
	/** 是否是按条件查询 */
	private boolean isByCondition;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.find_doctor_main_ui);
		initView();
		AnimationUtils.startGuiPager(this,getClass().getName());
		manager = getSupportFragmentManager();
		manager.beginTransaction();
		FragmentTransaction transaction1 = manager.beginTransaction();
		// The condition selector is added right away, in line with the left radio checked in
		// initView; the service selector waits until its tab is first chosen.
		navFragment = new SelectFragment();
		Intent intent = this.getIntent();
		bundle = intent.getExtras();
		
		navFragment.setArguments(bundle);
		navFragment.setSelectorListener(this);
		transaction1.add(R.id.navigationbar_layout, navFragment);
		transaction1.commit();
	}

	private void initView() {
		initRadioGroupView();
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ig_seach));
		titleRightBtn2.setOnClickListener(this);
		
		radioGroup = (RadioGroup)findViewById(R.id.radiogroup);
		leftRadio.setText(getString(R.string.by_condition));
		leftRadio.setChecked(true);
		rightRadio.setText(getString(R.string.by_service));
		leftRadio.setOnClickListener(this);
		rightRadio.setOnClickListener(this);
		navLayout = (LinearLayout)findViewById(R.id.navigationbar_layout);
		mPullRefreshListView= (PullToRefreshListView) findViewById(R.id.list_search_result);
		
		// Placeholder for an empty result; only loadData toggles it, and only for page 1.
		loadNullLayout = (RelativeLayout)findViewById(R.id.load_data_is_null);
		mListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);
		mAdapter = new FindDoctorListAdapter(this);
		mAdapter.setFollowListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position runs one ahead of the adapter index, so position 5 reads datas
				// index 4.
				onClickFriendHead(mAdapter.datas.get(position-1),position);
				
			}
        	
        });
        
	}
	/*
	 * 跳转到医生主页
	 */
	public void onClickFriendHead(CustomerInfoEntity customer, int position){ 
		// Tapping the signed-in user's own entry opens the personal info screen instead of a
		// clinic page.
		if(SmartFoxClient.getLoginUserId().equals(customer.getId())){
			Intent intent=new Intent();
			intent.setClass(RecommendDoctorMainUI.this, PersonInfoActivity.class);
			startActivity(intent);
		}else if("129718".equals(customer.getId())){//特殊账号交由FriendHttpUtil处理
			FriendHttpUtil.onItemClick(RecommendDoctorMainUI.this, customer);
		}else{
			Intent intent = new Intent(RecommendDoctorMainUI.this,DoctorClinicMainActivity.class);
			intent.putExtra("id", customer.getId());
			// Passes the adapter index back out: position 5 is sent as 4, and onActivityResult
			// uses it to find the row when request code 11 comes back.
			intent.putExtra("position", position-1);
			this.startActivityForResult(intent, 11);
		}
    }
	@Override
	public void onClick(View v) {
		FragmentTransaction ft = manager.beginTransaction();
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		case R.id.left_radio:
			// Returning to the condition tab hides the service selector and reloads the stored
			// condition query from page 1.
			if(currentFragment != 0){
				currentFragment = 0;
				if(serviceFragment != null){
					serviceFragment.onStop();
					ft.hide(serviceFragment);
				}
				navFragment.onStart();
				ft.show(navFragment);
				goNotifyLoadData(conditionObject, true);
				ft.commit();
			}
			break;
		case R.id.right_radio:
			
			if(currentFragment != 1){
				currentFragment = 1;
				if(navFragment != null){
					navFragment.onStop();
					ft.hide(navFragment);
				}
				// On first use the service selector is only added, with no load started here;
				// afterwards it is reshown and its stored query is rerun.
				if(serviceFragment == null){
					serviceFragment = new ServiceSelectorFragment();
					serviceFragment.setArguments(bundle);
					serviceFragment.setSelectorListener(this);
					ft.add(R.id.navigationbar_layout, serviceFragment);
				}else{
					serviceFragment.onStart();
					ft.show(serviceFragment);
					goNotifyLoadData(serviceObject, false);
				}
				ft.commit();
			}
			
			break;
		case R.id.title_right2:
			Intent intent = new Intent(this,SearchDoctorMainUi.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void goNotifyLoadData(JSONObject res, boolean isConditionOrService) {//true为条件查询否则为服务查询
		// Records the mode the pull handlers use to pick the query object and counter.
		isByCondition = isConditionOrService;
		if(isConditionOrService){
			conPageSize = 1;
			conditionObject = res;
			loadData(conditionObject, 1, isConditionOrService);
		}else{
			serPageSize = 1;
			serviceObject = res;
			loadData(serviceObject, 1, isConditionOrService);
		}
	}
	
	/**
	 * 加载数据
	 * @param res
	 * @param page
	 * @param isCon
	 */
	private void loadData(JSONObject res,final int page,final boolean isCon){
		final boolean isConditionOrService = isCon;
		try {
			// Writes the page number into the stored query object itself under PAGESIZE, so each
			// call reuses that object with a new page.
			res.put("PAGESIZE", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRestClient.doHttpRecommendDoctor(res.toString(), new ObjectHttpResponseHandler(){
			@Override
			public Object onParseResponse(String content) {
				//数据解析
				if(content == null || !content.contains("error_message")){
					// Without the error marker the body is parsed into a CustomerInfoEntity list;
					// with it, the raw string goes to onSuccess and becomes an error toast.
					return FriendHttpUtil.jsonAnalysisFriendEntity(content,false);
				}
				return content;
			}
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess( Object response) {
				super.onSuccess(response);
				if(response != null && response instanceof List<?>){
					ArrayList<CustomerInfoEntity> list = (ArrayList<CustomerInfoEntity>) response;
					// Unlike a plain clear-and-append, a non-empty first page restores the list
					// and hides the placeholder, while later pages just append.
					if(list.size() != 0){
						if(page == 1){
							loadNullLayout.setVisibility(View.GONE);
							mPullRefreshListView.setVisibility(View.VISIBLE);
							mAdapter.removeAll();//刷新数据需要移除原来的集合
						}
						if(isConditionOrService){
							// Only a non-empty page advances the counter, so after an empty page
							// the next pull-up requests that same page again.
							conPageSize += 1;
						}else{
							serPageSize += 1;
						}
						mAdapter.addAll(list);
						
					}else{
						// An empty first page swaps the list for the placeholder and drops the old
						// rows; an empty later page keeps the loaded rows visible.
						if(page == 1){//只有第一页显示这个布局
							loadNullLayout.setVisibility(View.VISIBLE);
							mPullRefreshListView.setVisibility(View.GONE);
							mAdapter.removeAll();
						}
							// The no-result toast appears for every empty page, first or later.
							ToastUtil.showShort(getResources().getString(R.string.no_search_result));
					}
					
				}else if(response != null && response instanceof String){
					ToastUtil.showBasicErrorShortToast(RecommendDoctorMainUI.this);
				}
				
			}
			
			@Override
			public void onStart() {
				// Starts the refresh indicator so loads triggered by a query change show progress
				// too.
				mPullRefreshListView.setRefreshing();
				super.onStart();
			}

			@Override
			public void onFinish() {
				// Stops the indicator that onStart began.
				mPullRefreshListView.onRefreshComplete();
				super.onFinish();
			}
		});
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Reloads page 1 of the current mode and resets its page counter.
			if(isByCondition){
				conPageSize = 1;
				loadData(conditionObject, 1, isByCondition);
			}else{
				serPageSize = 1;
				loadData(serviceObject, 1, isByCondition);
			}
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(isByCondition){
				// Pull-up asks for the counter's page and leaves the counter alone until that page
				// comes back non-empty.
				loadData(conditionObject, conPageSize, isByCondition);
			}else{
				loadData(serviceObject, serPageSize, isByCondition);
			}
	}
	@Override
	public ListView getListView() {
		return mListView;
	}
	@Override
	public BaseAdapter getAdapter() {
		return mAdapter;
	}
	
	
	@Override//从医生主页返回后更新关注状态
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only clinic-page results for request code 11 that include the attention flag.
		if(resultCode == RESULT_OK&&requestCode==11&&data!=null&&data.hasExtra("isChangeAttention")){
			if(data.getBooleanExtra("isChangeAttention", false)){
				// Uses the stored adapter index to update that row's follow state, then redraws
				// the list.
				mAdapter.datas.get(data.getIntExtra("position", 0)).setIsAttentionFriend(data.getIntExtra("attentionFriend", 0));
				mAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onHeadIconClick(BaseInfoEntity customerId, int position) {
		// The adapter gives its own index, so one is added to cancel the minus one in
		// onClickFriendHead: index 0 becomes 1 and is stored as 0.
		onClickFriendHead(mAdapter.datas.get(position), position+1);
	}
	
}
