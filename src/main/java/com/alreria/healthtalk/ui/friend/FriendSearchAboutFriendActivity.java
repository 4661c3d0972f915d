/*
 * Collects friend-search conditions (sex, age range, area and interest tags) and then opens one of
 * three result screens, picked by the extras that started the activity. onCreate shows a progress
 * dialog and loads dictionary and city data on a worker thread. setCityData hands the finished
 * lists to the UI thread through the handler, then dismisses the dialog. The sex and locale
 * pickers share one popup wheel, and mCacheTextView records which field the wheel's confirm button
 * writes to. The search button runs beginSearchFriends to turn the displayed texts back into
 * mCustomerInfoEntity before starting the target screen.
 */
package com.alreria.healthtalk.ui.friend;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.db.DictionaryHelper;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.InviteAttentionActivity;
import com.alreria.healthtalk.ui.doctor.DoctorSearchResultActivity;
import com.alreria.healthtalk.ui.views.RangeSeekBar;
import com.alreria.healthtalk.utils.FriendUtil;
import com.alreria.healthtalk.utils.WheelUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按条件搜索
 */
public class FriendSearchAboutFriendActivity extends BaseFragmentActivity implements View.OnClickListener,FriendCharacterTagFragment.onBackListener{
	/**
	 * Inflated in initData and passed, with pop and wheelView, to WheelUtils each time a wheel is
	 * opened.
	 */
	private View mainView;
	private View wheelView;
	/**
	 * Holds wheelView, whose cancel and confirm buttons both go to onClick; the sex and locale
	 * pickers share it.
	 */
	private PopupWindow pop;
	private TextView mSexTextView;
	private TextView mAgeTextView;
	private TextView mLocaleTextView;
	/**
	 * The search conditions. They come from the intent, the seek bar listener writes the ages,
	 * beginSearchFriends rewrites the fields, and the object is sent on as the
	 * "mCustomerInfoEntity" extra.
	 */
	private CustomerInfoEntity mCustomerInfoEntity;
	private RangeSeekBar<Integer> seekBar;
	/**
	 * Both constants are 1, but they never clash: WHAT_CITY is a message code and DIALOG_QUERY is
	 * a dialog id.
	 */
	private final int  WHAT_CITY = 1;
	private final int DIALOG_QUERY = 1;
	/**
	 * Maps a province name to its cities, each a map with "name" and "code" keys; setCityData
	 * replaces the whole map on the UI thread.
	 */
	private Map<String,List<Map<String,String>>> cityMap = new HashMap<String,List<Map<String,String>>>();
	private List<Map<String,String>> proList = new ArrayList<Map<String,String>>();
	private Map<String,List<Map<String,String>>> infolayMap = new HashMap<String,List<Map<String,String>>>();
	private   DictionaryHelper dictionaryHelper;
	/**点击哪个区域*/
	private TextView mCacheTextView;
	
	/**
	 * Kept as text and parsed with Integer.valueOf when the search is built.
	 */
	private String areaCode;
	/**
	 * Interest tag code from the incoming entity or from the tag fragment's onBack.
	 */
	private String tagsCode;

	
	/**快速查找*/
	private TextView mLablesTextView;
	
	/**加载数据的handler*/
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// This message is queued after the runnable that swaps in the city lists, so the lists
			// are in place before the dialog closes.
			case WHAT_CITY:
				removeDialog(DIALOG_QUERY);
				break;

			default:
				break;
			}
		};
	};

	private FragmentManager fragmentManager;

	private FriendCharacterTagFragment fragment;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dictionaryHelper = DictionaryHelper.getInstance(this);
		setContentView(R.layout.friend_search_aboutfriend);
		// proList starts as an empty list, so the dialog and the load run on every onCreate.
		if(proList==null||proList.size()==0){
			showDialog(DIALOG_QUERY);
			queryData();
		}
		// initWidget must come first, because initData writes into the text views that initWidget
		// looks up.
		initWidget();
		initData();
		
	}
	
	private  Boolean isFromChat = false;
	private Boolean isFromMyPatient = false;
	
	private void initData() {
		// Having a "type" extra at all selects chat mode; "search_type" 0 selects patient mode,
		// but only when chat mode doesn't apply.
		if(getIntent().hasExtra("type")){
			isFromChat = true;
			titleTextV.setText("条件邀请");
		}else if(getIntent().hasExtra("search_type")&&getIntent().getExtras().getInt("search_type")==0){//添加我的患者
			isFromMyPatient = true;
		}
		LayoutInflater inflater=LayoutInflater.from(this);
		mainView = inflater.inflate(R.layout.advert_layout, null);
		wheelView = inflater.inflate(R.layout.wheel, null);
		Button wheelCancel =(Button)wheelView.findViewById(R.id.wheel_cancel);
		Button wheelSure = (Button)wheelView.findViewById(R.id.wheel_sure);
		pop = new PopupWindow(wheelView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		wheelCancel.setOnClickListener(this);
		wheelSure.setOnClickListener(this);
		
		mCustomerInfoEntity = getIntent().getParcelableExtra("mCustomerInfoEntity");
		
		// A new entity is created only in chat mode; the setType call below needs the entity to be
		// non-null.
		if(mCustomerInfoEntity==null&&isFromChat){
			mCustomerInfoEntity = new CustomerInfoEntity();
		}
		mCustomerInfoEntity.setType(0);
		mSexTextView.setTextColor(getResources().getColorStateList(R.color.tag_note));
		// Sex code "1" shows 男 and "2" shows 女; any other non-empty code shows 全部 in gray; null or
		// empty keeps the layout text.
		if(mCustomerInfoEntity.getSex()!=null&&!mCustomerInfoEntity.getSex().equals("")){
			if(mCustomerInfoEntity.getSex().equalsIgnoreCase("1")){
				mSexTextView.setText("男");
			}else if(mCustomerInfoEntity.getSex().equalsIgnoreCase("2")){
				mSexTextView.setText("女");
			}else{
				mSexTextView.setText("全部");
				mSexTextView.setTextColor(getResources().getColorStateList(R.color.tab_txt_gray));
			}
		}

		// A maximum age of 0 means no age condition was set.
		if(mCustomerInfoEntity.getMaxAge()!=0){
			mAgeTextView.setText(mCustomerInfoEntity.getMinAge()+"~"+mCustomerInfoEntity.getMaxAge());
			mAgeTextView.setTextColor(getResources().getColorStateList(R.color.tag_note));
		}
		
		seekBar = new RangeSeekBar<Integer>(0, 100, this);
		if(mCustomerInfoEntity.getMaxAge()!=0){
			seekBar.setSelectedMinValue(mCustomerInfoEntity.getMinAge());
			seekBar.setSelectedMaxValue(mCustomerInfoEntity.getMaxAge());
		}
		ViewGroup layout = (ViewGroup)findViewById(R.id.layout);
		layout.addView(seekBar);
		
		// areaCode is restored only together with a non-empty area name.
		if(mCustomerInfoEntity.getAreaName()!=null&&!mCustomerInfoEntity.getAreaName().equals("")){
			mLocaleTextView.setText(mCustomerInfoEntity.getAreaName());
			areaCode = String.valueOf(mCustomerInfoEntity.getAreaCode());
			mLocaleTextView.setTextColor(getResources().getColorStateList(R.color.tag_note));
		}
		
		if(mCustomerInfoEntity.getInterestCode()!=null&&!mCustomerInfoEntity.getInterestCode().equals("")){
			mLablesTextView.setText(mCustomerInfoEntity.getInterestName());
			mLablesTextView.setTextColor(getResources().getColorStateList(R.color.tag_note));
			tagsCode = mCustomerInfoEntity.getInterestCode();
		}
	}
	
	private void initWidget() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		setTitle("按条件搜索");
		setRight("确定", this);
		mSexTextView = (TextView)findViewById(R.id.find_sex);
		mAgeTextView = (TextView)findViewById(R.id.find_age);
		mLocaleTextView = (TextView)findViewById(R.id.find_locale);
		mLablesTextView = (TextView)findViewById(R.id.lables_tv);
		
		mSexTextView.setOnClickListener(this);
		mAgeTextView.setOnClickListener(this);
		mLocaleTextView.setOnClickListener(this);
		mLablesTextView.setOnClickListener(this);
		
		titleRightBtn2.setOnClickListener(this);
		
	}
	
	/**
	 * 后台加载字典数据
	 */
	private void queryData(){
		// Runs the dictionary queries off the UI thread; the results reach the UI state only
		// through the handler.
		new Thread(new Runnable(){
			@Override
			public void run() {
				dictionaryHelper.setInfolayData(FriendSearchAboutFriendActivity.this, infolayMap);
				if(proList.size()==0){
					setCityData();
				}
			}
		}).start();
	}
	/**
	 * Points the confirm button at the locale field and opens a two-level wheel of provinces and
	 * their cities.
	 */
	private void setCity(){
		mCacheTextView = mLocaleTextView;
		WheelUtils.setDoubleWheel(this, proList, cityMap, mainView, pop, wheelView);
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		// Only DIALOG_QUERY produces a dialog; any other id returns null.
		Dialog dia = null;
		switch (id) {
		case DIALOG_QUERY:
			dia = getDialogByConnectProgress(DIALOG_QUERY);
			break;

		default:
			break;
		}
		return dia;
	}
	private Dialog getDialogByConnectProgress(int id){
		ProgressDialog progressDialog = new ProgressDialog(this);
		String message = "正在加载数据.....请稍侯！";
		progressDialog.setMessage(message);
		// Cancelable, so the user can close the dialog early; the lists are still swapped in when
		// loading ends.
		progressDialog.setCancelable(true);
		return progressDialog;
	}
	
	/**
	 * Puts one shared "no limit" entry with code "0" first in every province's city list and first
	 * in the province list. It also maps that entry's own name to a one-item list, so choosing it
	 * as a province shows only itself as a city.
	 */
	private void setCityData(){
		final Map<String,List<Map<String,String>>> newCityMap = new HashMap<String, List<Map<String,String>>>();
		final List<Map<String,String>> newProList = DictionaryHelper.getInstance(this).setCityData(this, newCityMap);
		HashMap<String,String> hashMap = new HashMap<String, String>();
		hashMap.put("name", getString(R.string.limit_no));
		hashMap.put("code", "0");
		for(Map<String, String> map : newProList){
			String name = map.get("name");
			// Needs setCityData to have stored a list under every province name; a missing name
			// makes get return null.
			newCityMap.get(name).add(0,hashMap);
		}
		newProList.add(0, hashMap);
		List<Map<String, String>> arr = new ArrayList<Map<String,String>>();
		arr.add(hashMap);
		newCityMap.put(getString(R.string.limit_no), arr);
		// Replaces the fields in one step on the UI thread, so the wheels never read half-built
		// lists.
		handler.post(new Runnable(){
			@Override
			public void run() {
				cityMap = newCityMap;
				proList = newProList;
			}
		});
		handler.sendEmptyMessage(WHAT_CITY);
	}
	@Override
	public void onClick(View v) {
		// Every click hides the age bar first, so the age branch below always finds it GONE and
		// shows it.
		findViewById(R.id.range_seek_bar).setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.title_back:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.title_right2:
			
			// Built before any branch so each target screen receives the current field values.
			beginSearchFriends();
			if(isFromChat){
				// Chat mode reuses the incoming intent with all its extras, adds type 3 and
				// redirects it to InviteAttentionActivity.
				Intent intent = getIntent();
				intent.putExtra("mCustomerInfoEntity", mCustomerInfoEntity);
				intent.putExtra("type", 3);
				intent.setClass(this, InviteAttentionActivity.class);
				startActivity(intent);
			}else if(isFromMyPatient){//添加我的患者搜索医生
				Intent intent = new Intent(this,DoctorSearchResultActivity.class);
				intent.putExtra("mCustomerInfoEntity", mCustomerInfoEntity);
				startActivity(intent);
			}else{
				Intent intent = new Intent(FriendSearchAboutFriendActivity.this,FriendSearchResultActivity.class);
				intent.putExtra("mCustomerInfoEntity", mCustomerInfoEntity);
				startActivity(intent);
			}
			break;
		case R.id.wheel_cancel:
			if(pop!=null){
				pop.dismiss();
			}
			break;
		case R.id.wheel_sure:
			if(pop!=null){
				pop.dismiss();
			}
			mCacheTextView.setText(WheelUtils.getCurrent());
			 mCacheTextView.setTextColor(getResources().getColorStateList(R.color.tag_note));
			if(mCacheTextView == mLocaleTextView){
				areaCode = WheelUtils.getCode();
				// An empty code from the wheel falls back to WheelUtils.getFirstCode.
				if("".equals(areaCode))
				{
					areaCode = WheelUtils.getFirstCode();
				}else{
					areaCode = WheelUtils.getCode();
				}
			}
			break;
		case R.id.find_sex:
			setSex() ;
			break;
		case R.id.find_age:
			View seek = findViewById(R.id.range_seek_bar);
			if(seek.getVisibility() == View.GONE){
				seek.setVisibility(View.VISIBLE);
			}else{
				seek.setVisibility(View.GONE);
			}
			// Ages go straight into the entity; a maximum of 0 is stored and shown as 100, so
			// dragging both thumbs to 0 shows "0~100".
			seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
				@Override
				public void onRangeSeekBarValuesChanged(
						RangeSeekBar<?> bar,Integer minValue, Integer maxValue) {
					mCustomerInfoEntity.setMinAge(minValue);
					if(maxValue==0){
						mCustomerInfoEntity.setMaxAge(100);
						mAgeTextView.setText(minValue+"~"+100);
					}else{
						mCustomerInfoEntity.setMaxAge(maxValue);
						mAgeTextView.setText(minValue+"~"+maxValue);
					}
						}
			});
			break;
		case R.id.find_locale:
			setCity();
			break;
			
		case R.id.lables_tv:
			fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// The label's current text is handed to the fragment, which replaces the whole content
			// view and is pushed on the back stack so back can close it.
			fragment = (FriendCharacterTagFragment) FriendCharacterTagFragment.getInstance(mLablesTextView.getText().toString().trim());
			transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			transaction.addToBackStack(null);
			transaction.replace(android.R.id.content, fragment);
			transaction.commit();
			break;
		default:
			break;
		}
		
	}
	/**
	 * 根据所选条件设置搜索参数
	 */
	private void beginSearchFriends(){
		if(mCustomerInfoEntity == null){
			mCustomerInfoEntity = new CustomerInfoEntity();
		}
		
		// Defaults are applied with argument 1, and the username is cleared before each condition
		// is filled in from the screen.
		FriendUtil.setCustomerInfoEntityOthersDefault(mCustomerInfoEntity,1);
		mCustomerInfoEntity.setUsername("");
		// Sex is read back from the label: 男 gives "1", 女 gives "2", and anything else, 全部
		// included, gives "".
		String sex = mSexTextView.getText().toString().trim();
		if("男".equals(sex))
			mCustomerInfoEntity.setSex("1");
		else if("女".equals(sex))
			mCustomerInfoEntity.setSex("2");
		else
			mCustomerInfoEntity.setSex("");
		// "全部", an empty label or "0~100" all mean 0 to 100. Otherwise the text is split on "~";
		// for example, "18~60" gives 18 and 60.
		if(mAgeTextView.getText().toString().trim().equals("全部")||mAgeTextView.getText().toString().trim().equals("")||mAgeTextView.getText().toString().trim().equals("0~100")){
			mCustomerInfoEntity.setMinAge(0);
			mCustomerInfoEntity.setMaxAge(100);
		}else{
			String [] strs = mAgeTextView.getText().toString().trim().split("~");
			// A label without "~", such as "大于50岁", sets 50 to 100 here; parsing strs[0] then
			// throws and is caught, so 50 to 100 stays.
			if(strs.length == 1){
				mCustomerInfoEntity.setMinAge(50);
				mCustomerInfoEntity.setMaxAge(100);
			}
			try {
				mCustomerInfoEntity.setMinAge(Integer.valueOf(strs[0]));
				// Reads the number before "岁" from the wheel's age labels. Example: "18~25岁" gives
				// "25", and "20~100" gives "100". Any exception is swallowed, so whatever values were
				// set before the failing call stay in place.
				mCustomerInfoEntity.setMaxAge(Integer.valueOf(strs[1].replace("岁", "").trim()));
			} catch (Exception e) {
			}
		}
		// areaCode is set by confirming the locale wheel or from the incoming entity's area.
		if(mLocaleTextView.getText().toString().trim().equals("")||areaCode==null){
			mCustomerInfoEntity.setAreaCode(0);
			mCustomerInfoEntity.setAreaName(getString(R.string.limit_no));
		}else{
			// Choosing the no-limit entry gives areaCode "0", which is stored as area 0.
			mCustomerInfoEntity.setAreaCode(Integer.valueOf(areaCode));
			mCustomerInfoEntity.setAreaName(mLocaleTextView.getText().toString());
		}
		// Any label other than 全部 copies its text together with tagsCode, which is null if no tag
		// was ever chosen.
		if(!mLablesTextView.getText().toString().trim().equals("全部")){
			mCustomerInfoEntity.setInterestName(mLablesTextView.getText().toString());
			mCustomerInfoEntity.setInterestCode(tagsCode);
		}else if(mLablesTextView.getText().toString().trim().equals("全部")){
			mCustomerInfoEntity.setInterestName("全部");
			mCustomerInfoEntity.setInterestCode("");
		}
		
	}
	/**
	 * 设置性别
	 */
	private void setSex(){
		// Points the confirm button at the sex field; the three options match the texts that
		// beginSearchFriends maps to codes.
		mCacheTextView = mSexTextView;
		String[] ages = new String[]{"男","女","全部"};
		WheelUtils.setSingleWheel(this, ages, mainView, pop, wheelView, false);
	}
	
	private void setAge(){
		mCacheTextView = mAgeTextView;
		String[] ages = new String[]{"全部", "0~17岁", "18~25岁", "26~36岁", "37~50岁", "大于50岁"};
		WheelUtils.setSingleWheel(this, ages, mainView, pop, wheelView, false);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unless the tag fragment is open, finishes with RESULT_OK before the default key handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK&&getSupportFragmentManager().getBackStackEntryCount()==0){
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBack(String tagName, String tagCode) {
		if(fragment != null){
			if(!TextUtils.isEmpty(tagName)){
				mLablesTextView.setText(tagName);
				mLablesTextView.setTextColor(getResources().getColorStateList(R.color.tag_note));
				tagsCode = tagCode;
			}
		}
		fragmentManager.popBackStack();
	}
	@Override
	public void onBackPressed() {
		// One back-stack entry means the tag fragment is open, so back takes its current selection
		// instead of leaving the screen.
		if(getSupportFragmentManager().getBackStackEntryCount()==1){
			onBack(fragment.getTagToStr(),fragment.getTagCodeToStr());
		}else{
			setResult(RESULT_OK);
			finish();
		}
	}
}
