/*
 * Lists the topics the logged-in user created, page by page, with pull down to reload and pull up
 * to load more. Each load asks the server for page pageSize of pageNum entries and parses the
 * reply through SalonHttpUtil. A result is appended, except on the first page, where it replaces
 * the list; an empty first page shows the load-failure layout instead. onResume always restarts
 * from page 1, so coming back from the create or edit screens refreshes the list. Row taps open
 * the topic through SalonHttpUtil, avatar and follow taps open the edit screen, and ticket
 * callbacks may open a chat.
 */
package com.alreria.healthtalk.ui.salon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alreria.healthtalk.adapter.ManageTopicListAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.BaseInfoEntity;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.ui.listener.OnClickChildItemListener;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 话题管理主界面 PS：创建者为主
 */
public class TopicManageMainUI extends BaseFragmentActivity
        implements View.OnClickListener, OnClickChildItemListener, SalonSelectPaymentOptionActivity.OnBuyTicketHandlerListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private ManageTopicListAdapter mAdapter;
    /**
     * Request code for the create screen, used as REQUESTCODE + 1, that is 0xb + 1 = 12.
     */
    private final int REQUESTCODE = 0xb;
    private ListView mListView;
    private PullToRefreshListView pullRefreshListView;
    private RelativeLayout loadFailLayout;
    private ArrayList<GroupInfoEntity> datas;
    /**
     * Page number sent to the server, not a size. It starts at 1, is reset to 1 on resume and on
     * pull-down, and goes up by one after each non-empty page.
     */
    private int pageSize = 1;
    //每页记录数
    private int pageNum = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_manage_main_ui);
        initView();

    }

    @Override
    protected void onResume() {
        // Reset before loading, so the reply replaces the list instead of being appended to it.
        pageSize = 1;
        loadData();
        super.onResume();
    }

    private void initView() {
        initTitle();
        titleTextV.setText(R.string.salon_manager);
        titleRightBtn2.setVisibility(View.VISIBLE);
        titleRightBtn2.setBackgroundResource(R.drawable.ig_create);
        titleLeftBtn.setOnClickListener(this);
        titleRightBtn2.setOnClickListener(this);

        loadFailLayout = (RelativeLayout) findViewById(R.id.load_faile_layout);

        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.topic_manage_pulllist);
        pullRefreshListView.setOnRefreshListener(this);
        mListView = pullRefreshListView.getRefreshableView();

        mAdapter = new ManageTopicListAdapter(this);
        mAdapter.setClickListener(this);
        // The footer is added before setAdapter, which older Android versions require, and is not
        // selectable, so taps on it never reach onItemClick.
        mListView.addFooterView(getLayoutInflater().inflate(R.layout.list_line_layout, null), null, false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.title_right2:
                Intent intent = new Intent(this, CreateTopicInfoUI.class);
                startActivityForResult(intent, REQUESTCODE + 1);
                break;
            default:
                break;
        }

    }

    // 请求网络 服务器数据
    private void loadData() {

        HttpRestClient.doHttpRequestLoadDoctorTopic(SmartFoxClient.getLoginUserId(), pageSize, pageNum, "findMyCreGroupList", new ObjectHttpResponseHandler() {


            @Override
            public Object onParseResponse(String content) {
                // No reply, or a reply containing error_message anywhere, parses to null, which
                // onSuccess treats like a timeout.
                if (content != null && !content.contains("error_message")) {
                    return SalonHttpUtil.jsonAnalysisTopicEntitys(TopicManageMainUI.this, content);
                }
                return null;
            }


            @Override
            public void onSuccess(int statusCode, Object response) {
                if (response != null && response instanceof List) {
                    ArrayList<GroupInfoEntity> lists = (ArrayList<GroupInfoEntity>) response;
                    // Example: with pageSize 1 and 20 topics returned, the adapter is cleared,
                    // filled, and the page moves to 2. A later pull-up that gets 0 topics leaves
                    // the list and page number unchanged, so the next pull-up asks for page 2
                    // again.
                    if (lists.size() != 0) {// 说明请求到了数据
                        if (pageSize == 1) {
                            loadFailLayout.setVisibility(View.GONE);
                            pullRefreshListView.setVisibility(View.VISIBLE);
                            mAdapter.removeAll();
                        }
                        mAdapter.addAll(lists);
                        pageSize++;
                    } else {// 没有请求到信息
                        // Only an empty first page hides the list and shows the failure layout; an
                        // empty later page just means there is no more data.
                        if (pageSize == 1) {// 只有在请求第一页的数据时
                            mAdapter.removeAll();// 移除所有的信息
                            loadFailLayout.setVisibility(View.VISIBLE);
                            pullRefreshListView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A null or non-list result, including any reply with error_message, shows the
                    // time-out message.
                    ToastUtil.showShort(getResources().getString(R.string.time_out));
                }
                super.onSuccess(statusCode, response);
            }

            @Override
            public void onStart() {
                // The refresh indicator is shown for every load, including those started from
                // onResume; onFinish hides it again.
                pullRefreshListView.setRefreshing();
                super.onStart();
            }

            @Override
            public void onFinish() {
                pullRefreshListView.onRefreshComplete();
                super.onFinish();
            }

        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageSize = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageSize is left as the last successful load set it, so this requests the next page.
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position - 1 maps the list position onto the adapter's data index, skipping one row
        // ahead of the data items.
        SalonHttpUtil.onItemClick(this, this, getSupportFragmentManager(), mAdapter.datas.get(position - 1), true);
    }


    @Override
    public void onHeadIconClick(BaseInfoEntity baseInfoEntity, int position) {
        // Avatar and follow taps both open the edit screen, keyed by the topic id in the "topicId"
        // extra; other entity types are ignored.
        if (baseInfoEntity instanceof GroupInfoEntity) {
            jumpModify((GroupInfoEntity) baseInfoEntity);
        }
    }


    @Override
    public void onFollowClick(BaseInfoEntity baseInfoEntity, int position) {
        if (baseInfoEntity instanceof GroupInfoEntity) {
            jumpModify((GroupInfoEntity) baseInfoEntity);

        }

    }

    private void jumpModify(GroupInfoEntity groupInfoEntity) {
        Intent intent = new Intent(this, ModifyTopicInfoUi.class);
        intent.putExtra("topicId", groupInfoEntity.getId());
        startActivity(intent);
    }

    @Override
    public void onTicketHandler(String state, GroupInfoEntity infoEntity) {
        // State "0" is ignored and "-1" shows a server error toast. Any other value opens the chat
        // for the topic, passing the entity as the "parame" extra.
        if ("0".equals(state)) {
            // "0" 不做处理
        } else if ("-1".equals(state)) {
            ToastUtil.showShort(this, "服务器出错");
        } else {
            Intent intent = new Intent();
            intent.putExtra("parame", infoEntity);
            intent.setClass(this, ChatActivity.class);
            startActivity(intent);
        }
    }


}
