/*
 * Fragment for invite type 2: searches users by the text in its edit box and lets the user tick
 * results for InviteAttentionActivity to invite. A search-button press resets pageSize to 1 and
 * queries. Each pull-to-refresh increments pageSize and queries again. Every query empties the
 * shared FriendsListAdapter before the request, so only the latest response's users are listed,
 * while ids already ticked stay in mChoosedMap. onInvite returns those ids.
 */
package com.alreria.healthtalk.ui.chatting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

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

/***
 * <pre>
 *  按昵称或多美号邀请
 * 顶部 为输入框 底部 为responselist 显示搜索到的内容
 * </pre>
 * 
 */
public class InviteByNameFragment extends Fragment implements View.OnClickListener,
		InviteAttentionActivity.InviteFriendListener {

	ListView mListView;
	EditText mEditText;
	InviteAttentionActivity.FriendsListAdapter mAdapter;
	private PullToRefreshListView mPullToRefreshListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.invite_friend_by_name_layout, null);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		// Starts in the refreshing state; the handler's onFinish ends it.
		mPullToRefreshListView.setRefreshing();
		mListView = mPullToRefreshListView.getRefreshableView();
		mEditText = (EditText) view.findViewById(R.id.search_edit);
		View searchBtn = view.findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InviteAttentionActivity.ViewHolder holder = (InviteAttentionActivity.ViewHolder) view.getTag();
				boolean  isChecked = holder.chooseBox.isChecked(); 
				// The clicked position is one past the adapter index, so one is subtracted before
				// getItem; the first entity arrives as position 1.
				CustomerInfoEntity entity = mAdapter.getItem(position-1);
				String userid = entity.getId();
				// Flips the tick from the box's current state, keeping mChoosedMap and the visible
				// box in step.
				mAdapter.onChoose(userid, !isChecked);
				holder.chooseBox.setChecked(!isChecked);
			}
		});
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pre-increments the field, so the first pull after a search sends pageSize 2 with
				// pageNum 20.
				onQueryData(++pageSize, pageNum);
			}
		});
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built here, after onCreateView, so mListView already exists.
		mAdapter = new InviteAttentionActivity.FriendsListAdapter(getLayoutInflater(savedInstanceState),getActivity());
		mListView.setAdapter(mAdapter);
	}
	private int pageSize = 1;
	private int pageNum = 20;
	
	private void onQueryData(int pageSize, int pageNum) {
		// The list is emptied before the request, so a failed request leaves it empty.
		mAdapter.entities.clear();
		mAdapter.notifyDataSetChanged();
		String name = mEditText.getText().toString();
		// No request is sent while there is no logged-in user id.
		if(SmartFoxClient.getLoginUserId()!=null){
			HttpRestClient.doHttpInviteByName(SmartFoxClient.getLoginUserId(), name, pageSize, pageNum, mHandler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			pageSize = 1;
			onQueryData(pageSize, pageNum);
			break;

		default:
			break;
		}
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
			// The parsed result is either a String message shown as a toast or a list of entities
			// appended to the adapter.
			if(response instanceof String){
				ToastUtil.showShort(InviteByNameFragment.this.getActivity(), String.valueOf(response));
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
