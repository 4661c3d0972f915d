/*
 * Shows a named consultation centre as three swipeable pages whose position is mirrored by a row
 * of radio buttons. The centre name arrives as the "consutltationName" extra and prefixes the
 * title text. The pages come from ConsultationCreateView.getViewList and are handed to
 * ConsultantCenterAdapter for the ViewPager. Paging and tab selection are kept in step both ways:
 * a page change checks the radio child at the same index, and a checked change moves the pager to
 * the index of the checked child. The right title button opens ConsultationJoinActivity and the
 * left one closes the screen.
 */
package com.alreria.healthtalk.ui.consultation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.alreria.healthtalk.adapter.ConsultantCenterAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

import java.util.List;

/**
 * 会诊中心管理
 */
public class ConsultantCenterActivity extends BaseFragmentActivity implements View.OnClickListener,android.widget.RadioGroup.OnCheckedChangeListener{

	private ViewPager cateViewPager;
	private ConsultationCreateView ccv;
	private List<View> viewList;
	private ConsultantCenterAdapter ccaadapter;
	private RadioGroup mRadiogroup;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.consutltant_center_activity_layout);
		initView();
		initFunction();
	}

	private void initView() {
		initTitle();
		Intent intent =getIntent();
		String consutltationName =intent.getStringExtra("consutltationName");
		titleTextV.setText(consutltationName+"会诊咨询中心");
		titleRightBtn.setText("加入");
		titleRightBtn.setVisibility(View.VISIBLE);
		titleRightBtn.setOnClickListener(this);
		titleLeftBtn.setOnClickListener(this);
		//创建实例
		ccv = new ConsultationCreateView(this);
		//调用会诊中心视图对象的方法
		viewList = ccv.getViewList();
		cateViewPager = (ViewPager) findViewById(R.id.consultant_center_viewpage);
		ccaadapter = new ConsultantCenterAdapter(viewList);
		cateViewPager.setAdapter(ccaadapter);	
		mRadiogroup = (RadioGroup) findViewById(R.id.consultation_centent1);		
	}

	private void initFunction() {
		cateViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// The radio group's child order must match the page order, so selecting page 2
				// checks the third child. That check fires onCheckedChanged, which finds the pager
				// already at index 2 and leaves it alone, so the two listeners do not bounce off
				// each other.
				mRadiogroup.check(mRadiogroup.getChildAt(arg0).getId());

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

		mRadiogroup.setOnCheckedChangeListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_right:
			Intent intent =new Intent(this,ConsultationJoinActivity.class);
			startActivity(intent); 
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 循环集合，取得RadioGroup中所有的RadioButton，并与选中值进行比较，获得对应索引  
		for (int i = 0; i < mRadiogroup.getChildCount(); i++) {  
			// The checked id is turned back into a child index by a linear scan; if no child
			// carries that id, the pager does not move.
			if (mRadiogroup.getChildAt(i).getId() == checkedId) {
                //判断当前ViewPager是否在对应的位置，防止重复刷新  
                if (cateViewPager.getCurrentItem() != i) {  
                	// Passing false switches a tab without the scroll animation.
                	cateViewPager.setCurrentItem(i, false);  
                }  
                break;  
            }  

		}  
	}
}
