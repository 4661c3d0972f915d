/*
 * Paged, pull-to-refresh list of doctors that match a search criteria entity. initData fixes the
 * criteria fields and runs the first load. A pull-down resets pageMark to the "-100000" marker and
 * reloads. A pull-up sends the current pageMark; responseSuccess clears the list only when the
 * marker is set, appends the new rows and then takes the next pageMark from the adapter. Follow
 * requests cache their target for the broadcast receiver, which is registered from onStart to
 * onStop.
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
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

public class RegisterFragment extends Fragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,DoctorAdapter.onClickFriendAttentionListener,DoctorAdapter.onClickFriendHeadListener {

	private DoctorAdapter adapter;
	private ArrayList<CustomerInfoEntity> entities;
	/** 后台的pageMark */
	private String pageMark = "-100000";
	/** 请求的页面参数 */
	private int pageSize = 1;
	/** 搜索条件 */
	private CustomerInfoEntity mCustomerInfoEntity;

	private IntentFilter filter;
	private PullToRefreshListView mPullToRefreshListView;
	private CustomerInfoEntity cacheCustomerInfoEntity;
	private ListView mListView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        
		// Arguments must be set through getInstance. A null criteria entity is replaced in
		// initData.
		mCustomerInfoEntity = (CustomerInfoEntity) getArguments().getParcelable("mCustomerInfoEntity");
		View v = inflater.inflate(R.layout.register_layout, container, false);
		initData(v);
		return v;
	}
    
	/**
	 * Wraps the criteria in the fragment's arguments, where the system can restore them when it
	 * recreates the fragment.
	 */
	public static Fragment getInstance(CustomerInfoEntity mCustomerInfoEntity){
		RegisterFragment mFragment = new RegisterFragment();
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("mCustomerInfoEntity", mCustomerInfoEntity);
		mFragment.setArguments(mBundle);
		return mFragment;
	}
	
	private void initData(View v) {
		mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.hall);
		entities = new ArrayList<CustomerInfoEntity>();
		adapter = new DoctorAdapter(getActivity(), entities);
		adapter.setonClickFriendAttentionListener(this);
		adapter.setonClickFriendHeadListener(this);
		mListView =mPullToRefreshListView.getRefreshableView();
		// Adds one header row, which shifts every data row's list position.
		mListView.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.list_line_layout, null));
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(adapter);
		if (mCustomerInfoEntity == null) {
			mCustomerInfoEntity = new CustomerInfoEntity();
		}
		// Overwrites type, paging flag, id and order on the passed entity, whatever values the
		// caller set.
		mCustomerInfoEntity.setType(1);
		mCustomerInfoEntity.setFlag(pageMark);
		mCustomerInfoEntity.setId(SmartFoxClient.getSmartFoxClient().getUserId());
		mCustomerInfoEntity.setOrderOnOff(0);
		// 再次进入ui界面重新请求数据
		getDoctors();
	}
	
	private void getDoctors() {
		// Sends the criteria, with its current flag as the paging mark, together with the fixed
		// pageSize value 1.
		HttpRestClient.doHttpRequestSearchFriends2(mCustomerInfoEntity,
				pageSize, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						ArrayList<CustomerInfoEntity> mCustomerInfoEntities = FriendHttpUtil.jsonAnalysisFriendEntity(content,false);
						// responseSuccess ignores its first two arguments.
						responseSuccess(0, 0, mCustomerInfoEntities);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Ends the pull-to-refresh indicator whichever way the pull started.
						mPullToRefreshListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        try {
        	Intent intent = new Intent(getActivity(), DoctorClinicMainActivity.class);
    		// position 2 maps to entities[0]. Lower or out-of-range positions make get throw, and
    		// the catch turns the tap into a no-op.
    		intent.putExtra("id", entities.get(position-2).getId());
    		intent.putExtra("type", "0");
			startActivity(intent);
        } catch (Exception e) {
		}
	}


    /**
     * 响应请求 并且更新pagemark
     */
	public void responseSuccess(int isRequestDoctor, int pageIndex,
			ArrayList<CustomerInfoEntity> entitys) {
		// 如果是拖拽就在更新数据 非拖拽清缓存
		if (pageMark.equals("-100000")) {
			// The marker is still set only on the first load or after a pull-down, so those
			// replace the list and pull-ups append. Example: after a refresh the list is cleared;
			// pageMark then becomes the adapter's mark, and the next pull-up adds to the list.
			entities.clear();
		}
		boolean isFristPage = false;
		entities.addAll(entitys);
		// Always called with false. The mark returned here is sent by the next pull-up.
		pageMark = adapter.getPageMark(isFristPage);

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to the first-page marker, so responseSuccess will clear the list.
		this.pageMark = "-100000";
		mCustomerInfoEntity.setFlag(pageMark);
		getDoctors();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { //分页查询
		mCustomerInfoEntity.setFlag(pageMark);
		getDoctors();
		}

	/**
	 * 头像点击和关注按钮点击
	 */
	@Override
	public void onClickFriendHead(CustomerInfoEntity entity, int positon) {
		Intent intent = new Intent(getActivity(), DoctorClinicMainActivity.class);
		intent.putExtra("id", entity.getId());
		intent.putExtra("type", "0");
		startActivity(intent);
	}

	@Override
	public void onClickFriendAttention(int attentioned,
			CustomerInfoEntity entity, int positon) {
		// Sends no request without a socket connection; the user only sees a toast.
		if (!SmartFoxClient.getSmartFoxClient().isConnected()) {
			ToastUtil.showLong(getActivity(), "与服务器连接错误");
			return;
		}
		// Stores the returned entity so the FriendInfo broadcast can apply its result.
		cacheCustomerInfoEntity = FriendHttpUtil
				.requestAttentionTofriends(getActivity(),
						null, entity);
	}

	@Override
	public void onStop() {
		unRegisterReceiver(getActivity());
		super.onStop();
	}

	@Override
	public void onStart() {
		registerReceiver(getActivity());
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/** 注册返回数据 广播 */
	public void registerReceiver(Context context) {
		filter = new IntentFilter();
		filter.addAction("com.alreria.ui.FriendInfo");
		filter.addAction("connectionLost");
		// Registers on the host activity, which is the same one onStop unregisters from.
		getActivity().registerReceiver(receiver, filter);

	}

	/**
	 * 取消接受的广播
	 */
	public void unRegisterReceiver(Context context) {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException; it
			// is caught and logged.
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			System.err.println(e);
		}
	}

	/**
	 * 接收关注请求结果的广播
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.alreria.ui.FriendInfo")) {
				// Dismisses any loading dialog once the follow result arrives.
				LodingFragmentDialog.dismiss(getFragmentManager());
				String result = intent.getStringExtra("result");
				// Only "0" counts as failure here. Any other result, including "-1", is treated as
				// success for the cached entity.
				if (result.equals("0")) {
					ToastUtil.showShort(context,
							R.string.groupNewFail);
				} else {
					FriendHttpUtil.requestAttentionTofriendsResult(context,cacheCustomerInfoEntity);
					adapter.notifyDataSetChanged();
				}

			} else if (action.equals("connectionLost")) {
				
			}

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 0 is RESULT_CANCELED. The caller must supply "positon", because the default
		// -1 makes set throw.
		if (requestCode == 0 && resultCode == 0 && data!=null && data.hasExtra("mFriendInformUI")) {
			entities.set(data.getIntExtra("positon", -1),(CustomerInfoEntity) data.getParcelableExtra("mFriendInformUI"));
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
