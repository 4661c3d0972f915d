/*
 * Hosts the personal collection and publish lists behind two levels of tabs, and runs one edit
 * mode for bulk deletion across them. The outer radio group switches between two containers.
 * lin_view holds an inner radio group and a two-page pager with PersonContentNewsFragment and
 * PersonShareFragment. fra holds PersonPublishFragment. Edit actions reach each list through the
 * static mAdapter and refreshListView fields of those fragment classes, so which list they act on
 * depends on which outer and inner buttons are checked. Entering edit mode locks tabs and paging
 * and shows the select-all button and the cancel/delete bar; cancel and delete undo all of that.
 */
package com.alreria.healthtalk.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.views.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 收藏,发布
 *
 */
public class CollectAndPublishActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,ViewPager.OnPageChangeListener{
	private RadioGroup mGroup;
	private Button mCancel,mCelete;
	/**
	 * Bar holding the cancel and delete buttons; it is visible only while edit mode is on.
	 */
	private LinearLayout coll_lin;
	/**
	 * Publish list placed into the fra frame in onCreate; the pager's collection pages are
	 * separate instances created in MyPageAdapter.
	 */
	PersonPublishFragment pubFeagment;
	PersonShareFragment shareFeagment = new PersonShareFragment();
	PersonContentNewsFragment newsFrag = new PersonContentNewsFragment();
	
	private LinearLayout lin_view;
	private FrameLayout fra;
	private RadioButton coleft_radio,coright_radio;
	private RadioGroup group;
	/**
	 * Paging is switched off with setScrollble(false) during edit mode so the visible collection
	 * page cannot change under a selection.
	 */
	private CustomViewPager mViewpager;//我的收藏
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectandpublish_layout);
		pubFeagment = new PersonPublishFragment();
		// The publish list lives in the R.id.fragment frame, which onCheckedChanged shows for the
		// right outer tab and hides for the left one.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment, pubFeagment).commit();
		initView();
	}
	@SuppressLint("NewApi")
	private void initView() {
		// Called before any of the inherited title views (leftRadio, rightRadio, titleLeftBtn,
		// titleRightBtn, titleRightBtn2) are touched below.
		initRadioGroupView();
		mGroup = (RadioGroup) findViewById(R.id.radiogroup);
		leftRadio.setOnClickListener(this);
		leftRadio.setText("我的收藏");
		rightRadio.setOnClickListener(this);
		rightRadio.setText("我的发布");
		
		titleLeftBtn.setOnClickListener(this);
		mCancel=(Button) findViewById(R.id.cancel);
		mCancel.setOnClickListener(this);
		mCelete=(Button) findViewById(R.id.delete);
		mCelete.setOnClickListener(this);
		// titleRightBtn2 enters edit mode and starts visible; titleRightBtn becomes the select-all
		// button and is shown only while edit mode is on.
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setBackgroundResource(R.drawable.ig_delete);
		titleRightBtn.setBackgroundDrawable(null);
		titleRightBtn.setOnClickListener(this);
		titleRightBtn.setText("全选");
		coll_lin=(LinearLayout) findViewById(R.id.coll_lin);
		mGroup.setOnCheckedChangeListener(this);
		
		lin_view=(LinearLayout) findViewById(R.id.lin_view);
		fra=(FrameLayout) findViewById(R.id.fragment);
		coleft_radio = (RadioButton) findViewById(R.id.coleft_radio);
		coleft_radio.setOnClickListener(this);
		coright_radio = (RadioButton) findViewById(R.id.coright_radio);
		coright_radio.setOnClickListener(this);
		group=(RadioGroup)findViewById(R.id.coll_tgroup);
		mViewpager=(CustomViewPager) findViewById(R.id.viewpager);
		// Page 0 is the news collection and page 1 the share collection, matching the indexes used
		// for coleft_radio and coright_radio in onClick and onPageSelected.
		mViewpager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
		mViewpager.setOnPageChangeListener(this);
		mViewpager.setScrollble(true);
		// Both radio groups report to the same onCheckedChanged, so switching either level of tab
		// leaves edit mode.
		group.setOnCheckedChangeListener(this);
		((RadioButton) group.getChildAt(0)).setChecked(true);
		((RadioButton) mGroup.getChildAt(0)).setChecked(true);
	}

	/**
	 * Any tab change first drops edit mode: it restores the title buttons, hides the cancel/delete
	 * bar and, for the list now in view, clears selection and check marks and sets pull to refresh
	 * back to BOTH. The null checks let this run before a fragment has set its adapter. Only the
	 * outer tab ids change which container is visible; inner-group ids fall through to default.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (titleRightBtn.getVisibility() == View.VISIBLE) {
			titleRightBtn.setVisibility(View.GONE);
			titleRightBtn2.setVisibility(View.VISIBLE);
		}
		if (coll_lin.getVisibility()==View.VISIBLE) {
			coll_lin.setVisibility(View.GONE);
		}
		// The list is chosen from the current button states, not from the group that fired: with
		// the outer right tab checked it resets the publish list, otherwise the collection page
		// whose inner button is checked.
		if (rightRadio.isChecked()) {
		if (PersonPublishFragment.mAdapter != null) {
				PersonPublishFragment.mAdapter.isSeleteAll(false);
				PersonPublishFragment.mAdapter.isCheckAll(false);
				PersonPublishFragment.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
	      }else if (coright_radio.isChecked()) {
				if (PersonShareFragment.mAdapter != null) {
					PersonShareFragment.mAdapter.isSeleteAll(false);
					PersonShareFragment.mAdapter.isCheckAll(false);
					PersonShareFragment.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
	     }else if (coleft_radio.isChecked()) {
			if (PersonContentNewsFragment.mAdapter != null) {
				PersonContentNewsFragment.mAdapter.isSeleteAll(false);
				PersonContentNewsFragment.mAdapter.isCheckAll(false);
				PersonContentNewsFragment.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
  }
		 switch (checkedId) {
		case R.id.left_radio:
			lin_view.setVisibility(View.VISIBLE);
			fra.setVisibility(View.GONE);
			break;
		case R.id.right_radio:
			lin_view.setVisibility(View.GONE);
			fra.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Edit actions target the list picked by rightRadio, or by leftRadio together with
	 * coleft_radio or coright_radio.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		// Cancel resets all three lists rather than only the visible one, then unlocks tabs and
		// paging and puts the title back to its normal buttons.
		case R.id.cancel:
			PersonPublishFragment.mAdapter.isSeleteAll(false);
			PersonShareFragment.mAdapter.isSeleteAll(false);
			PersonContentNewsFragment.mAdapter.isSeleteAll(false);
			PersonPublishFragment.mAdapter.isCheckAll(false);
			PersonShareFragment.mAdapter.isCheckAll(false);
			PersonContentNewsFragment.mAdapter.isCheckAll(false);
			PersonPublishFragment.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			PersonContentNewsFragment.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			PersonShareFragment.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			leftRadio.setClickable(true);
			rightRadio.setClickable(true);
			coleft_radio.setClickable(true);
			coright_radio.setClickable(true);
			
			mViewpager.setScrollble(true);
			
			titleRightBtn.setVisibility(View.GONE);
			titleRightBtn2.setVisibility(View.VISIBLE);
			coll_lin.setVisibility(View.GONE);
			break;
		case R.id.title_right2:
			// Edit mode is not entered when every list is empty, nor when the visible list is
			// empty. For example, with the publish tab checked and zero published items it returns
			// below even if the collection lists have items.
			if (PersonShareFragment.mAdapter.getCount()==0&&PersonPublishFragment.mAdapter.getCount()==0&&
					PersonContentNewsFragment.mAdapter.getCount()==0) {
				return;
			}
			if (rightRadio.isChecked()) {
				if (PersonPublishFragment.mAdapter.getCount()==0) {
					return;
				}
				PersonPublishFragment.mAdapter.isSeleteAll(true);
				// Pull to refresh is disabled while items are selectable and set back to BOTH when
				// edit mode ends.
				PersonPublishFragment.refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}else {
				if (leftRadio.isChecked()&&coright_radio.isChecked()) {
					if (PersonShareFragment.mAdapter.getCount()==0) {
						return;
					}
					PersonShareFragment.mAdapter.isSeleteAll(true);
					PersonShareFragment.refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				if (leftRadio.isChecked()&&coleft_radio.isChecked()) {
					if (PersonContentNewsFragment.mAdapter.getCount()==0) {
						return;
					}
					PersonContentNewsFragment.mAdapter.isSeleteAll(true);
					PersonContentNewsFragment.refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
			// Locking both radio groups and paging keeps the chosen list fixed until cancel or
			// delete.
			leftRadio.setClickable(false);
			rightRadio.setClickable(false);
			coleft_radio.setClickable(false);
			coright_radio.setClickable(false);
			
			titleRightBtn.setVisibility(View.VISIBLE);
			titleRightBtn2.setVisibility(View.GONE);
			coll_lin.setVisibility(View.VISIBLE);
			mViewpager.setScrollble(false);
			break;
		case R.id.title_right:
			// Select all marks every item of the visible list; the break skips the collection
			// checks when the publish tab is active.
			if (rightRadio.isChecked()) {
				PersonPublishFragment.mAdapter.isCheckAll(true);
				break;
			}
			if (leftRadio.isChecked()&&coright_radio.isChecked()) {
				PersonShareFragment.mAdapter.isCheckAll(true);
			}
			if (leftRadio.isChecked()&&coleft_radio.isChecked()) {
				PersonContentNewsFragment.mAdapter.isCheckAll(true);
			}
			
			break;
		case R.id.delete:
			if (rightRadio.isChecked()) {
				// deleteIsCheck reports whether anything is marked; if nothing is, a dialog asks
				// for a choice and edit mode stays on.
				if (!PersonPublishFragment.mAdapter.deleteIsCheck()) {
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请您选择要删除的内容!");
					return;
				}
				PersonPublishFragment.mAdapter.deletePublish();  //删除的操作
				PersonPublishFragment.mAdapter.isSeleteAll(false);
				PersonPublishFragment.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			if (leftRadio.isChecked()&&coright_radio.isChecked()) {
				if (!PersonShareFragment.mAdapter.deleteIsCheck()) {
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请您选择要删除的内容!");
					return;
				}
				PersonShareFragment.mAdapter.deleteShare();
				PersonShareFragment.mAdapter.isSeleteAll(false);
				PersonShareFragment.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			
			if (leftRadio.isChecked()&&coleft_radio.isChecked()) {
				if (!PersonContentNewsFragment.mAdapter.deleteIsCheck()) {
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请您选择要删除的内容!");
					return;
				}
				PersonContentNewsFragment.mAdapter.delete();
				PersonContentNewsFragment.mAdapter.isSeleteAll(false);
				PersonContentNewsFragment.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			
			// After a delete, tabs and paging are unlocked and the title is reset as on cancel,
			// but only the list that was deleted from has been reset.
			leftRadio.setClickable(true);
			rightRadio.setClickable(true);
			coleft_radio.setClickable(true);
			coright_radio.setClickable(true);
			mViewpager.setScrollble(true);
			titleRightBtn.setVisibility(View.GONE);
			titleRightBtn2.setVisibility(View.VISIBLE);
			coll_lin.setVisibility(View.GONE);
			break;
			// Inner tab clicks move the pager; when the user swipes instead, onPageSelected keeps
			// the radios in step.
			case R.id.coleft_radio:
				mViewpager.setCurrentItem(0);
				break;
			case R.id.coright_radio:
				mViewpager.setCurrentItem(1);
				break;
		default:
			break;
		}

	}
	/**
	 * 适配器
	 */
	private class MyPageAdapter extends FragmentPagerAdapter{
		/**
		 * Filled once in the constructor; getItem returns these same instances instead of creating
		 * a new fragment per call.
		 */
		List<RootFragment> fragments = new ArrayList<RootFragment>();
		public MyPageAdapter(FragmentManager fm) {
			super(fm);
			addFragment();
		}
		private void addFragment() {
			fragments.add(new PersonContentNewsFragment());
			fragments.add(new PersonShareFragment());
		}
		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	
	}
	/**
	 * Mirrors a swipe onto the inner radios. Checking a different button there also runs
	 * onCheckedChanged, which drops edit mode. Only indexes 0 and 1 are handled, matching the two
	 * pages.
	 */
	@Override
	public void onPageSelected(int arg0) {
		if (arg0 == 0) {
			coleft_radio.setChecked(true);
		}else if (arg0 == 1) {
			coright_radio.setChecked(true);
		}
	}


}
