/*
 * Shows a paged, pull-to-refresh list of doctors, narrowed by a department code and by filters
 * chosen in the navigation bar. Fragment arguments set an entry mode in initWidget, which runs
 * during onCreateView and so before onActivityCreated builds the first request. loadDoctors then
 * picks the endpoint and the extra office fields for that mode. The shared size field acts as a
 * page counter: each request writes it, and each successful list reply increments it and appends
 * to entities, clearing them first when the counter was 1. Filter option lists come back through
 * AsyncServiceHander, and a receiver registered between onStart and onStop applies follow results
 * and shows a rating prompt.
 */
package com.alreria.healthtalk.ui.doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alreria.healthtalk.adapter.DoctorAdapter;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.DoctorParameter;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.friend.DoctorClinicMainActivity;
import com.alreria.healthtalk.ui.home.PersonInfoActivity;
import com.alreria.healthtalk.ui.views.DoctorNavigationBar;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.SharePreUtils;
import com.alreria.healthtalk.utils.SystemUtils;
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
 * 医生大厅
 */
public class DoctorMainFragment extends RootFragment implements
		DoctorNavigationLisenter, PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener,
		DoctorAdapter.onClickFriendHeadListener, AdapterView.OnItemClickListener,
		DoctorAdapter.onClickFriendAttentionListener {
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	private DoctorNavigationBar mDoctorNavigationBar;
	private DoctorParameter parameter;
	private DoctorAdapter adapter;
	private ArrayList<CustomerInfoEntity> entities;
	String position = "";
	int clickBtnId = 0;
	/**
	 * 科室id
	 */
	private int mDepartmentCode;
	/**
	 * Value sent as PAGESIZE and used as a page counter. Each successful list reply adds 1, so
	 * after the first page it goes from 1 to 2 and the next pull-up asks for 2.
	 */
	private int size;
	private int isFromDoctor = 0;//进入方式：0为普通进入，1为isDoctor进入，2为isDyhs进入

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Only the normal mode reads the department code here. Modes 1 and 2 put the raw "code"
		// argument into the request inside loadDoctors and leave mDepartmentCode at its default of
		// 0.
		if (isFromDoctor == 0 && getArguments().containsKey("code")) {
			mDepartmentCode = Integer.valueOf(getArguments().getString("code"));
		}
		parameter = new DoctorParameter(mDepartmentCode);
		String parameterStr = getParameterStr(1, parameter);
		// Shows the refresh indicator before the request; AsyncDoctorListHander.onFinish hides it
		// again.
		mPullToRefreshListView.setRefreshing();
		loadDoctors(parameterStr);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Sends the doctor list request for this entry mode. Modes 1 and 2 add office fields to the
	 * serialized parameter and use the assistant endpoint. If building the JSON throws, the
	 * exception is swallowed and no request is sent.
	 */
	private void loadDoctors(String parameterStr) {
		if (isFromDoctor == 1) {
			try {
				JSONObject jsonObject = new JSONObject(parameterStr);
				// Both office keys get the code string from the arguments, and put replaces any
				// value already serialized under the same key.
				jsonObject.put("DOCTOROFFICE", getArguments().getString("code"));
				jsonObject.put("MAIN_DOCTOR_OFFICE", getArguments().getString("code"));
				parameterStr = jsonObject.toString();
				HttpRestClient.doHttpFINDDOCTORSBYASSISTANT(parameterStr,new AsyncDoctorListHander(position, clickBtnId));
			} catch (Exception e) {
			}
		}else if (isFromDoctor == 2) {
			try {
				JSONObject jsonObject = new JSONObject(parameterStr);
				jsonObject.put("DOCTOROFFICE", getArguments().getString("code"));
				// Mode 2 sends the code only as DOCTOROFFICE, with MAIN_DOCTOR_OFFICE "0" and
				// OFFICEFLAG "1", all as strings.
				jsonObject.put("MAIN_DOCTOR_OFFICE", "0");
				jsonObject.put("OFFICEFLAG", "1");
				parameterStr = jsonObject.toString();
				HttpRestClient.doHttpFINDDOCTORSBYASSISTANT(parameterStr,new AsyncDoctorListHander(position, clickBtnId));
			} catch (Exception e) {
			}
		}else {
			HttpRestClient.doHttpDoctorMain(parameterStr, new AsyncDoctorListHander(position, clickBtnId));
		}
	}

	/**
	 * 生成参数
	 * 
	 * @param size
	 * @param parameter
	 * @return
	 */
	private String getParameterStr(int size, DoctorParameter parameter) {
		// A null argument gets a fresh parameter for the current department, but it is used for
		// this call only and is not stored in the parameter field.
		if (parameter == null) {
			parameter = new DoctorParameter(mDepartmentCode);
		}
		// The response handler reads this value when the reply arrives to decide whether to clear
		// the list.
		this.size = size;
		parameter.setCUSTOMERID(SmartFoxClient.getLoginUserId());
		parameter.setPAGESIZE(size);
		// The true flag builds fastjson's field-based SerializeConfig, so the JSON keys come from
		// the object's fields.
		return JSON.toJSONString(parameter, new com.alibaba.fastjson.serializer.SerializeConfig(true));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent. initWidget must run before initData, because initData
		// attaches the adapter to mListView.
		View v = inflater.inflate(R.layout.doctor_main_layout, null);
		initWidget(v);
		initData(v);

		return v;
	}

	private void initWidget(View v) {
		initTitleView(v);
		mDoctorNavigationBar = (DoctorNavigationBar) v.findViewById(R.id.doctor_navigationbar);
		mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.hall);
		mListView = mPullToRefreshListView.getRefreshableView();
		// The footer takes a list position after the doctors, and onItemClick filters it out.
		mListView.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.list_line_layout, null));
		mListView.setFooterDividersEnabled(false);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setBackgroundResource(R.drawable.ig_seach);
		mDoctorNavigationBar.setDoctorNavigationLisenter(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		titleRightBtn2.setOnClickListener(this);
		titleLeftBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		// The title comes from the host's "name" extra and may be null.
		String title=getArguments().getString("title");
		if (!TextUtils.isEmpty(title)) {
			titleTextV.setText(title+"医生诊所");
		}else{
			titleTextV.setText("医生诊所");
		}
		// Bundle.getInt returns 0 for a missing key, so absent flags mean mode 0. isDoctor is
		// checked first, and mode 1 also hides the navigation bar. Both flagged modes show the raw
		// title without the suffix.
		if (1==getArguments().getInt("isDoctor")) {
			mDoctorNavigationBar.setHidenView();
			isFromDoctor=1;
			titleTextV.setText(title);
		}else{
			if (1==getArguments().getInt("isDyhs")) {
				titleTextV.setText(title);
				isFromDoctor=2;
			}
		}
	}

	private void initData(View v) {
		// AsyncDoctorListHander later changes entities in place and then calls
		// adapter.notifyDataSetChanged.
		entities = new ArrayList<CustomerInfoEntity>();
		adapter = new DoctorAdapter(getActivity(), entities, false);
		adapter.setonClickFriendHeadListener(this);
		adapter.setonClickFriendAttentionListener(this);
		mListView.setAdapter(adapter);
	}

	/**
	 * The reply goes to AsyncServiceHander, which uses the tapped view's id to choose which option
	 * list to open.
	 */
	@Override
	public void OnSelectService(View v) {
		// 按服务类别查找
		HttpRestClient.doHttpDoctorSelectService(new AsyncServiceHander(v));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts the counter at 1, so the list is cleared when the reply arrives.
		String parameterStr = getParameterStr(1, parameter);
		loadDoctors(parameterStr);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up sends the current counter, which the last successful list reply has already
		// advanced.
		String parameterStr = getParameterStr(size, parameter);
		loadDoctors(parameterStr);
	}

	/**
	 * Turns option-list replies into maps keyed SERVICE_TYPE_ID and SERVICE_TYPE and hands them to
	 * the navigation bar for the tapped view.
	 */
	class AsyncServiceHander extends JsonHttpResponseHandler {
		View v;

		public AsyncServiceHander(View v) {
			super(getActivity());
			this.v = v;
		}

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// An object reply is treated as an error only when it carries error_message. A failure
			// to read that message is ignored.
			if (response.has("error_message")) {
				try {
					SingleBtnFragmentDialog.showDefault(getChildFragmentManager(),response.getString("error_message"));
				} catch (JSONException e) {
				}
			}
			super.onSuccess(statusCode, response);
		}

		@Override
		public void onSuccess(int statusCode, JSONArray response) {

			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < response.length(); i++) {
				// An item that throws JSONException is skipped, and the loop goes on with the next
				// one.
				try {
					map = new HashMap<String, String>();
					JSONObject object = response.getJSONObject(i);
					String service_type_id = null;
					String service_type = null;
					// Department items (those with OFFICE_NAME) are mapped from OFFICE_CODE and
					// OFFICE_NAME into the same keys, and no 全部 entry is added for them.
					if (object.has("OFFICE_NAME")) {
						service_type_id = object.getString("OFFICE_CODE");
						service_type = object.getString("OFFICE_NAME");
					} else {
						service_type_id = object.getString("SERVICE_TYPE_ID");
						service_type = object.getString("SERVICE_TYPE");

						// Before the first service item, an entry with id 0 labelled 全部 is
						// inserted. For example, [{SERVICE_TYPE_ID:3, SERVICE_TYPE:A}] becomes
						// [{0, 全部}, {3, A}].
						if (list.size() == 0) {
							map.put("SERVICE_TYPE_ID", "0");
							map.put("SERVICE_TYPE", "全部");
							list.add(map);
							map = new HashMap<String, String>();
						}
					}
					map.put("SERVICE_TYPE_ID", service_type_id);
					map.put("SERVICE_TYPE", service_type);
					list.add(map);
				} catch (JSONException e) {
				}
			}
			// An empty array opens nothing and skips the superclass callback.
			if (response.length() > 0) {
				// 条件按钮的id：1为服务类型，5为科室
				if (v.getId() == 1) {
					mDoctorNavigationBar.choiceService(v, list);
				} else if (v.getId() == 5) {
					mDoctorNavigationBar.choiceDcotorDepartments(v, list);
				}
				super.onSuccess(statusCode, response);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed(v);
			break;
		case R.id.title_right2:
			Intent intent = new Intent(getActivity(), DoctorExactSearchActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onClickFriendHead(CustomerInfoEntity entity, int positon) {

		// Tapping the logged-in user's own entry opens their profile instead of a clinic page.
		if (SmartFoxClient.getLoginUserId().equals(entity.getId())) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), PersonInfoActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(),DoctorClinicMainActivity.class);
			intent.putExtra("id", entity.getId());
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are offset by one, and position 0 and any position past the last doctor,
		// such as the footer, are ignored. With 3 doctors, positions 1 to 3 map to entities 0 to
		// 2, and position 4 returns.
		if (position <= 0 || position > entities.size())
			return;
		onClickFriendHead(entities.get(position - 1), position - 1);
	}

	@Override
	public void OnHttpGetDoctorListForNavigation(
			HashMap<Integer, String> allSelect, HashMap<Integer, String> hashMap, String position, int clickBtnId) {
		// Starts from a fresh parameter each time, so only the filters in this call apply. Keys
		// come from allSelect, but their values are read from hashMap.
		parameter = new DoctorParameter(mDepartmentCode);
		for (Map.Entry<Integer, String> e : allSelect.entrySet()) {
			switch (e.getKey()) {
			case 1:
				// Values are parsed with Integer.valueOf, except the hospital under key 4, which
				// is sent as text. Keys outside 1 to 6 are ignored.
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
				/** 科室 */
				parameter.setDOCTOROFFICE(Integer.valueOf(hashMap.get(5)));
				// 添加科室时的标志
				parameter.setOFFICEFLAG(1);
				break;
			case 6:
				parameter.setDOCTORTITLE(Integer.valueOf(hashMap.get(6)));
				break;
			}
		}
		mPullToRefreshListView.setRefreshing();
		// Reloads from counter 1, so the filtered result replaces the current list.
		loadDoctors(getParameterStr(1, parameter));

	}

	@Override
	public void onClickFriendAttention(int attentioned, CustomerInfoEntity entity, int positon) {
		// Kept so the receiver can apply the result when the "com.alreria.ui.FriendInfo" broadcast
		// arrives.
		cacheCustomerInfoEntity = FriendHttpUtil.requestAttentionTofriends(getActivity(), null, entity);
	}

	class AsyncDoctorListHander extends ObjectHttpResponseHandler {

		public AsyncDoctorListHander(String position, int clickBtnId){
			// The constructor only stores the given values in the fragment's position and
			// clickBtnId fields.
			DoctorMainFragment.this.position = position;
			DoctorMainFragment.this.clickBtnId = clickBtnId;
		}

		@Override
		public Object onParseResponse(String content) {
			return JsonParseUtils.jsonfilter(content);

		}

		@Override
		public void onSuccess(int statusCode, Object response) {

			// size holds the last value written by getParameterStr. When it is 1, old entries are
			// dropped before appending.
			if (size == 1)
				entities.clear();
			if (response != null && response instanceof ArrayList) {
				// Only a list reply advances the counter. A String reply is shown as a toast and
				// leaves the counter unchanged, although a reply of any kind at counter 1 has
				// already cleared the list.
				size++;
				entities.addAll((Collection<? extends CustomerInfoEntity>) response);
			} else if (response != null && response instanceof String) {
				ToastUtil.showShort(getActivity(), response.toString());
			} 
			adapter.notifyDataSetChanged();
			super.onSuccess(statusCode, response);
		}

		@Override
		public void onFinish() {
			// Hides the indicator started by setRefreshing or by a pull gesture.
			mPullToRefreshListView.onRefreshComplete();
			super.onFinish();
		}
	}

	/**
	 * Holds the entity from the latest follow tap; a second tap before the broadcast arrives
	 * replaces it.
	 */
	private CustomerInfoEntity cacheCustomerInfoEntity;

	@Override
	public void onStop() {
		// Pairs with registering in onStart, so broadcasts are handled only while the fragment is
		// started.
		unRegisterReceiver(getActivity());
		super.onStop();
		
	};

	@Override
	public void onStart() {
		registerReceiver(getActivity());
		super.onStart();
	};
	
	private IntentFilter filter;

	/**
	 * A new filter is built on each call. The receiver listens for follow results, connection loss
	 * and the rating prompt.
	 */
	public void registerReceiver(Context context) {
		filter = new IntentFilter();
		filter.addAction("com.alreria.ui.FriendInfo");
		filter.addAction("connectionLost");
		filter.addAction("com.alreria.healthtalk.services.commont_content");
		context.registerReceiver(receiver, filter);
	}

	public void unRegisterReceiver(Context context) {
		try {
			// Android throws if the receiver is not registered; the exception is caught and
			// printed.
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			System.err.println(e);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.alreria.ui.FriendInfo")) {
				// Closes the loading dialog. A result of "0" reports failure, and any other value
				// applies the follow change to the cached entity and redraws the list.
				LodingFragmentDialog.dismiss(getFragmentManager());
				if (intent.getStringExtra("result").equals("0"))
					ToastUtil.showShort(context, R.string.groupNewFail);
				else {
					FriendHttpUtil.requestAttentionTofriendsResult(context, cacheCustomerInfoEntity);
					adapter.notifyDataSetChanged();
				}
			} else if (action.equals("connectionLost")) {

			} else if ("com.alreria.healthtalk.services.commont_content".equals(intent.getAction())) {
				// Dismissing the dialog calls updateCommentGoodDay. Tapping the button calls
				// updateCommentGood and then SystemUtils.commentGood.
				DoubleBtnFragmentDialog.showDefault(getChildFragmentManager(),"亲，您的好评是对我们最大的鼓励~",//content
						"下次吧", "鼓励一下", new DoubleBtnFragmentDialog.OnDilaogClickListener() {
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
	public void OnDcotorDepartments(View view) {
		// Department options are not requested in isDyhs mode; otherwise the department code is
		// sent as a string.
		if(1 !=getArguments().getInt("isDyhs")){
			HttpRestClient.doHttpMinDcotorDepartments(null, mDepartmentCode+"", new AsyncServiceHander(view));
		}
	}

}
