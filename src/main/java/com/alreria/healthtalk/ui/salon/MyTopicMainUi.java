/*
 * Hosts three topic-list pages in a ViewPager, with a radio group acting as the tab bar for them.
 * Each page is a MyTopicListFragment built with its own list type. Page swipes check the radio
 * button at the same index, and radio checks move the pager. Each side changes the other only when
 * the two differ, so the pair does not loop. The title bar offers back navigation and a search
 * button.
 */
package com.alreria.healthtalk.ui.salon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.alreria.healthtalk.adapter.BaseListPagerAdpater;
import com.alreria.healthtalk.comm.BaseViewPagerActivtiy;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;

public class MyTopicMainUi extends BaseViewPagerActivtiy implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

    private RadioGroup radiogroup;
    private ViewPager viewpager;
    private BaseListPagerAdpater mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_topic_main_ui);
        initView();
        initViewPager();
    }


    private void initView() {
        initTitle();
        titleLeftBtn.setOnClickListener(this);
        titleRightBtn2.setVisibility(View.VISIBLE);
        titleRightBtn2.setBackgroundResource(R.drawable.ig_seach);
        titleRightBtn2.setOnClickListener(this);
        titleTextV.setText(R.string.my_salon);
        radiogroup=(RadioGroup) findViewById(R.id.my_topic_radiogroup);
        radiogroup.setOnCheckedChangeListener(this);
        viewpager=(ViewPager) findViewById(R.id.my_topic_viewpager);
    }


    private void initViewPager() {
        // The order of these fragments must match the order of the radio group's children, because
        // both listeners map pages and buttons by index.
        ArrayList<Fragment> mlList=new ArrayList<>();
        mlList.add(MyTopicListFragment.newInstance("findMyFocusGroupList"));
        mlList.add(MyTopicListFragment.newInstance("findMyCreGroupList"));
        mlList.add(MyTopicListFragment.newInstance("findMyBoughtGroupList"));
        mPagerAdapter = new BaseListPagerAdpater(getSupportFragmentManager());
        mPagerAdapter.onBoundFragment(mlList);
        viewpager.setAdapter(mPagerAdapter);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
        }

            @Override
            public void onPageSelected(int i) {
                // The radio group needs at least as many children as there are pages; getChildAt
                // returns null for a missing index.
                radiogroup.check(radiogroup.getChildAt(i).getId());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.title_right2:
                Intent intent=new Intent(this,TopicSearchMainUi.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for(int i=0;i<radiogroup.getChildCount();i++){
            if(radiogroup.getChildAt(i).getId()==checkedId){
                // Skipping setCurrentItem when the pager already shows the page stops a
                // swipe-driven check from starting a second page change.
                if(viewpager.getCurrentItem()!=i){
                    viewpager.setCurrentItem(i);
                }
            }
        }
    }
}
