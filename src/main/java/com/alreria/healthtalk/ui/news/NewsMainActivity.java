/*
 * Shows a tabbed news screen whose tabs come from a server query. onCreate calls initView, which
 * wires the title bar and tab listener and then calls doQueryTypes; its success callback builds
 * one radio button per type and then one NewsListFragment per type inside a ViewPager. The radio
 * strip and the pager are kept in step both ways: checking a button scrolls the strip and switches
 * the page, and selecting a page checks the button at the same index. While the activity is
 * started, a broadcast receiver can show a two-button rating dialog.
 */
package com.alreria.healthtalk.ui.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alreria.healthtalk.adapter.NewsFragmentPagerAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppTools;
import com.alreria.healthtalk.utils.SharePreUtils;
import com.alreria.healthtalk.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 要闻Activity<br>
 *
 */
public class NewsMainActivity extends BaseFragmentActivity  implements ViewPager.OnPageChangeListener , View.OnClickListener{

    HorizontalScrollView mScrollView;
    RadioGroup mTopRadioGroup;
    /** ViewPage适配器**/
    private NewsFragmentPagerAdapter mNewadapter;
    private ViewPager mViewPager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private String mUserId;
    private  int mScreenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.news_main_activity_layout);
        initView();
    }

    private void initView() {
        initTitle();
        titleLeftBtn.setOnClickListener(this);
        titleTextV.setText("健康要闻");
        DisplayMetrics dm = AppTools.getWindowSize(NewsMainActivity.this);
        mScreenWidth = dm.widthPixels;
        mTopRadioGroup = (RadioGroup) findViewById(R.id.radio_group_view);
        mScrollView = (HorizontalScrollView) findViewById(R.id.h_scrollview);
        mViewPager = (ViewPager)findViewById(R.id.mViewPager);
        mUserId = SmartFoxClient.getLoginUserId();
        // Half the screen width, used to scroll the strip so a checked button's left edge lands
        // near mid-screen; e.g. width 1080, button left 900, scrollX 100 gives 900-100-540 = a
        // scroll of 260.
        final int i = mScreenWidth /2;

        mTopRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group,int checkedId) {
                int scrollX = mScrollView.getScrollX();
                // Looks up the checked button in the activity views; its tag is the index set in
                // initTabView.
                RadioButton rb = (RadioButton) findViewById(checkedId);
                int left = rb.getLeft();
                left-=scrollX;
                mScrollView.smoothScrollBy(left-i,0);
                // The cast requires the Integer tag set in initTabView.
                int index = (Integer)rb.getTag();
                // The guard skips re-selecting when the check came from onPageSelected; false
                // switches pages without animation.
                if(mViewPager.getCurrentItem() != index)mViewPager.setCurrentItem(index,false);
            }
        });
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alreria.healthtalk.services.commont_content");
        // Registered here and unregistered in onStop, so the dialog can only appear while the
        // activity is visible; the two calls must stay paired.
        registerReceiver(receiver,intentFilter);
    }

    @Override
    public void onStop(){
        super.onStop();
        unregisterReceiver(receiver);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.alreria.healthtalk.services.commont_content".equals(action)) {
                    // Dismissing calls updateCommentGoodDay, while the click callback calls
                    // updateCommentGood and then SystemUtils.commentGood.
                    DoubleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "亲，您的好评是对我们最大的鼓励~", "下次吧",
                            "鼓励一下",new DoubleBtnFragmentDialog.OnDilaogClickListener() {
                                @Override
                                public void onDismiss(DialogFragment dialogFragment) {
                                    SharePreUtils.updateCommentGoodDay();
                                }

                                @Override
                                public void onClick(DialogFragment dialogFragment, View v) {
                                    SharePreUtils.updateCommentGood();
                                    SystemUtils.commentGood(NewsMainActivity.this);
                                }
                            });
                }
            }
        }
    };

    /**
     * Tab icons by position: type i uses onepage[i] and twopage[i], repeating from the tenth type
     * on, which its fragment receives as "one" and "two".
     */
    int[] onepage = {
            R.drawable.news1_yaowen1,
            R.drawable.news2_jibing1,
            R.drawable.news3_xinli1,
            R.drawable.news4_kouqiang1,
            R.drawable.news5_yundong1,
            R.drawable.news6_meirong1,
            R.drawable.news7_xiuxian1,
            R.drawable.news8_yangsheng1,
            R.drawable.news9_jiankang1
    };

    int[] twopage = {
            R.drawable.news1_yaowen2,
            R.drawable.news2_jibing2,
            R.drawable.news3_xinli2,
            R.drawable.news4_kouqiang2,
            R.drawable.news5_yundong2,
            R.drawable.news6_meirong2,
            R.drawable.news7_xiuxian2,
            R.drawable.news8_yangsheng2,
            R.drawable.news9_jiankang2
    };

    private void initData() {
        doQueryTypes();
    }
    /**
     * <p>功能：加载资讯类型数据<p>
     */
    private void doQueryTypes() {
        HttpRestClient.doHttpQueryNewsTypes(mUserId, new JsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, JSONArray response) {
                initTabView(response);
            }
        });
    }

    /**
     * 初始化标题
     */
    private void initTabView(JSONArray response) {
        // Clears any earlier tabs so a repeated response does not append duplicates.
        mTopRadioGroup.removeAllViews();
        RadioButton rButton;
        for (int i = 0;i<response.length();i++) {
            JSONObject jsonObject = response.optJSONObject(i);
            // A null entry adds no button, but the tag below still stores the JSON index i.
            if (jsonObject != null) {
                rButton = (RadioButton) getLayoutInflater().inflate(R.layout.tab_view_common_radiobutton,null);
                rButton.setText(jsonObject.optString("MENUNAME"));
                rButton.setTag(i);
                // Only the last button has its compound drawables removed; the others keep those
                // from the inflated layout.
                if((response.length()-1)==i){
                    rButton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                }
                // Each tab is one sixth of the screen wide with -1 (match parent) height, so about
                // six fit before the strip scrolls.
                mTopRadioGroup.addView(rButton,mScreenWidth/6,-1);
            }
        }
        initFragment(response);
    }

    private void initFragment(JSONArray array){
        // Cleared so a new response replaces the fragment list instead of growing it.
        fragments.clear();
        RadioButton tb;
        for(int i = 0;i<array.length();i++){
            JSONObject object = array.optJSONObject(i);
            NewsListFragment asf = new NewsListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("object", object.toString());
            // Reads the title from the button built at the same index in initTabView, which must
            // run first.
            tb =(RadioButton)mTopRadioGroup.getChildAt(i);
            bundle.putString("title",tb.getText().toString());
            bundle.putString("type",object.optString("MENUCODE"));
            bundle.putInt("one",onepage[i % onepage.length]);
            bundle.putInt("two",twopage[i % twopage.length]);
            asf.setArguments(bundle);
            fragments.add(asf);
        }
        // A new adapter is made for each response and set on the pager before the fragments are
        // handed to it.
        mNewadapter = new NewsFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mNewadapter);
        mNewadapter.onSetFragments(fragments);
        mViewPager.setOnPageChangeListener(this);
        // Checking the first button fires onCheckedChanged, which scrolls the strip and shows page
        // 0; an empty response has no child, so nothing is checked.
        RadioButton rb = (RadioButton)mTopRadioGroup.getChildAt(0);
        if (rb != null) rb.setChecked(true);
    }

    /*ViewPage切换监听****/
    @Override
    public void onPageScrollStateChanged(int arg0) {}
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}
    @Override
    public void onPageSelected(int arg0) {
        // Assumes a radio button exists at every page index.
        RadioButton rb = (RadioButton) mTopRadioGroup.getChildAt(arg0);
        rb.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            // Opens the saved-news screen.
            case R.id.title_right2:
                onCollectionClick();
                break;
        }
    }

    private void onCollectionClick() {
        Intent intent = new Intent(this,NewsCollectionActivity.class);
        this.startActivity(intent);
    }
}
