/*
 * Lists the topic groups that belong to a given user, either the one passed in the intent or the
 * logged-in user. The list is paged through getSalons, and the field pagesize records the last
 * page that loaded. Follow and unfollow requests are sent through SalonHttpUtil; their results
 * arrive as broadcasts, which the receiver applies to the entity cached when the button was
 * tapped. The receiver is registered in onStart and unregistered in onStop, so those results are
 * only handled while the screen is started. Tapping a row opens the group through the shared click
 * helper, and ticket results can lead to the chat screen.
 */
package com.alreria.healthtalk.ui.salon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.SearchAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.db.ChatUserHelper;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

public class SalonAboutOthersActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SalonSelectPaymentOptionActivity.OnBuyTicketHandlerListener,SearchAdapter.onClickSalonAttentionListener {

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;

    private ChatUserHelper chatUserHelper;
    /**
     * The group whose follow button was tapped last; the follow and unfollow broadcasts apply
     * their result to this entity.
     */
    private GroupInfoEntity cacheGroupInfoEntity;
    private ArrayList<GroupInfoEntity> entities;
    /**
     * The last page that loaded successfully; a pull-up asks for the page after it.
     */
    public int pagesize = 1;
    private int pagenum = 20;
    private SearchAdapter<GroupInfoEntity> mSalonAdapter;
    private CustomerInfoEntity entity;
    /**
     * The value "0" selects management mode, with its own title and a create button when the
     * listed user is the logged-in user; any other value shows another user's topics.
     */
    private String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salon_others);
        chatUserHelper = ChatUserHelper.getInstance();
        initWidget();
        initData();
    }

    @Override
    protected void onStart() {
        // If a refresh is already running, the indicator is stopped; otherwise it is started, so
        // the indicator matches the first-page request made just below.
        if (mPullToRefreshListView != null) {
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            } else {
                mPullToRefreshListView.setRefreshing();
            }
        }
        // Each start reloads from page 1, which also brings back follow states changed on other
        // screens.
        pagesize = 1;
        getSalons(pagesize);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alreria.ui.ACTION_COLLECT_GROUP_NOT");
        intentFilter.addAction("com.alreria.healthtalk.services.MessageaAction");
        intentFilter.addAction("com.alreria.ui.ACTION_COLLECT_GROUP");
        intentFilter.addAction("connectionLost");
        // This registration pairs with the unregisterReceiver call in onStop, keeping exactly one
        // registration per start.
        registerReceiver(mReceiver, intentFilter);
        super.onStart();
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A "result" of "0" means the request failed; any other value is applied to
            // cacheGroupInfoEntity and the rows are redrawn.
            if (action.equals("com.alreria.ui.ACTION_COLLECT_GROUP_NOT")) {//获取取消关注沙龙结果
                LodingFragmentDialog.dismiss(getSupportFragmentManager());
                String result = intent.getStringExtra("result");
                if (result.equals("0")) {
                    ToastUtil.showShort(SalonAboutOthersActivity.this, R.string.groupNewFail);
                } else {
                    SalonHttpUtil.requestUnfollowToSalonResult(SalonAboutOthersActivity.this,cacheGroupInfoEntity);
                    mSalonAdapter.notifyDataSetChanged();
                }
            } else if (action.equals("com.alreria.ui.ACTION_COLLECT_GROUP")) {//关注
                LodingFragmentDialog.dismiss(getSupportFragmentManager());
                String result = intent.getStringExtra("result");
                if (result.equals("0")) {
                    ToastUtil.showShort(SalonAboutOthersActivity.this, R.string.groupNewFail);
                } else {
                    SalonHttpUtil.requestAttentionToSalonResult(SalonAboutOthersActivity.this,cacheGroupInfoEntity);
                    mSalonAdapter.notifyDataSetChanged();
                }
            } else if (action.equals("connectionLost")) {
                LodingFragmentDialog.dismiss(getSupportFragmentManager());
            } else if (action.equals("com.alreria.healthtalk.services.MessageaAction")) {
                if (intent.hasExtra("senderId")) {
                    mSalonAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mReceiver);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("mInfoEntity")) {
            // When no user is passed in, the list shows the logged-in user's own topics.
            entity = (CustomerInfoEntity) intent.getExtras().get("mInfoEntity");
        } else {
            entity = SmartFoxClient.getLoginUserInfo();
        }
        if (intent.hasExtra("type"))
            type = intent.getStringExtra("type");
        if (type.equals("0")) {
            if (entity.getId().equals(SmartFoxClient.getLoginUserId())) {
                titleRightBtn2.setVisibility(View.VISIBLE);
            }
            titleTextV.setText("话题管理");
        } else {
            titleTextV.setText("TA的话题");
        }
        // A non-empty "title" extra replaces whichever title the type chose above.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            titleTextV.setText(getIntent().getStringExtra("title"));
        entities = new ArrayList<GroupInfoEntity>();
        // The adapter wraps the same list that getSalons clears and fills, so notifyDataSetChanged
        // is enough to show new pages.
        mSalonAdapter = new SearchAdapter<GroupInfoEntity>(this, entities);
        mSalonAdapter.setonClickSalonAttentionListener(this);
        mListView.setAdapter(mSalonAdapter);

        // Pull gestures are only wired for a logged-in user; without one, only the first-page load
        // from onStart runs.
        if (SmartFoxClient.getLoginUserId() == null) {// 用户未登录

        } else {
            mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    pagesize = 1;
                    getSalons(pagesize);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The next page is requested; the page counter advances only when it loads.
                    getSalons(pagesize + 1);
                }
            });
        }
    }

    /**
     * The parameter is the page to fetch, not the current page field. Page 1 clears the list
     * before the parsed rows are added, and the field is set to the requested page only when the
     * request succeeds. For example, after page 1 a pull-up requests page 2; if that request
     * fails, the field stays at 1, so the next pull-up asks for page 2 again.
     */
    private void getSalons(final int pagesize) {
        HttpRestClient.doHttpOthersPersonSalon(entity.getId(), pagesize, pagenum, type, SmartFoxClient.getLoginUserId(), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                if (pagesize == 1)
                    entities.clear();
                ArrayList<GroupInfoEntity> e = SalonHttpUtil.jsonAnalysisSalonEntity(content);
                SalonAboutOthersActivity.this.pagesize = pagesize;
                entities.addAll(e);
                mSalonAdapter.notifyDataSetChanged();
                super.onSuccess(statusCode, content);
            }

            @Override
            public void onFinish() {
                // Stops the pull indicator whether the request succeeded or failed.
                mPullToRefreshListView.onRefreshComplete();
                super.onFinish();
            }
        });

    }

    private void initWidget() {
        initTitle();
        // The create button gets its text here, but it is only made visible in initData, in
        // management mode for the user's own list.
        titleRightBtn2.setText("创建");
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hall);
        mListView = mPullToRefreshListView.getRefreshableView();
        titleLeftBtn.setOnClickListener(this);
        titleRightBtn2.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.addFooterView(LayoutInflater.from(this).inflate(R.layout.list_line_layout, null));
    }

    @Override
    public void onClick(View v) {
        // A view whose tag is an Integer is handled as a row control, with the tag used as its
        // index in entities; any other view is matched by id as a title button.
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            int position = (Integer) v.getTag();
            TopicUtils.choiseActivty(entities.get(position), this);
        } else {
            switch (v.getId()) {
                case R.id.title_back:
                    finish();
                    break;
                case R.id.title_right2:
                    // Opens the screen for creating a new group, with isDoctorSalon set to true.
                    Intent intent = new Intent(this, SalonNewActivity.class);
                    intent.putExtra("isDoctorSalon", true);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 and any position past the last entity are ignored. For example, with 3
        // entities only positions 1 to 3 are used, and position 4, the footer row, does nothing.
        if (position < 1 || position > entities.size())
            return;
        //进入沙龙逻辑处理
        SalonHttpUtil.onItemClick(getApplicationContext(), this, getSupportFragmentManager(),entities.get(position-1),false);
    }


    @Override
    public void onTicketHandler(String state, GroupInfoEntity entity) {
        // A state of "0" leaves the screen unchanged, "-1" shows a server-error toast, and any
        // other value opens the chat for the entity.
        if ("0".equals(state)) {//取消操作
        } else if("-1".equals(state)){
            ToastUtil.showShort(getApplicationContext(), "服务器出错");
        }else {
            Intent intent = new Intent();
            intent.putExtra("parame", entity);
            intent.setClass(getApplicationContext(), ChatActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onSalonAttentionClick(View v, GroupInfoEntity mSalonName, int positon) {
        // The entity returned by the helper is kept so that the later follow or unfollow broadcast
        // knows which group its result belongs to.
        this.cacheGroupInfoEntity = SalonHttpUtil.requestAttOrUnfollowToSalon(this,mSalonName);
    }
}
