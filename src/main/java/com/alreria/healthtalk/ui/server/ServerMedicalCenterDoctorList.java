/*
 * An Android screen that lists the doctors of one medical center, identified by the "id" intent
 * extra, in pages over HTTP with pull-to-refresh. A navigation bar drives filtering: its callbacks
 * fetch service types or departments for its pickers through AsyncServiceHander, then hand back
 * selections that rebuild the DoctorParameter and reload from page 1. AsyncDoctorListHander
 * appends or replaces rows in the shared entities list, and the shared size counter decides both
 * the next page requested and whether a result replaces the list. A broadcast receiver, active
 * only between onStart and onStop, reports the outcome of follow requests started from the
 * adapter.
 */
package com.alreria.healthtalk.ui.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.DoctorAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.DoctorParameter;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctor.DoctorExactSearchActivity;
import com.alreria.healthtalk.ui.doctor.DoctorNavigationLisenter;
import com.alreria.healthtalk.ui.views.DoctorNavigationBar;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.PersonInfoUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构下的专家列表
 */
public class ServerMedicalCenterDoctorList extends BaseFragmentActivity 
implements DoctorNavigationLisenter,PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener,
DoctorAdapter.onClickFriendHeadListener,AdapterView.OnItemClickListener,DoctorAdapter.onClickFriendAttentionListener{

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private DoctorAdapter adapter;
	private ArrayList<CustomerInfoEntity> entities;
	/**
	 * Page counter shared by requests and responses: set to 1 on refresh, incremented after each
	 * successful list page, and sent as the next page to load.
	 */
	private int size;
	private DoctorNavigationBar mDoctorNavigationBar;
	private String  merchantid;
	private int mDepartmentCode;
	/**
	 * Current filter set; stays null until the navigation bar delivers a selection, and
	 * getParameterStr substitutes defaults while it is null.
	 */
	private DoctorParameter parameter;
	/**
	 * Entity most recently passed to a follow request, read back when the
	 * "com.alreria.ui.FriendInfo" broadcast arrives, so that broadcast only makes sense after
	 * onClickFriendAttention has run.
	 */
	private CustomerInfoEntity cacheCustomerInfoEntity;
	/**
	 * Last navigation state, overwritten whenever an AsyncDoctorListHander is constructed and
	 * passed again to every later list request.
	 */
	String  position = "";
	int clickBtnId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_main_layout);
		merchantid=    getIntent().getStringExtra("id");
		
		initWidget();
		initData();
		
	}
	
	@Override
	public void onStop() {
		// Pairs with the registration in onStart so the receiver never outlives the visible
		// lifetime of the screen.
		this.unregisterReceiver(receiver);
		super.onStop();
	}



	@Override
	public void onStart() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alreria.ui.FriendInfo");
		filter.addAction("connectionLost");
		filter.addAction("com.alreria.healthtalk.services.MessageaAction");
		ServerMedicalCenterDoctorList.this.registerReceiver(receiver, filter);
		super.onStart();
	}

	/**
	 * 接受处理添加好友返回的结果
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.alreria.ui.FriendInfo")){
				LodingFragmentDialog. dismiss(getSupportFragmentManager());
				String result = intent.getStringExtra("result");
					// "0" and "-1" are the failure codes; any other result is treated as success
					// and applied to the cached entity.
					if (result.equals("0")) {
						ToastUtil.showShort(ServerMedicalCenterDoctorList.this,R.string.groupNewFail);
					}else if (result.equals("-1")) {
						ToastUtil.showShort(ServerMedicalCenterDoctorList.this,R.string.against__blacklist_operations);
					} else {
						FriendHttpUtil.requestAttentionTofriendsResult(ServerMedicalCenterDoctorList.this, cacheCustomerInfoEntity);
						adapter.notifyDataSetChanged();
					}
			}else if(action.equals("com.alreria.healthtalk.services.MessageaAction")){
				// Message broadcasts only redraw the rows, and only when they carry a sender id.
				if(intent.hasExtra("senderId")){
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * 参数改变之后重新配置请求参数
	 */
	private RequestParams getParameterStr(int index,DoctorParameter parameter) {
		
		// The default is a local object only; the field stays null, so unfiltered requests get a
		// fresh DoctorParameter built from the department code each time.
		if (parameter==null) {
			parameter=new DoctorParameter(mDepartmentCode);
		}
		// Also resets the shared counter: index 1 starts over, and onSuccess clears the list when
		// size is still 1.
		this.size=index;
		RequestParams params=new RequestParams();
		params.put("MERCHANTID", merchantid);//机构id
		// The page counter goes into PAGESIZE while PAGENUM carries the fixed value "20".
		params.put("PAGESIZE", this.size+"");
		params.put("PAGENUM", "20");
		params.put("PUBLICFLAG", "1");
		params.put("FLAG", "1");
		
		//次级科室代码
		params.put("CLASSID", parameter.getDOCTOROFFICE()+"");//  DOCTOROFFICE
		//用户id
		params.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
		//地区
		params.put("AREA", parameter.getAREA()+"");//    AREA
		//专家头衔
		params.put("doctorTitle", parameter.getDOCTORTITLE()+"");//  DOCTORTITLE
		// 专家所属医院   DOCTORHOSPITAL
		params.put("doctorHospital", parameter.getDOCTORHOSPITAL()+"");//  DOCTORHOSPITAL
		// 是否在线预约     ORDERONOFF
		params.put("orderOnOff", parameter.getORDERONOFF()+"");//    		ORDERONOFF
		//业务类型代码  SERVICETYPEID
		params.put("serviceTypeId", parameter.getSERVICETYPEID()+"");//   SERVICETYPEID
		//是否按照次级科室查询   officeFlag
		params.put("officeFlag", parameter.getOfficeFlag()+"");//        officeFlag
		params.put("MAIN_DOCTOR_OFFICE", parameter.getMAIN_DOCTOR_OFFICE()+"");//   MAIN_DOCTOR_OFFICE
		
		return params;
	}
	
	/**
	 * 初始化控件
	 */
	private void initWidget() {
		
		initTitle();
		mDoctorNavigationBar = (DoctorNavigationBar) findViewById(R.id.doctor_navigationbar);
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hall);
		mListView = mPullToRefreshListView.getRefreshableView();
		// The footer occupies the position just after the last entity, which onItemClick filters
		// out by its upper bound.
		mListView.addFooterView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_line_layout, null));
		
		titleTextV.setText("专家列表");
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setBackgroundResource(R.drawable.ig_seach);
		mDoctorNavigationBar.setDoctorNavigationLisenter(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		titleRightBtn2.setOnClickListener(this);
		titleLeftBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		//科室code
		mDepartmentCode = Integer.valueOf(getIntent().getStringExtra("code"));
		
		entities = new ArrayList<CustomerInfoEntity>();
		adapter = new DoctorAdapter(getApplicationContext(), entities, false);
		adapter.setonClickFriendHeadListener(this);
		adapter.setonClickFriendAttentionListener(this);
		mListView.setAdapter(adapter);
		RequestParams params = getParameterStr(1, parameter);
		// Shows the refresh indicator for the first load; onFinish of the handler hides it again.
		mPullToRefreshListView.setRefreshing();
		HttpRestClient.doHttpServerMedicalCenterDoctorList(params, new AsyncDoctorListHander(position, clickBtnId));
		
	}
	/**
	 * 点击服务   /请求服务列表
	 */
	@Override
	public void OnSelectService(View v) {
		HttpRestClient.doHttpDoctorSelectService(new AsyncServiceHander(v));
		
	}
	/**
	 * 刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		HttpRestClient.doHttpServerMedicalCenterDoctorList(getParameterStr(1,parameter), new AsyncDoctorListHander(position, clickBtnId));
	}
	/**
	 * 加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the page in size without resetting it: after the first load size is 2, so
		// pull-up asks for page 2 and a successful reply raises size to 3. A reply that is not a
		// list leaves size unchanged, so the same page is asked for again.
		HttpRestClient.doHttpServerMedicalCenterDoctorList(getParameterStr(size,parameter), new AsyncDoctorListHander(position, clickBtnId));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_right2:
			Intent intent=new Intent(getApplicationContext(),DoctorExactSearchActivity.class);
			intent.putExtra("merchantid", merchantid);
			startActivity(intent);
			break;

		}
		
	}
	/**
	 * 点击头像进入医生信息或者进入商家
	 */
	@Override
	public void onClickFriendHead(CustomerInfoEntity entity, int positon) {
		PersonInfoUtil.choiceActivity(entity.getId(), this, entity.getRoldid()+"");
	}
	
	/**
	 * 点击每项进入医生信息
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// List positions are one ahead of entities, so index 0 and positions past entities.size(),
		// such as the footer, are ignored.
		if (position>0&&position<=entities.size()) {
			onClickFriendHead(entities.get(position-1), position-1);
		}
	}
	
	/**
	 * 每个参数Map过来之后改变Parameter
	 */
	@Override
	public void OnHttpGetDoctorListForNavigation(
			HashMap<Integer, String> allSelect,
			HashMap<Integer, String> hashMap, String position, int clickBtnId) {
		// Starting from a fresh object means any filter absent from allSelect falls back to its
		// default.
		parameter=new DoctorParameter(mDepartmentCode);
		// Keys come from allSelect but values from hashMap; e.g. allSelect keys {3, 5} with
		// hashMap {3:"110", 5:"7"} give AREA 110, DOCTOROFFICE 7 and officeFlag 1. Keys outside 1
		// to 6 are ignored.
		for (Map.Entry<Integer, String> e : allSelect.entrySet()) {

			switch (e.getKey()) {
			case 1:
				parameter.setSERVICETYPEID(Integer.valueOf(hashMap.get(1)));
				break;
			case 2:
				parameter.setORDERONOFF(Integer.valueOf(hashMap.get(2)));
				break;
			case 3:
				parameter.setAREA(Integer.valueOf(hashMap.get(3)));
				break;
			case 4:
				parameter.setDOCTORHOSPITAL(hashMap.get(4));
				break;
			case 5:
				parameter.setDOCTOROFFICE(Integer.valueOf(hashMap.get(5)));
				parameter.setOfficeFlag(1);
				break;
			case 6:
				parameter.setDOCTORTITLE(Integer.valueOf(hashMap.get(6)));
				break;
			}
		}
		//按新条件刷新列表
		mPullToRefreshListView.setRefreshing();
		HttpRestClient.doHttpServerMedicalCenterDoctorList(getParameterStr(1,parameter), new AsyncDoctorListHander(position, clickBtnId));
	
	}
	/**
	 * 科室医生 显示 得到科室分类
	 */
	@Override
	public void OnDcotorDepartments(View view) {
		// Uses the same AsyncServiceHander as the service picker; its onSuccess tells the two
		// apart by the view id.
		HttpRestClient.doHttpMinDcotorDepartments(merchantid,mDepartmentCode+"",new AsyncServiceHander(view));
		
	}
	/**
	 * 加关注
	 */
	@Override
	public void onClickFriendAttention(int attentioned,
			CustomerInfoEntity entity, int positon) {
		cacheCustomerInfoEntity = FriendHttpUtil.requestAttentionTofriends(this,null,entity);
	}
	
	
	class AsyncDoctorListHander extends ObjectHttpResponseHandler{
		
		/**
		 * Constructing a handler overwrites the activity's position and clickBtnId, so the values
		 * given here become those reused by later refresh and load requests.
		 */
		public AsyncDoctorListHander(String position,int clickBtnId) {
			ServerMedicalCenterDoctorList.this.position = position;
			ServerMedicalCenterDoctorList.this.clickBtnId = clickBtnId;	
		}
		@Override
		public Object onParseResponse(String content) {
			
			Object doctorListObj = null;
			try {
				// Only the "list" field is parsed; malformed JSON yields null, which onSuccess
				// ignores apart from the clear and redraw.
				doctorListObj = JsonParseUtils.jsonfilter(new JSONObject(content).getString("list"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return doctorListObj;
		}
		
		@Override
		public void onSuccess(int statusCode, Object response) {
			
			// size is 1 only right after getParameterStr(1, ...), so a refresh replaces the rows
			// while a page load appends.
			if(size==1)entities.clear();//如果之滑动到列表头部则情空列表，重新加载
			if (response != null && response instanceof ArrayList<?>) {
				// 转化型别后才能使用
				size++;
				entities.addAll((Collection<CustomerInfoEntity>) response);
  			}else if (response != null && response instanceof String) {
  				ToastUtil.showShort(getApplicationContext(),response.toString());
			}
			adapter.notifyDataSetChanged();
			super.onSuccess(statusCode, response);
		}
		@Override
		public void onFinish() {
			// Runs after success or failure, so the pull-to-refresh indicator is always released.
			mPullToRefreshListView.onRefreshComplete();
			super.onFinish();
		}
		@Override
		public void onStart() {
			super.onStart();
		}
	}
	/**
	 * 获取服务类型或科室分类
	 */

	class AsyncServiceHander extends JsonHttpResponseHandler{
		
		View v;
		public AsyncServiceHander(View v) {
			super(ServerMedicalCenterDoctorList.this);
			this.v=v;
			
		}
		
		@Override
		public void onSuccess(int statusCode, JSONArray response) {
			
			// Department and service rows are normalised to the same two keys, SERVICE_TYPE_ID and
			// SERVICE_TYPE, so both pickers read one format.
			ArrayList<HashMap<String, String>> hashMapSends = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> hashMaps = new HashMap<String, String>();
			
			for (int i = 0; i < response.length(); i++) {
				try {
					hashMaps = new HashMap<String, String>();
					JSONObject jsonObject = response.getJSONObject(i);
					String id;
					String name;
					if (jsonObject.has("OFFICE_NAME")) { //科室
						id=jsonObject.getString("OFFICE_CODE");
						name=jsonObject.getString("OFFICE_NAME");
					}else{
						id=jsonObject.getString("SERVICE_TYPE_ID");
						name=jsonObject.getString("SERVICE_TYPE");
						
						// For service types only, a leading "全部" entry with id "0" is inserted
						// once, before the first item: a reply [{2, X}] becomes [{0, 全部}, {2, X}].
						if (hashMapSends.size()==0) {
							hashMaps.put("SERVICE_TYPE_ID", "0");
							hashMaps.put("SERVICE_TYPE", "全部");
							hashMapSends.add(hashMaps);
							hashMaps = new HashMap<String, String>();
						}
					}
					hashMaps.put("SERVICE_TYPE_ID",id);
					hashMaps.put("SERVICE_TYPE", name);
					hashMapSends.add(hashMaps);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// An empty reply opens no picker and skips the base handler's success call.
			if (response.length() > 0) {
				// Ids 1 and 5 match the service and department keys used in
				// OnHttpGetDoctorListForNavigation; other view ids show nothing.
				if (v.getId()==1) {
					mDoctorNavigationBar.choiceService(v,hashMapSends);
				}else if (v.getId()==5) {
					mDoctorNavigationBar.choiceDcotorDepartments(v,hashMapSends);
				}
				super.onSuccess(statusCode, response);
			}
		}

	}
	
	
}
