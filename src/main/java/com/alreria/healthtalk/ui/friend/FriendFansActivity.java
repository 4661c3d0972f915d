/*
 * Shows a pull-to-refresh list of the users who follow the logged-in user, loaded page by page
 * over HTTP through getMyFans. Pull-down reloads the first page and replaces the list, while
 * pull-up asks for the next page and appends it. Follow requests started from the adapter store
 * the chosen entry in cacheCustomerInfoEntity, and the outcome arrives later as a broadcast that
 * the receiver handles. The receiver is registered in onStart and unregistered in onStop, so it
 * only gets broadcasts while the screen is started.
 */
package com.alreria.healthtalk.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.FriendAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.PersonInfoUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 关注我的人
 */
public class FriendFansActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        FriendAdapter.onClickFriendAttentionListener, FriendAdapter.onClickFriendHeadListener {


    private View mTitleBack;
    private TextView mTitleName;
    private ListView mListView;
    private PullToRefreshListView mPullToRefreshListView;
    private FriendAdapter adapter;

    private ArrayList<CustomerInfoEntity> infoEntities;
    /**
     * Entry from the latest follow click, kept until the FriendInfo broadcast reports the result
     * that is then applied to it.
     */
    private CustomerInfoEntity cacheCustomerInfoEntity;
    private ArrayList<String> ids;
    /**
     * Number sent in the pagenum position of the request, fixed at 20 and set to 20 again on
     * pull-down.
     */
    private int pagenum = 20;
    /**
     * Page counter sent in the pagesize position: starts at 1, pull-up sends the next page and
     * the counter moves once that page loads, pull-down resets it to 1.
     */
    private int pagesize = 1;

    /**
     * Handles follow results and new-message notices; "connectionLost" is registered too but
     * matches neither branch, so it is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("com.alreria.ui.FriendInfo")) {
                LodingFragmentDialog.dismiss(getSupportFragmentManager());
                String result = intent.getStringExtra("result");
                // A result of "0" means the follow failed and "-1" means a blacklist blocked it;
                // any other value counts as success and updates the cached entry.
                if (result.equals("0")) {
                    ToastUtil.showShort(getApplicationContext(), R.string.groupNewFail);
                } else if (result.equals("-1")) {
                    ToastUtil.showShort(getApplicationContext(), R.string.against__blacklist_operations);
                } else {
                    FriendHttpUtil.requestAttentionTofriendsResult(FriendFansActivity.this, cacheCustomerInfoEntity);
                    adapter.notifyDataSetChanged();
                }
            } else if (action.equals("com.alreria.healthtalk.services.MessageaAction")) {
                // Only messages carrying a senderId redraw the rows.
                if (intent.hasExtra("senderId")) {
                    adapter.notifyDataSetChanged();
                }
            }

        }
    };

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_exact_search);
        // The widgets must be found before listeners and data are set up, and initData must create
        // the list before the first request's callback adds to it.
        initWidget();
        initClickListener();
        initData();
        getMyFans(SmartFoxClient.getLoginUserId(), String.valueOf(pagenum), String.valueOf(pagesize));
    }


    /**
     * http获取关注我的人列表
     */
    private void getMyFans(String userid, String pagenum, final String pagesize) {
        HttpRestClient.doHttpFindMyFriends(userid, pagenum, pagesize, new ObjectHttpResponseHandler() {
            @Override
            public Object onParseResponse(String content) {
                // Turns the response body into a list of entries; anything that is not a list is
                // treated as an error in onSuccess.
                return FriendHttpUtil.jsonAnalysisFriendEntity(content, true);
            }

            @Override
            public void onSuccess(int statusCode, Object response) {
                if (response != null && response instanceof ArrayList) {
                    @SuppressWarnings("unchecked")
                    ArrayList<CustomerInfoEntity> entities = (ArrayList<CustomerInfoEntity>) response;
                    // The parameter hides the field, so the field is named explicitly: the page
                    // counter moves only once a page loads, and a failed pull-up keeps it so the
                    // same page is asked for again.
                    FriendFansActivity.this.pagesize = Integer.parseInt(pagesize);
                    // An empty page leaves the list as it was and only shows "no more data".
                    if (entities.size() == 0) {
                        ToastUtil.showToastPanl(getString(R.string.no_more_data));
                    } else {
                        // Page "1" comes from the first load or a pull-down and replaces the list;
                        // later pages are appended, so a counter of 2 asks for "3" and adds it.
                        if (pagesize.equals("1"))
                            infoEntities.clear();
                        infoEntities.addAll(entities);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showShort(getApplicationContext(), R.string.requst_error);
                }
                super.onSuccess(statusCode, response);
            }

            @Override
            public void onFinish() {
                // Runs whether the request succeeds or fails, so the refresh indicator always
                // stops.
                mPullToRefreshListView.onRefreshComplete();
                super.onFinish();
            }
        });
    }


    private void initData() {
        mTitleName.setText("关注我的人");
        infoEntities = new ArrayList<CustomerInfoEntity>();
        ids = new ArrayList<String>();
        adapter = new FriendAdapter(FriendFansActivity.this, infoEntities);
        adapter.setonClickFriendAttentionListener(this);
        adapter.setonClickFriendHeadListener(this);
        mListView.addFooterView(LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.list_line_layout, null));
        mListView.setFooterDividersEnabled(false);
        // The empty view is shown while infoEntities has no entries.
        mListView.setEmptyView(getLayoutInflater().inflate(R.layout.listview_empty_view, null));
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(adapter);
        mPullToRefreshListView.setRefreshing();
    }

    private void initClickListener() {
        mTitleBack.setOnClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(this);
    }

    private void initWidget() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hall);
        mTitleBack = (Button) findViewById(R.id.title_back);
        mTitleName = (TextView) findViewById(R.id.title_lable);
        mListView = mPullToRefreshListView.getRefreshableView();
    }


    @Override
    public void onClick(View v) {
        // Views tagged with an Integer carry a row index used directly on infoEntities, with no
        // header offset, and open that user's profile.
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            int position = (Integer) v.getTag();
            CustomerInfoEntity customerInfoEntity = infoEntities.get(position);
            PersonInfoUtil.choiceActivity(customerInfoEntity.getId(), this, String.valueOf(customerInfoEntity.getRoldid()));
        } else {
            switch (v.getId()) {
                case R.id.title_back:
                    finish();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onStart() {
        if (adapter != null) {
            // Redraws the rows when the screen comes back, since follow state may have changed
            // elsewhere.
            adapter.notifyDataSetChanged();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alreria.healthtalk.services.MessageaAction");
        filter.addAction("com.alreria.ui.FriendInfo");
        filter.addAction("connectionLost");
        registerReceiver(receiver, filter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the pull-to-refresh header
        if (1 <= position && position <= infoEntities.size()) {
            FriendHttpUtil.onItemClick(this, infoEntities.get(position - 1));
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets both values so that the reply to page 1 clears the list before adding rows.
        pagenum = 20;
        pagesize = 1;
        getMyFans(SmartFoxClient.getLoginUserId(), String.valueOf(pagenum), String.valueOf(pagesize));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the page after the counter without changing it; onSuccess stores the new value
        // only when the page arrives.
        getMyFans(SmartFoxClient.getLoginUserId(), String.valueOf(pagenum), String.valueOf(pagesize + 1));
    }


    @Override
    public void onClickFriendAttention(int attentioned, CustomerInfoEntity entity, int positon) {
        // Keeps the returned entry so the receiver can apply the result of this request.
        cacheCustomerInfoEntity = FriendHttpUtil.requestAttentionTofriends(this, null, entity);
    }


    @Override
    public void onClickFriendHead(CustomerInfoEntity customerInfoEntity, int positon) {
        PersonInfoUtil.choiceActivity(customerInfoEntity.getId(), this, String.valueOf(customerInfoEntity.getRoldid()));
    }


}
