/*
 * Shows the signed-in user's blacklist in a pull-to-refresh list, loaded page by page with
 * doHttpFindMyBlacks. Pull-down asks again for page one and replaces the list. Pull-up asks for
 * the next page and appends it, and the page counter moves forward only after that page loads.
 * Tapping a tagged row view opens the person or doctor profile, and tapping the row itself goes
 * through FriendHttpUtil.onItemClick. A follow tap from the adapter sends a request and keeps the
 * entity. The reply comes as a "com.alreria.ui.FriendInfo" broadcast, which is listened for
 * between onStart and onStop, and a success removes that entity from the list.
 */
package com.alreria.healthtalk.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.SearchAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.home.PersonInfoActivity;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.FriendUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 黑名单
 */
public class FriendBlackListActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        SearchAdapter.onClickFriendAttentionListener {

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private Button mTitleBack;
    private TextView mTitleName;
    private ArrayList<CustomerInfoEntity> infoEntities;
    private SearchAdapter adapter;
    /**
     * pagenum stays at 20 and is sent as the first argument. pagesize is the page counter: it
     * starts at 1 and rises by one on each pull-up that loads. Example: after three pull-ups the
     * request is 20 with page 4.
     */
    private int pagenum = 20;
    private int pagesize = 1;
    /**
     * Set by onClickFriendAttention and read by the receiver. Only the latest tapped entity is
     * kept, so any success reply removes the last one tapped.
     */
    CustomerInfoEntity cacheCustomerInfoEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_exact_search);
        this.initWidget();
        this.initData();
        // Shows the refresh indicator for the first load; onFinish in getBlackList clears it.
        mPullToRefreshListView.setRefreshing();
        getBlackList(String.valueOf(pagenum), String.valueOf(pagesize));
    }

    /**
     * The pagesize parameter hides the field of the same name. The field is set to the requested
     * page only in onSuccess. Example: with the field at 2, a pull-up sends "3". Success sets the
     * field to 3. A failure leaves it at 2, so the next pull-up asks for 3 again.
     */
    private void getBlackList(String num, final String pagesize) {
        HttpRestClient.doHttpFindMyBlacks(SmartFoxClient.getLoginUserId(), num, pagesize, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                ArrayList<CustomerInfoEntity> result = FriendHttpUtil.jsonAnalysisFriendEntity(content, true);
                // Page "1" empties the list before adding, so a pull-down replaces the rows
                // instead of appending duplicates.
                if (pagesize.equals("1")) {
                    infoEntities.clear();
                }
                infoEntities.addAll(result);
                FriendBlackListActivity.this.pagesize = Integer.parseInt(pagesize);
                adapter.notifyDataSetChanged();
                super.onSuccess(statusCode, content);
            }

            @Override
            public void onFinish() {
                mPullToRefreshListView.onRefreshComplete();
                super.onFinish();
            }

        });
    }

    private void initData() {
        mTitleName.setText("黑名单");
        infoEntities = new ArrayList<>();
        // Type 0, and this activity receives the adapter's follow taps through
        // onClickFriendAttention.
        adapter = new SearchAdapter<CustomerInfoEntity>(FriendBlackListActivity.this, infoEntities);
        adapter.setType(0);
        adapter.setonClickFriendAttentionListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(adapter);
    }

    private void initWidget() {
        mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.hall);
        mTitleBack = (Button)findViewById(R.id.title_back);
        mTitleName = (TextView)findViewById(R.id.title_lable);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setFooterDividersEnabled(false);
        // The footer line cannot be selected, so taps on it reach no item handler.
        mListView.addFooterView(getLayoutInflater().inflate(R.layout.line_layout, null), null, false);
        mListView.setEmptyView(getLayoutInflater().inflate(R.layout.listview_empty_view, null));
        mTitleBack.setOnClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views tagged with an Integer row position open that person's profile: doctors go to
        // DoctorClinicMainActivity and everyone else to PersonInfoActivity, both with request code
        // 1000. The id switch below still runs for every view.
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            int position = (Integer)v.getTag();
            if (!FriendUtil.isDoctor(infoEntities.get(position))) {
                Intent i = new Intent();
                i.setClass(this, PersonInfoActivity.class);
                i.putExtra("id", infoEntities.get(position).getId());
                startActivityForResult(i, 1000);
            } else {
                Intent intent = new Intent(this, DoctorClinicMainActivity.class);
                intent.putExtra("id", infoEntities.get(position).getId());
                startActivityForResult(intent, 1000);
            }
        }
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Returning from a profile only redraws the current rows. Nothing is fetched again.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions run one ahead of infoEntities because the pull-to-refresh list puts a
        // header row first, hence position - 1.
        FriendHttpUtil.onItemClick(FriendBlackListActivity.this, infoEntities.get(position - 1));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 means the success handler clears the list before adding.
        pagenum = 20;
        pagesize = 1;
        getBlackList(String.valueOf(pagenum), String.valueOf(pagesize));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page without touching the field; getBlackList stores it only if the
        // page loads.
        getBlackList(String.valueOf(pagenum), String.valueOf(pagesize + 1));
    }

    // 关注
    @Override
    public void onClickFriendAttention(int attentioned, CustomerInfoEntity entity, int positon) {
        // The true flag is passed on to FriendHttpUtil. The outcome arrives later as the
        // FriendInfo broadcast handled by receiver.
        cacheCustomerInfoEntity = FriendHttpUtil.requestAttentionTofriends(this, true, entity);
    }

    @Override
    public void onStart() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alreria.ui.FriendInfo");
        // Registered in onStart and unregistered in onStop, so each registration has exactly one
        // matching removal.
        registerReceiver(receiver, filter);
        super.onStart();
    }

    @Override
    public void onStop() {
        unregisterReceiver(receiver);
        super.onStop();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.alreria.ui.FriendInfo")) {
                String result = intent.getStringExtra("result");
                // A result of "0" is a failure and "-1" means the blacklist operation was refused.
                // Any other value counts as success.
                if (result.equals("0")) {
                    ToastUtil.showShort(FriendBlackListActivity.this, R.string.groupNewFail);
                } else if (result.equals("-1")) {
                    ToastUtil.showShort(FriendBlackListActivity.this, R.string.against__blacklist_operations);
                } else {
                    // On success the cached entity leaves the list at once, without reloading from
                    // the server.
                    infoEntities.remove(cacheCustomerInfoEntity);
                    adapter.notifyDataSetChanged();
                    FriendHttpUtil.requestAttentionTofriendsResult(FriendBlackListActivity.this, cacheCustomerInfoEntity);
                }
            }

        }
    };
}
