/*
 * Shows the logged-in doctor's partners in a pull-to-refresh list, and lets the user open a
 * profile, search, or follow a listed doctor. initHttpData asks HttpRestClient for the partners of
 * the SmartFoxClient login id, parses the MYPARTNERS array and hands a non-empty result to
 * DoctorAdapter. The fetch runs from initView, on every pull-down and on every onResume. A follow
 * tap stores the entity returned by FriendHttpUtil in cacheCustomerInfoEntity. The FriendInfo
 * broadcast that arrives later uses that cached entity to finish the follow and redraw the list.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.DoctorAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctor.DoctorExactSearchActivity;
import com.alreria.healthtalk.ui.friend.DoctorClinicMainActivity;
import com.alreria.healthtalk.ui.home.PersonInfoActivity;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorMyPartner extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, View.OnClickListener 
        ,DoctorAdapter.onClickFriendAttentionListener,DoctorAdapter.onClickFriendHeadListener{
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private ArrayList<CustomerInfoEntity> entities;
    private DoctorAdapter adapter;
    
    /**
     * Entity of the last follow request. The FriendInfo receiver reads it, so
     * onClickFriendAttention must set it before that broadcast arrives, and a newer tap overwrites
     * it.
     */
    private CustomerInfoEntity cacheCustomerInfoEntity;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_my_partner);
        initView();
    }

    private void initView() {
        this.initTitle();
        titleLeftBtn.setOnClickListener(this);
        titleTextV.setText("合作者");
        titleRightBtn2.setVisibility(View.VISIBLE);
        titleRightBtn2.setText("搜索");
        titleRightBtn2.setOnClickListener(this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(android.R.id.list);
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        entities = new ArrayList<CustomerInfoEntity>();
        adapter = new DoctorAdapter(this,entities,false);
        mListView.setAdapter(adapter);
        // Both adapter callbacks are wired to this activity, so follow and avatar taps reach
        // onClickFriendAttention and onClickFriendHead.
        adapter.setonClickFriendAttentionListener(this);
        adapter.setonClickFriendHeadListener(this);
        mPullToRefreshListView.setRefreshing();
        initHttpData();
    }
    
    
    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered here and removed in onStop, so broadcasts are handled only
        // between those two calls, and each register is matched by one unregister.
        filter = new IntentFilter();
        filter.addAction("com.alreria.ui.FriendInfo");
        filter.addAction("connectionLost");
        registerReceiver(receiver, filter);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        this.unregisterReceiver(receiver);
    }
    
    
    private void initHttpData() {
        HttpRestClient.doHttpDoctorMyPartner(SmartFoxClient.getLoginUserId(), new ObjectHttpResponseHandler(){

            @Override
            public Object onParseResponse(String content) {
                Object mlList = null;
                try {
                    // optJSONArray yields null when MYPARTNERS is absent, so toString then throws;
                    // the catch turns that, and any parse error, into a null result that onSuccess
                    // ignores.
                    JSONArray jsonArray = new JSONObject(content).optJSONArray("MYPARTNERS");
                    mlList = JsonParseUtils.jsonfilter(jsonArray.toString());
                } catch (Exception e) {}
                return mlList;
            }

            @Override
            public void onSuccess(int statusCode, Object response) {
                super.onSuccess(statusCode, response);
                // Null or non-list results leave the current rows untouched; an empty list only
                // shows a toast, so the old rows also stay on screen.
                if(response == null || !(response instanceof ArrayList<?>)){
                    return;
                }
                ArrayList<CustomerInfoEntity> infoEntities = (ArrayList<CustomerInfoEntity>)response;
                if(infoEntities.size()==0){
                    ToastUtil.showToastPanl("暂无内容...");
                }else{
                    adapter.setAdapterData(infoEntities);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mPullToRefreshListView.onRefreshComplete();
            }
            
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back:
            onBackPressed();
            break;
        case R.id.title_right2:
            Intent intent = new Intent(this, DoctorExactSearchActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row of the pull-to-refresh list, so tapping the first partner
        // at position 1 reads entities index 0.
        CustomerInfoEntity entity = entities.get(position-1);
        // Tapping one's own entry opens the personal info screen; any other id opens that doctor's
        // clinic page, with the id as the extra.
        if (SmartFoxClient.getLoginUserId().equals(entity.getId())) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(),PersonInfoActivity.class);
            startActivity(intent);
        } else {
            Intent intent =new Intent(getApplicationContext(),DoctorClinicMainActivity.class);
            intent.putExtra("id", entity.getId());
            startActivity(intent);
            
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        initHttpData();
    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Result of a follow request: the loading dialog is closed first, a result of "0"
            // shows the failure text, and anything else finishes the follow for
            // cacheCustomerInfoEntity and redraws the rows.
            if (action.equals("com.alreria.ui.FriendInfo")) {//增加好友返回 
                LodingFragmentDialog.dismiss(getSupportFragmentManager());
                String result = intent.getStringExtra("result");
                if(result.equals("0")){
                    ToastUtil.showShort(context, R.string.groupNewFail);
                }else{
                    FriendHttpUtil.requestAttentionTofriendsResult(context,cacheCustomerInfoEntity);
                    adapter.notifyDataSetChanged();
                }
            } else if(action.equals("connectionLost")) {
                
            }
        }
    };
    private IntentFilter filter;
    @Override
    public void onClickFriendAttention(int attentioned, CustomerInfoEntity entity,int positon) {
        // Only starts the request and caches its entity; the outcome arrives through the
        // FriendInfo broadcast handled by receiver.
        cacheCustomerInfoEntity = FriendHttpUtil.requestAttentionTofriends(this, null, entity);
    }

    @Override
    public void onClickFriendHead(CustomerInfoEntity entity,int positon) {
        // Same routing as onItemClick, but the entity comes straight from the adapter, so no
        // header offset applies.
        if (SmartFoxClient.getLoginUserId().equals(entity.getId())) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(),PersonInfoActivity.class);
            startActivity(intent);
        } else {
            Intent intent =new Intent(getApplicationContext(),DoctorClinicMainActivity.class);
            intent.putExtra("id", entity.getId());
            startActivity(intent);
            
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the partners each time the activity comes back to the foreground, so changes
        // made on screens opened from here show up on return.
        initHttpData();
    }
    
}
