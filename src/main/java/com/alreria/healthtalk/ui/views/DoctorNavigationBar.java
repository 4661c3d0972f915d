/*
 * Builds a filter bar of tappable items (ids 1–2 in service mode, 3–6 in condition mode) and opens
 * one shared drop-down PopupWindow under the bar to pick a value for the tapped item. A pick from
 * the popup list, or text confirmed in the hospital field, is stored in the
 * DoctorNavigationPopAdapter. It is then passed with all current selections to the
 * DoctorNavigationLisenter, and the shown label is kept in saveTitleNameMap so a rebuilt row can
 * show it again. Province and city data load on the constructing thread, while doctor titles load
 * on a background thread. The popup and both adapters exist only after the first showPopWindow
 * call.
 */
package com.alreria.healthtalk.ui.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.DoctorNavigationPopAdapter;
import com.alreria.healthtalk.adapter.DoctorProPopAdapter;
import com.alreria.healthtalk.db.DictionaryHelper;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctor.DoctorNavigationLisenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 医生大厅列表导航栏
 * 
 */
public class DoctorNavigationBar extends LinearLayout implements View.OnClickListener,AdapterView.OnItemClickListener {
	private Context mContext;
	private LinearLayout mBarLinearLayout;
	private DoctorNavigationLisenter mDoctorNavigationLisenter;
	private ListView mListView;
	private EditText mInputEt;
	private Button mInputSureBtn;
	private PopupWindow window;
	private LinearLayout mListLin;
	private LinearLayout mPopInputLinearLayout;
	private DoctorNavigationPopAdapter mAdapter;
	
	private ListView mProvinceListView;
	private List<Map<String,String>> proList;
	private HashMap<String,List<Map<String,String>>> cityMap;
	private DoctorProPopAdapter mDoctorProPopAdapter;
	/**
	 * Label last shown on each bar item, keyed by item id (1–6), so initService and initCondition
	 * can restore it after removeAllViews.
	 */
	private HashMap<Integer,String> saveTitleNameMap;
	private String proviceName;
	/**
	 * View ids given to the service-mode items in order; onClick switches on these same numbers.
	 */
	private int[] ServiceIds = {1,2};
	/**
	 * View ids of the condition items: 3 area, 4 hospital, 5 department, 6 title, matching the
	 * cases in onClick.
	 */
	private int[] ConditionIds = {3,4,5,6};
	/**
	 * When set, initCondition hides items 4 and 5.
	 */
	private boolean isHide = false;
	private View mNavigationBottomLine;
	/**
	 * Assigned once by the queryDepartments thread and read on the UI thread by choiceTitles;
	 * volatile makes the fully built map visible once assigned, and it stays null until then.
	 */
	private volatile LinkedHashMap<String, String> titles;
	/**
	 * Entries currently offered in the popup list (label to code). onItemClick turns a clicked
	 * position back into a label through this map's key order, so it must hold the same entries,
	 * in the same order, as the adapter was given.
	 */
	private LinkedHashMap<String, String> linkedHashMap;

	public void setDoctorNavigationLisenter(DoctorNavigationLisenter doctorNavigationLisenter){
		mDoctorNavigationLisenter = doctorNavigationLisenter;
	}
	public DoctorNavigationBar(Context context) {
		super(context);
		init(context);
	}

	public DoctorNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Both data queries always run here, because cityMap and titles are still null on a new
	 * instance.
	 */
	private void init(Context context) {
		this.mContext=context;
		saveTitleNameMap=new HashMap<Integer, String>();
		linkedHashMap=new LinkedHashMap<String, String>();
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.doctor_navigation_bar, this);
		mBarLinearLayout=(LinearLayout) findViewById(R.id.bar_lin);
		mNavigationBottomLine = (View) findViewById(R.id.navigation_bottom_lin);
		findViewById(R.id.find_by_service_btn).setOnClickListener(this);
		findViewById(R.id.find_by_conditon_btn).setOnClickListener(this);
		// Condition mode is the default row. saveTitleNameMap is empty at this point, so the
		// containsKey check short-circuits before the still-null mAdapter is reached.
		initCondition(context);
		if(cityMap==null){
			queryCity();
		}
		if(titles==null){
			queryDepartments();
		}
	}
	
	
	/**服务类型*/
	public void initService(Context context) {
		// Switching modes discards the other mode's items, and their labels survive only in
		// saveTitleNameMap.
		mBarLinearLayout.removeAllViews();
		String[] filterServiceType = new String[]{"选择服务","是否收费"};
		for(int i=0;i<filterServiceType.length;i++){
			DoctorNavigationBarItem barItem=new DoctorNavigationBarItem(context);
			barItem.setTextView(filterServiceType[i]);
			barItem.setWeightSum(1);
			barItem.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1));
			barItem.setId(ServiceIds[i]);
			// A saved label is restored only while the adapter still holds a selection for that
			// id.
			if(saveTitleNameMap.containsKey(ServiceIds[i]) && mAdapter.getAllSelect().containsKey(ServiceIds[i])){
			    barItem.setTextView(saveTitleNameMap.get(ServiceIds[i]));
			}
			barItem.setOnClickListener(this);
			mBarLinearLayout.addView(barItem);
		}
	}

	/**条件查询*/
	public void initCondition(Context context) {
		mBarLinearLayout.removeAllViews();
		String[] filterCondType = new String[]{"地区","医院","科室","职称"};
		for(int i=0;i<filterCondType.length;i++){
			DoctorNavigationBarItem barItem=new DoctorNavigationBarItem(context);
			barItem.setTextView(filterCondType[i]);
			barItem.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1));
			barItem.setWeightSum(1);
			barItem.setId(ConditionIds[i]);
			// An empty saved label is skipped. For example, confirming the hospital field with
			// blank text saves "" under 4, so the row shows the default "医院" again.
			if(saveTitleNameMap.containsKey(ConditionIds[i]) && mAdapter.getAllSelect().containsKey(ConditionIds[i]) && !saveTitleNameMap.get(ConditionIds[i]).equals("")){
				barItem.setTextView(saveTitleNameMap.get(ConditionIds[i]));
			}
			barItem.setOnClickListener(this);
			mBarLinearLayout.addView(barItem);
		}
		if(isHide){
			// Finds the hospital and department items by the numeric ids set just above.
			findViewById(4).setVisibility(View.GONE);
			findViewById(5).setVisibility(View.GONE);
		}

	}
	
	@Override
	public void onClick(View v) {
		// Ids 1–6 are the bar items created in code, and the remaining cases are layout resource
		// ids. Items 1 and 5 are handed to the listener with the tapped view instead of opening a
		// popup here.
		switch (v.getId()) {
		case 1://选择服务		
			if(mDoctorNavigationLisenter!=null){
			     mDoctorNavigationLisenter.OnSelectService(v);
			}
			break;
		case 2://收费信息
			choicecharge(v);
			break;
		case 3:	//城市
			choiceCity(v);
			break;
		case 4://医院
			choiceHospital(v);
			break;
		case 5://医院科室
			if(mDoctorNavigationLisenter!=null){
				mDoctorNavigationLisenter.OnDcotorDepartments(v);
			}
			break;
		case 6: //职称
			choiceTitles(v);
			break;
		case R.id.find_by_conditon_btn://出条件选项
			initCondition(mContext);
			break;	
		case R.id.find_by_service_btn://出服务选项
			initService(mContext);
			break;
		case R.id.input_sure_btn: //确定医院
	    	if(window.isShowing()) window.dismiss();
		    if(mDoctorNavigationLisenter!=null){
		    	// Stores the trimmed text as the selection for the clicked button id, which
		    	// choiceHospital set to 4.
		    	mAdapter.setSelect(mInputEt.getText().toString().trim(), mAdapter.getClickBtnId());			
		    	mDoctorNavigationLisenter.OnHttpGetDoctorListForNavigation(mAdapter.getAllSelect(),mAdapter.getClickIdCodeMap(),mInputEt.getText().toString().trim(),4);
				saveTitleNameMap.put(4, mInputEt.getText().toString().trim());
	    		DoctorNavigationBarItem ad = (DoctorNavigationBarItem)mBarLinearLayout.findViewById(4);
				// Blank text or "全部" puts back the default hospital label instead of showing the
				// typed text.
				if(mInputEt.getText().toString().trim().equals("") || mInputEt.getText().toString().trim().equals("全部")){
					ad.setTextView("医院");	
				}else{
					ad.setTextView(mInputEt.getText().toString().trim());
				}	
		    }			
			break;
		default:
			break;
		}
	}

	private void choiceTitles(View v) {
		showPopWindow(mContext,v, false, false);
			((DoctorNavigationBarItem)v).startRotateAnimation(90);
		   // Copies the loaded titles into the list. If the background load has not finished,
		   // titles is null and the list is shown empty.
		   linkedHashMap.clear();
		   if(titles != null) linkedHashMap.putAll(titles);
		   changeData(v, linkedHashMap);
	}

	private void choiceHospital(View v) {
		// hasEditView set to true shows only the text-input row.
		showPopWindow(mContext,v, false,true);									
		mAdapter.setClickBtnId(4);
		// Prefills the field with the previous hospital selection, or clears it.
		if(mAdapter.getAllSelect().containsKey(4)){
			String selectId = (String) mAdapter.getAllSelect().get(4);
			mInputEt.setText(selectId);
		}else{
			mInputEt.setText("");
		}
		// The list is emptied because this popup shows no list rows.
		linkedHashMap.clear();
		((DoctorNavigationBarItem)v).startRotateAnimation(90);
		// Asks for the keyboard 250 ms after the popup is shown, on the UI thread.
		mInputEt.postDelayed(new Runnable() {
            @Override
            public void run() {

        	   InputMethodManager inputManager = (InputMethodManager)mInputEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
               inputManager.showSoftInput(mInputEt, 0);
            }
        }, 250);
	}

	/**城市*/
	private void choiceCity(View v) {
		showPopWindow(mContext,v, true, false);
			
			((DoctorNavigationBarItem)v).startRotateAnimation(90);
			
			// The tag holds the province position saved by onItemClick when a city was picked. A
			// null tag means no city has been picked yet, so only a "全部" entry is offered.
			if(mProvinceListView.getTag() == null){
				linkedHashMap = new LinkedHashMap<String, String>();
				linkedHashMap.put("全部", "0");
				mAdapter.setClickBtnId(3, linkedHashMap);
				mAdapter.notifyDataSetChanged();
			}else{
				// A saved province with no area selection in the adapter is reset to "全部", and
				// setSelectPosition(-1) clears the province highlight.
				if(!mAdapter.getAllSelect().containsKey(3)){
					linkedHashMap = new LinkedHashMap<String, String>();
					linkedHashMap.put("全部", "0");
					mAdapter.setClickBtnId(3, linkedHashMap);
					mDoctorProPopAdapter.setSelectPosition(-1);
					mDoctorProPopAdapter.notifyDataSetChanged();
					mAdapter.notifyDataSetChanged();
				}else{
					// Rebuilds the saved province's cities by looking up its name in cityMap. The
					// new map is also assigned to linkedHashMap so that onItemClick indexes the
					// same entries.
					List<Map<String, String>> list = cityMap.get(proList.get((Integer)mProvinceListView.getTag()).get("name").toString());
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					linkedHashMap = map;
					for (int i = 0; i < list.size(); i++) {						
						map.put(list.get(i).get("name"), list.get(i).get("code"));
						
					     mDoctorProPopAdapter.setSelectPosition((Integer)mProvinceListView.getTag());
					     mAdapter.setClickProvincePosition((Integer)mProvinceListView.getTag(),mProvinceListView);
						mAdapter.setClickBtnId(3, map);
						mAdapter.notifyDataSetChanged();
					}					
				}
			}					    
	}

	/**是否收费*/
	private void choicecharge(View v) {
		showPopWindow(mContext,v, false, false);
			
			((DoctorNavigationBarItem)v).startRotateAnimation(90);
			// Codes "2", "1" and "0" go with "全部", "收费" and "免费". Insertion order is the row
			// order, so position 1 maps to "收费".
			linkedHashMap = new LinkedHashMap<String, String>();
			linkedHashMap.put("全部", "2");
			linkedHashMap.put("收费", "1");
			linkedHashMap.put("免费", "0");
			changeData(v, linkedHashMap);
	}

	/**服务类型*/
	public void choiceService(View v,ArrayList<HashMap<String, String>> mServices) {			
		showPopWindow(mContext,v, false, false);
			
		    ((DoctorNavigationBarItem)v).startRotateAnimation(90);
			linkedHashMap = new LinkedHashMap<String, String>();
		    for(HashMap<String, String> map : mServices){
		          // A label comes from SERVICE_TYPE and a code from SERVICE_TYPE_ID. A repeated
		          // label keeps its first row position but takes the later code.
		          linkedHashMap.put(map.get("SERVICE_TYPE"),String.valueOf(map.get("SERVICE_TYPE_ID")));//将code转成字符串		   
		    }	
		   changeData(v, linkedHashMap);
	}	
	
	/**科室*/
	public void choiceDcotorDepartments(View v,ArrayList<HashMap<String, String>> mHosDepartments) {
		showPopWindow(mContext,v, false, false);
			
		    ((DoctorNavigationBarItem)v).startRotateAnimation(90);
			linkedHashMap = new LinkedHashMap<String, String>();
		    for(HashMap<String, String> map : mHosDepartments){
		    	// Departments are read through the same SERVICE_TYPE and SERVICE_TYPE_ID keys as
		    	// services.
		    	linkedHashMap.put(map.get("SERVICE_TYPE"),String.valueOf(map.get("SERVICE_TYPE_ID")));	    		    	
		    }		
		   changeData(v, linkedHashMap);
	}

	/**显示筛选弹窗**/
	public PopupWindow showPopWindow(final Context mContext,final View animaView, Boolean hasViewId, Boolean hasEditView) {
		// The popup is inflated once and reused; later calls only change its height and which
		// sections are visible.
		if(window == null){			
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.popwindow_doctor_main, null);
			mListView = (ListView)v.findViewById(R.id.pop_list);
			mListLin = (LinearLayout)v.findViewById(R.id.list_lin);
			mProvinceListView = (ListView)v.findViewById(R.id.province_list);
			mPopInputLinearLayout = (LinearLayout)v.findViewById(R.id.pop_input_lin);
			mInputSureBtn = (Button)v.findViewById(R.id.input_sure_btn);
			mInputEt = (EditText)v.findViewById(R.id.input_et);
			mInputSureBtn.setOnClickListener(this);
			window  = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, 200);
			mAdapter = new DoctorNavigationPopAdapter(mContext,mInputEt);
			// The footer is not selectable, so onItemClick positions count data rows from 0.
			mListView.addFooterView(inflater.inflate(R.layout.list_line_layout, null), null, false);
			mListView.setFooterDividersEnabled(false);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(this);		
			// proList was already built by queryCity during construction, including its leading
			// limit_no entry.
			mDoctorProPopAdapter = new DoctorProPopAdapter(mContext,proList);
			mProvinceListView.setAdapter(mDoctorProPopAdapter);
			mProvinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {				  						
					// Only rows tagged with an Integer react.
					if(view.getTag()!= null && view.getTag() instanceof Integer){
						
						mDoctorProPopAdapter.setSelectPosition(position);
						mDoctorProPopAdapter.notifyDataSetChanged();
						
						proviceName = ((TextView) view).getText().toString();
							
						// The province row's text is the cityMap key, because queryCity keys city
						// lists by province name.
						List<Map<String, String>> list = cityMap.get(((TextView) view).getText().toString());
						LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
						for (int i = 0; i < list.size(); i++) {						
							map.put(list.get(i).get("name"), list.get(i).get("code"));
						}
						
						// Clearing and refilling keeps linkedHashMap as the same object instead of
						// replacing it.
						linkedHashMap.clear();
						linkedHashMap.putAll(map);
						mAdapter.setClickProvincePosition(position,mProvinceListView);
						mAdapter.setClickBtnId(3, linkedHashMap);
						mAdapter.notifyDataSetChanged();
					}		
					  				    	
				}
			});
		}
		// Three layouts: province plus city lists at height 500, the input row alone at 150, or
		// the single list at 500.
		if (hasViewId) {
			window.setHeight(500);
		    mListLin.setVisibility(View.VISIBLE);
			mProvinceListView.setVisibility(View.VISIBLE);
			mPopInputLinearLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}else if(hasEditView){
			window.setHeight(150);
			mListLin.setVisibility(View.GONE);
			mProvinceListView.setVisibility(View.GONE);
			mPopInputLinearLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else {
			window.setHeight(500);
			mListLin.setVisibility(View.VISIBLE);
			mProvinceListView.setVisibility(View.GONE);
			mPopInputLinearLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		window.setTouchable(true);
		window.setFocusable(true);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// Every popup drops from the bar's bottom line, not from the tapped item.
		window.showAsDropDown(mNavigationBottomLine);
		// Replaced on each call, so on dismiss only the most recently tapped item's arrow turns
		// back to 0.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				((DoctorNavigationBarItem)animaView).startRotateAnimation(0);
			}
		});
		return window;
	}

	/**
	 * The tapped view's id serves as the button id, so charge uses 2, titles 6, and services and
	 * departments 1 and 5.
	 */
	private void changeData(View v, LinkedHashMap<String, String> linkedHashMap) {
		mAdapter.setClickBtnId(v.getId(), linkedHashMap);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 *查询职称
	 */
	private void queryDepartments() {
		// Reads the dictionary off the UI thread and publishes the result through the volatile
		// field.
		new Thread(new Runnable() {
			public void run() {
				LinkedHashMap<String, String> loaded = new LinkedHashMap<String, String>();
				// The limit_no string is inserted first with code "0", so it is always row 0.
				loaded.put(mContext.getString(R.string.limit_no), "0");
				LinkedHashMap<String, String> list= DictionaryHelper.getInstance(mContext).querydoctorTitles(mContext);
				// "不详" is removed before the merge and "未知" after it, so neither label appears in
				// the final list.
				list.remove("不详");
				loaded.putAll(list);
				loaded.remove("未知");
				// Assigned only after the map is complete, so readers never see it half-filled.
				titles = loaded;
			}
		}).start();
	}
	
	private void queryCity() {
		cityMap = new HashMap<String, List<Map<String,String>>>();
		// setCityData fills cityMap (province name to city list) and returns the province list.
		proList = DictionaryHelper.getInstance(mContext).setCityData(mContext,cityMap);

		//城市
		for (Map<String, String> map : proList) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("name", mContext.getString(R.string.limit_no));
			hashMap.put("code", map.get("code"));

			String name = map.get("name");
			cityMap.get(name).add(0, hashMap);
		}

		//省
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("name", mContext.getString(R.string.limit_no));
		hashMap.put("code", "0");
		proList.add(0, hashMap);
		List<Map<String, String>> cityList = new ArrayList<Map<String,String>>();
		cityList.add(hashMap);
		cityMap.put(mContext.getString(R.string.limit_no), cityList);

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {		 		
		if(mDoctorNavigationLisenter!=null) {
			// For the area item, the highlighted province position is kept in the tag so
			// choiceCity can rebuild that city list next time.
			if(mAdapter.getClickBtnId() == 3){
				mProvinceListView.setTag(mDoctorProPopAdapter.getSelectPosition());
			}
			// The selection is stored as the row position in text, so the third row gives "2".
			mAdapter.setSelect(position+"", mAdapter.getClickBtnId());
		    mDoctorNavigationLisenter.OnHttpGetDoctorListForNavigation(mAdapter.getAllSelect(),mAdapter.getClickIdCodeMap(),position+"",mAdapter.getClickBtnId());
		}		
		// Dismissing also runs the dismiss listener, which rotates the arrow back.
		if(window.isShowing()) window.dismiss();
		DoctorNavigationBarItem ad = (DoctorNavigationBarItem)mBarLinearLayout.findViewById(mAdapter.getClickBtnId());
		
		// The key at the clicked position becomes the label; for the charge list, position 1 gives
		// "收费".
		ArrayList<String> keyset = new ArrayList<String>(linkedHashMap.keySet());
		if(!keyset.get(position).equals("全部")){
		   ad.setTextView(keyset.get(position));
		}else{
			 switch (mAdapter.getClickBtnId()) {
			 case 1:
				 ad.setTextView("选择服务");
				break;
			case 2:
				 ad.setTextView("是否收费");
				break;
			case 3:
				// For the area item, "全部" shows the last tapped province name, or leaves the label
				// unchanged if none was tapped.
				if(!TextUtils.isEmpty(proviceName)){
				     ad.setTextView(proviceName);
				}
				break;
			case 4:
				 ad.setTextView("医院");
				break;
			case 5:
				ad.setTextView("科室");
				break;
			case 6:
				ad.setTextView("职称");
				break;

			default:
				break;
			}
		}
		// Saves whatever label the item now shows, so a later rebuild of the row can restore it.
		saveTitleNameMap.put(mAdapter.getClickBtnId(),ad.getTextName());
	}

    /**
     * Rebuilds the condition row at once so that items 4 and 5 disappear.
     */
    public void setHidenView(){
    	isHide = true;
    	initCondition(mContext);
    }
}
