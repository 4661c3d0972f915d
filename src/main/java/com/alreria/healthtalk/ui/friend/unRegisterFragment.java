/*
 * Shows a paged, pull-to-refresh list of doctors fetched over HTTP with a CustomerInfoEntity as
 * the query, and lets the user open a doctor's page or follow one. getInstance stores the entity
 * in the arguments; onCreateView reads it back, and initData sets its type, flag, user id and
 * order switch before the first getDoctors call. Each parsed response goes to responseSuccess,
 * which fills the list and advances pageSzie and pageMark; pulling down resets both, pulling up
 * sends the current pageMark. A follow request goes through FriendHttpUtil, and its outcome
 * arrives as a broadcast received only between onStart and onStop.
 */
package com.alreria.healthtalk.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.DoctorAdapter;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

public class unRegisterFragment extends Fragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        DoctorAdapter.onClickFriendAttentionListener,
        DoctorAdapter.onClickFriendHeadListener {

    private Context context;

    /**查询所使用的页标识**/
    private String pageMark = "-100000";
    /**查询所使用的页数*/
    private int pageSzie = 1;

    /**下拉刷新控件*/
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Inner list of mPullToRefreshListView, taken in initData; the header added there shifts item
     * positions.
     */
    private ListView mListView;
    /**数据容器*/
    private ArrayList<CustomerInfoEntity> entities;
    /**填充数据适配器*/
    private DoctorAdapter adapter;
    private IntentFilter filter;
    /**
     * Query object for every request; its flag is rewritten with pageMark before each load.
     */
    private CustomerInfoEntity mCustomerInfoEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	 // Arguments exist only when built through getInstance; a null entity there is replaced in
    	 // initData.
    	 mCustomerInfoEntity = (CustomerInfoEntity) getArguments().getParcelable("mCustomerInfoEntity");
        View v = inflater.inflate(R.layout.register_layout, container, false);
        // initWidget must come first because initData uses mPullToRefreshListView.
        initWidget(v);
        initData(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public static Fragment getInstance(CustomerInfoEntity mCustomerInfoEntity ){
       // Packs the entity into the arguments so it is read back in onCreateView.
       Fragment fragment = new unRegisterFragment();
    	Bundle args = new Bundle();
        args.putParcelable("mCustomerInfoEntity", mCustomerInfoEntity);
        fragment.setArguments(args);
        return fragment;
    }

    private void initData(View v) {
        entities = new ArrayList<CustomerInfoEntity>();
        adapter = new DoctorAdapter(getActivity(), entities,true);
        adapter.setonClickFriendAttentionListener(this);
        adapter.setonClickFriendHeadListener(this);
        mPullToRefreshListView.setOnRefreshListener(this);
        mListView = mPullToRefreshListView.getRefreshableView();
        // This header row is one of the rows before the data that onItemClick subtracts.
        mListView.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.list_line_layout, null));
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(adapter);


        // A missing entity gets a fresh one, and either way the fields below are set before the
        // first request.
        if(mCustomerInfoEntity ==null)
        	mCustomerInfoEntity = new CustomerInfoEntity();
        mCustomerInfoEntity.setType(1);
        mCustomerInfoEntity.setFlag(pageMark);
        mCustomerInfoEntity.setId(SmartFoxClient.getSmartFoxClient().getUserId());
        mCustomerInfoEntity.setOrderOnOff(1);
        
        getDoctors();
    }

    /**得到医生列表信息*/
    private  void getDoctors(){
    	// pageSzie is sent as the page number; responseSuccess runs only for a non-null parse
    	// result, otherwise the list and refresh state are left unchanged.
    	HttpRestClient.doHttpRequestSearchFriends2(mCustomerInfoEntity, pageSzie,new ObjectHttpResponseHandler(getActivity()) {
    		@Override
    		public Object onParseResponse(String content) {
    			ArrayList<CustomerInfoEntity> mCustomerInfoEntities = FriendHttpUtil.jsonAnalysisFriendEntity(content,false);
    			return mCustomerInfoEntities;
    		}
    		
    		@Override
    		public void onSuccess(int statusCode, Object response) {
    			if(response != null)
    				responseSuccess(0, 0, (ArrayList<CustomerInfoEntity>)response);
    			super.onSuccess(statusCode, response);
    		}
    	});
    }

    private void initWidget(View v) {
        mPullToRefreshListView = (PullToRefreshListView) v
                .findViewById(R.id.hall);
        mPullToRefreshListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    						long id) {
        try {
            Intent intent = new Intent(getActivity(), DoctorClinicMainActivity.class);
            // Two rows come before the data, so position 2 is entity 0; a tap on a header gives a
            // negative index, whose exception is caught and ignored.
            intent.putExtra("id", entities.get(position - 2).getId());
            intent.putExtra("type", "0");
            startActivity(intent);
            
        } catch (Exception e) {

        }
    }

    /**
     * 重新加载数据后
     */
    public void responseSuccess(int type, int sourceType, ArrayList<CustomerInfoEntity> c) {
        // On page 1 the old rows are cleared first, even when the new page is empty, so a refresh
        // returning nothing leaves the list empty.
        if (pageSzie == 1) entities.clear();
        if (c.size() == 0) {//没有返回数据时不更新列表
            LodingFragmentDialog.dismiss(getChildFragmentManager());
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            return;
        }
        // pageSzie is the next page to request: after page 1 arrives it becomes 2, so a pull-up
        // asks for page 2.
        pageSzie++;
        boolean isFristPage = false; //判断是不是初始化第一页数据，有重置标识
        entities.addAll(c);
        // The adapter derives the next pageMark from its rows, and the next pull-up sends it as
        // the flag.
        pageMark = adapter.getPageMark(isFristPage);
        LodingFragmentDialog.dismiss(getChildFragmentManager());
        adapter.notifyDataSetChanged();
        mPullToRefreshListView.onRefreshComplete();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restores the starting values from initialisation, so the reload behaves like the first
        // request and clears the list.
        pageMark = "-100000";
        pageSzie = 1;
        mCustomerInfoEntity.setFlag(pageMark);
        getDoctors();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Unlike pull-down, pageSzie is kept, so this fetches the page after the last one that
        // returned rows.
        mCustomerInfoEntity.setFlag(pageMark);
        getDoctors();
    }

    /**
     * 响应头像点击事件
     *
     * @param entity
     * @param positon
     */
    @Override
    public void onClickFriendHead(CustomerInfoEntity entity, int positon) {
        Intent intent = new Intent(getActivity(), DoctorClinicMainActivity.class);
        intent.putExtra("id", entity.getId());
        intent.putExtra("type", "0");
        startActivity(intent);
    }

    /**
     * Entity returned by the last follow request; the receiver applies the broadcast result to it.
     */
    private CustomerInfoEntity cacheCustomerInfoEntity;

    /**
     * 添加关注||取消关注
     *
     * @param attentioned
     * @param entity
     * @param positon
     */
    @Override
    public void onClickFriendAttention(int attentioned, CustomerInfoEntity entity, int positon) {
        // Without a live socket connection no follow request is sent and only a toast appears.
        if (!SmartFoxClient.getSmartFoxClient().isConnected()) {
            ToastUtil.showLong(getActivity(), "与服务器连接错误");
            return;
        }
        cacheCustomerInfoEntity = FriendHttpUtil.requestAttentionTofriends(getActivity(), null, entity);
    }

    @Override
    public void onStop() {
        // Pairs with registerReceiver in onStart, so follow results are only handled while the
        // fragment is started.
        unRegisterReceiver(getActivity());
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == 0 && data != null) {
            if (data.hasExtra("mFriendInformUI")) {
                // The row at the returned "positon" is replaced by the entity in the result, then
                // the list is redrawn.
                entities.set(data.getIntExtra("positon", -1),
                        (CustomerInfoEntity) data.getParcelableExtra("mFriendInformUI"));
                adapter.notifyDataSetChanged();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        registerReceiver(getActivity());
        super.onStart();
    }

    /**
     * A FriendInfo result of "0" shows a failure toast; any other result is applied to
     * cacheCustomerInfoEntity and the list redrawn, while connectionLost does nothing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.alreria.ui.FriendInfo")) {//添加好友 返回
                LodingFragmentDialog.dismiss(getFragmentManager());
                if (intent.getStringExtra("result").equals("0")) {
                    ToastUtil.showShort(context, R.string.groupNewFail);
                } else {
                    FriendHttpUtil.requestAttentionTofriendsResult(context, cacheCustomerInfoEntity);
                    adapter.notifyDataSetChanged();
                }
            } else if (action.equals("connectionLost")) {
            
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A new filter is built on each call, covering the two actions the receiver checks.
     */
    public void registerReceiver(Context context) {
        filter = new IntentFilter();
        filter.addAction("com.alreria.ui.FriendInfo");
        filter.addAction("connectionLost");
        context.registerReceiver(receiver, filter);
    }

    public void unRegisterReceiver(Context context) {
        // Any exception from unregistering, such as for a receiver not registered, is printed and
        // ignored.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            System.err.println(e);
        }
    }
}
