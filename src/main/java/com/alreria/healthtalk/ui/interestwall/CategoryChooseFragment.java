/*
 * Shows the second-level categories under one parent category and returns the tapped one to the
 * calling activity. newInstance stores the parent id in the arguments, and onCreate reads it back.
 * onCreateView then parses the matching tag entries from the bundled category XML into the adapter
 * before the list view is set up. Tapping an item puts its TagEntity in a result intent under
 * "entity", sets RESULT_OK on the host activity and finishes it. The title's back button pops the
 * fragment back stack instead.
 */
package com.alreria.healthtalk.ui.interestwall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.TagEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.XmlCategoryParserUtils;

import java.util.List;

public class CategoryChooseFragment extends Fragment implements  AdapterView.OnItemClickListener, View.OnClickListener {
	
	private ListView secondaryListView;
	private StairCategoryChooseFragment.CategoryChooseAdapter adapter;
	private String ids;
	private List<TagEntity> scondaryData;
	private TagEntity entity;

	/**
	 * The id must be a decimal integer string, because initData runs it through Integer.parseInt,
	 * which throws on anything else, including null.
	 */
	public static CategoryChooseFragment newInstance(String id) {// 实例化
		CategoryChooseFragment f = new CategoryChooseFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString("id", id);
		f.setArguments(mBundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ids=getArguments().getString("id");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.category_choose_main, container, false);
		// initData runs first so the adapter exists when initView attaches it to the list.
		initData();
		initView(view);
		return view;
	}
	
	public void initTitle(View v){
		Button backButton=(Button) v.findViewById(R.id.title_back);
		backButton.setOnClickListener(this);
		TextView textView=(TextView) v.findViewById(R.id.title_lable);
		textView.setText("分类选择");
	}
	
	public void initData(){
		scondaryData = XmlCategoryParserUtils.getCategoryData(getResources(), R.xml.interestwall_class_store, Integer.parseInt(ids));
		// The adapter class is the one nested in StairCategoryChooseFragment, reused here for this
		// level.
		adapter=new StairCategoryChooseFragment.CategoryChooseAdapter(getActivity(), scondaryData);
	}
	
	public void initView(View view){
		initTitle(view);
		//二级目录
		secondaryListView=(ListView) view.findViewById(R.id.category_listview);
		secondaryListView.setAdapter(adapter);
		secondaryListView.setOnItemClickListener(this);
		secondaryListView.setSelector(R.color.transparent);//使其Item上不产生默认布满背景
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		entity=scondaryData.get(position);
		Intent intent=new Intent(getActivity(), InterestMainUi.class);
		intent.putExtra("entity", entity);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
 
	/**
	 * Removes this fragment with slide animations only while it is attached. The transaction is
	 * committed in either case, and is empty when the fragment is not added.
	 */
	public void hideFragment() {
		FragmentManager manager = getFragmentManager();
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		if (this.isAdded()) {
			fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			fragmentTransaction.remove(this);
		}
		fragmentTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back: {
			getFragmentManager().popBackStackImmediate();
			break;
		}

		default:
			break;
		}
	}
	
	public interface FragmentItemClickListener{
		void fragmentClick(TagEntity entity); 
	}
	
}
