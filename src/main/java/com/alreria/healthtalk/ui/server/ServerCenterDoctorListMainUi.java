/*
 * Shows a merchant's doctor list, filtered either by condition or by service, each with its own
 * selector fragment in the navigation bar. The fragments report their filters through
 * goNotifyLoadData, which stores that mode's params, resets its page counter and loads page one.
 * Pull-down reloads page one, and pull-up fetches the next page, for whichever mode was loaded
 * last. Each mode keeps its own params and next-page counter, so switching tabs resumes that
 * mode's filter. Tapping a row or head icon opens the user's own profile, a special handler for
 * one fixed id, or the doctor's clinic screen.
 */
package com.alreria.healthtalk.ui.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alreria.healthtalk.adapter.FindDoctorListAdapter;
import com.alreria.healthtalk.comm.RootListActivity;
import com.alreria.healthtalk.entity.BaseInfoEntity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.friend.DoctorClinicMainActivity;
import com.alreria.healthtalk.ui.home.PersonInfoActivity;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerCenterDoctorListMainUi extends RootListActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener, ConditionSelectFragment.SelectorResultListener{
    //公用
    private String merchantid;
    /**
     * Next page number to request in condition mode. It starts at 1, is reset to 1 on each new
     * filter or pull-down, and moves forward only when a non-empty page arrives.
     */
    private int conPageSize=1;//上拉加载页码
    /**
     * Same counter for service mode, kept apart so each mode keeps its own paging position.
     */
    private int serPageSize=1;//上拉加载页码
    /**
     * Stays null when the intent has no "id" extra, and then both selector fragments get null
     * arguments.
     */
    private Bundle bundle;
    /**
     * 0 while the condition selector is shown and 1 while the service selector is shown; onClick
     * ignores a tap on the radio that is already active.
     */
    private int currentFragment=0;

    //控件
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private FindDoctorListAdapter mAdapter;
    private FragmentManager manager;
    private ConditionSelectFragment navFragment;
    private ServiceSelectFragment serviceFragment;
    private RequestParams conditionParams;
    private RequestParams serviceParams;
    private RadioGroup radioGroup;
    private LinearLayout navLayout;
    /**
     * Mode of the most recent goNotifyLoadData call. Pull-down and pull-up use it to pick which
     * params and counter to use, so it follows the last load and not the visible tab.
     */
    private boolean isByCondition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_doctor_main_ui);
        //获取商户Id;
        if(getIntent().hasExtra("id")){
            merchantid=getIntent().getStringExtra("id");
            bundle=new Bundle();
            bundle.putString("merchantid", merchantid);
        }
        initView();
        //初始化FragmentManager添加导航栏Fragment
        manager = getSupportFragmentManager();
        manager.beginTransaction();
        FragmentTransaction transaction = manager.beginTransaction();
        // Only the condition selector is added at startup; the service selector is created the
        // first time the right radio is chosen.
        navFragment=new ConditionSelectFragment();
        navFragment.setArguments(bundle);
        navFragment.setSelectorListener(this);
        transaction.add(R.id.navigationbar_layout,navFragment);
        transaction.commit();
    }

    private void initView(){
        initRadioGroupView();
        titleLeftBtn.setOnClickListener(this);
        titleRightBtn2.setVisibility(View.VISIBLE);
        titleRightBtn2.setBackgroundResource(R.drawable.ig_seach);
        titleRightBtn2.setOnClickListener(this);
        radioGroup=(RadioGroup)findViewById(R.id.radiogroup);
        leftRadio.setText(getString(R.string.by_condition));
        leftRadio.setChecked(true);
        rightRadio.setText(getString(R.string.by_service));
        leftRadio.setOnClickListener(this);
        rightRadio.setOnClickListener(this);
        navLayout=(LinearLayout)findViewById(R.id.navigationbar_layout);
        //初始化搜索列表
        mPullRefreshListView=(PullToRefreshListView)findViewById(R.id.list_search_result);
        mListView=mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(this);
        mAdapter=new FindDoctorListAdapter(this);
        mAdapter.setFollowListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(findViewById(R.id.load_data_is_null));
        //当点击搜索出来的列表，跳转到对应医生的科室界面
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is the ListView position minus one. The raw position is passed
                // on, and onClickFriendHead subtracts one again for the clinic screen.
                onClickFriendHead(mAdapter.datas.get(position-1),position);
            }
        });
    }

    /**
     * Routes a tapped doctor: the logged-in user goes to their own profile, one fixed id goes to
     * FriendHttpUtil, and anyone else opens the clinic screen for a result. position is one past
     * the adapter index, and position - 1 is sent as the "position" extra that onActivityResult
     * uses to find the row.
     */
    public void onClickFriendHead(CustomerInfoEntity info,int position){
        if (SmartFoxClient.getLoginUserId().equals(info.getId())) {
            Intent i = new Intent();
            i.setClass(this, PersonInfoActivity.class);
            startActivity(i);
        } else if("129718".equals(info.getId())){
            FriendHttpUtil.onItemClick(this, info);
        }else {
            Intent intent = new Intent(this, DoctorClinicMainActivity.class);
            intent.putExtra("id", info.getId());
            intent.putExtra("position", position - 1);
            // Request code 11 is what onActivityResult checks for.
            startActivityForResult(intent, 11);
        }
    }

    @Override
    public void onClick(View view) {
        {
            // A transaction is begun on every click but committed only when a radio tab really
            // changes.
            FragmentTransaction ft = manager.beginTransaction();
            switch (view.getId()){
                case R.id.title_back:
                    finish();
                    break;
                    //按条件预约
                case R.id.left_radio:
                    // Switching back to condition mode hides the service selector if it exists,
                    // shows the condition selector and reloads from page 1 with the stored
                    // conditionParams.
                    if(currentFragment!=0){
                        currentFragment=0;
                        if(serviceFragment!=null){
                            serviceFragment.onStop();
                            ft.hide(serviceFragment);
                        }
                        navFragment.onStart();
                        ft.show(navFragment);
                        goNotifyLoadData(conditionParams,true);
                        ft.commit();
                    }
                    break;
                    //按服务预约
                case R.id.right_radio:
                    if(currentFragment!=1){
                        currentFragment=1;
                        if(navFragment!=null){
                            navFragment.onStop();
                            ft.hide(navFragment);
                        }
                        // The first switch to service mode creates and adds the fragment and
                        // issues no load here. Later switches show it again and reload with the
                        // last serviceParams.
                        if(serviceFragment==null){
                            serviceFragment=new ServiceSelectFragment();
                            serviceFragment.setArguments(bundle);
                            serviceFragment.setSelectorListener(this);
                            ft.add(R.id.navigationbar_layout, serviceFragment);
                        }else{
                            serviceFragment.onStart();
                            ft.show(serviceFragment);
                            goNotifyLoadData(serviceParams,false);
                        }
                        ft.commit();
                    }
                    break;
                case R.id.title_right2:
                    Intent intent=new Intent(this,ServerCenterSearchDoctorMainUi.class);
                    intent.putExtra("merchantid",merchantid);
                    startActivity(intent);break;
            }
        }
    }

    /**
     * 通知刷新数据
     */
     @Override
     public void goNotifyLoadData(RequestParams params,boolean isCondition){
        // Recorded before loading so that later pull gestures reuse the same mode.
        isByCondition=isCondition;
        if(isCondition){
            conPageSize=1;
            conditionParams=params;
            loadData(conditionParams,1,isCondition);
        }else{
            serPageSize=1;
            serviceParams=params;
            loadData(serviceParams,1,isCondition);
        }
    }

    /**
     * 获取数据
     * @param params
     * @param page
     * @param isCon
     */
    private void loadData(RequestParams params,final int page,final boolean  isCon) {
        // The "PAGESIZE" field carries the page number. Both puts change the stored params object
        // that is passed in.
        params.put("PAGESIZE", page + "");
        params.put("MERCHANTID", merchantid);
        HttpRestClient.doHttpServerMedicalCenterDoctorList(params, new ObjectHttpResponseHandler() {
            @Override
            public Object onParseResponse(String content) {
                List<CustomerInfoEntity> list = null;
                try {
                    JSONObject jsb = new JSONObject(content);
                    // A JSONException leaves list null, and onSuccess ignores a null response.
                    list = JsonParseUtils.jsonfilter(jsb.getString("list"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return list;
            }

            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                if (response != null && (response instanceof List)) {
                    ArrayList<CustomerInfoEntity> list = (ArrayList<CustomerInfoEntity>) response;
                    // Page 1 clears the adapter first, so a refresh or new filter replaces rows
                    // and does not append. For example, page 1 returns 10 rows, the counter goes
                    // from 1 to 2, and the next pull-up asks for page 2. An empty page shows a
                    // toast and leaves the counter as it is.
                    if (page == 1) {
                        mAdapter.removeAll();
                    }
                    if (list.size() == 0) {
                        ToastUtil.showShort(getResources().getString(R.string.no_search_result));
                    } else {
                        if(isCon){
                            conPageSize++;
                        }else{
                            serPageSize++;
                        }
                        mAdapter.addAll(list);
                    }
                } else if (response != null && (response instanceof String)) {
                    ToastUtil.showBasicErrorShortToast(ServerCenterDoctorListMainUi.this);
                }
            }

            @Override
            public void onStart() {
                // Shows the refresh indicator even when the load was started by code and not by a
                // pull gesture.
                mPullRefreshListView.setRefreshing();
                super.onStart();
            }

            @Override
            public void onFinish() {
                // Call onRefreshComplete when the list has been refreshed.
                mPullRefreshListView.onRefreshComplete();
                super.onFinish();
            }
        });
    }


    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts the last-loaded mode from page 1.
        if(isByCondition){
            conPageSize=1;
            loadData(conditionParams,1,isByCondition);
        }else{
            serPageSize=1;
            loadData(serviceParams,1,isByCondition);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
       if(isByCondition){
           // Pull-up asks for that mode's stored next page.
           loadData(conditionParams,conPageSize,isByCondition);
       }else{
           loadData(serviceParams,serPageSize,isByCondition);
       }
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only replies to request 11 that report a changed follow state update a row. The row is
        // found by the returned "position" index, which is 0 when the extra is missing.
        if(resultCode == Activity.RESULT_OK && requestCode == 11 && data != null){
            if(data.hasExtra("isChangeAttention")){
                if(data.getBooleanExtra("isChangeAttention", false)){
                    mAdapter.datas.get(data.getIntExtra("position",0)).setIsAttentionFriend(data.getIntExtra("attentionFriend",0));
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHeadIconClick(BaseInfoEntity topicName, int position) {
        // Head-icon positions are adapter indexes, so one is added to match the ListView-position
        // convention that onClickFriendHead expects.
        onClickFriendHead(mAdapter.datas.get(position),position+1);
    }
}
