/*
 * Fragment for invite type 4: lists users near the device's location for InviteAttentionActivity
 * to invite. onActivityCreated builds the shared FriendsListAdapter and starts a LocationClient.
 * The first fix stops and unregisters the client, keeps latitude and longitude, and loads the
 * first page. Each later pull increments pageSize and requests again with the stored position,
 * appending results to the adapter. Ticked ids stay in the adapter's mChoosedMap and are returned
 * by onInvite.
 */
package com.alreria.healthtalk.ui.chatting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.DataParseUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

public class InviteByNearbyFragment extends Fragment implements InviteAttentionActivity.InviteFriendListener {
	
	ListView mListView;
	/**
	 * Created on the first location request and set to null in onDestroy; the location callback
	 * checks for null before stopping it.
	 */
	LocationClient mLocationClient;
	InviteAttentionActivity.FriendsListAdapter mAdapter;
	private PullToRefreshListView mPullToRefreshListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pull_to_refresh_for_end_layout, null);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reuses the position saved from the first fix; nothing clears the adapter here,
				// so the list grows page by page.
				onQueryData(++pageSize, pageNum,latitude,longitude);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InviteAttentionActivity.ViewHolder holder = (InviteAttentionActivity.ViewHolder) view.getTag();
				boolean  isChecked = holder.chooseBox.isChecked(); 
				// Subtracts one because the clicked position is one ahead of the adapter index.
				CustomerInfoEntity entity = mAdapter.getItem(position-1);
				String userid = entity.getId();
				mAdapter.onChoose(userid, !isChecked);
				holder.chooseBox.setChecked(!isChecked);
			}
		});
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new InviteAttentionActivity.FriendsListAdapter(getLayoutInflater(savedInstanceState),getActivity());
		mListView.setAdapter(mAdapter);
		// The location is requested only after the adapter exists, because the location callback
		// feeds results into it.
		initRequestLocation();
	}
	private int pageSize = 1;
	private int pageNum = 20;
	/**
	 * Both coordinates stay 0.0 until the first fix arrives.
	 */
	private double longitude;
	private double latitude;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the client only if it is still running; after a fix it has already stopped itself.
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.stop();
		mLocationClient = null;
	}
	private void initRequestLocation() {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(getActivity());
			mLocationClient.registerLocationListener(new BDLocationListener() {
				// Carries no override annotation; it routes a POI result through the same handling
				// as a plain fix.
				public void onReceivePoi(BDLocation location) {
					onReceiveLocation(location);
				}
				@Override
				public void onReceiveLocation(BDLocation db) {
					// Stopping and unregistering here makes the first fix the only one used,
					// despite the repeat interval set below.
					if (mLocationClient != null) {
						mLocationClient.stop();
						mLocationClient.unRegisterLocationListener(this);
					}
					// keep the position for later page loads
					latitude = db.getLatitude();
					longitude = db.getLongitude();
					onQueryData(pageSize, pageNum, latitude, longitude);
				}
			});
			LocationClientOption clientOption = new LocationClientOption();
			clientOption.setOpenGps(true);
			// Asks for raw GPS coordinates, detailed address data and a scan interval of 6000 ms.
			clientOption.setCoorType("gps");
			clientOption.setAddrType("detail");
			clientOption.setScanSpan(6000);
			mLocationClient.setLocOption(clientOption);
		}
		// start and requestLocation run on every call, including when the client already existed.
		mLocationClient.start();
		mLocationClient.requestLocation();
	}
	private void onQueryData(int pageSize, int pageNum, double latitude,double longitude) {
		// The request takes longitude before latitude, the reverse of this method's parameter
		// order; no login check is made here.
		HttpRestClient.doHttpInviteByNearby(SmartFoxClient.getLoginUserId(), longitude,latitude, pageSize, pageNum, mHandler);
	}

	@Override
	public List<String> onInvite() {
		// Returns a new list of the chosen ids, so later ticks do not change what the caller
		// received.
		return new ArrayList<String>(mAdapter.mChoosedMap.keySet());
	}
	final ObjectHttpResponseHandler mHandler = new ObjectHttpResponseHandler(getActivity()) {

		@Override
		public Object onParseResponse(String cotent) {
			return DataParseUtil.parseInviteResultData(cotent);
		}

		@Override
		public void onSuccess(int statusCode, Object response) {
			// A String result is a message shown as a toast; otherwise the page of entities is
			// appended.
			if(response instanceof String){
				ToastUtil.showShort(InviteByNearbyFragment.this.getActivity(), String.valueOf(response));
			}else{
				mAdapter.onDataChange((List<CustomerInfoEntity>) response);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// The page that failed is asked for again on the next pull.
			if (pageSize > 1)
				pageSize--;
			super.onFailure(error, content);
		}

		@Override
		public void onFinish() {
			// Ends the pull indicator once the request completes.
			mPullToRefreshListView.onRefreshComplete();
		}

	};
}
