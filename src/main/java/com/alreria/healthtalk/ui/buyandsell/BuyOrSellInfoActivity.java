/*
 * Shows a paged list of buy or sell money records, chosen by the intent extras "type", "FILETYPE"
 * and "titleName", with a date filter and, for FILETYPE "5", a service-type filter. onCreate sets
 * up the title, the list and the adapter, then queryData fetches page pagNum six rows at a time. A
 * successful response replaces the list on page 1, appends to it otherwise, and advances pagNum.
 * The date picker result and the service-type menu both reset pagNum to 1 and clear the list
 * before querying again, sending the shared date and SERVICETYPE fields. Taps on rows and on parts
 * of a row's header branch on FILETYPE to open images, profiles or salon screens.
 */
package com.alreria.healthtalk.ui.buyandsell;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.BuyThingsAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.ImageGalleryActivity;
import com.alreria.healthtalk.entity.BuythingEntity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.DcotorServiceManagerEntity;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.ui.home.PersonInfoActivity;
import com.alreria.healthtalk.ui.recharge.ChoiseDateActivity;
import com.alreria.healthtalk.ui.salon.SalonSelectPaymentOptionActivity;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.TimeUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:买东西详情 卖东西详情
 */
@SuppressWarnings("deprecation")
public class BuyOrSellInfoActivity extends BaseFragmentActivity implements View.OnClickListener
                                                ,SalonSelectPaymentOptionActivity.OnBuyTicketHandlerListener,PullToRefreshBase.OnRefreshListener<ListView>
											    ,BuyThingsAdapter.onClickHeadSellerNumListener,BuyThingsAdapter.onClickHeaderListener
						                        ,AdapterView.OnItemClickListener,RadioGroup.OnCheckedChangeListener{
	private TextView buyRecord;				//购买记录			
	private String   type ="";				//购买和卖出
	private PullToRefreshListView refreshListView;
	private ListView mListView;
	private TextView nowTime;
	private TextView allMoney;				//总金额
	private String buyRecordSize;			//购买记录数
	private String fileType;				//fileType 1 = 解锁 2 =悬赏
	/**
	 * Service type id sent with each query; it stays null until a menu choice is made and becomes
	 * "" when the 全部 entry is picked.
	 */
	private String SERVICETYPE;
	private BuyThingsAdapter adapter; 				//买东西的适配器
	private List<BuythingEntity> mBuyThingEntitys = new ArrayList<BuythingEntity>(); 					//买东西的实体类
	/**
	 * Menu entries: a leading 全部 entry with an empty id, then the server's service types. Only
	 * queryTitleOption fills it.
	 */
	private List<DcotorServiceManagerEntity> entitys;
	
	private PopupWindow mPopBottom;
	private View vPopView;
	/**
	 * queryData advances it only after a successful response.
	 */
	private int pagNum = 1;								//请求的页数
	RadioButton radioButton  = null;
	
	/**
	 * Date filter sent with each query: "" means no filter, otherwise the picked year followed by
	 * the picked date value.
	 */
	private String date = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_main_ui);
		type =getIntent().getStringExtra("type");
		fileType = getIntent().getStringExtra("FILETYPE");
		initTitle();
		initView();
		initData();
	}

	private void initView() {
		String name = getIntent().getStringExtra("titleName");
		// String.valueOf turns a missing titleName extra into the text "null".
		titleTextV.setText(new StringBuilder(String.valueOf(name)).toString());
		titleLeftBtn.setOnClickListener(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview_fragment);
		mListView = refreshListView.getRefreshableView();
		findViewById(R.id.calender).setOnClickListener(this);
		
	}

	private void initData() {
		nowTime = (TextView) findViewById(R.id.now_time);
		// Shows the first four characters of getMoneyTime(). onClick treats any label shorter than
		// five characters as this default.
		nowTime.setText(new StringBuilder(TimeUtil.getMoneyTime().substring(0, 4)).toString());
		nowTime.setOnClickListener(this);
		
		allMoney = (TextView) findViewById(R.id.all_money);
		buyRecord = (TextView) findViewById(R.id.buy_record);
		
		adapter = new BuyThingsAdapter(this,mBuyThingEntitys,type);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		adapter.setonClickHeaderListener(this);
		adapter.setonClickHeadSellerNumListener(this);
		refreshListView.setOnRefreshListener(this);
		pagNum = 1;
		//判断是医生服务管理查看钱币详情所用到的
		if (fileType.equals("5")) {
			queryTitleOption();	
		}
		
		// On the first load SERVICETYPE is still null.
		queryData(type,fileType,SERVICETYPE);
	}

	/**
	 * 医生服务管理:查看钱币详情
	 */
	private void queryTitleOption() {
		titleRightBtn2.setText("服务类型");
		titleRightBtn2.setOnClickListener(this);
		HttpRestClient.doHttpDoctorSettingUI(new AsyncHttpResponseHandler(){
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
						// The response is a JSON array. Entries that carry REMIND_ON_OFF are
						// skipped, and the title button becomes visible only once a service entry
						// has been added.
						JSONArray arr = new JSONArray(content);
						entitys = new ArrayList<DcotorServiceManagerEntity>();
						//默认添加一个 全部 item
						DcotorServiceManagerEntity entity = new DcotorServiceManagerEntity();
						entity.setOPEN_FLAG("0");
						entity.setSERVICE_TYPE("全部");
						entity.setSERVICE_TYPE_ID("");
						entitys.add(entity);
						for (int i = 0; i < arr.length(); i++) {
								JSONObject json = (JSONObject)arr.get(i); 
								if (!json.has("REMIND_ON_OFF")){
									DcotorServiceManagerEntity entity2 = new DcotorServiceManagerEntity();
									entity2.setOPEN_FLAG(json.optString("OPEN_FLAG"));
									entity2.setSERVICE_TYPE(json.optString("SERVICE_TYPE"));
									entity2.setSERVICE_TYPE_ID(json.optString("SERVICE_TYPE_ID"));
									entitys.add(entity2);
									titleRightBtn2.setVisibility(View.VISIBLE);
								}
							}
					} catch (Exception e) {
					}
			}
		});
	}
	
	/**
	 * Builds the popup once and labels the first entitys.size() radio buttons of its layout with
	 * service names. Later calls toggle it: a showing popup is dismissed and not shown again.
	 */
	private void showMenu(View v) {
		if (mPopBottom==null) {
			vPopView = LayoutInflater.from(this).inflate(R.layout.doctor_client_history, null);
			vPopView.setBackgroundResource(R.drawable.popmenu_white_bg);
			// Both sizes are -2 (WRAP_CONTENT). The background drawable lets the focusable popup
			// close on a touch outside it.
			mPopBottom = new PopupWindow(vPopView, -2, -2, true);
			mPopBottom.setBackgroundDrawable(new BitmapDrawable());
			mPopBottom.setFocusable(true);
			RadioGroup radioGroup = (RadioGroup) vPopView.findViewById(R.id.radiogroup);
			int size = entitys.size();
			for( int i =0;i<size;i++){
				radioGroup.getChildAt(i).setVisibility(View.VISIBLE);
				RadioButton radioButton= (RadioButton) radioGroup.getChildAt(i);
				radioButton.setText(entitys.get(i).getSERVICE_TYPE());
			}
			radioGroup.setOnCheckedChangeListener(this);
		}else {
			if (mPopBottom.isShowing()) {
				mPopBottom.dismiss();
				return ;
			}
		}
		mPopBottom.showAsDropDown(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No result data clears the date filter (to null here, not "") and queries page 1 again.
		if (data != null) {
			Bundle bundle = data.getExtras();
			// "all" drops the date filter and reruns initData, which resets pagNum to 1, recreates
			// the adapter and queries again.
			if (bundle.containsKey("all")) {
				date = "";
				mBuyThingEntitys.clear();
				initData();
			}else if(bundle.containsKey("nothing")){//没有数据 不用处理
			}
			else{
				// This local date hides the field. A year Y and a date value D are shown as Y-D
				// and sent as YD.
				String date = bundle.getString("date");
				String year = bundle.getString("year");
				nowTime.setText(new StringBuilder(String.valueOf(year)).append("-").append(date));
				this.date = new StringBuilder(String.valueOf(year)).append(date).toString();
				pagNum=1;
				mBuyThingEntitys.clear();
				// Clearing and notifying before the query empties the list right away, so old rows
				// don't stay on screen while page 1 loads.
				adapter.notifyDataSetChanged();
				queryData(type,fileType,SERVICETYPE);
			}
		}else{
			date = null;
			nowTime.setText(new StringBuilder(TimeUtil.getMoneyTime().substring(0, 4)).toString());
			pagNum=1;
			queryData(type,fileType,SERVICETYPE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		  case R.id.title_back:
							onBackPressed();
                            break;
		  // There is no break, so the calendar icon falls through and opens the same picker as the
		  // date label.
		  case R.id.calender:
								
		  case R.id.now_time:
								Intent intent = new Intent(this,ChoiseDateActivity.class);
					           	// A label under five characters is the year-only default, so the
					           	// picker gets the full getMoneyTime() value instead.
					           	if (nowTime.getText().toString().length()<5) {
									intent.putExtra("date", TimeUtil.getMoneyTime() );
								}else {
									intent.putExtra("date", nowTime.getText().toString());
								}
						   // Request code 0; the picked date comes back through onActivityResult.
						   startActivityForResult(intent, 0);
						  break;
		  case R.id.title_right2:
							showMenu(v);
						break;
		default:
			break;
		}
	}
	
	public void queryData(String type, String fileType,String SERVICETYPE) {		//type="1" 买 else 卖
		HttpRestClient.doHttpBuyAndSellQueryData(type,SmartFoxClient.getLoginUserId(), fileType,date,pagNum+"", "6",SERVICETYPE,new AsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject json = new JSONObject(content);
					// Page 1 replaces the list and later pages append to it.
					if ("1".equals(pagNum+"")) {
						mBuyThingEntitys.clear();
						mBuyThingEntitys.addAll(BuythingEntity.getParseToList(json.getString("DATA")));
					}else {
						mBuyThingEntitys.addAll(BuythingEntity.getParseToList(json.getString("DATA")));
					}

					buyRecordSize = json.getString("TOTALCOUNT");
					allMoney.setText(new StringBuilder(json.getString("TOTALCHARGING")).append("元"));
					if (type.equals("1")) {
						buyRecord.setText("详细记录(共"+buyRecordSize+"条)");
					}else {
						buyRecord.setText("详细记录(共"+buyRecordSize+"条)");
					}
					adapter.notifyDataSetChanged();
					// Advanced only after a parsed response, so a failed or unparsable one leaves
					// the same page to be requested on the next pull.
					pagNum+=1;
					if (mBuyThingEntitys.size()==0) {
						ToastUtil.showToastPanl("没有记录");
					}
				} catch (JSONException e) {
					// A parse failure only closes the refresh indicator; the list and pagNum stay
					// as they were.
					refreshListView.onRefreshComplete();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				// Shows the refresh indicator for every query, including those not started by a
				// pull.
				refreshListView.setRefreshing();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				refreshListView.onRefreshComplete();
			}
		});
	}

	/*
	 * 下拉加载更多
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling requests pagNum, the page after the last one received, so the list grows rather
		// than reloads.
		queryData(type,fileType,SERVICETYPE);
	}

	@Override
	public void onClickHeaderClick(View v, BuythingEntity sellerEntity,
			int mPosition) {
		// On a header tap, FILETYPE "6" does nothing, "5" opens the seller's friend info, and
		// other types show the row's address image in the gallery when it is not empty.
		if (fileType.equals("6")) {
			// 不详细显示
		}else if(fileType.equals("5")) {
			CustomerInfoEntity entity = new CustomerInfoEntity();
			entity.setId(sellerEntity.getId());
			entity.setName(sellerEntity.getSellerName());
			FriendHttpUtil.onItemClick(this, entity);
		}else {
			if (!mBuyThingEntitys.get(mPosition).getAddressImage().equals("")){
				Intent intent = new Intent(this,ImageGalleryActivity.class);
				intent.putExtra("URLS", new String[]{sellerEntity.getAddressImage()});
				intent.putExtra("TYPE", 0);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onSalonHeadSellerNumClick(View v, BuythingEntity defaultEntity,
			int mNumberPosition) {
		// 点击详情头打开详情界面
		String id;
		// Type "2" takes the client id from the passed entity. Type "6" takes the client id, and
		// other types the plain id, from the list entry at that position.
		if (fileType.equals("2")) {
         id = defaultEntity.getClientId();
		}else if (fileType.equals("6")) {
		 id = mBuyThingEntitys.get(mNumberPosition).getClientId();
		}else {
         id = mBuyThingEntitys.get(mNumberPosition).getId();
		}
		Intent intent = new Intent(this, PersonInfoActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	  // The cast expects the list's adapter to be wrapped in a HeaderViewListAdapter, whose
	  // getItem maps the tapped position, header rows included, to an entry.
	  HeaderViewListAdapter headerViewListAdapter	 = (HeaderViewListAdapter) parent.getAdapter();
	  BuythingEntity entity = (BuythingEntity)headerViewListAdapter.getItem(position);
	  
	  // FILETYPE is parsed as an integer; types 1, 3 and 4 do nothing on a row tap.
	  switch (Integer.valueOf(fileType)) {
		case 1://解锁
				
			break;
	    case 2://悬赏
	    	Intent intent  = new Intent(this,ImageGalleryActivity.class);
			intent.putExtra("URLS", new String[]{entity.getAddressImage()});
			intent.putExtra("TYPE",0);
			intent.putExtra("type", 1);
			startActivity(intent);
	    	break;
		case 3://积分
			break;
		case 4://其他
			break;
		case 5://医生账号
	          CustomerInfoEntity entity2 = new CustomerInfoEntity();
	          entity2.setId(entity.getId());
	          entity2.setName(entity.getSellerName());
	          FriendHttpUtil.onItemClick(this, entity2);
			break;
	    case 6: // 沙龙收支
			GroupInfoEntity entity3 = new GroupInfoEntity();
			entity3.setId(entity.getId());
			// Opens the salon for this entry and passes this activity along; the activity
			// implements the ticket callback handled in onTicketHandler.
			SalonHttpUtil.onItemClick(getApplicationContext(), this, getSupportFragmentManager(), entity3, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTicketHandler(String needTicket, GroupInfoEntity groupInfoEntity) {
		// needTicket "0" reports too little balance and "-1" a server error; any other value opens
		// the chat for the group.
		if("0".equals(needTicket)) {
			ToastUtil.showToastPanl("人民币不足");
		}else if("-1".equals(needTicket)){
			ToastUtil.showShort(getApplicationContext(), "服务器出错");
		}else {
			Intent intent  = new Intent();
			intent.putExtra("parame", groupInfoEntity);
			intent.setClass(this, ChatActivity.class);
			startActivity(intent);
		}
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (mPopBottom!=null) {
			if (mPopBottom.isShowing()) {
				mPopBottom.dismiss();
			}
		}
		// Finds the service whose label matches the checked button and sets SERVICETYPE to its id.
		// It then drops the date filter, clears the list and reloads page 1 with the year label
		// restored.
		RadioButton radioButton  = (RadioButton) vPopView.findViewById(group.getCheckedRadioButtonId());
		for (int i = 0; i < entitys.size(); i++) {
			if (radioButton.getText().toString().equals(entitys.get(i).getSERVICE_TYPE())) {
				SERVICETYPE = entitys.get(i).getSERVICE_TYPE_ID();
				date = "";
				mBuyThingEntitys.clear();
				adapter.notifyDataSetChanged();
				pagNum =1;
				nowTime.setText(new StringBuilder(TimeUtil.getMoneyTime().substring(0, 4)).toString());
				queryData(type, fileType,SERVICETYPE);
			}
		}
	}
}
