/*
 * Hosts a four-page ViewPager of WaterFallFragment pages and keeps a radio group in step with it.
 * Clicking a radio child moves the pager, and selecting a page checks the radio child at the same
 * index. The title buttons open the search screen and the picture release screen. Results with
 * request code 4000 deliver a TagEntity to page 3, either through that page's arguments before
 * switching to it or by refreshing it directly; other successful results pass a "picid" extra to
 * refreshUserRelease.
 */
package com.alreria.healthtalk.ui.interestwall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.TagEntity;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class InterestMainUi extends BaseFragmentActivity implements OnClickListener, OnCheckedChangeListener, OnPageChangeListener {
	public static final int REQUEST_CODE = 1;
	private RadioButton mRadioButton;
	private RadioGroup mRadioGroup;
	/**
	 * interest pager
	 */
	private ViewPager interestPager;
	private InterestPagerAdapter adapter;
	/**
	 * 选择分类的fragment
	 */
	private StairCategoryChooseFragment fragment;
	private ViewGroup fragmentcontent;
	/**
	 * 数据分类id
	 */
	private String classId = "0";
	/**
	 * 二级id
	 */
	private String secondaryId = "0";
	/**
	 * Updated by onPageSelected.
	 */
	private int currentPosition = 0; // 当前的view页

	/** {@inheritDoc} */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interest_main);
		// Must come before initView, which attaches the adapter built here to the pager.
		initData();
		initView();
	}
	/**
	 * 初始化数据
	 */
	public void initData() {

		adapter = new InterestPagerAdapter(getSupportFragmentManager(),this, classId, secondaryId);
	}
	/**
	 * 初始化视图
	 */
	public void initView() {

		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("个人分享");
		titleRightBtn2.setBackgroundResource(R.drawable.ig_create);
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn.setVisibility(View.VISIBLE);
		titleRightBtn.setBackgroundResource(R.drawable.ig_seach);
		titleRightBtn.setOnClickListener(this);

		mRadioButton = (RadioButton) findViewById(R.id.radio_hot);
		mRadioButton.setChecked(true);
		mRadioGroup = (RadioGroup) findViewById(R.id.radio_select);
		mRadioGroup.setOnCheckedChangeListener(this);
		// Each child also routes clicks to onClick, which maps the four radio ids to pages 0 to 3.
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			mRadioGroup.getChildAt(i).setOnClickListener(this);
		}
		interestPager = (ViewPager) findViewById(R.id.interest_pager);
		interestPager.setAdapter(adapter);
		interestPager.setOnPageChangeListener(this);
		fragmentcontent = (ViewGroup) findViewById(R.id.fragmentcontent);
	}

	/**
	 * Adds the chooser over fragmentcontent with slide animations and without a back-stack entry;
	 * making the container clickable lets it take touches aimed at it.
	 */
	public void startCategoryFragment() {
		fragment = StairCategoryChooseFragment.getInstance();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		transaction.add(R.id.fragmentcontent, fragment);
		fragmentcontent.setClickable(true);
		transaction.commit();
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.title_back:
				onBackPressed();
				break;
			case R.id.title_right:
				Intent intent = new Intent(this, InterestWallSearchMainUi.class);
				startActivity(intent);
				break;
			case R.id.title_right2:
				Intent intent1 = new Intent(this, InterestReleasePic.class);
				startActivity(intent1);
				break;
			case R.id.radio_hot:
				// The page change then fires onPageSelected, which checks the matching radio
				// child.
				interestPager.setCurrentItem(0,true);
				break;
			case R.id.radio_recommend:
				interestPager.setCurrentItem(1,true);
				break;
			case R.id.radio_new:
				interestPager.setCurrentItem(2,true);
				break;
			case R.id.radio_all:
				interestPager.setCurrentItem(3,true);
				break;
		}
	}
	/**
	 * RadioGroup 选中状态变化
	 * @param group
	 * @param checkedId
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}
	/**
	 * 总共有3个状态变化 SCROLL_STATE_DRAGGING <br>
	 * SCROLL_STATE_SETTLING <br>
	 * SCROLL_STATE_IDLE
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	/** viewpageAdapter */
	public class InterestPagerAdapter extends FragmentStatePagerAdapter {

		private String type = "";
		private String classId;
		private String secondaryId;
		/**
		 * Filled once by initFragments with exactly four pages, and never changed afterwards.
		 */
		private final List<WaterFallFragment> fragments;
		private InterestUserRelease interestUserReleaseFragment;

		public InterestPagerAdapter(final FragmentManager fm, final Context cxt, final String classId, final String secondaryId) {
			super(fm);
			this.classId = classId;
			this.secondaryId = secondaryId;
			fragments = new ArrayList<WaterFallFragment>();

			initFragments();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same prebuilt instance each time, so arguments written into it by the
			// activity are still there when the page is created.
			return fragments.get(position);
		}

		/** {@inheritDoc} */
		@Override
		public int getItemPosition(final Object object) {
			// Makes notifyDataSetChanged rebuild every page instead of keeping existing ones.
			return POSITION_NONE;
		}

		public void initFragments() {

			for (int i = 0; i < 4; i++) {
				// The first argument is the page index 0 to 3, and every page gets the same
				// classId and secondaryId.
				WaterFallFragment mFallFragment = WaterFallFragment.newInstance(i, 1, classId, secondaryId);
				fragments.add(mFallFragment);
			}
		}

		public void refreshUserRelease(int position) {
			// Does nothing while no release fragment has been set.
			if (interestUserReleaseFragment != null) {
				interestUserReleaseFragment.refreshData(position);
			}
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@Override
	public void onPageSelected(final int position) {
		currentPosition = position;
		// Assumes the radio group's first four children are RadioButtons in page order; a
		// non-RadioButton child there would throw ClassCastException.
		switch (position) {
		case 0:
			((RadioButton)mRadioGroup.getChildAt(0)).setChecked(true);
			break;
		case 1:
			((RadioButton)mRadioGroup.getChildAt(1)).setChecked(true);
			break;
		case 2:
			((RadioButton)mRadioGroup.getChildAt(2)).setChecked(true);
			break;
		case 3:
			((RadioButton)mRadioGroup.getChildAt(3)).setChecked(true);
			break;
		}
	}

	@Override
	public void onPageScrolled(final int arg0, final float arg1, final int arg2) {

	}

	/**
	 * Set to true wherever an entity is stored in page 3's arguments just before switching to it.
	 */
	boolean flag = false;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (4000 == requestCode) {
			if (resultCode == RESULT_OK) {
				TagEntity entity = data.getParcelableExtra("entity");
				// Page 3 receives category results.
				WaterFallFragment fragment = (WaterFallFragment) adapter.getItem(3);
				// If page 3 is not showing, the entity is left in its arguments and the pager
				// moves there; otherwise the visible page is refreshed at once.
				if (interestPager.getCurrentItem() != 3) {
					fragment.getArguments().putParcelable("entity", entity);
					flag = true;
					interestPager.setCurrentItem(3, true);
				} else {
					fragment.onDataChangeByType(entity);//刷新数据
				}
			}
		} else {
			if (resultCode == RESULT_OK) {
				int picid = data.getIntExtra("picid", -1);
				// -1 is the default used when the "picid" extra is missing, so no refresh happens
				// then.
				if (picid != -1) {
					adapter.refreshUserRelease(picid);
				}
			}
		}
	}

	public void onChangeNameList() {
		// Switches first, then writes the entity built from "Name" and the "NAME" intent extra
		// into page 3's arguments.
		interestPager.setCurrentItem(3,true);
		WaterFallFragment fragment = (WaterFallFragment) adapter.getItem(3);
		TagEntity entity = new TagEntity("Name",getIntent().getStringExtra("NAME"));
		fragment.getArguments().putParcelable("entity", entity);
		flag = true;
	}
}
