/*
 * Shows a message hall with five radio tabs, each a pull-to-refresh list of one numeric message
 * type loaded from the server. initTabs builds one descriptor map per tab in onCreate. onChangeTab
 * uses a descriptor to create that tab's child fragment once, or to reuse the one cached in the
 * map or restored under tag "tab"+index, and it detaches the previous tab. A broadcast receiver,
 * registered between onStart and onStop, and onResume both recount unread messages off the main
 * thread and show the count on the title's right button. The nested NewsListFragment pages by
 * message id: a pull down restarts from the top and a pull up continues after the adapter's last
 * id.
 */
package com.alreria.healthtalk.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.ListNewMessageAdapter;
import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.SearchDialogFragment2;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.chatting.ChatLatelyListActivity;
import com.alreria.healthtalk.utils.FaceParse;
import com.alreria.healthtalk.utils.MessageParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Tab界面
 */
public class NewsHallFragment extends RootFragment implements View.OnClickListener{

	/**
	 * Child fragment manager, so the tab fragments are owned by this fragment and are restored
	 * along with it.
	 */
	FragmentManager mFragmentManager;
	/**
	 * Face parser handed to every tab's list fragment through a setter. It is not part of the
	 * fragment arguments, so it must be set again on each creation or restore.
	 */
	FaceParse mFaceParse;
	
	/**
	 * One descriptor per tab, in tab index order. "parame" holds the argument Bundle, "clasname"
	 * the fragment class name, and "fragment" is filled lazily by onChangeTab.
	 */
	final List<Map<Object, Object>> mList = new ArrayList<Map<Object,Object>>();
	/**
	 * Descriptor of the tab that is currently attached. It is null until the first onChangeTab, so
	 * the first switch detaches nothing.
	 */
	Map<Object, Object> mLastMap;
	private View view;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before onCreateView, because onChangeTab(2) runs there.
		mFragmentManager = getChildFragmentManager();
		mFaceParse = FaceParse.getNotifyFaceParse(getActivity());
		// Runs before onCreateView because onChangeTab indexes mList by position.
		initTabs();
	}
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.alreria.ui.ACTION_OFFLINE_MESSAGE");//离线消息
		mFilter.addAction("com.alreria.healthtalk.services.MessageaAction");
		// Both actions trigger only a recount of unread messages. The unregister in onStop keeps
		// registration balanced.
		getActivity().registerReceiver(mReceiver, mFilter);
	}
	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(mReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.news_hall_tab_layout,
				null);

		RadioGroup tabGroup = (RadioGroup) view.findViewById(R.id.tab_group);
		tvEditView = (TextView) view.findViewById(R.id.search_message_editview);
		//搜索聊天消息
		tvEditView.setOnClickListener(this);

		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Radio ids do not map to indices in id order: tab4 is index 1 and tab2 is index
				// 3. For example, checking tab3 gives index 2, which is the third descriptor with
				// type 5.
				switch (checkedId) {
				case R.id.tab1:
					onChangeTab(0);
					break;
				case R.id.tab4:
					onChangeTab(1);
					break;
					case R.id.tab3:
					onChangeTab(2);
					break;
					case R.id.tab2:
					onChangeTab(3);
					break;
					case R.id.tab5:
					onChangeTab(4);
					break;

				default:
					break;
				}
			}
		});
		initTitleView(view);
		titleTextV.setText("消息直播");
		titleTextV.setTextColor(getResources().getColor(android.R.color.black));
		titleLeftBtn.setText("返回");
        titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setOnClickListener(this);
		// Shows index 2 (type 5) directly instead of relying on a radio check event.
		onChangeTab(2);
		return view;
	}
	/**
	 * Appends five descriptors in a fixed order that the radio mapping depends on. Their types are
	 * 3, 0, 5, 4 and 6. "type" is read by NewsListFragment.onCreate, and "header" is a drawable
	 * id.
	 */
	private void initTabs(){
		Bundle mBundle = new Bundle();
		mBundle.putInt("type", 3);
		mBundle.putInt("header", R.drawable.notice_3);
		Map<Object, Object> mMap = new HashMap<Object, Object>();
		mMap.put("parame", mBundle);
		mMap.put("clasname",NewsListFragment.class.getName());
		mList.add(mMap);
		
		mBundle = new Bundle();
		mBundle.putInt("type", 0);
		mBundle.putInt("header", R.drawable.notice_2);
		mMap = new HashMap<Object, Object>();
		mMap.put("parame", mBundle);
		mMap.put("clasname", NewsListFragment.class.getName());
		mList.add(mMap);
		
		mBundle = new Bundle();
		mBundle.putInt("type", 5);
		mBundle.putInt("header", R.drawable.notice_1);
		mMap = new HashMap<Object, Object>();
		mMap.put("parame", mBundle);
		mMap.put("clasname", NewsListFragment.class.getName());
		mList.add(mMap);
		
		mBundle = new Bundle();
		mBundle.putInt("type", 4);
		mBundle.putInt("header", R.drawable.notice_4);
		mMap = new HashMap<Object, Object>();
		mMap.put("parame", mBundle);
		mMap.put("clasname", NewsListFragment.class.getName());
		mList.add(mMap);

		mBundle = new Bundle();
		mBundle.putInt("type", 6);
		mBundle.putInt("header", R.drawable.notice_6);
		mMap = new HashMap<Object, Object>();
		mMap.put("parame", mBundle);
		mMap.put("clasname", NewsListFragment.class.getName());
		mList.add(mMap);
	}
	
	/**
	 * Builds one transaction that detaches the last tab and then adds or attaches the chosen one.
	 * A fragment found in the map or by tag is attached. A new one is added with its tag.
	 * Selecting the current tab again detaches and re-attaches the same fragment.
	 */
	private void onChangeTab(int index){
		FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
		Map<Object, Object> map = mList.get(index);
		Fragment mFragment = (Fragment) map.get("fragment");
		if(mLastMap != null){
			// Detach keeps the fragment and its state in the manager while dropping its view, so
			// switching back re-attaches it instead of re-creating it.
			mFragmentTransaction.detach((Fragment) mLastMap.get("fragment"));
		}
		// 界面重建后,之前加入的页面由FragmentManager恢复
		if(mFragment == null && mFragmentManager.findFragmentByTag("tab" + index) != null){
			mFragment = mFragmentManager.findFragmentByTag("tab" + index);
			// The face parser is not restored with the fragment, so it is injected again here.
			if (mFragment instanceof NewsListFragment) {
				((NewsListFragment)mFragment).setmFaceParse(mFaceParse);
			}
			map.put("fragment", mFragment);
		}
		if(mFragment == null){
			String clasname = (String) map.get("clasname");
			Bundle parame = (Bundle) map.get("parame");
			// The Bundle becomes the fragment's arguments, and NewsListFragment.onCreate reads
			// "type" from it.
			mFragment = Fragment.instantiate(getActivity(), clasname,parame);
			if (mFragment instanceof NewsListFragment) {
				((NewsListFragment)mFragment).setmFaceParse(mFaceParse);
			} 
			map.put("fragment", mFragment);
			// This tag is what findFragmentByTag looks up after the screen is recreated.
			mFragmentTransaction.add(R.id.fragmentcontent, mFragment, "tab" + index);
		}else{
			mFragmentTransaction.attach(mFragment);
		}
		mLastMap = map;
		// commit schedules the transaction; it is not applied synchronously.
		mFragmentTransaction.commit();
	}
	/**广播**/
	final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			onUpdateMesgeSize();
		}
	};
	/**更新消息数量**/
	private void onUpdateMesgeSize() {
		// The unread count is read in the background, and the title is updated on the UI thread in
		// onPostExecute.
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return HTalkApplication.getNoReadMesgSize();
			}

			@Override
			protected void onPostExecute(Integer result) {
				// With 3 unread messages the button reads "我的消息(3)".
				titleRightBtn2.setText("我的消息(" + result + ")");
			}
		}.execute();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Broadcasts sent while stopped are missed because the receiver is unregistered in onStop,
		// so the count is refreshed here.
		onUpdateMesgeSize();
	}
	
	
	/**
	 * A list of one message type. The "type" argument selects the request and the parser, and the
	 * adapter holds the accumulated rows.
	 */
	public static class NewsListFragment extends Fragment implements AdapterView.OnItemClickListener{
		
		PullToRefreshListView mRefreshListView;
		FaceParse mFaceParse;
		ListNewMessageAdapter mListNewAdapter;
		/**
		 * Value 5 switches both the request and the JSON parser to the "queryAsk" variant.
		 */
		int mType;//消息的类型
		public void setmFaceParse(FaceParse mFaceParse) {
			this.mFaceParse = mFaceParse;
		}
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Requires arguments, which onChangeTab supplies through Fragment.instantiate.
			mType = getArguments().getInt("type");
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.news_pull_listview_layout, null);
			mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
			mRefreshListView.getRefreshableView().setDividerHeight(0);//去除下划线分割线
			mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					//初次读取消息是读取最大的消息ID
					long lastId = Long.MAX_VALUE;
					// Mode 0 is a refresh: ObjectHttp clears the adapter's rows before adding the
					// result.
					doQueryData(String.valueOf(lastId), 0);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					// Mode 1 appends rows after the oldest id the adapter already holds.
					doQueryData(mListNewAdapter.getLastId(), 1);
				}
			});
			return view;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			ListView lv = mRefreshListView.getRefreshableView();
			lv.setHeaderDividersEnabled(true);
			lv.setOnItemClickListener(this);
			// The adapter is created here with the current mFaceParse. onChangeTab sets the parser
			// before committing, so it is present by this point.
			lv.setAdapter(mListNewAdapter = new ListNewMessageAdapter(this, mFaceParse,getLayoutInflater(savedInstanceState)));
			// Shows the refresh indicator for the initial load; onFinish hides it.
			mRefreshListView.setRefreshing(true);
			//初次读取消息是读取最大的消息ID
			doQueryData(String.valueOf(Long.MAX_VALUE), 0);
		}
		/**
		 * msgid is the paging cursor, sent as CHAT_GROUP_ID for type 5 and as the message id
		 * otherwise. type (0 or 1) travels to ObjectHttp to choose between replacing and appending
		 * rows.
		 */
		final void doQueryData(String msgid, int type){
			if(mType==5)
			{
				RequestParams params = new RequestParams();
				params.put("Type", "queryAsk");
				params.put("CHAT_GROUP_ID", msgid);
				HttpRestClient.doHttpASKEDDRUGSERVLET42(params, new ObjectHttp(type));
			}else{
				HttpRestClient.doHttpNewsRoomQuery(String.valueOf(mType), msgid, new ObjectHttp(type));
			}
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
		}
		/**
		 * Carries the refresh or append mode of one request through to its callbacks.
		 */
		private class ObjectHttp extends ObjectHttpResponseHandler{
			private int type;

			ObjectHttp(int type) {
				this.type = type;
			}

			@Override
			public Object onParseResponse(String content) {
				// The parser matches the request chosen in doQueryData for the same mType.
				if(mType==5)
					return MessageParseUtil.parseJsonDataList(content,mType);
				else
					return MessageParseUtil.parseJsonData(content,mType);
			}
			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				// A mode 0 result replaces the list; mode 1 is passed on to onDataChange so it
				// appends.
				if(type==0)
					mListNewAdapter.mList.clear();
				mListNewAdapter.onDataChange(type, (List) result);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the pull-to-refresh indicator once the request completes.
				mRefreshListView.onRefreshComplete();
			}
		}
	}
	private TextView tvEditView;
	@Override
	public void onClick(View v) {
		// Handles back, the button that opens the recent chats screen, and the search box.
		switch (v.getId()) {
			case R.id.title_back:
				getActivity().onBackPressed();
				break;
			case R.id.title_right2:
				Intent intent=new Intent(getActivity(), ChatLatelyListActivity.class);
				startActivity(intent);
				break;
			case R.id.search_message_editview:
				// Opens the search dialog under tag "search_message_history" with the keyword hint
				// and the value 4.
				SearchDialogFragment2.onShowDialog(getActivity().getSupportFragmentManager(),"search_message_history",this.getResources().getString(R.string.input_message_key_word_hint),4);
			break;
		}
	}

}
