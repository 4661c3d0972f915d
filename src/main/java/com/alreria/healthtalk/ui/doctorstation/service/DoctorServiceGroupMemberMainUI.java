/*
 * Shows a doctor's patients for one patient group in a pull-to-refresh list, loaded page by page
 * from the server with an optional search term. Tapping the title fetches the doctor's groups and
 * shows them in a popup menu. Picking a group resets paging and reloads, while the appended entry
 * with id -2 opens the group editor. mCurrentGroup, pageSize and searchStr are shared by all the
 * reload paths, so each path that starts over sets pageSize to 1 before calling initData. A
 * receiver registered from onStart to onStop handles the result of follow requests started from
 * list rows.
 */
package com.alreria.healthtalk.ui.doctorstation.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.BaseFriendListAdapter;
import com.alreria.healthtalk.adapter.PopMenuListAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.BaseInfoEntity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctorstation.DoctorSendMessageToPatients;
import com.alreria.healthtalk.ui.doctorstation.active.MyFansListActivity;
import com.alreria.healthtalk.ui.listener.OnClickChildItemListener;
import com.alreria.healthtalk.utils.AnimationUtils;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.PersonInfoUtil;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分组患者列表
 */
public class DoctorServiceGroupMemberMainUI extends BaseFragmentActivity implements
        View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, OnClickChildItemListener {

    PullToRefreshListView mPullToRefreshListView;
    ListView mPullListView;
    BaseFriendListAdapter mAdapter;

    String userId;
    /**
     * Group filter sent with every member query, starting at "0". It is saved in
     * onSaveInstanceState and restored in onCreate so a recreated screen keeps the chosen group.
     */
    String mCurrentGroup = "0";

    /**
     * Entity returned by the last follow request in onFollowClick. The receiver removes it from
     * the list when the result broadcast reports success, and a newer follow click overwrites it.
     */
    private CustomerInfoEntity cacheInfoEntity;

    PopupWindow mMenuWindow;
    PopMenuListAdapter mPopMenuListAdapter;
    private EditText editSearch;
    ListView mListView;

    /**
     * Despite its name, pageSize holds the 1-based page number sent to the server and grows by one
     * after each non-empty page. pageNum is the number of rows asked for per page.
     */
    private int pageSize = 1;
    private int pageNum = 20;
    /**
     * Group menu entries filled by responHttp, whose last entry is always the manage entry with id
     * -2. sendMessage relies on that order when it drops the last entry.
     */
    private ArrayList<HashMap<String, String>> array = new ArrayList<HashMap<String, String>>();
    //搜索字符
    private String searchStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_service_group_menmer_layout);
        userId = SmartFoxClient.getLoginUserId();
        if (savedInstanceState != null) {
            mCurrentGroup = savedInstanceState.getString("mCurrentGroup");
        }
        AnimationUtils.startGuiPager(this, getClass().getName());
        initUI();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentGroup", mCurrentGroup);
    }

    @Override
    protected void onStart() {
        // Registered here and unregistered in onStop, so follow results broadcast while the screen
        // is stopped are not seen.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alreria.ui.FriendInfo");
        filter.addAction("com.alreria.healthtalk.services.MessageaAction");
        filter.addAction("com.alreria.healthtalk.services.commont_content");
        registerReceiver(receiver, filter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads page 1, which also refreshes the list after coming
        // back from the group editor.
        pageSize = 1;
        initData();
    }

    private void initUI() {
        initTitle();
        titleTextV.setOnClickListener(this);
        titleLeftBtn.setOnClickListener(this);
        titleTextV.setText(R.string.my_patients);
        titleTextV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrows_down, 0);
        titleRightBtn2.setVisibility(View.VISIBLE);
        titleRightBtn2.setText(R.string.my_fans);
        titleRightBtn2.setOnClickListener(this);

        editSearch = (EditText) findViewById(R.id.edit_search_top);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);

        mAdapter = new BaseFriendListAdapter(this);
        mAdapter.setOnClickFollowListener(this);
        mPullListView = mPullToRefreshListView.getRefreshableView();
        mPullListView.setAdapter(mAdapter);
        mPullListView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.listview_empty_view, null));
        mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The offset of one skips the header row that the pull-to-refresh list puts before
                // the data, so the row at position 1 reads datas index 0.
                FriendHttpUtil.onItemClick(DoctorServiceGroupMemberMainUI.this, mAdapter.datas.get(position - 1));

            }
        });

        mPopMenuListAdapter = new PopMenuListAdapter(this);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setRefreshing();

        findViewById(R.id.push_message).setOnClickListener(this);

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = editSearch.getText().toString().trim();
                    if (text != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);//键盘隐藏
                        //search
                        searchStr = text;
                        // Resetting to page 1 makes onSuccess clear the adapter, so the search
                        // result replaces the list instead of being appended to it.
                        pageSize = 1;
                        initData();
                    } else {
                        ToastUtil.showShort(getString(R.string.inputThemeName));
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * 获取患者分组并弹出分组菜单
     */
    private void responHttp() {
        // Asks the server for the logged-in doctor's patient groups. On success it rebuilds array
        // and shows the menu. Any parse failure, including a missing findPatientGroupInfo array,
        // lands in the catch block, which empties array and shows an error toast.
        RequestParams params = new RequestParams();
        params.put("TYPE", "findPatientGroupInfo");
        params.put("MYCUSTOMERID", SmartFoxClient.getLoginUserId());
        HttpRestClient.doHttpFRIENDSINFOSET(params, new AsyncHttpResponseHandler(this) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // Cleared before refilling so repeated title taps do not stack duplicate
                    // groups.
                    array.clear();
                    JSONObject jSONObject = new JSONObject(content);
                    JSONArray jSONArray = jSONObject
                            .optJSONArray("findPatientGroupInfo");
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject obj = jSONArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        // optInt yields 0 when a field is missing. Ids are kept as decimal strings
                        // such as "3" because the menu compares them as strings with
                        // mCurrentGroup.
                        map.put("PATIENT_GROUP_ID", obj.optInt("PATIENT_GROUP_ID") + "");
                        map.put("PATIENT_GROUP", obj.optString("PATIENT_GROUP"));
                        map.put("NUMS", obj.optInt("NUMS") + "");
                        array.add(map);
                    }
                    // Pseudo-group appended last. Its id -2 makes a menu tap open the group editor
                    // instead of filtering.
                    HashMap<String, String> ject = new HashMap<String, String>();
                    ject.put("PATIENT_GROUP_ID", -2 + "");
                    ject.put("PATIENT_GROUP", getString(R.string.groups_manage));
                    array.add(ject);
                    onShowFilterDialogMenu();
                } catch (Exception e) {
                    array.clear();
                    ToastUtil.showShort(getResources().getString(R.string.setting_getway_error));
                }
            }
        });
    }

    /**
     * 分页查询当前分组的成员
     */
    private synchronized void initData() {
        // Requests page pageSize of up to pageNum members of mCurrentGroup, filtered by searchStr.
        // The synchronized modifier only covers starting the request, because the response handler
        // runs later.
        HttpRestClient.doHttpQueryGroups(userId, "5", String.valueOf(pageSize), String.valueOf(pageNum), searchStr, "", mCurrentGroup,
                new ObjectHttpResponseHandler() {

                    @Override
                    public Object onParseResponse(String content) {
                        // A body containing error_message is passed on as the raw string for
                        // onSuccess to show. Otherwise dataList is parsed into entities. A
                        // JSONException leaves entities null, which onSuccess reports as a gateway
                        // error.
                        if (!content.contains("error_message")) {
                            ArrayList<CustomerInfoEntity> entities = null;
                            try {
                                entities = FriendHttpUtil.jsonAnalysisFriendEntity(new JSONObject(content).optString("dataList"), false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return entities;
                        } else {
                            return content;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Object content) {

                        if (content instanceof String) {
                            try {
                                ToastUtil.showShort(new JSONObject((String) content).optString("error_message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (content instanceof List) {
                            // Page 1 replaces the list and later pages append to it. For example,
                            // after pages 1 and 2 have loaded, pageSize is 3 and a pull-up asks
                            // for page 3. An empty page leaves pageSize at 3, so the next pull-up
                            // asks for page 3 again.
                            if (pageSize == 1) {
                                mAdapter.removeAll();
                            }
                            @SuppressWarnings("unchecked")
                            ArrayList<CustomerInfoEntity> entities = (ArrayList<CustomerInfoEntity>) content;
                            if (null != entities) {
                                if (entities.size() != 0) {
                                    pageSize++;
                                    mAdapter.addAll(entities);
                                }
                            } else {
                                ToastUtil.showShort(getResources().getString(R.string.setting_getway_error));
                            }
                        } else if (content == null) {
                            ToastUtil.showShort(getResources().getString(R.string.setting_getway_error));
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure, so the refresh indicator always stops.
                        mPullToRefreshListView.onRefreshComplete();
                    }
                });

    }

    /**
     * Builds the popup only on first use and reuses it afterwards. Each call rebinds the adapter
     * to the current array, so the menu shows the groups fetched just before.
     */
    private void onShowFilterDialogMenu() {
        SystemUtils.hideSoftBord(this, editSearch);
        if (mMenuWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.window_menu_filter_group_layout, null);
            mMenuWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            mMenuWindow.setTouchable(true);
            mMenuWindow.setBackgroundDrawable(new BitmapDrawable());
            mMenuWindow.setOutsideTouchable(true);
            mMenuWindow.setContentView(view);
            mListView = (ListView) view.findViewById(android.R.id.list);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mMenuWindow.dismiss();
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> map = (HashMap<String, String>) ((Adapter) parent.getAdapter()).getItem(position);
                    String groupid = map.get("PATIENT_GROUP_ID");
                    // The manage entry starts the editor for a result, and onResume reloads page 1
                    // when it returns. Tapping the group already shown only closes the menu.
                    if (groupid.equals(-2 + "")) {
                        Intent intent = new Intent(DoctorServiceGroupMemberMainUI.this, DoctorServiceGroupEditorActivity.class);
                        startActivityForResult(intent, 0);
                    } else if (!groupid.equals(mCurrentGroup)) {
                        titleTextV.setText(map.get("PATIENT_GROUP"));
                        // The new group is stored before the reload so initData sends it. The
                        // adapter is emptied at once so members of the old group do not stay
                        // visible while loading.
                        mCurrentGroup = groupid;
                        mAdapter.removeAll();
                        mPullToRefreshListView.setRefreshing();
                        pageSize = 1;
                        initData();
                    }
                }
            });
        }
        mListView.setAdapter(mPopMenuListAdapter);
        mPopMenuListAdapter.onDataChange(array);
        int[] location = new int[2];
        titleTextV.getLocationOnScreen(location);
        // The y offset is the title's top on screen plus its measured height, which places the
        // popup just below the title, centred horizontally.
        mMenuWindow.showAtLocation(titleTextV, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + titleTextV.getMeasuredHeight());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:    //返回
                // Leaving returns RESULT_OK with the intent that started this screen.
                setResult(Activity.RESULT_OK, getIntent());
                finish();
                break;
            case R.id.title_lable:    //分组
                responHttp();
                break;
            case R.id.title_right2:    //我的粉丝
                Intent intent = new Intent(this, MyFansListActivity.class);
                startActivity(intent);
                break;
            case R.id.push_message:
                sendMessage();
                break;
            default:
                break;
        }

    }

    private void sendMessage() {
        ArrayList<HashMap<String, String>> groups = new ArrayList<HashMap<String, String>>();
        // Copies every group except the last entry, which is the manage entry, then adds a fans
        // entry with id -1. For example, 3 groups plus the manage entry make 4 entries, 3 are
        // copied, and the list sent has 4 entries. If groups were never fetched, size minus one is
        // -1, the loop does not run, and only the fans entry is sent.
        for (int i = 0; i < array.size() - 1; i++) {
            groups.add(array.get(i));
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("PATIENT_GROUP_ID", "-1");
        map.put("PATIENT_GROUP", getString(R.string.my_fans));
        groups.add(map);
        Intent intent = new Intent(DoctorServiceGroupMemberMainUI.this, DoctorSendMessageToPatients.class);
        // The current group id is passed along with the list of groups to the message screen.
        intent.putExtra("id", mCurrentGroup);
        intent.putExtra("groups", groups);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down starts again from page 1.
        pageSize = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up keeps the current pageSize, which already points past the last loaded page.
        initData();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.alreria.ui.FriendInfo")) {
                // The loading dialog is dismissed before the result is read, whatever the outcome.
                LodingFragmentDialog.dismiss(getSupportFragmentManager());
                String result = intent.getStringExtra("result");
                // A result of "0" means the request failed and "-1" means a blacklist refusal. Any
                // other value is success: it is reported through FriendHttpUtil and the cached row
                // is removed from the list.
                if (result.equals("0")) {
                    ToastUtil.showShort(DoctorServiceGroupMemberMainUI.this, R.string.groupNewFail);
                } else if (result.equals("-1")) {
                    ToastUtil.showShort(DoctorServiceGroupMemberMainUI.this, R.string.against__blacklist_operations);
                } else {
                    FriendHttpUtil.requestAttentionTofriendsResult(DoctorServiceGroupMemberMainUI.this, cacheInfoEntity);
                    if (cacheInfoEntity != null)
                        mAdapter.remove(cacheInfoEntity);
                }
            } else if (action.equals("com.alreria.healthtalk.services.MessageaAction")) {
                intent.hasExtra("senderId");
            }
        }
    };

    /**
     * 点击头像
     */
    @Override
    public void onHeadIconClick(BaseInfoEntity topicName, int position) {
        // The entity is cast to CustomerInfoEntity, and its id and role pick which profile screen
        // to open.
        if (topicName != null) {
            CustomerInfoEntity cusEntity = (CustomerInfoEntity) topicName;
            PersonInfoUtil.choiceActivity(cusEntity.getId(), this, cusEntity.getRoldid() + "");
        }
    }

    /**
     * 关注或去除关注
     */
    @Override
    public void onFollowClick(BaseInfoEntity entity, int position) {
        if (entity != null) {
            // The returned entity is kept so the FriendInfo broadcast can later remove that row.
            cacheInfoEntity = FriendHttpUtil.requestAttentionTofriends(this, null, (CustomerInfoEntity) entity);
        }
    }
}
