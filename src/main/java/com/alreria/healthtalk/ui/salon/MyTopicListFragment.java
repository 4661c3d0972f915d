/*
 * Shows one paged list of topic groups for the logged-in user, with the list kind chosen by a
 * string passed in at creation. Every start, pull-down and pull-up goes through loadData, which
 * requests a page from the server, parses it into GroupInfoEntity items and then either replaces
 * or extends the adapter's rows. The page counter is the only state these paths share: callers
 * reset it to 1 for a fresh list, and the success handler advances it after each non-empty page.
 * Tapping a row hands its entity to the shared salon click helper, and the ticket callback opens
 * the chat screen for any state other than "0" or "-1".
 */
package com.alreria.healthtalk.ui.salon;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alreria.healthtalk.adapter.HealthTopicListAdapter;
import com.alreria.healthtalk.comm.RootListFragment;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 我的话题
 */
public class MyTopicListFragment extends RootListFragment  implements PullToRefreshBase.OnRefreshListener2<ListView>,SalonSelectPaymentOptionActivity.OnBuyTicketHandlerListener{

    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private HealthTopicListAdapter mAdapter;
    private RelativeLayout loadFailLayout;

    private String type;
    /**
     * Request code used when the chat screen is opened from onTicketHandler.
     */
    private int CHATTINGCODE=2;
    /**
     * Index of the next page to request, starting at 1; it is reset to 1 for a full reload and
     * incremented only after a page returns rows.
     */
    private int pageSize=1;
    /**
     * Number of rows asked for per page, sent to the server together with pageSize.
     */
    private int pageNum=20;
    private ArrayList<GroupInfoEntity> datas;

    /**
     * The type string is stored under "source" in the arguments, and onCreateView reads it back
     * from there, so the fragment must be created through this factory.
     */
    public static MyTopicListFragment newInstance(String type){
        MyTopicListFragment myFragment = new MyTopicListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("source",type);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.find_friend_list_fragment,null);
        mPullListView=(PullToRefreshListView) view.findViewById(R.id.find_friend_pulllist);
        loadFailLayout=(RelativeLayout) view.findViewById(R.id.load_faile_layout);

        mPullListView.setOnRefreshListener(this);
        mListView=mPullListView.getRefreshableView();
        mListView.addFooterView(inflater.inflate(R.layout.list_line_layout,null),null,false);

        type=getArguments().getString("source");

        // When the fragment's view is rebuilt while its adapter still holds rows, as a pager may
        // do, the old adapter is reattached so the rows stay on screen; otherwise a fresh adapter
        // is made.
        if(mAdapter==null||mAdapter.datas.size()==0){
            mAdapter=new HealthTopicListAdapter(getActivity());
            mAdapter.setClickListener(this);
            mListView.setAdapter(mAdapter);
        }else{
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one so that the first data row, at list position
                // 1, maps to index 0 of the adapter data.
                SalonHttpUtil.onItemClick(getActivity(), MyTopicListFragment.this,getChildFragmentManager(), mAdapter.datas.get(position - 1),true);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        //每次进入都刷新
        pageSize=1;
        // Resetting to page 1 before loading makes every return to the screen rebuild the list
        // from the first page.
        loadData();
        super.onStart();
    }

    /**
     * 网络请求加载数据
     */
    private void loadData(){
        HttpRestClient.doHttpRequestLoadDoctorTopic(SmartFoxClient.getLoginUserId(), pageSize, pageNum, type,new ObjectHttpResponseHandler(getActivity()) {
            @Override
            public Object onParseResponse(String content) {
                // A null body, or one that contains "error_message", yields null, and onSuccess
                // turns that into a time-out toast.
                if(content==null||content.contains("error_message")){
                    return null;
                }
                return SalonHttpUtil.jsonAnalysisTopicEntitys(getActivity(), content);

            }

            @Override
            public void onSuccess(int statusCode, Object response) {
                if(response==null){
                    ToastUtil.showShort(getResources().getString(R.string.time_out));
                }else {
                    datas=(ArrayList<GroupInfoEntity>)response;
                    if(datas.size()>0) {
                        // Only a first-page result clears the old rows and swaps the failure
                        // layout for the list; later pages are appended.
                        if(pageSize==1){
                            mPullListView.setVisibility(View.VISIBLE);
                            loadFailLayout.setVisibility(View.GONE);
                            mAdapter.removeAll();
                        }
                        // For example, a first load with 20 rows moves pageSize from 1 to 2, so
                        // the next pull-up asks for page 2.
                        pageSize++;
                        mAdapter.addAll(datas);
                    }else {
                        // An empty later page leaves both the rows and pageSize as they are, so
                        // the next pull-up asks for the same page again; an empty first page shows
                        // the failure layout instead.
                        if(pageSize==1){
                            mAdapter.removeAll();
                            mPullListView.setVisibility(View.GONE);
                            loadFailLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            }
            @Override
            public void onStart() {
                // The refresh indicator is shown for every request, including the one made from
                // the fragment's onStart, and onFinish hides it again.
                mPullListView.setRefreshing();
                super.onStart();
            }
            @Override
            public void onFinish() {
                mPullListView.onRefreshComplete();
                super.onFinish();
            }
        });


    }


    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    //下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageSize=1;
        loadData();
    }
    //上拉加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData();
    }

    @Override
    public void onTicketHandler(String state, GroupInfoEntity entity) {
        // A state of "0" leaves the screen unchanged, "-1" shows a generic error toast, and any
        // other value opens the chat for the entity, passed under "parame".
        if("0".equals(state)) {
        }else if("-1".equals(state)){
            ToastUtil.showBasicErrorShortToast(getActivity());
        }else {
            Intent intent = new Intent();
            intent.putExtra("parame", entity);
            intent.setClass(getActivity(), ChatActivity.class);
            startActivityForResult(intent,CHATTINGCODE);
        }
    }
}
