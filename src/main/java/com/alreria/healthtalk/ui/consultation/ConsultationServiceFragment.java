/*
 * Shows seven list pages in a swipeable pager, with a horizontally scrolling strip of radio-button
 * tabs kept in step with them. onCreate builds the fragment list and its adapter before any view
 * exists, and onCreateView then attaches that adapter, adds the tabs and links both directions.
 * Checking a tab scrolls the strip and moves the pager to that tab's child index, while selecting
 * a page checks the tab at the same index. Each index is used both as a page and as a child
 * position, so the seven tabs in initScroll must match the seven fragments in init.
 */
package com.alreria.healthtalk.ui.consultation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alreria.healthtalk.adapter.ConsultationServiceListFragment;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppTools;

import java.util.ArrayList;
import java.util.List;

public class ConsultationServiceFragment extends Fragment implements ViewPager.OnPageChangeListener{

	
	private ViewPager vp;
	private List<Fragment> fragList;
	private Bundle bun1;
	private Bundle bun2;
	private Bundle bun3;
	private Bundle bun4;
	private Bundle bun5;
	private Bundle bun6;
	private Bundle bun7;
	private ConsultationServiceAdapter csa;
	private ConsultationServiceListFragment frag1;
	private ConsultationServiceListFragment frag2;
	private ConsultationServiceListFragment frag3;
	private ConsultationServiceListFragment frag4;
	private ConsultationServiceListFragment frag5;
	private ConsultationServiceListFragment frag6;
	private ConsultationServiceListFragment frag7;
	HorizontalScrollView mScrollView;
	RadioGroup mTopRadioGroup;
	RadioButton rb;
	int mScreenWidth;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter has to exist here because onCreateView hands it straight to the pager.
		init();
	}
	@Override
	public View onCreateView(LayoutInflater inflater ,@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.consultation_service_fragment, container, false);
		vp=(ViewPager)view.findViewById( R.id.consultation_service_vp);
		vp.setAdapter(csa);
		vp.setOnPageChangeListener(this);
		mScrollView=(HorizontalScrollView)view.findViewById(R.id.con_hs);
		mTopRadioGroup=(RadioGroup)view.findViewById( R.id.consultation_service_rg1) ;
		Log.v("DDD", "222222222222222"+mTopRadioGroup);
		
		DisplayMetrics dm = AppTools.getWindowSize(getActivity());
		mScreenWidth = dm.widthPixels;
		// Half the screen width in pixels, read by the tab listener below to decide how far to
		// scroll.
		int screenHalf = mScreenWidth / 2;
		
		// Must run after mTopRadioGroup is looked up, since it adds its buttons to that group.
		initScroll();
		mTopRadioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				int scrollX = mScrollView.getScrollX();// current horizontal scroll offset
				rb = (RadioButton) getActivity().findViewById(checkedId);
				int left = rb.getLeft();
				// For example, with scrollX 100, left 700 and a 1080-pixel screen (screenHalf
				// 540), extra is 600 and the strip scrolls by 60. That puts the tab's left edge
				// 540 pixels from the strip's visible start.
				int extra = left - scrollX;
				// scroll so the checked tab ends up centred on screen
				mScrollView.smoothScrollBy(extra - screenHalf, 0);
				// The button's position among the group's children is used as the page index.
				vp.setCurrentItem(group.indexOfChild(rb));

			}
		});
		return view ;
	}
	
	
	private void init(){
		fragList=new ArrayList<Fragment>();
		fragList.add(new ConsultationServiceListFragment());
		fragList.add(new ConsultationServiceListFragment());
		fragList.add(new ConsultationServiceListFragment());
		fragList.add(new ConsultationServiceListFragment());
		fragList.add(new ConsultationServiceListFragment());
		fragList.add(new ConsultationServiceListFragment());
		fragList.add(new ConsultationServiceListFragment());
		
		csa= new ConsultationServiceAdapter(getFragmentManager(), fragList);
	}
	
	private void initScroll(){
		
		// Seven tabs, one for each fragment added in init.
		for (int i = 0; i < 7; i++) {
			rb = (RadioButton) getActivity().getLayoutInflater().inflate(
					R.layout.tab_view_common_radiobutton, null);
			// Each label is a fixed prefix followed by the index 0 to 6.
			String name = "=+=+=+=" + i;
			rb.setText(name);
			Log.v("DDD", "111111111111111111"+mTopRadioGroup);
			mTopRadioGroup.addView(rb);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int arg0) {
		// Checking the tab fires the group's listener, which then scrolls the strip to keep the
		// tab in view.
		rb=(RadioButton)mTopRadioGroup.getChildAt(arg0);
		rb.setChecked(true);
	}

/**
 * Appends seven more fragments to the list the adapter was built with. Under key "1", each carries
 * its position counted from one ("1" to "7").
 */
private void initFrag(){
		
		frag1= new ConsultationServiceListFragment();
		bun1=new Bundle();
		bun1.putCharSequence("1", "1");
		frag1.setArguments(bun1);
		fragList.add(frag1);
		
		frag2= new ConsultationServiceListFragment();
		bun2=new Bundle();
		bun2.putCharSequence("1", "2");
		frag2.setArguments(bun2);
		fragList.add(frag2);
		
		frag3= new ConsultationServiceListFragment();
		bun3=new Bundle();
		bun3.putCharSequence("1", "3");
		frag3.setArguments(bun3);
		fragList.add(frag3);
		
		frag4= new ConsultationServiceListFragment();
		bun4=new Bundle();
		bun4.putCharSequence("1", "4");
		frag4.setArguments(bun4);
		fragList.add(frag4);
		
		frag5= new ConsultationServiceListFragment();
		bun5=new Bundle();
		bun5.putCharSequence("1", "5");
		frag5.setArguments(bun5);
		fragList.add(frag5);
		
		frag6= new ConsultationServiceListFragment();
		bun6=new Bundle();
		bun6.putCharSequence("1", "6");
		frag6.setArguments(bun6);
		fragList.add(frag6);
		
		frag7= new ConsultationServiceListFragment();
		bun7=new Bundle();
		bun7.putCharSequence("1", "7");
		frag7.setArguments(bun7);
		fragList.add(frag7);
	}
}
