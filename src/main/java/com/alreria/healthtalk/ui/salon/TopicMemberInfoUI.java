/*
 * Shows the members of a group in a pull-to-refresh list, in one of two modes picked by the Intent
 * extra "type". Value 1000 asks the chat server through SmartFoxClient for the online members, and
 * the broadcast receiver adds the answer to the adapter. Any other value loads members by HTTP, 20
 * per page, and the search box can filter them by name. The page number starts at 1, pull-down
 * resets it and pull-up loads the next page. The receiver is registered only in mode 1000, and
 * onDestroy unregisters it under the same check.
 */
package com.alreria.healthtalk.ui.salon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.TopicMemberListAdapter;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.comm.RootListActivity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 话题成员列表
 *
 */
public class TopicMemberInfoUI extends RootListActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
    private ListView mListView;
    private PullToRefreshListView mPullListView;
    private TopicMemberListAdapter mAdapter;
    private CustomerInfoEntity mCustomerInfoEntity;
    private String groupId;
    /**
     * Paging mark set on mCustomerInfoEntity in loadFriendList before the online request.
     */
    private String pageMark = "-100000"; // 分页标记
    /**
     * 1000 selects online-member mode; any other value, including the default 0, selects HTTP
     * paging.
     */
    private int memberFlag = 0;

    private EditText editSearch;
    //用于搜索
    private String name = "";
    /**
     * Request type string sent unchanged with every member request.
     */
    private String type = "findSalonCustomers420";
    /**
     * Despite its name this is the page number sent to the server; the page size itself is fixed
     * at 20 in loadMembers.
     */
    private int pageSize = 1;
    private ArrayList<CustomerInfoEntity> entities;
    /**
     * Once true, an empty first page shows a no-result toast.
     */
    private boolean isSearch = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.topic_member_list_ui);
        Intent intent = getIntent();
        if (intent.hasExtra("groupId")) {
            groupId = (String) intent.getExtras().get("groupId");
        }
        if (intent.hasExtra("type")) {
            // The extra must be an Integer, or this cast fails.
            memberFlag = ((Integer) intent.getExtras().get("type")).intValue();
        }

        // initView must run first, because initData sets titleTextV and its loads use mAdapter and
        // mPullListView.
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With flag 1000 the online members are asked of the chat server, and the answer comes as
        // a broadcast.
        if (memberFlag == 1000) {
            titleTextV.setText(R.string.online_member);
            SystemUtils.registerAppReceiver(this, mBroadcastReceiver, new IntentFilter("com.alreria.ui.online.friend"));
            loadFriendList();
        } else {
            titleTextV.setText(R.string.topic_member);
            loadMembers();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        initTitle();
        titleLeftBtn.setOnClickListener(this);
        editSearch = (EditText) findViewById(R.id.topic_member_edit_search);

        mPullListView = (PullToRefreshListView) findViewById(R.id.topic_member_listView);
        mPullListView.setOnRefreshListener(this);
        mListView = mPullListView.getRefreshableView();
        mAdapter = new TopicMemberListAdapter(this);
        mAdapter.setClickChildListener(this);
        // The footer is a divider line; passing false keeps it from being selected.
        mListView.addFooterView(getLayoutInflater().inflate(R.layout.list_line_layout, null), null, false);
        mListView.setAdapter(mAdapter);
        //点击监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去下拉刷新的头部
                FriendHttpUtil.onItemClick(TopicMemberInfoUI.this, mAdapter.datas.get(position - 1));
            }
        });
        //按键监听
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String str = editSearch.getText().toString().trim();
                    // An empty query shows a hint and consumes the action without loading.
                    if (str == null || str.length() == 0) {
                        ToastUtil.showShort(getString(R.string.inputThemeName));
                        return handled = true;
                    }
                    // Clears the box, hides the keyboard, then restarts at page 1 with the query
                    // as the name filter, so onSuccess clears the old rows.
                    editSearch.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
                    name = str;
                    pageSize = 1;
                    isSearch = true;
                    loadMembers();
                    handled = true;
                }
                return handled;
            }
        });

    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.alreria.ui.online.friend".equals(action)) {
                // The extra is cast to a list of CustomerInfoEntity and appended, not swapped in;
                // the loading dialog is dismissed only when a result arrived.
                Serializable result = intent.getSerializableExtra("result");
                if (result != null) {
                    mAdapter.addAll((ArrayList<CustomerInfoEntity>) result);
                    LodingFragmentDialog.dismiss(getSupportFragmentManager());
                }
            }
        }
    };

    public void loadFriendList() {
        if (mCustomerInfoEntity == null) {
            mCustomerInfoEntity = new CustomerInfoEntity();
        }
        // Fills the request entity with the logged-in user id and paging mark before asking the
        // server for the group's online members.
        mCustomerInfoEntity.setId(SmartFoxClient.getLoginUserId());
        mCustomerInfoEntity.setFlag(pageMark); // 发送的分页标记(用于分页查询)
        SmartFoxClient.getChattingOnlineFriends(groupId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 获取群组当前的成员
     */
    private void loadMembers() {
        // pageSize goes as the page number and "20" as the rows per page; name is the current
        // filter, empty when not searching.
        HttpRestClient.doHttpSalonMembers(groupId, SmartFoxClient.getLoginUserId(), String.valueOf(pageSize), String.valueOf(20), type, name, new ObjectHttpResponseHandler(this) {
            @Override
            public Object onParseResponse(final String response) {
                return FriendHttpUtil.jsonAnalysisFriendEntity(response, true);
            }

            @Override
            public void onSuccess(int statusCode, Object response) {
                if (response != null) {
                    entities = (ArrayList<CustomerInfoEntity>) response;
                    // The first page replaces the list, so a refresh or new search does not
                    // duplicate rows.
                    if (pageSize == 1) {
                        mAdapter.removeAll();
                        if (entities != null && entities.size() == 0 && isSearch) {
                            ToastUtil.showShort(getResources().getString(R.string.no_search_result));
                        }
                    }
                    // Only a non-empty page advances the counter. For example, after pages 1 and 2
                    // return rows pageSize is 3, and an empty page 3 leaves it at 3, so the next
                    // pull-up asks for page 3 again.
                    if (entities != null && entities.size() != 0) {
                        pageSize++;
                        mAdapter.addAll(entities);
                    }
                }
            }

            @Override
            public void onStart() {
                // The refresh indicator shows when the request starts, and onFinish hides it
                // whether or not the request succeeded.
                mPullListView.setRefreshing();
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mPullListView.onRefreshComplete();
            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads from page 1 but keeps the current name filter.
        pageSize = 1;
        loadMembers();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the page in pageSize, which the last non-empty page already advanced.
        loadMembers();
    }

    @Override
    protected void onDestroy() {
        // Mirrors the registration check in initData, so a receiver is unregistered only if it was
        // registered.
        if (memberFlag == 1000) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public ListView getListView() {
        // Supplies the list view for RootListActivity.
        return mListView;
    }

    @Override
    public BaseAdapter getAdapter() {
        // Supplies the member adapter for RootListActivity.
        return mAdapter;
    }


}
