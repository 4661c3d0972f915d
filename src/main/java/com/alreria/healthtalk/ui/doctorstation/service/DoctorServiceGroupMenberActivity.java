/*
 * Shows the logged-in doctor's patients for one group as a paged list that grows as the user
 * scrolls, and lets a tap on the title switch groups. Each load goes through initData, which sends
 * mPagenumber and mCurrentGroup and then rebuilds the group menu and either replaces or extends
 * the patient rows. Pull-to-refresh, onResume, a group change and a successful FriendInfo
 * broadcast reset mPagenumber to 1 before loading. Reaching the last row moves to the next page.
 * The push_message button appears only while the list scrolls up, and it starts a message to every
 * patient loaded so far.
 */
package com.alreria.healthtalk.ui.doctorstation.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.adapter.DoctorServiceDataListAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctorstation.DoctorSendMessageToPatients;
import com.alreria.healthtalk.ui.doctorstation.active.MyFansListActivity;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * <p> 从事特色医疗界面服务，的好友分组界面
 */
public class DoctorServiceGroupMenberActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>
        , AdapterView.OnItemClickListener , DoctorServiceDataListAdapter.onClickFriendAttentionListener,PullToRefreshBase.OnLastItemVisibleListener ,AbsListView.OnScrollListener {


    /**
     * Rebuilt in each onStart; the receiver is registered there and unregistered in onStop, so it
     * only listens while the screen is started.
     */
    private IntentFilter filter;/*广播*/


    /**
     * Holds the loaded patient rows in its mArray; a page-1 load clears them and any later page is
     * appended.
     */
    DoctorServiceDataListAdapter mAdapter;

    /**
     * Built on the first title tap and reused after that.
     */
    PopupWindow mMenuWindow;
    /**
     * Holds the group menu rows, refilled on every successful load.
     */
    PopMenuListAdapter mPopMenuListAdapter;

    PullToRefreshListView mPullToRefreshListView;
    ListView mPullListView;
    /**
     * The list inside the popup, assigned when the popup is first built.
     */
    ListView mListView;

    /**
     * Group filter sent with every query; "0" matches the fixed first menu entry. The menu's "-1"
     * entry opens the editor instead, so this value is never set to "-1".
     */
    String mCurrentGroup = "0";
    /**
     * Set to 1 by refresh, resume, a group change or the broadcast; raised by onLastItemVisible;
     * lowered again when a later page fails.
     */
    private int mPagenumber = 1;/*服务器分页*/
    private int mPagerSize = 20;/*每页显示条数*/
    String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_service_group_menmer_layout);
        userId = SmartFoxClient.getLoginUserId();
        if(savedInstanceState != null){
            // The group id and its title survive recreation; the page number starts again at 1 and
            // the title text is restored after initUI.
            mCurrentGroup = savedInstanceState.getString("mCurrentGroup");
        }
        initUI();
        if (savedInstanceState != null && savedInstanceState.getString("mCurrentGroupName") != null) {
            // Restored only after initUI, because initUI writes the default title.
            titleTextV.setText(savedInstanceState.getString("mCurrentGroupName"));
        }
    }

    /**注销广播*/
    @Override
    public void onStop() {
        // Matches the registration in onStart.
        unregisterReceiver(receiver);
        super.onStop();

    };

    @Override
    public void onStart() {
        filter = new IntentFilter();
        filter.addAction("com.alreria.ui.FriendInfo");
        filter.addAction("com.alreria.healthtalk.services.MessageaAction");
        registerReceiver(receiver, filter);
        super.onStart();
    }

    /**广播接受者*/
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is acted on; the result extra picks the outcome: "0" shows a
            // failure toast, "-1" shows a blacklist toast, and anything else reloads from page 1.
            if (intent.getAction().equals("com.alreria.ui.FriendInfo")) {
                // Any loading dialog is closed before the outcome is shown.
                LodingFragmentDialog.dismiss(getSupportFragmentManager());
                String result = intent.getStringExtra("result");
                if (result.equals("0")) {
                    ToastUtil.showShort(DoctorServiceGroupMenberActivity.this, R.string.groupNewFail);
                } else if(result.equals("-1")){
                    ToastUtil.showShort(DoctorServiceGroupMenberActivity.this, R.string.against__blacklist_operations);
                }else{
                    mPagenumber = 1;
                    mPullToRefreshListView.setRefreshing();
                    initData();
                }

            }
        }

    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both group id and visible title are saved so onCreate can restore the same group view.
        outState.putString("mCurrentGroup", mCurrentGroup);
        outState.putString("mCurrentGroupName", titleTextV.getText().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen from page 1, which replaces the list.
        mPagenumber = 1;
        initData();
    }

    /**
     * Wires the title, list, scroll and refresh listeners. It only shows the refresh spinner; the
     * actual first request comes from onResume.
     */
    private void initUI() {
        initTitle();
        titleTextV.setOnClickListener(this);
        titleLeftBtn.setOnClickListener(this);
        titleTextV.setText("我的患者");
        // The down arrow marks the title as the way to open the group menu.
        titleTextV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrows_down, 0);
        titleRightBtn2.setVisibility(View.VISIBLE);
        titleRightBtn2.setText("我的粉丝");
        titleRightBtn2.setOnClickListener(this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        mAdapter = new DoctorServiceDataListAdapter(this);
        mAdapter.setonClickFriendAttentionListener(this);
        mPullListView = mPullToRefreshListView.getRefreshableView();
        mPullListView.setAdapter(mAdapter);
        mPullListView.setOnItemClickListener(this);
        View emptyview  = LayoutInflater.from(this).inflate(R.layout.listview_empty_view, null);
        // Shown by the list while the adapter has no rows.
        mPullListView.setEmptyView(emptyview);
        mPullToRefreshListView.setOnLastItemVisibleListener(this);
        mPopMenuListAdapter = new PopMenuListAdapter();
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setRefreshing();

        findViewById(R.id.push_message).setOnClickListener(this);
        mPullListView.setOnScrollListener(this);
    }

    /**
     * Copies the page number into a final local so the callbacks work with the page that was asked
     * for, even if mPagenumber changes while the request is in flight.
     */
    synchronized private void initData() {

        final int page = mPagenumber;
        HttpRestClient.doHttpQueryGroups(userId, "5", String.valueOf(page), String.valueOf(mPagerSize), "", "", mCurrentGroup, new JsonsfHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A response with error_message only shows the message and leaves rows and menu
                // untouched.
                if(response.containsKey("error_message")){
                    ToastUtil.showToastPanl(response.getString("error_message"));
                }else {
                    // Page 1 replaces the rows; any other page adds to them.
                    if (page == 1)
                        mAdapter.mArray.clear();

                    JSONArray array = response.getJSONArray("patientGroupInfo");

                    // Two fixed entries frame the server's groups: "0"/我的患者 first and "-1"/分组管理
                    // last, so two server groups give a four-row menu.
                    JSONObject object = new JSONObject();
                    object.put("PATIENT_GROUP_ID", "0");
                    object.put("PATIENT_GROUP", "我的患者");
                    array.add(0, object);
                    JSONObject ject = new JSONObject();
                    ject.put("PATIENT_GROUP_ID", "-1");
                    ject.put("PATIENT_GROUP", "分组管理");
                    array.add(ject);
                    mPopMenuListAdapter.onDataChange(array);
                    // New rows from dataList go after the existing ones.
                    mAdapter.onAddEndList(response.getJSONArray("dataList"));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // The page that failed is asked for again when the list end shows again.
                if (page > 1)
                    mPagenumber = page - 1;
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the spinner always stops.
                mPullToRefreshListView.onRefreshComplete();

            }
        });


    }

    /**
     * Rows of the title popup; each row shows PATIENT_GROUP, and PATIENT_GROUP_ID decides what a
     * tap does.
     */
    class PopMenuListAdapter extends BaseAdapter {

        JSONArray mArray = new JSONArray();

        public void onDataChange(JSONArray array) {
            // Copies the rows into its own array, so later changes to the caller's array don't
            // reach the menu.
            mArray.clear();
            mArray.addAll(array);
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return mArray.size();
        }

        @Override
        public JSONObject getItem(int position) {
            return mArray.getJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The inflated layout's root is used directly as the TextView.
                convertView = getLayoutInflater().inflate(R.layout.commn_txtview_item_layout, null);
            }
            String name = getItem(position).getString("PATIENT_GROUP");
            ((TextView) convertView).setText(name);
            // Recycled rows can carry the arrow, so every row other than the "-1" management row
            // clears it.
            if (getItem(position).getString("PATIENT_GROUP_ID").equals("-1")) {
                ((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrows_down, 0);
            } else {
                ((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            return convertView;
        }

    }

    /**过滤菜单*/
    private void onShowFilterDialogMenu() {
        if (mMenuWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.window_menu_filter_group_layout, null);
            // -2 is WRAP_CONTENT for both sizes; true makes the popup focusable.
            mMenuWindow = new PopupWindow(view, -2, -2, true);
            mMenuWindow.setTouchable(true);
            // A background is set so that touches outside the popup can close it.
            mMenuWindow.setBackgroundDrawable(new BitmapDrawable());
            mMenuWindow.setOutsideTouchable(true);
            mMenuWindow.setContentView(view);
            mListView = (ListView) view.findViewById(android.R.id.list);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mMenuWindow.dismiss();
                    JSONObject jsonObject = (JSONObject) parent.getAdapter().getItem(position);
                    String groupid = jsonObject.getString("PATIENT_GROUP_ID");
                    // The management entry opens the editor; when it closes, onResume reloads the
                    // list and the menu.
                    if (groupid.equals("-1")) {
                        Intent intent = new Intent(DoctorServiceGroupMenberActivity.this, DoctorServiceGroupEditorActivity.class);
                        startActivityForResult(intent, 0);

                    } else if (!groupid.equals(mCurrentGroup)) {
                        titleTextV.setText(jsonObject.getString("PATIENT_GROUP"));
                        mCurrentGroup = groupid;
                        mAdapter.mArray.clear();
                        mAdapter.notifyDataSetChanged();
                        mPullToRefreshListView.setRefreshing();
                        mPagenumber = 1;
                        initData();
                    }
                }
            });
        }
        mListView.setAdapter(mPopMenuListAdapter);

        // Placed at the top, offset down by twice the title's measured height.
        mMenuWindow.showAtLocation(titleTextV, Gravity.TOP, 0, titleTextV.getMeasuredHeight() * 2);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // Returns the launching intent unchanged, with RESULT_OK.
                setResult(RESULT_OK,getIntent());
                finish();
                break;
            case R.id.title_lable:
                onShowFilterDialogMenu();
                break;
            case R.id.title_right2:
                Intent intent = new Intent(this, MyFansListActivity.class);
                startActivity(intent);
                break;
            case R.id.push_message:
                sendMessage();
                break;

        }
    }

    /**
     * Collects the customerId of each row loaded so far, not the whole group. If no rows are
     * loaded, the buffer stays empty and nothing is started.
     */
    private void sendMessage() {

        StringBuffer buffer = new StringBuffer();
        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 0; i < mAdapter.mArray.size(); i++) {
            String id = mAdapter.mArray.getJSONObject(i).getString("customerId");
            buffer.append(id);
            buffer.append(",");
            ids.add(id);
        }

        if (buffer.length() > 0) {
            Intent intent = new Intent(this, DoctorSendMessageToPatients.class);
            intent.putExtra("id", mCurrentGroup);
            intent.putStringArrayListExtra("ids", ids);
            startActivity(intent);

        }
    }
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull reloads the list from the first page.
        mPagenumber = 1;
        initData();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The list's positions include a header row ahead of the adapter's data, so the
            // adapter index is one lower.
            JSONObject jsonObject = mAdapter.getItem(position - 1);
            CustomerInfoEntity entity = new CustomerInfoEntity();
            entity.setId(jsonObject.getString("customerId"));
            // An empty remarksName falls back to customerNickname.
            if("".equals(jsonObject.getString("remarksName"))){
                entity.setName(jsonObject.getString("customerNickname"));
            }else{
                entity.setName(jsonObject.getString("remarksName"));
            }
            FriendHttpUtil.onItemClick(this, entity);
        }catch (Exception e) {
        }
    }

    @Override
    public void onClickFriendAttention(int attentioned, CustomerInfoEntity entity) {
        FriendHttpUtil.requestAttentionTofriends(this, null, entity);
    }

    /**
     * First visible position at the previous scroll-state change, used to tell scroll direction.
     */
    int mLastFirstVisibleItem = 0;
    @Override
    public synchronized void onLastItemVisible() {
        mPagenumber++;
        initData();

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Direction comes from how the first visible position changed. An unchanged position keeps
        // the previous direction.
        final int currentFirstVisibleItem = mPullListView.getFirstVisiblePosition();
        if (currentFirstVisibleItem > mLastFirstVisibleItem) {
            mIsScrollingUp = false;
        } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
            mIsScrollingUp = true;
        }
        mLastFirstVisibleItem = currentFirstVisibleItem;
        // Visible while scrolling up and hidden otherwise; before the first scroll event the
        // layout's own visibility applies.
        if(mIsScrollingUp){
            findViewById(R.id.push_message).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.push_message).setVisibility(View.GONE);
        }

    }
    boolean mIsScrollingUp;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
