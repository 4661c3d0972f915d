/*
 * Shows a salon's income statistics as a list built from entities grouped in a TreeMap, which the
 * adapter walks through a key iterator. Entities may arrive in the intent. Two date text views are
 * filled from a wheel popup, and a type is picked from a dropdown menu; together they drive a
 * request whose parsed rows are appended to entities, regrouped into treeMap and handed back to
 * the adapter. The adapter holds the same map instance, so every update clears and refills it in
 * place instead of replacing it. Tapping a row opens SalonIncomeDetailActivity for the date stored
 * in that row's tag.
 */
package com.alreria.healthtalk.ui.salon;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.SalonInComeAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.SalonInComeEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.WheelUtils;

import java.util.ArrayList;
import java.util.TreeMap;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 聊场收入统计
 * 
 */
public class SalonInComeActivity extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView>{

	/**
	 * No comparator is given, so SalonInComeEntity keys are ordered by their own compareTo. Keys
	 * that compare equal share a single entry.
	 */
	private TreeMap<SalonInComeEntity, ArrayList<SalonInComeEntity>> treeMap;
	private Button mTitleBackBtn;
	private Button mTitleButton;
	private TextView mTitleName;
	private TextView startingTimeTextView;
	private TextView endingTimeTextView;
	private SalonInComeAdapter mSalonInComeAdapter;
	
	/**
	 * 更新数据源
	 */
	private ArrayList<SalonInComeEntity> entities;
	
	/**
	 * 聊场ID
	 */
	private String groupId;
	
	private View mainView;

	private ListView mListView;
	
	private PullToRefreshListView mPullToRefreshListView;
	
	/**
	 * Parsed with Integer.valueOf whenever a successful request shows the total, so it must hold
	 * digits only. Being static, it is shared by every instance of this activity.
	 */
	public static String inComeMoney="0";
			
	/**
	 * The type code sent with each request, set by the menu items with ids all ("0"), ticket
	 * ("1"), file ("3") and voice ("4").
	 */
	private String type = "0";
	
	private PopupWindow agepop;
	private PopupWindow mPopBottom;
	
	private Button agewheelCancel;
	private Button agewheelSure;
	
	/**
	 * The date view that receives the wheel's confirmed value. It is set just before setDate opens
	 * the wheel and stays null until a date view is clicked.
	 */
	private TextView isClickedTextView;
	
	private TextView totalMoney;
	
	 /**
	  * Replaced with a fresh list on each successful response, so it holds only that response's
	  * parsed rows.
	  */
	 public ArrayList<SalonInComeEntity>cacheSalonInComeEntity;
	
	private ArrayList<SalonInComeEntity> classifyEntities;
	
	/**
	 * 页数
	 */
	private String PAGE_FLAG = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salon_income);
		initWidget();
		initData();
	}

	private void initWidget() {
		// A second, unattached inflation of the same layout; it is only passed to
		// WheelUtils.setSingleWheel in setDate.
		mainView = LayoutInflater.from(this).inflate(R.layout.salon_income, null);
		
		mPullToRefreshListView=(PullToRefreshListView) findViewById(R.id.hall);
		// Item clicks go to the inner ListView, while the refresh listener goes to its
		// pull-to-refresh wrapper.
		mListView=mPullToRefreshListView.getRefreshableView();
		
		mTitleName = (TextView) findViewById(R.id.title_lable);
		mTitleButton = (Button) findViewById(R.id.title_right);
		
		startingTimeTextView=(TextView) findViewById(R.id.starting_time);
		endingTimeTextView=(TextView) findViewById(R.id.ending_time);
		mTitleBackBtn = (Button) findViewById(R.id.title_back);
		totalMoney=(TextView) findViewById(R.id.total_tv);
		
		startingTimeTextView.setOnClickListener(this);
		endingTimeTextView.setOnClickListener(this);
		
		mTitleButton.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mTitleBackBtn.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
	}

	private void initData() {
		if (getIntent().hasExtra("entities")) {
			// The extra must be an ArrayList of entities. Without it the list starts empty, so the
			// first map and the first adapter view are both empty.
			entities = (ArrayList<SalonInComeEntity>) getIntent().getExtras().get("entities");
		}else {
			entities = new ArrayList<SalonInComeEntity>();
		}
		
		// If the extra is missing, groupId stays null and getIncome shows a toast instead of
		// sending a request.
		if (getIntent().hasExtra("groupId")) {
			groupId = getIntent().getExtras().getString("groupId");
		}
		
		mTitleName.setText("收入统计");
		mTitleButton.setBackgroundResource(R.drawable.ig_more);
		totalMoney.setText(String.format(getResources().getString(R.string.money), 0));
		
		// Built once here. Later updates reuse this same map because the adapter keeps a reference
		// to it.
		treeMap = statisticalInformation(entities);
		
		mSalonInComeAdapter = new SalonInComeAdapter(getApplicationContext(), treeMap,this);
		mListView.setAdapter(mSalonInComeAdapter);
	}

	@Override
	public void onClick(View v) {
		// Menu items and wheel buttons also arrive here, because showMenu and setDate register
		// this activity as their click listener.
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_right:
			showMenu(v);
			break;
		// Each type option sets type and clears entities, then tries a request, which only starts
		// if both dates are filled. The call to showMenu then closes the menu, because the menu is
		// still showing.
		case R.id.all:
			type="0";
			entities.clear();
			isGetSalonIncome();
			showMenu(v);
			break;
		case R.id.ticket:
			type="1";
			entities.clear();
			isGetSalonIncome();
			showMenu(v);
			break;
		case R.id.file:
			type="3";
			entities.clear();
			isGetSalonIncome();
			showMenu(v);
			break;
		case R.id.voice:
			type="4";
			entities.clear();
			isGetSalonIncome();
			showMenu(v);
			break;
		case R.id.wheel_cancel_age:
			if(agepop!=null){
				agepop.dismiss();
			}
			break;
		case R.id.wheel_sure_age:
			if(agepop!=null){
				agepop.dismiss();
			}
			// If the wheel has no current value, the date view keeps its old text. The request is
			// still attempted with whatever both views hold.
			if(WheelUtils.getCurrent()!=null){
				String age = WheelUtils.getCurrent();
				isClickedTextView.setText(age);
			}
			isGetSalonIncome();
			break;
		case R.id.starting_time:
			isClickedTextView=startingTimeTextView;
			setDate();
			break;
		case R.id.ending_time:
			isClickedTextView=endingTimeTextView;
			setDate();
			break;
		default:
			break;
		}
		 // Runs after the switch for any clicked view. Rows reach this point through onItemClick,
		 // which passes their list_lin child, whose tag must be the date string for the detail
		 // screen.
		 if(v instanceof LinearLayout){//点击事件从详情跳往明细
	    	  String date=(String) v.getTag();
	    	  Intent intent=new Intent(getApplicationContext(), SalonIncomeDetailActivity.class);
	    	  intent.putExtra("date", date);
	    	  startActivity(intent);
	      }
	}
	
	/**
	 * Returns true only when both date texts are non-empty and a request was started; otherwise it
	 * shows a toast. Each date is reduced to its digits with six zeros appended, so text like
	 * "ab1-2" becomes "12000000".
	 */
	private Boolean isGetSalonIncome(){
		String BeginTime=startingTimeTextView.getText().toString().trim();
		if(!BeginTime.equals("")){
			String EndTime=endingTimeTextView.getText().toString().trim();
			if(!EndTime.equals("")){
				BeginTime=startingTimeTextView.getText().toString().trim().replaceAll("\\D", "")+"000000";
				EndTime=endingTimeTextView.getText().toString().trim().replaceAll("\\D", "")+"000000";
				entities.clear();
				getIncome(BeginTime, EndTime,type,PAGE_FLAG);
				return true;
			}
		}
		ToastUtil.showShort(getApplicationContext(), "请选择日期");
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		// The list_lin child has no case in the switch, so onClick falls through to the
		// LinearLayout check that opens the detail screen.
		onClick(v.findViewById(R.id.list_lin));
	}
	
	/**
	 * Maps each entity to its own child list. A later entity that compares equal to an earlier one
	 * replaces that earlier entry's value.
	 */
	public TreeMap<SalonInComeEntity, ArrayList<SalonInComeEntity>> statisticalInformation(ArrayList<SalonInComeEntity> entities) {
		TreeMap<SalonInComeEntity, ArrayList<SalonInComeEntity>> map = new TreeMap<SalonInComeEntity, ArrayList<SalonInComeEntity>>();
		for (int i = 0; i < entities.size(); i++) {
				map.put(entities.get(i), entities.get(i).getEntities());
		}
		return map;
	}
	
	private void showMenu(View v) {

		// The menu is built lazily, once. Each radio child is wired to onClick, and a background
		// drawable is set so the focusable popup can be dismissed by an outside touch.
		if(mPopBottom==null){
			View menu = LayoutInflater.from(this).inflate(R.layout.salon_income_pop_top, null);
			mPopBottom = new PopupWindow(menu,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
			mPopBottom.setBackgroundDrawable(new BitmapDrawable());
			mPopBottom.setFocusable(true);		
			RadioGroup radioGroup=(RadioGroup) menu.findViewById(R.id.radiogroup);
			int count=radioGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				radioGroup.getChildAt(i).setOnClickListener(this);
			}
		}else if(mPopBottom.isShowing()){
			mPopBottom.dismiss();
			return;
		}
		mPopBottom.showAsDropDown(v);
	}
	
	 /**
	  * Builds a new wheel popup on every call, replacing agepop, and offers 365 recent days.
	  * Confirm and cancel are handled in onClick.
	  */
	 private void setDate() {
		View agewheelView = LayoutInflater.from(this).inflate(R.layout.agewheel, null);
		agewheelCancel = (Button) agewheelView.findViewById(R.id.wheel_cancel_age);
		agewheelSure = (Button) agewheelView.findViewById(R.id.wheel_sure_age);
		agewheelCancel.setOnClickListener(this);
		agewheelSure.setOnClickListener(this);
		agepop = new PopupWindow(agewheelView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		WheelUtils.setSingleWheel(this, WheelUtils.recentDays(365), mainView, agepop, agewheelView, false);
	}
	/**
	 * 获取聊场收入
	 */
     public void getIncome(String startTime,String endTime,String Type,String pageFlag){
    	 if(groupId!=null&&!groupId.equals("")){
    		 // The user id comes from the SmartFox client singleton. Results are delivered to the
    		 // callbacks below.
    		 HttpRestClient.doHttpFindIncome(groupId,SmartFoxClient.getSmartFoxClient().getUserId(), startTime, endTime, type, pageFlag, new AsyncHttpResponseHandler(){
    			 @Override
    			public void onSuccess(int statusCode, String content) {
    				 // Parsed rows are appended to entities, which isGetSalonIncome already
    				 // cleared. The map is then rebuilt in place, and the adapter gets a new key
    				 // iterator, because an iterator taken before the map changed cannot be
    				 // reused.
    				 cacheSalonInComeEntity=new ArrayList<SalonInComeEntity>();
    				 JsonParseUtils.getSalonInCome(content,cacheSalonInComeEntity);
    				 entities.addAll(cacheSalonInComeEntity);
    				 treeMap.clear();
    				 treeMap.putAll(statisticalInformation(entities));
    				 // The total comes from the static inComeMoney rather than being summed from
    				 // the entities here.
    				 totalMoney.setText(String.format(getResources().getString(R.string.money),Integer.valueOf(inComeMoney)));
    				 mSalonInComeAdapter.setIterator(treeMap.keySet().iterator());
    				 mSalonInComeAdapter.notifyDataSetChanged();
    				 super.onSuccess(statusCode, content);
    			}
    			 @Override
    			public void onFailure(Throwable error, String content) {
    				 // On failure the map is emptied and the total reset to 0, so the list shows
    				 // nothing; entities itself is not touched here.
    				 treeMap.clear();
    				 totalMoney.setText(String.format(getResources().getString(R.string.money), 0));
    				 mSalonInComeAdapter.setIterator(treeMap.keySet().iterator());
    				 mSalonInComeAdapter.notifyDataSetChanged();
    				 ToastUtil.showShort(getApplicationContext(), "请求失败,请重新请求");
    				super.onFailure(error, content);
    			}
    			 @Override
    			public void onFinish() {
    				 // Runs after success or failure and closes the loading dialog either way.
    				 LodingFragmentDialog.dismiss(getSupportFragmentManager());
    				super.onFinish();
    			}
    		 });
    	 }else {
    		 ToastUtil.showShort(this, "groupId is null");
    	 }
     }
     
     @Override
    public void onBackPressed() {
    	 // Closes any loading dialog before the activity finishes.
    	 LodingFragmentDialog.dismiss(getSupportFragmentManager());
    	 finish();
    	 super.onBackPressed();
     }

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling to refresh only ends the refresh animation; no data is requested.
		mPullToRefreshListView.onRefreshComplete();
	}
	
}
