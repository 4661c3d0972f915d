/*
 * Browses a multi-level inspection dictionary, starting from the type passed in the intent's
 * "parame" extra. doQueryData returns JSON cached in map under the requested code, or else fetches
 * it through HttpRestClient. The response reaches onParseResultData, where a "data" array becomes
 * a list level shown by CheckExpandListFragment and anything else opens DictionaryContentActivity.
 * Showing a list level also checks the tab at mToNextIndex, so callers set that index before
 * querying.
 */
package com.alreria.healthtalk.ui.dictionary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>功能 检验检查的字典展开列表<p>
 */
public class DictionaryCheckActivity extends BaseFragmentActivity implements View.OnClickListener,DictionaryExpandListFragment.DictionaryListItemClickListener
{
	
	/** 类型 */
	String type;
	/** 标题 */
	String titleName;
	/** 标题容器 */
	LinearLayout mIndicatorLayout;
	/** 标题集合 */
	List<String> titleList = new ArrayList<String>();
	/** 标题数据集合 */
	Map<String, String> map = new HashMap<String, String>();
	/** 标题 */
	RadioGroup mTitleRadioGroup;
	/** 跳转的标题索引 */
	private int mToNextIndex;
	
	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.dictionary_check_content_layout);
		type=getIntent().getStringExtra("parame");
		titleName=getIntent().getStringExtra("title");
		// initView has to create mTitleRadioGroup before any query result tries to check one of
		// its tabs.
		initView();
		doQueryData(type, null);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title1:
			// Both tab clicks reload the root type, which after the first load comes from the map
			// cache. Only the tab that ends up checked differs.
			mToNextIndex=0;
			doQueryData(this.type, null);
			break;
		case R.id.title2:
			mToNextIndex=1;
			doQueryData(this.type, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 展开列表选取项回调
	 * @param name
	 * 			选中父节点名词
	 * @param code
	 * 			选中代号
	 * @param index
	 * 			向下的索引
	 */
	@Override
	public void onItemClick(String name, String code,int index)
	{
		// The index is set before the query, from the checked tab, so that the tab checked on
		// arrival is the next level, kept within the tabs shown. From level 0, a pick checks tab 1.
		mToNextIndex=Math.min(getTabIndex()+1, mTitleRadioGroup.getChildCount()-1);
		doQueryData(code, name);
	}

	
	
	/** 初始化视图  */
	private void initView()
	{
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		
		mIndicatorLayout=(LinearLayout) findViewById(R.id.title_indicator);
		
		titleTextV.setText(titleName);
		onCreateTabTitle();
	}
	
	/** 创建标题 */
	@SuppressWarnings("deprecation")
	private void onCreateTabTitle(){
		initTabLable();
		final int size=titleList.size();
		LayoutInflater inflater=LayoutInflater.from(this);
		// initTabLable adds three labels and onCreateTabTitle runs once, so size is 3 and the
		// three-title layout is used.
		if(size==2){
			mTitleRadioGroup=(RadioGroup) inflater.inflate(R.layout.dictionary_two_title, null);
			(mTitleRadioGroup.findViewById(R.id.title1)).setOnClickListener(this);
			mIndicatorLayout.addView(mTitleRadioGroup);
			
		}
		else if(size==3){
			mTitleRadioGroup=(RadioGroup) inflater.inflate(R.layout.dictionary_three_title, null);
			mIndicatorLayout.addView(mTitleRadioGroup);
			mTitleRadioGroup.findViewById(R.id.title1).setOnClickListener(this);
			mTitleRadioGroup.findViewById(R.id.title2).setOnClickListener(this);
		}
			// mTitleRadioGroup stays null for any size other than 2 or 3, and the labelling is
			// then skipped.
			if(mTitleRadioGroup!=null){
				// Labels run from the last child down to the first (indices 2, 1, 0), which needs
				// the group to hold at least size children.
				for (int i = size; i >0 ;) {
					i--;
					RadioButton radioButton=(RadioButton) mTitleRadioGroup.getChildAt(i);
					radioButton.setText(this.titleList.get(i));
				}
			}
	}
	
	/**
	 * 初始化标题显示的文件
	 */
	private void initTabLable()
	{
		titleList.add(getString(R.string.level1));
		titleList.add(getString(R.string.level2));
		titleList.add(getString(R.string.level3));
	}
	
	/**
	 * 处理返回数据
	 * @param jsonObject
	 * 			处理数据字典
	 * @param type
	 * 			数据请求类型
	 * @param titleName
	 * 			标题名称
	 */
	private void onParseResultData(JSONObject jsonObject,String type,String titleName)
	{
		try
		{
			// get throws JSONException when "data" is missing; it is caught below, and then
			// nothing changes on screen.
			if(jsonObject.get("data") instanceof JSONArray){
				onChangeTable(jsonObject.toString());
				// The cache key is the requested type or code, so a later doQueryData for the same
				// code skips the network.
				map.put(type, jsonObject.toString());
			}else{
				// A non-array "data" is a leaf, so the raw response and the picked name open a
				// detail screen instead of a new level.
				Intent intent=new Intent(this,DictionaryContentActivity.class);
				intent.putExtra("result", jsonObject.toString());
				intent.putExtra("title", titleName);
				startActivityForResult(intent,1);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新标题
	 * @param titleName
	 * 		显示的标题的名字
	 */
	private void updateTablLable(String titleName)
	{
		((RadioButton)mTitleRadioGroup.getChildAt(mToNextIndex)).setChecked(true);
	}
	
	/**
	 * 更新视图
	 * @param jsonData
	 * 			返回的数据
	 */
	private void onChangeTable(String jsonData)
	{
		FragmentManager fg=getSupportFragmentManager();
		Bundle bundle=new Bundle();
		bundle.putString("parame", jsonData);
		Fragment fragment=Fragment.instantiate(this, CheckExpandListFragment.class.getName(), bundle);
		FragmentTransaction ft=fg.beginTransaction();
		ft.replace(R.id.fragment, fragment);
		// commitAllowingStateLoss lets a response that arrives after the state was saved still
		// swap the list without throwing. The swap may then be lost when the activity is restored.
		ft.commitAllowingStateLoss();
		updateTablLable(null);
	}
	
	/**
	 * 获取数据
	 * @param type
	 * 			数据的参数
	 * @param titleName
	 * 			数据标题的名称
	 */
	private void doQueryData(String type,String titleName)
	{
		//判断是否已经在本地存在
		if(map.containsKey(type)){
			String jsonData=map.get(type);
			onChangeTable(jsonData);
		}else{
			//从网络获取数据
			HttpRestClient.doHttpQueryInspectionsServlet(type, new MJsonHttpResponseHandler(type, titleName));
		}
	}
	
	/**
	 * 获取当前的选中的标题索引
	 * @return
	 */
	private int getTabIndex()
	{
		int id=mTitleRadioGroup.getCheckedRadioButtonId();
		switch (id)
		{
		case R.id.title1:
			id = 0;
			break;
		case R.id.title2:
			id = 1;
			break;
		case R.id.title3:
			id = 2;
			break;
		// If no tab is checked, or the id is unknown, index 0 is returned.
		default:
			id = 0;
			break;
		}
		return id;
	}
	
	
	/**
	 * Each query gets its own handler, which records the type and title to use when that query's
	 * response arrives.
	 */
	class MJsonHttpResponseHandler extends JsonHttpResponseHandler{
		
		private String mType;
		/** 标题名称 */
		private String mTitleName;
		
		public MJsonHttpResponseHandler(String type, String titleName) {
			super(DictionaryCheckActivity.this);
			mType=type;
			mTitleName=titleName;
		}
		
		@Override
		public void onSuccess(int statusCode, JSONObject response)
		{
			super.onSuccess(statusCode, response);
			// Stops a response that lands while the activity is closing from replacing fragments
			// or starting a new screen.
			if(!isFinishing()){
				onParseResultData(response,mType,mTitleName);
			}
		}
	}
}
