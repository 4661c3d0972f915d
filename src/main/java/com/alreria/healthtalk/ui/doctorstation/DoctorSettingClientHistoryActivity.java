/*
 * Shows the signed-in doctor's past clients as a paged, pull-to-refresh list that can be narrowed
 * by a chosen date and by service type. Every load goes through initData, which sends the current
 * page number, date and service type id. The first successful response also fills entityTags,
 * which then drives the service-type popup. Picking a date in ChoiseDateActivity (request 1000) or
 * a radio button in the popup resets to page 1, clears the adapter's rows and reloads, while a
 * pull asks for the next page. A broadcast receiver, live between onStart and onStop, redraws the
 * rows when a message broadcast arrives.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.DoctorSettingHisotryAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.DoctorPatient;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.friend.DoctorClinicMainActivity;
import com.alreria.healthtalk.ui.recharge.ChoiseDateActivity;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.PersonInfoUtil;
import com.alreria.healthtalk.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史客户
 *
 */
public class DoctorSettingClientHistoryActivity extends BaseFragmentActivity implements View.OnClickListener
		,PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener
		,DoctorSettingHisotryAdapter.onClickFriendHeadListener,RadioGroup.OnCheckedChangeListener{

	private PullToRefreshListView refreshListView;
	private ListView mListView;
	private DoctorSettingHisotryAdapter adapter;
	private List<DoctorPatient> mlList = new ArrayList<DoctorPatient>();
	private PopupWindow mPopBottom;
	private View mPopBottomView;
	/**
	 * Page number sent with each request, starting at 1; a pull raises it and a failed load lowers
	 * it again.
	 */
	private int num = 1;
	/**
	 * "0" is sent when no date is chosen; otherwise it holds the picked year followed directly by
	 * the picked day string.
	 */
	private String date="0";
	/**
	 * Id of the chosen service type; "0" matches the "全部" tag that initData puts first in
	 * entityTags.
	 */
	private String serviceTypeId="0";
	private TextView nowTime;
	/**
	 * Service types for the popup; empty until the first successful response, and onClick will not
	 * open the popup while it is empty.
	 */
	List<RightEntityTag> entityTags = new ArrayList<RightEntityTag>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_client);
		initView();
		initData();
	}
	@Override
	public void onStart() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alreria.healthtalk.services.MessageaAction");
		// Registered here and unregistered in onStop, so the receiver only runs while the activity
		// is started.
		registerReceiver(receiver, filter);
		super.onStart();
	}
	@Override
	public void onStop() {
		unregisterReceiver(receiver);
		super.onStop();
	}
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.alreria.healthtalk.services.MessageaAction") 
					&& intent.hasExtra("senderId")){
				adapter.notifyDataSetChanged();
			}
		}
	};
	private void initData() {
		HttpRestClient.doHttpDoctorOption(SmartFoxClient.getLoginUserId(),"3", "20", num+"",date,serviceTypeId,"0", new ObjectHttpResponseHandler() {
			@Override
			public Object onParseResponse(String content) {
				try {
					JSONObject object = new JSONObject(content);
					// A response carrying error_message yields null, and so does any parse
					// exception, so onSuccess then leaves the rows as they are.
					if(!object.has("error_message")){
						// Tags are built only once, so later pages and filter changes reuse the
						// first set, and the popup keeps the buttons it was built with.
						if(entityTags.size()==0){
							JSONArray array = object.optJSONArray("serviceType");
				    		entityTags.add(new RightEntityTag("0","全部"));
				    		  for (int i = 0; i < array.length(); i++) {
				    			  JSONObject obj = (JSONObject) array.get(i);
				    			  RightEntityTag tag = new RightEntityTag(obj.optString("SERVICE_TYPE_ID"),obj.optString("SERVICE_TYPE"));
				    			  entityTags.add(tag);
				    		  }
						}
						return DoctorPatient.parseToList(object.getString("dataList").toString());
					}
				} catch (Exception e) {
				}
				return null;
			}
			@Override
			public void onSuccess(Object response) {
				// The service-type button appears only after a response arrives, so the popup
				// cannot be asked for before tags could exist.
				titleRightBtn2.setVisibility(View.VISIBLE);
				if(response != null){
					List<DoctorPatient> list = (List<DoctorPatient>) response;
					adapter.updateData(list);
				}
				super.onSuccess(response);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// The page that failed is asked for again on the next pull.
				if (num > 1)
					num--;
				super.onFailure(error, content);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				refreshListView.onRefreshComplete();
			}
			@Override
			public void onStart() {
				// Shows the refresh indicator while the request runs; onFinish ends it whether the
				// call succeeded or failed.
				refreshListView.setRefreshing();
			}
		});
	}
	
	/**初始化View*/
	private void initView(){
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("历史客户");
		
		titleRightBtn2.setText("服务类型");
		titleRightBtn2.setOnClickListener(this);

		nowTime = (TextView) findViewById(R.id.now_time);
		// The label starts as the first four characters of TimeUtil.getMoneyTime, taken as the
		// year; onClick relies on this being under five characters to tell that no day is chosen.
		nowTime.setText(String.valueOf(TimeUtil.getMoneyTime().substring(0, 4))+"");
		nowTime.setOnClickListener(this);
		findViewById(R.id.calender).setOnClickListener(this);

		refreshListView = (PullToRefreshListView) findViewById(R.id.listview_fragment);
		mListView = refreshListView.getRefreshableView();
		adapter = new DoctorSettingHisotryAdapter(this,mlList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		adapter.setonClickFriendHeadListener(this);
		refreshListView.setOnRefreshListener(this);

	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(resultCode==RESULT_OK){
    		switch (requestCode) {
       
    		//选择时间
		case 1000:
			// Null data, when the picker closes without extras, drops the date filter and goes
			// back to page 1.
			if(data!=null){
				Bundle extras = data.getExtras();
				
				// "all" drops the date filter and puts back the year label. "nothing" leaves without
				// reloading.
				if(extras.containsKey("all")){
					date="0";
					nowTime.setText(String.valueOf(TimeUtil.getMoneyTime().substring(0, 4))+"");
					adapter.entities.clear();
				}else{
					if(extras.containsKey("nothing")){
						break;
					}
					String day = extras.getString("date");
					String year = extras.getString("year");
					// The label joins year and day with a dash, while the request value joins them
					// with nothing between.
					nowTime.setText(year+"-"+day);
					date=year+day;
				}
				// Clearing the rows and resetting to page 1 makes initData load the first page
				// under the new date instead of appending to old rows.
				adapter.entities.clear();
				num=1;
			}else{
				date="0";
				num=1;
				nowTime.setText(String.valueOf(TimeUtil.getMoneyTime().substring(0, 4))+"");
			}
			
			initData();
			break;
					
			}
    	}
    }
    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.calender:
		case R.id.now_time:
			Intent intent = new Intent(this,ChoiseDateActivity.class);
			// A label shorter than five characters holds only the year, so the picker gets the
			// full current time string; otherwise it gets the year-day text already chosen.
			if(nowTime.getText().toString().length()<5){
				intent.putExtra("date",TimeUtil.getMoneyTime());
			}else{
				intent.putExtra("date",nowTime.getText().toString());
			}
			startActivityForResult(intent,1000);
			break;
			
		case R.id.title_right2:
			if(entityTags.size()>0){
				showMenu(v);
			}
			break;
		}
	}
	
	/**服务类型选择*/
	private void showMenu(View v) {
		// The popup is built on first use only; later taps toggle it, dismissing it if it is
		// already showing.
		if (mPopBottom == null) {
			mPopBottomView = LayoutInflater.from(this).inflate(R.layout.doctor_client_history, null);
			mPopBottomView.setBackgroundResource(R.drawable.popmenu_white_bg);
			mPopBottom = new PopupWindow(mPopBottomView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopBottom.setBackgroundDrawable(new BitmapDrawable());
			mPopBottom.setFocusable(true);
			RadioGroup radioGroup = (RadioGroup) mPopBottomView.findViewById(R.id.radiogroup);
			// Tag i goes on the i-th child of the radio group, so the layout must hold at least as
			// many radio buttons as there are tags; any extra buttons keep their layout
			// visibility.
			for (int i = 0; i < entityTags.size(); i++) {
				RadioButton mButton = (RadioButton) radioGroup.getChildAt(i);
				mButton.setVisibility(View.VISIBLE);
				mButton.setText(entityTags.get(i).getName());
			}
			radioGroup.setOnCheckedChangeListener(this);
		} else if (mPopBottom.isShowing()) {
			mPopBottom.dismiss();
			return;
		}
		mPopBottom.showAsDropDown(v);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts the pull-to-refresh header row, so the data index is position-1; a tap
		// on the header gives -1, and that exception, like any other here, is swallowed.
		try {
			CustomerInfoEntity entity = new CustomerInfoEntity();
			entity.setId(mlList.get(position-1).getCustomerId());
			entity.setName(mlList.get(position-1).getCustomerNickname());
			// isShowDoctorV decides whether the clinic screen opens or FriendHttpUtil handles the
			// tap.
			if(entity.isShowDoctorV()){
				Intent intent = new Intent(this, DoctorClinicMainActivity.class);
				intent.putExtra("id", entity.getId());
				intent.putExtra("type", "1");
				intent.putExtra("positon", position-1);
				startActivityForResult(intent,0);
			}else{
				FriendHttpUtil.onItemClick(this, entity);
			}
		} catch (Exception e) {
		}
		
	}

	@Override
	public void onClickFriendHead(DoctorPatient mPatient, int positon) {
		PersonInfoUtil.choiceActivity(mPatient.getCustomerId(), this, mPatient.getRoleId());
	}

	
	/**选择服务类型*/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton view = (RadioButton) mPopBottomView.findViewById(checkedId);
		// The listener also fires for the button being unchecked, so only the newly checked one is
		// acted on.
		if(view.isChecked()){
			for (int i = 0; i < entityTags.size(); i++) {
				// The checked button is matched to its tag by its text, because the buttons carry
				// no tag id.
				if(view.getText().toString().equals(entityTags.get(i).getName())){
					num=1;
					adapter.entities.clear();
					adapter.notifyDataSetChanged();
					// Page, rows and service type are reset before initData, which reads num and
					// serviceTypeId when it builds the request.
					serviceTypeId=entityTags.get(i).getId();
					titleRightBtn2.setText(entityTags.get(i).getName());
					mPopBottom.dismiss();
					initData();
				}
			}
		}
		
		
	}
	/**
	 * Pairs a service type id with its display name for the popup buttons.
	 */
	class RightEntityTag{
		
		public RightEntityTag(String id, String name) {
			super();
			this.id = id;
			this.name = name;
		}

		public RightEntityTag() {
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		String id;
		String name;
		
		
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull fetches the page after the last one asked for rather than reloading from page 1.
		num ++;
		initData();
	}
	
	
}
