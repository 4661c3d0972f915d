/*
 * Hosts three FindFriendListFragment pages, created with 2, 3 and 0, in a ViewPager kept in step
 * with a RadioGroup whose children are matched to pages by index. Swiping checks the matching
 * radio button, and checking a radio button moves the pager without animation. The getCurrentItem
 * test stops the two listeners from triggering each other again.
 */
package com.alreria.healthtalk.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.alreria.healthtalk.adapter.BaseListPagerAdpater;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;

public class FriendMainUI extends BaseFragmentActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	private BaseListPagerAdpater mPagerAdapter;
	private ArrayList<Fragment> mlList;
	private RadioGroup radiogroup;
	private ViewPager viewpager;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.friend_main);
		initView();
		initViewPager();
	}
	
	private void initViewPager(){
		mlList = new ArrayList<Fragment>();
		// This order fixes the page indexes, which must line up with the order of the radio
		// children in the layout.
		mlList.add(FindFriendListFragment.newInstance(2));
		mlList.add(FindFriendListFragment.newInstance(3));
		mlList.add(FindFriendListFragment.newInstance(0));
		mPagerAdapter = new BaseListPagerAdpater(getSupportFragmentManager());
		mPagerAdapter.onBoundFragment(mlList);
		viewpager.setAdapter(mPagerAdapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Picks the radio button for page arg0 by its child index.
				radiogroup.check(radiogroup.getChildAt(arg0).getId());
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {	
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {		
			}
		});
		
	}
	
	private void initView() {
		initTitle();
		titleTextV.setText(R.string.find_friend_str);
		
		titleLeftBtn.setOnClickListener(this);

		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setBackgroundResource(R.drawable.ig_seach);
		titleRightBtn2.setOnClickListener(this);
		
		viewpager =(ViewPager)findViewById(R.id.find_friend_viewpager);
		// A limit of 3 covers more than the two neighbours any of three pages has, so every
		// fragment stays alive across swipes.
		viewpager.setOffscreenPageLimit(3);
		radiogroup = (RadioGroup)findViewById(R.id.find_friend_radiogroup);
		radiogroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			finish();
			break;
		case R.id.title_right2:	
			Intent intent = new Intent();
			intent.putExtra("search_type", 1);
			intent.setClass(this, FriendSearchMainActivity.class);
			startActivityForResult(intent, 0);
			break;
		}		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Example: swiping to page 1 checks child 1, and this loop finds i = 1 already current, so
		// the pager is not moved again.
		for(int i = 0;i<radiogroup.getChildCount();i++){
			if(radiogroup.getChildAt(i).getId()==checkedId){
				 if(viewpager.getCurrentItem()!=i)
					 viewpager.setCurrentItem(i,false);
				 break;
			}	
		}	
	}
}
