/*
 * Fragment that searches by the number passed as the "num" argument and shows paged results; when
 * hosted by DoctorExactSearchActivity it calls the doctor search endpoint instead. The host must
 * implement onBackListener and serves as the context for intents and receivers. If the host intent
 * carries "adapter_type", the list runs in multi-select forward mode. The confirm button sends the
 * "picID" item to the selected ids, and a repeat-state broadcast reports the outcome. On success,
 * doctor searches also store the forwarded messages in local chat history, then the server is told
 * and the screen goes back. Follow taps keep the entity and wait for a FriendInfo broadcast.
 */
package com.alreria.healthtalk.ui.friend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.SearchAdapter;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.db.ChatUserHelper;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctor.DoctorExactSearchActivity;
import com.alreria.healthtalk.ui.home.PersonInfoActivity;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索主界面
 */
public class FriendExactSearchFragment extends RootFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        SearchAdapter.onClickFriendAttentionListener {
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private SearchAdapter adapter;
    /**
     * Cleared only when a page-1 reply arrives; other pages append to it.
     */
    ArrayList<CustomerInfoEntity> entities = new ArrayList<>();
    /**
     * Read from the "num" argument in initWidget and also shown as the title.
     */
    private String duomeiNum;//多美号
    /**
     * Reset by every searchFreind call: 1 when the host is DoctorExactSearchActivity, otherwise 0.
     */
    private int type;
    /**
     * Entity of the latest follow tap, used by the receiver once the FriendInfo reply arrives.
     */
    private CustomerInfoEntity cacheCustomerInfoEntity;
    private onBackListener listener;
    /**
     * Host activity kept from onAttach and used as the context for intents, toasts and the
     * receiver.
     */
    private Activity onAttachActivity;
    /**
     * Records the last forward outcome: 1 for success and 0 for failure.
     */
    private int sendState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.friend_exact_search, null);
        initWidget(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1, and the list is replaced when that reply succeeds.
        pagesize = 1;
        searchFreind(pagenum, pagesize);
    }

    /**
     * Sends the forwarded item's "picID" from the host intent, the user id and "0" to the server,
     * and on success goes back a screen. It is called only after a successful forward broadcast.
     */
    protected void requestHttpSendStatus() {
        HttpRestClient.doHttpActionForImage(onAttachActivity.getIntent().getStringExtra("picID"), SmartFoxClient
            .getLoginUserId(), String.valueOf(0), new AsyncHttpResponseHandler(getActivity()) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                FriendExactSearchFragment.this.getActivity().onBackPressed();
            }

        });
    }

    @Override
    public void onStop() {
        onAttachActivity.unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    public void onStart() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.alreria.ui.FriendInfo");
        filter.addAction("connectionLost");
        filter.addAction("com.alreria.healthtalk.services.MessageaAction");//消息通知
        filter.addAction("com.alreria.healthtalk.ui.ACTION_REPEAT_STATE");//多转状态
        // Registered on the host activity in onStart and removed in onStop, so the pairing matches
        // the fragment's visible span.
        SystemUtils.registerAppReceiver(onAttachActivity, receiver, filter);
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initWidget(View view) {
        initTitleView(view);
        titleLeftBtn.setOnClickListener(this);
        mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.hall);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.addFooterView(LayoutInflater.from(onAttachActivity).inflate(R.layout.list_line_layout, null));
        mListView.setFooterDividersEnabled(false);
        //获取参数
        if (getArguments() != null) {
            duomeiNum = getArguments().getString("num");
        }
        adapter = new SearchAdapter<CustomerInfoEntity>(onAttachActivity, this, entities);
        // Forward mode shows the confirm button and leaves row taps unwired, so selection happens
        // through the adapter instead.
        if (onAttachActivity.getIntent().hasExtra("adapter_type")) {//多转
            adapter.setChangeMode(true);
            titleRightBtn2.setVisibility(View.VISIBLE);
            titleRightBtn2.setText("确定");
            titleRightBtn2.setOnClickListener(this);
        } else {
            mListView.setOnItemClickListener(this);
        }
        adapter.setType(type);
        adapter.setonClickFriendAttentionListener(this);
        mListView.setAdapter(adapter);
        titleTextV.setText(duomeiNum);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setRefreshing();
        // Without a login id the first search is skipped and a toast asks the user to sign in
        // again.
        if (SmartFoxClient.getLoginUserId() == null) {
            ToastUtil.showShort(onAttachActivity, "对不起,请重新登录~");
        } else
            searchFreind(pagenum, pagesize);
    }

    /**
     * Preferred way to build the fragment: the number travels in the arguments bundle and survives
     * recreation.
     */
    public static FriendExactSearchFragment getInstance(String num) {
        FriendExactSearchFragment fragment = new FriendExactSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("num", num);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // The activity is stored before the cast, so it stays set even when the cast fails and
            // the exception is thrown.
            onAttachActivity = activity;
            listener = (onBackListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onBackListener");
        }
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // A view tagged with an Integer row position opens that entry. Any other view is handled
        // by its id.
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            int position = (Integer)v.getTag();
            ToChat(entities.get(position), true);
        } else
            switch (v.getId()) {
                case R.id.title_back:
                    listener.onBack();
                    break;
                case R.id.title_right2:
                    // Sends "1", the adapter's selected customer ids and the host's "picID". The
                    // outcome comes back as the ACTION_REPEAT_STATE broadcast.
                    SmartFoxClient.sendRepeatToFriend(String.valueOf(1), adapter.getCusIds(), String
                        .valueOf(getActivity().getIntent().getStringExtra("picID")));
                    break;
                default:
                    break;
            }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The position is one past the entity index because of the list's header row. A tap on
            // the footer line gives index entities.size(), and the empty catch swallows the
            // resulting exception.
            FriendHttpUtil.onItemClick(getActivity(), entities.get(position - 1));
        } catch (Exception e) {
        }
    }

    public void ToChat(CustomerInfoEntity entity, Boolean isToInfo) {
        // Your own entry opens your profile with no id. A doctor opens the clinic screen with type
        // "1" and request code 0. Anyone else opens PersonInfoActivity with their id.
        if (SmartFoxClient.getLoginUserId().equals(entity.getId())) {
            Intent i = new Intent();
            i.setClass(onAttachActivity, PersonInfoActivity.class);
            startActivity(i);
        } else if (entity.isDoctor()) {
            Intent intent = new Intent(onAttachActivity, DoctorClinicMainActivity.class);
            intent.putExtra("id", entity.getId());
            intent.putExtra("type", "1");
            startActivityForResult(intent, 0);
        } else {
            Intent intent = new Intent();
            intent.setClass(onAttachActivity, PersonInfoActivity.class);
            intent.putExtra("id", entity.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pagesize = 1;
        searchFreind(pagenum, pagesize);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The counter moves forward before the request, and AsyncHander.onFailure gives the page
        // back. Example: 2 becomes 3, the request fails, and the counter returns to 2.
        pagesize++;
        searchFreind(pagenum, pagesize);
    }

    /**
     * 20 is sent as the first count argument of the friend search and the last argument of the
     * doctor search.
     */
    private int pagenum = 20;
    private int pagesize = 1;

    public void searchFreind(int pagenum, int pagesize) {
        type = 0;
        // The endpoint depends on the host activity, and type is passed on to the friend search as
        // well.
        if (onAttachActivity instanceof DoctorExactSearchActivity) {
            type = 1;
        }
        if (type == 0) {
            HttpRestClient.doHttpFriendExactSearch(SmartFoxClient.getLoginUserId(), String.valueOf(pagenum),
                String.valueOf(pagesize), duomeiNum, type, new AsyncHander());
        } else {
            HttpRestClient.doHttpDoctorSearchResult(duomeiNum, SmartFoxClient.getLoginUserId(), pagesize, pagenum,
                new AsyncHander());
        }
    }

    /**
     * Reads the pagesize field at reply time, not the page that was requested, so page-1 handling
     * follows the counter's current value.
     */
    class AsyncHander extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, String content) {
            // The list is emptied before the reply is checked, so a page-1 reply carrying an error
            // leaves the list empty.
            if (pagesize == 1) {
                entities.clear();
                adapter.notifyDataSetChanged();
            }
            try {
                JSONObject jsonObject = new JSONObject(content);
                // An error reply shows the server's error_message and returns without calling
                // super.onSuccess.
                if (jsonObject.has("error_code")) {
                    ToastUtil.showShort(onAttachActivity, jsonObject.getString("error_message"));
                    return;
                }
                // The user list sits as a string under "CUSLIST" and is parsed by FriendHttpUtil.
                ArrayList<CustomerInfoEntity> result = FriendHttpUtil.jsonAnalysisFriendEntity(jsonObject.getString(
                    "CUSLIST"), true);
                entities.addAll(result);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
            }
            super.onSuccess(statusCode, content);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // A failed pull-up gives its page back, so the next pull-up asks for it again.
            if (pagesize > 1)
                pagesize--;
            super.onFailure(error, content);
        }

        @Override
        public void onFinish() {
            mPullToRefreshListView.onRefreshComplete();
            super.onFinish();
        }
    }

    /**
     * The host activity implements this, and the title back button calls it.
     */
    public static interface onBackListener {
        public void onBack();
    }

    // 关注
    @Override
    public void onClickFriendAttention(int attentioned, CustomerInfoEntity entity, int positon) {
        // Passes null where the blacklist screen passes true. The reply arrives as the FriendInfo
        // broadcast.
        cacheCustomerInfoEntity = FriendHttpUtil.requestAttentionTofriends(onAttachActivity, null, entity);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.alreria.ui.FriendInfo")) {
                // Closes the loading dialog before the result is checked, whatever the outcome.
                LodingFragmentDialog.dismiss(getFragmentManager());
                String result = intent.getStringExtra("result");
                if (result.equals("0")) {
                    ToastUtil.showShort(onAttachActivity, R.string.groupNewFail);
                } else if (result.equals("-1")) {
                    ToastUtil.showShort(onAttachActivity, R.string.against__blacklist_operations);
                } else {
                    // On success the entry stays in the list and is only redrawn, unlike the
                    // blacklist screen.
                    FriendHttpUtil.requestAttentionTofriendsResult(onAttachActivity, cacheCustomerInfoEntity);
                    adapter.notifyDataSetChanged();
                }
            } else if (action.equals("com.alreria.healthtalk.services.MessageaAction")) {

                // Only messages carrying a senderId cause a redraw.
                if (intent.hasExtra("senderId")) {
                    adapter.notifyDataSetChanged();
                }

            } else if (action.equals("com.alreria.healthtalk.ui.ACTION_REPEAT_STATE")) {
                // FLAG "y", in any letter case, means the forward succeeded.
                if ("y".equalsIgnoreCase(intent.getStringExtra("FLAG"))) {
                    ToastUtil.showShort(onAttachActivity, "转发成功");
                    sendState = 1;
                    // Only doctor searches store the forward locally: the picture and text
                    // messages go to mHandler as a two-element array in that order, with what 1.
                    if (type == 1) {
                        Message msg = mHandler.obtainMessage();
                        MessageEntity entity2 = (MessageEntity)intent.getSerializableExtra("picture");
                        MessageEntity entity = (MessageEntity)intent.getSerializableExtra("text");
                        msg.obj = new MessageEntity[] { entity2, entity };
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }

                    requestHttpSendStatus();

                } else {
                    ToastUtil.showShort(onAttachActivity, "转发失败");
                    sendState = 0;
                }
            }
        }
    };

    /**
     * Created when the fragment is built, so it runs on that thread. For what 1 it starts a worker
     * thread. The worker inserts each non-null message once for every selected id, changing the
     * receiver id on the same MessageEntity object before each insert.
     */
    final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                final MessageEntity[] entities = (MessageEntity[])msg.obj;
                new Thread() {

                    public void run() {
                        ChatUserHelper instance = ChatUserHelper.getInstance();
                        // The selected ids are read from the adapter on the worker thread while
                        // the insert loops run.
                        List<String> list = adapter.getSelectIDs();
                        if (entities[0] != null) {
                            MessageEntity messageEntity = entities[0];
                            for (String id : list) {
                                messageEntity.setReceiverId(id);
                                instance.insertChatMessageFromSelf(messageEntity, false);
                            }
                        }
                        if (entities[1] != null) {
                            MessageEntity messageEntity = entities[1];
                            for (String id : list) {
                                messageEntity.setReceiverId(id);
                                instance.insertChatMessageFromSelf(messageEntity, false);
                            }
                        }

                    }
                }.start();
            }
        }
    };
}
