/*
 * Shows people who match a filter entity passed in the fragment's arguments, one page at a time,
 * and lets the user pick some of them to invite. The first page is fetched once the activity
 * exists, and each pull asks for the next one. Every reply comes back through the shared mHandler,
 * which feeds lists to the adapter and ends the refresh and loading indicators. The host activity
 * collects the chosen entries through onInvite.
 */
package com.alreria.healthtalk.ui.chatting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alreria.healthtalk.comm.LodingFragmentDialog;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据条件添加关注好友列表
 *
 */
public class InviteConditionFragment extends Fragment implements
		InviteAttentionActivity.InviteFriendListener {
	PullToRefreshListView mPullToRefreshListView;
	InviteAttentionActivity.FriendsListAdapter mAdapter;
	CustomerInfoEntity mInfoEntity;

	/**
	 * Sent as PAGESIZE. It starts at 1 and counts up by one on each pull. pageNum stays at 20 and
	 * is sent as PAGENUM.
	 */
	int pageSize = 1;
	int pageNum = 20;

	@SuppressWarnings("unchecked")
	final ObjectHttpResponseHandler mHandler = new ObjectHttpResponseHandler() {

		@Override
		public Object onParseResponse(String cotent) {
			return DataParseUtil.parseInviteResultData(cotent);
		}

		@Override
		public void onSuccess(int statusCode, Object response) {
			// A reply that parses to a String is a message for the user, so it is shown as a
			// toast. Any other reply is treated as a list for the adapter.
			if (response instanceof String) {
				ToastUtil.showShort(getActivity(), String.valueOf(response));
			} else {
				mAdapter.onDataChange((List) response);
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
			// onFinish dismisses the loading dialog and stops the pull indicator whether the
			// request worked or failed.
			LodingFragmentDialog.dismiss(getFragmentManager());
			mPullToRefreshListView.onRefreshComplete();
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments. Without them getArguments() returns null
		// and this line throws.
		mInfoEntity = getArguments().getParcelable("mCustomerInfoEntity");
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null root and returned for the framework to attach.
		View view = inflater.inflate(R.layout.pull_to_refresh_for_end_layout,
				null);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.listview);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pre-increment asks for the next page. The counter is never reset, and it
						// advances even if the request is skipped; a page that fails is asked for again.
						onQueryData(++pageSize, pageNum);
					}
				});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter is built here rather than in onCreateView. The list view from onCreateView
		// already exists, so the first query at page 1 has somewhere to show its results.
		mAdapter = new InviteAttentionActivity.FriendsListAdapter(getLayoutInflater(savedInstanceState), getActivity());
		mPullToRefreshListView.setAdapter(mAdapter);

		onQueryData(pageSize, pageNum);
	}

	// 查询各个条件的好友列表信息
	private void onQueryData(int pageSize, int pageNum) {
		String userId = SmartFoxClient.getLoginUserId();
		// With no logged-in user or no filter entity, no request is sent and the list stays empty.
		if (userId == null || mInfoEntity == null) return;
		
		JSONObject json = new JSONObject();
		try {
			json.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
			json.put("PAGESIZE", pageSize);
			json.put("PAGENUM", pageNum);
			int sex;
			// 0 男女都要， 1男  2女
			if (mInfoEntity.getSex().equals("")) sex = 0;
			// 查询女性
			else if (mInfoEntity.getSex().equalsIgnoreCase("2"))
				sex = 2;
			// 否则查询男性
			else
				sex = 1;
			json.put("SEX", sex);
			json.put("MINAGE", mInfoEntity.getMinAge());
			json.put("MAXAGE", mInfoEntity.getMaxAge());
			json.put("AREA", mInfoEntity.getAreaCode());
			// A missing interest code is sent as an empty string rather than left out.
			json.put("INTEREST", mInfoEntity.getInterestCode()==null ? "" : mInfoEntity.getInterestCode());
		} catch (JSONException e) {
			// If a put fails, the error is only logged and the request still goes out with
			// whatever fields were already set.
			e.printStackTrace();
		}
		HttpRestClient.doHttpQueryByCondition(json.toString(), mHandler);
	}

	@Override
	public List<String> onInvite() {
		// The keys of mChoosedMap are copied into a new list, so later selection changes do not
		// alter the returned list.
		return new ArrayList<String>(mAdapter.mChoosedMap.keySet());
	}
}
