/*
 * Shows a list of JSON records passed in the "parame" argument and lets the user filter it by
 * group through a context menu on a header button. onCreateView builds the list and, depending on
 * the "type" and "index" arguments, adds one header button. onActivityCreated then parses the
 * JSON, and onDataTypeSort groups the records by LEVEL_NAME or TYPE into mTypeMap before showing
 * the full list. Choosing a menu entry swaps the adapter to that group. Tapping a row highlights
 * it and reports its NAME, CODE and the fragment's index to the hosting activity when that
 * activity implements DictionnaryContentListItemClickListener.
 */
package com.alreria.healthtalk.ui.dictionary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.dictionary.DictionaryContentListFragment.DictionnaryContentListItemClickListener;
import com.alreria.healthtalk.ui.server.ServerShopSeachActivity;
import com.alreria.healthtalk.utils.ViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DictionaryListFragment extends Fragment implements View.OnClickListener{

	ListView mListView;
	String mType;
	int mIndex;
	/**
	 * Group key to records, filled by onDataTypeSort; stays null until JSON is parsed, which makes
	 * the context menu empty.
	 */
	Map<String, JSONArray> mTypeMap;
	/**
	 * Null when the hosting activity does not implement the listener; row taps then only update
	 * the highlight.
	 */
	DictionnaryContentListItemClickListener clickListener;
	DictionaryListAdapter adapter;
	
	/**
	 * Fragment.instantiate attaches the bundle as arguments; it is expected to carry "index",
	 * "type", "parame" and, for the drug-center button, "code".
	 */
	public static DictionaryListFragment instantiate(Context context,Bundle bundle){
		return (DictionaryListFragment) Fragment.instantiate(context, DictionaryListFragment.class.getName(),bundle);
	}

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "index" reads as 0 and a missing "type" as null; the type checks call equals
		// on string literals, so a null type only matches no branch.
		mIndex = getArguments().getInt("index");
		mType=getArguments().getString("type");
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() instanceof DictionnaryContentListItemClickListener) {// 判断是不是实现类
			clickListener = (DictionnaryContentListItemClickListener) getActivity();
		}
		final String  content = getArguments().getString("parame");//待处理的数据
		try {
			// The adapter must exist before parsing, because onDataTypeSort ends by calling
			// adapter.onDataChange.
			adapter = new DictionaryListAdapter(getActivity());
			mListView.setAdapter(adapter);
			JSONTokener jsonParser = new JSONTokener(content);
			// nextValue picks the top-level form: a bare array, or an object whose "data" holds
			// the array; any other value leaves the list empty.
			Object object = jsonParser.nextValue();
			if (object instanceof JSONArray) {  
				JSONArray data = (JSONArray) object;
				onDataTypeSort(data);
			}else if(object instanceof JSONObject){
				JSONObject json = (JSONObject) object;
				// getJSONArray throws when "data" is absent; the catch below then leaves the list
				// empty and mTypeMap null.
				JSONArray data = json.getJSONArray("data");
				onDataTypeSort(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
																	  
  
	@Override
	public void onClick(View v) {
		// Ids 10, 20 and 30 are assigned to the header buttons in onCreateView; a tap opens the
		// same context menu that a long press would.
		switch (v.getId()) {
		case 10:
		case 20:
		case 30:
			v.showContextMenu();
			break;
		default:
			break;
		}
	}
	
	/**对不同类型的数据进行排序
	 * @param data
	 */
	private void onDataTypeSort(JSONArray data){//对不同类型的数据进行排序
		// Insertion order puts the unfiltered entry first and then each group in the order it
		// first appears, e.g. levels A, B, A give keys [limit_no entry, A, B], with A holding two
		// records.
		mTypeMap = new LinkedHashMap<String, JSONArray>();
		mTypeMap.put(getString(R.string.limit_no), data);//不限类型
		for (int i = 0; i < data.length(); i++) {
			try {
				JSONObject obj = data.getJSONObject(i);
				// Stays null when a record has neither field, so such records share one null-keyed
				// group.
				String key=null;
				if(obj.has("LEVEL_NAME")){//医院的等级
					key = obj.getString("LEVEL_NAME");
				}else if(obj.has("TYPE")){
					key = obj.getString("TYPE");//类型
				}
				boolean b = mTypeMap.containsKey(key);
				JSONArray json;
				if(b){
					json = mTypeMap.get(key);
				}else{
					json = new JSONArray();
					mTypeMap.put(key, json);
				}
				// Adds the same JSONObject instance that is already in the full array, so every
				// group shares its objects with the unfiltered list.
				json.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The unfiltered array is shown first; a group is shown only after a menu choice.
		adapter.onDataChange(data);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if(null==mTypeMap)return;
		// These conditions match the header buttons that register this menu; each menu title is a
		// map key, which onContextItemSelected uses for the lookup.
		if("10015".equals(mType)){//医院
			menu.setHeaderTitle("选择等级");
			for(String key : mTypeMap.keySet()){
				menu.add(key);
			}
		}else if("10016".equals(mType)){//药店
			for(String key : mTypeMap.keySet()){
				menu.add(key);
			}
		}else if("5".equals(mType)&&mIndex==2){
			for(String key : mTypeMap.keySet()){
				menu.add(key);
			}
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {//选取不同类型的Item
		// Uses the item's string form as the key; this matches when it yields the title added from
		// the key in onCreateContextMenu.
		JSONArray data = mTypeMap.get(item.toString());
		adapter.onDataChange(data);
		return super.onContextItemSelected(item);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view =inflater.inflate(R.layout.dictionary_content_list_layout, null);
		mListView= (ListView) view.findViewById(android.R.id.list);
		mListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Header rows come first, so list positions are shifted back by the header count.
				JSONObject obj = adapter.getItem(position-mListView.getHeaderViewsCount());
				String CODE = adapter.getCode(obj);
				String name = adapter.getName(obj);
				// onSelect keeps at most one selected record, and the refresh repaints the
				// highlight.
				adapter.onSelect(obj);
				adapter.notifyDataSetChanged();
				if(clickListener!=null){
					clickListener.onContentItemClick(name, CODE,mIndex);
				}
			}
		 });
		// Shown whenever the adapter reports zero records.
		mListView.setEmptyView(view.findViewById(R.id.list_empty));
		if("10015".equals(mType)){//搜索医院
			View v= inflater.inflate(R.layout.dictionary_filter_btn,null);
			Button button=(Button) v.findViewById(R.id.dictionary_filter1);
			button.setText("医院类型");
			// Replacing the layout id lets onClick match the button by 10, 20 or 30.
			button.setId(10);
			button.setOnClickListener(this);
			// Passing false keeps the header from acting as a row, but it still counts in
			// getHeaderViewsCount, which the item click offset relies on.
			mListView.addHeaderView(v, null, false);
			this.registerForContextMenu(button);
		}else if("10016".equals(mType)){//搜索药店
			View v= inflater.inflate(R.layout.dictionary_filter_btn,null);
			Button button=(Button) v.findViewById(R.id.dictionary_filter1);
			button.setText("药店类型");
			button.setId(20);
			button.setOnClickListener(this);
			mListView.addHeaderView(v, null, false);
			this.registerForContextMenu(button);
		}else if("5".equals(mType)&&mIndex==2){
			View v= inflater.inflate(R.layout.dictionary_filter_btn,null);
			Button button=(Button) v.findViewById(R.id.dictionary_filter1);
			button.setText("选择等级");
			button.setId(30);
			button.setOnClickListener(this);
			mListView.addHeaderView(v, null, false);
			this.registerForContextMenu(button);
		}else if("10004".equals(mType)){//去药品中心
			View v= inflater.inflate(R.layout.dictionary_filter_btn,null);
			Button button=(Button) v.findViewById(R.id.dictionary_filter1);
			button.setText("去药品中心");
			button.setId(30);
			button.setOnClickListener(this);
			mListView.addHeaderView(v, null, false);
			// This replaces the listener set just above, so the tap opens ServerShopSeachActivity
			// with the "code" argument; no context menu is registered for this button.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),ServerShopSeachActivity.class);
					intent.putExtra("code", getArguments().getString("code"));
					startActivity(intent);
				}
			});
		}else if("10005".equals(mType)||"10006".equals(mType)){//去药品中心
			View v= inflater.inflate(R.layout.dictionary_filter_btn,null);
			Button button=(Button) v.findViewById(R.id.dictionary_filter1);
			button.setText("去药品中心");
			button.setId(30);
			button.setOnClickListener(this);
			mListView.addHeaderView(v, null, false);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),ServerShopSeachActivity.class);
					intent.putExtra("code", getArguments().getString("code"));
					startActivity(intent);
				}
			});
		}
		return view;
	}
	
	/**
	 * Shows a JSONArray that onDataChange can replace; because groups hold the same instances as
	 * the full list, a highlighted record stays highlighted after switching filter.
	 */
	private class DictionaryListAdapter extends BaseAdapter{

		/**
		 * Starts empty so getCount returns 0 before any data arrives.
		 */
		JSONArray array=new JSONArray();
		final List<Object> mSelectedList=new ArrayList<Object>();
		/**
		 * Pads and rounds to two decimals, e.g. 3.456 becomes "03.46".
		 */
		final DecimalFormat mDecimalFormat = new DecimalFormat(
				"00.00");
		final LayoutInflater mInflater;
		
		public DictionaryListAdapter(Context context) {
			mInflater=LayoutInflater.from(context);
		}
		
		public DictionaryListAdapter(Context context,JSONArray a) {
			this(context);
			array=a;
		}
		
		/**
		 * Clearing first means at most one record is ever selected.
		 */
		public void onSelect(Object obj){
			mSelectedList.clear();
			mSelectedList.add(obj);
		}
		
		public boolean isSeleted(Object code){
			return mSelectedList.contains(code);
		}

		private  void onDataChange(JSONArray data){
			array=data;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return array.length();
		}

		@Override
		public JSONObject getItem(int position) {
			// Returns null when the position is out of range or the element is not an object.
			JSONObject item = null;
			try {
				item = array.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder v;
			// Creates and tags the holder only for a new view; a recycled view reuses its cached
			// TextViews.
			if(convertView==null){
				v=new ViewHolder();
				convertView=mInflater.inflate(R.layout.dictionary_textview, null);
				v.nameTextV=(TextView) convertView.findViewById(R.id.textview1);
				v.levelTextV=(TextView) convertView.findViewById(R.id.level);
				v.distanceTetV=(TextView) convertView.findViewById(R.id.distance);
				v.textView3 =(TextView) convertView.findViewById(R.id.text3);
				convertView.setTag(v);
			}else{
				v=(ViewHolder) convertView.getTag();
			}
			JSONObject obj = getItem(position);
			String name = getName(obj);
			boolean isSelected = isSeleted(obj);
			if (isSelected) {
				convertView
						.setBackgroundColor(getResources().getColor(R.color.orange));
				convertView.setSelected(true);
			} else {
				convertView.setBackgroundResource(R.color.dictionary_selector2);
				convertView.setSelected(false);
			}
			
			//显示等级
			if(obj.has("LEVEL_NAME")){
				String levelName =getLevel(obj);
				v.levelTextV.setText(levelName);
			}
			ViewUtils.setGone(v.levelTextV, !obj.has("LEVEL_NAME"));
			//规格
			if(null!=getStandards(obj)){
				v.levelTextV.setText(getStandards(obj));
			}
			ViewUtils.setGone(v.levelTextV, null==getStandards(obj) && !obj.has("LEVEL_NAME"));
			//生产厂家
			if(null!=getFactory(obj)){
				v.distanceTetV.setText(getFactory(obj));
			}
			ViewUtils.setGone(v.distanceTetV, null==getFactory(obj));
			//批号
			if(null!=getLotNumber(obj)){
				v.textView3.setText(getLotNumber(obj));
			}
			ViewUtils.setGone(v.textView3, null==getLotNumber(obj));
			v.nameTextV.setText(name);
			return convertView;
		}

		private String getDistance(JSONObject obj) {
			double distance=obj.optDouble("DISTANCE", 0);
			return mDecimalFormat.format(distance);
		}

		/**
		 * Returns "" when the object is null or has no NAME; getCode and getLevel follow the same
		 * pattern for their fields.
		 */
		private String getName(JSONObject obj) {
			String string="";
			try {
				if(obj!=null){
					string=obj.getString("NAME");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return string;
		}
		
		private String getCode(JSONObject obj) {
			String string="";
			try {
				if(obj!=null){
					string=obj.getString("CODE");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return string;
		}
		private String getStandards(JSONObject obj) {
			String string=obj.optString("STANDARDS", null);
			return string;
		}
		private String getFactory(JSONObject obj) {
			String string=obj.optString("FACTORY", null);
			return string;
		}
		private String getLotNumber(JSONObject obj) {
			String string=obj.optString("LOT_NUMBER", null);
			return string;
		}
		private String getLevel(JSONObject obj) {
			String string="";
			try {
				if(obj!=null){
					string=obj.getString("LEVEL_NAME");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return string;
		}
	}

	/**
	 * Holds the row's TextViews in the view tag so getView skips repeated findViewById calls on
	 * recycled rows.
	 */
	static class ViewHolder{
		TextView nameTextV;//名字
		TextView levelTextV;//等级
		TextView distanceTetV;
		TextView textView3;
	}	
}
