/*
 * Shows three friend lists as swipeable pages, each a MyFriendListFragment built with list type 1,
 * 2 or 3, under a row of three radio buttons. Checking a button moves the pager to the matching
 * page, and swiping the pager checks the button at the same index, so the button order in the
 * radio group must match the page order. The title bar has a back button and a search button that
 * opens the friend search screen.
 */
package com.alreria.healthtalk.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alreria.healthtalk.adapter.BaseListPagerAdpater;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.friend.FriendSearchMainActivity;
import com.alreria.healthtalk.utils.ViewFinder;

import java.util.ArrayList;

/**
 * 我的患友列表
 *  @category 我的患友列表
 * @description  MyFriendListActivity
 */
public class MyFriendListActivity extends BaseFragmentActivity
		implements
View.OnClickListener,CompoundButton.OnCheckedChangeListener,ViewPager.OnPageChangeListener{
	private RadioGroup mRadioGroup;
	private ViewPager mPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.my_firend_list_activity_layout);
		 initView();
	}
	
	private void initView(){
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText(R.string.my_sick_friend);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setBackgroundResource(R.drawable.ig_seach);
		ViewFinder find = new ViewFinder(this);
	     mRadioGroup = (RadioGroup) find.find(R.id.radio_group);
		// These three button ids are the ones onCheckedChanged maps to pages 0, 1 and 2.
		find.onCheck(this, R.id.rd_attention,R.id.rd_fance,R.id.rd_black);
		mPager = (ViewPager) findViewById(R.id.pager);
		BaseListPagerAdpater adpater = new BaseListPagerAdpater(getSupportFragmentManager());
		mPager.setAdapter(adpater);
		mPager.setOnPageChangeListener(this);
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		// The constructor argument picks the list a page shows, and the add order fixes the page
		// indexes at 0, 1 and 2.
		list.add(new MyFriendListFragment(1));
		list.add(new MyFriendListFragment(2));
		list.add(new MyFriendListFragment(3));
			
		adpater.onBoundFragment(list);
			
	
	}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
			case R.id.title_right2://搜索
			Intent intent = new Intent();
			intent.putExtra("search_type",1);
			intent.setClass(this, FriendSearchMainActivity.class);
			startActivityForResult(intent,0);
			break;
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking a button also reports a change, so only the newly checked button moves the
		// pager.
		if(isChecked){
			switch (buttonView.getId()) {
			case R.id.rd_attention:
				mPager.setCurrentItem(0);
				break;
			case R.id.rd_fance:
				mPager.setCurrentItem(1);
				break;
			case R.id.rd_black:
				mPager.setCurrentItem(2);
				break;
			}
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
	}
	/**
	 * Indexes into the radio group's children, so swiping to page 2 checks the third child.
	 * Checking it calls onCheckedChanged, which sets page 2 again, so the two listeners do not
	 * loop.
	 */
	@Override
	public void onPageSelected(int position) {
		((RadioButton)mRadioGroup.getChildAt(position)).setChecked(true);
	}
	
	
}
