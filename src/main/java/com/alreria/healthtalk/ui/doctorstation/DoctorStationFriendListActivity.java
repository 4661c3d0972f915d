/*
 * Shows a pull-to-refresh list built from the customer info list held in the application-wide
 * AppData, and opens an item through FriendHttpUtil when it is tapped. The adapter starts from
 * that list, and notifyMeoth refills the adapter's own list from AppData and redraws it on resume,
 * on return from another activity and on either pull gesture, so no network request is made here.
 * A broadcast receiver, registered in onStart and removed in onStop, redraws the rows when a
 * message broadcast carrying a senderId arrives. It does not reload the data.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.DoctorStationFriendListAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppData;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.utils.FriendHttpUtil;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

public class DoctorStationFriendListActivity extends BaseFragmentActivity 
	implements View.OnClickListener
	,PullToRefreshBase.OnRefreshListener2<ListView> , AdapterView.OnItemClickListener {
	
	PullToRefreshListView mPullToRefreshListView;
	DoctorStationFriendListAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctorstation_list_layout);
		initTitle();
		titleTextV.setText("患者名录");
		titleLeftBtn.setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_listview);
		mPullToRefreshListView.setOnItemClickListener(this);
		AppData appData = HTalkApplication.getAppData();
		// The adapter keeps its entries in mInfoEntities, which notifyMeoth later refills in place
		// from AppData.
		mAdapter = new DoctorStationFriendListAdapter(appData.getCustomerInfoList(),getLayoutInflater(),this);
		mPullToRefreshListView.setAdapter(mAdapter);
		// The footer adds one more list position after the last entry, which onItemClick has to
		// skip.
		mPullToRefreshListView.getRefreshableView().addFooterView(LayoutInflater.from(this).inflate(R.layout.list_line_layout, null));
		mPullToRefreshListView.setOnRefreshListener(this);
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
	 * Only redraws the existing rows, for example to update per-sender message state the adapter
	 * may show; the entry list itself is not re-read from AppData here.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.alreria.healthtalk.services.MessageaAction")){
                if(intent.hasExtra("senderId"))
                    mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Registration is paired with the unregister in onStop, so the receiver only reacts while the
     * activity is started.
     */
    public void onStart(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alreria.healthtalk.services.MessageaAction");
        registerReceiver(receiver, filter);
        super.onStart();
    }
    /**
     * onStop always follows an onStart, so the receiver registered there is the one removed here.
     */
    public void onStop(){
        unregisterReceiver(receiver);
        super.onStop();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		notifyMeoth();
	}
    @Override
    protected void onResume(){
    	super.onResume();
        	notifyMeoth();
    }
	/**
	 * Clearing before addAll keeps entries from doubling: with three customers in AppData and
	 * three already in the adapter, the list ends with three, not six.
	 */
	private void notifyMeoth() {
		AppData appData = HTalkApplication.getAppData();
		mAdapter.mInfoEntities.clear();
		mAdapter.mInfoEntities.addAll(appData.getCustomerInfoList());
		if(mAdapter.mInfoEntities.size() < 0)
			mPullToRefreshListView.getRefreshableView().removeAllViews();
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The refresh animation can be ended at once because the reload only copies from memory
		// and has nothing to wait for.
		mPullToRefreshListView.onRefreshComplete();
		notifyMeoth();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPullToRefreshListView.onRefreshComplete();
		notifyMeoth();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count the pull-to-refresh header, so entry i sits at position i + 1. With five
		// entries, the footer is at position 6, and 6 - 1 = 5 >= 5 returns without acting.
		if (position - 1 >= mAdapter.getCount()) {
			return;
		}
		FriendHttpUtil.onItemClick(this, mAdapter.getItem(position-1));//添加头部后总数多1
	}
	
}
