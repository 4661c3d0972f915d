/*
 * Shows the user's recent conversations as an expandable list with six fixed categories, each
 * header carrying a message count. Every rebuild goes through mHandler message 1, which runs
 * DataUpdateTask. The task sorts the IDs that have messages in the app-wide messageCllection,
 * merges in the row IDs saved by onSaveList, hands the result to the adapter and saves it again.
 * IDs without cached details get a placeholder that mHandler message 2 fills from the server
 * through HttpResponseHandler. Follow and unfollow actions cache the affected entity in a field,
 * so the later result broadcast knows what to update.
 */
package com.alreria.healthtalk.ui.chatting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.alreria.healthtalk.adapter.ChatLatelyListAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.db.ChatUserHelper;
import com.alreria.healthtalk.entity.BaseInfoEntity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.FragmentContentActivity;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppData;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.salon.SalonSelectPaymentOptionActivity;
import com.alreria.healthtalk.utils.DataParseUtil;
import com.alreria.healthtalk.utils.EntityObjUtils;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.SharePreUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for its title buttons, child row clicks, the adapter's friend and
 * salon follow buttons and salon ticket results, so all of those callbacks arrive here.
 */
public class ChatLatelyListActivity extends BaseFragmentActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener
		,SalonSelectPaymentOptionActivity.OnBuyTicketHandlerListener ,ChatLatelyListAdapter.onClickSalonAttentionListener ,ChatLatelyListAdapter.onClickFriendAttentionListener{

	//用于缓存当前状态
	private GroupInfoEntity cacheGroupInfoEntity;
	/**
	 * Customer whose follow request is pending; set by onClickFriendAttention and read when the
	 * FriendInfo broadcast arrives. Only the latest request is tracked, since there is a single
	 * field.
	 */
	private CustomerInfoEntity cacheCustomerInfoEntity;

	/**
	 * True when the activity was started with the notifi extra; the title back button then starts
	 * MainTabActivity instead of calling onBackPressed.
	 */
	boolean mIsBackToMainUI = false;

	//缓存ID对应的用户对象，刷新时使用，不必从网络查询
	ConcurrentHashMap<String, Object> mInfoHashMap;

	ExpandableListView mExpandableListView;
	/**
	 * Holds the header and row lists; childList is read directly by the context menu, onSaveList
	 * and the delete callback, and new lists arrive through onUpdateData after each rebuild.
	 */
	ChatLatelyListAdapter mAdapter;

	private ChatUserHelper chatUserHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HTalkApplication.getApplication().cancelNotify();
		chatUserHelper = ChatUserHelper.getInstance();
		setContentView(R.layout.chat_lately_layout);
		mIsBackToMainUI = getIntent().getBooleanExtra("notifi", false);
		initTitle();
		// Works on a copy of the app-wide cacheInformation map, so placeholders added during
		// rebuilds go into this copy, while the entity objects inside are the ones the app cache
		// holds.
		mInfoHashMap = new ConcurrentHashMap<String, Object>(HTalkApplication.getAppData().cacheInformation);

		titleLeftBtn.setOnClickListener(this);

		setTitle("我的消息");
		// 非医生用户显示消息直播入口
		if (!SmartFoxClient.getLoginUserInfo().isDoctor()) {
			setRight("消息直播", this);
		}

		mExpandableListView = (ExpandableListView) findViewById(android.R.id.list);
		// The adapter gets no rows from this activity until the rebuild posted in onStart
		// finishes.
		mExpandableListView.setAdapter(mAdapter = new ChatLatelyListAdapter(getLayoutInflater(), this));
		mExpandableListView.setOnChildClickListener(this);
		mAdapter.setonClickFriendAttentionListener(this);
		mAdapter.setonClickSalonAttentionListener(this);
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(mExpandableListView);
	}


	@Override
	protected void onStart() {
		super.onStart();
		//动态注册广播
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.alreria.ui.FriendInfo");
		filter.addAction("connectionLost");
		filter.addAction("com.alreria.healthtalk.services.MessageaAction");
		filter.addAction("com.alreria.ui.ACTION_COLLECT_GROUP");
		filter.addAction("com.alreria.ui.ACTION_COLLECT_GROUP_NOT");
		filter.addAction("com.alreria.ui.ACTION_OFFLINE_MESSAGE");//离线消息
		registerReceiver(mReceiver, filter);
		// The receiver is registered here and unregistered in onStop, so broadcasts sent while the
		// activity is stopped are not received; this rebuild picks up messages that arrived
		// meanwhile.
		mHandler.sendEmptyMessage(1);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mReceiver);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		ExpandableListView.ExpandableListContextMenuInfo longPressContex = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		long position = longPressContex.packedPosition;

		final int type = ExpandableListView.getPackedPositionType(position);
		// Only conversation rows get the delete entry; long-pressing a category header adds no
		// items.
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			menu.setHeaderTitle("操作");
			menu.add(1, 1, 1, "删除");
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	
	/**
	 * Removes the conversation of the given ID from the app-wide message collection and returns
	 * its messages, or null when none are stored; the entry is absent afterwards either way.
	 */
	private List<MessageEntity> onLoadMesgForCache(String id) {
		List<MessageEntity> list = HTalkApplication.getAppData().messageCllection.get(id);
		if (list != null) {
			HTalkApplication.getAppData().messageCllection.remove(id);
		}
		return list;
	}
	
  @Override
  public boolean onContextItemSelected(MenuItem item) {
	  
	ExpandableListView.ExpandableListContextMenuInfo longPressContex = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
  	long position = longPressContex.packedPosition;
  	final int type = ExpandableListView.getPackedPositionType(position);
  	// Only the press position is checked, not which item was chosen, since the menu built above
  	// holds just the delete item.
  	if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
  		final int child = ExpandableListView.getPackedPositionChild(position);
  		// The entity is captured when the menu item is selected, and its row is found again by
  		// reference when the response arrives.
  		final int groupPostion = ExpandableListView.getPackedPositionGroup(position);
  		final BaseInfoEntity infoEntity = mAdapter.childList.get(groupPostion).get(child);
  		
  		ConcurrentHashMap<String, List<MessageEntity>> map = HTalkApplication.getAppData().messageCllection;
  		// A row with no entry in messageCllection, such as one restored from the saved list, sends
  		// no request and nothing changes.
  		if (map.containsKey(infoEntity.getId())) {
  			//获取当前会话的消息
  			List<MessageEntity> list = map.get(infoEntity.getId());
  			// Only messages with a server ID are sent: messages with IDs "a", null and "b" give
  			// the array ["a","b"], and a conversation with no server IDs sends an empty array.
  			final JSONArray messageIds = new JSONArray();
  			//获取要删除的消息ID
  			for (MessageEntity entity : list) {
  				String id = entity.getServerId();
  				if (id != null) {
  					messageIds.put(id);
  				}
  			}
				// Local state changes only after the server replies with error_code 1; any other
				// code shows the server's error_message, and a reply that fails to parse is
				// ignored, leaving everything as it was.
				HttpRestClient.doHttpDeleteLeaveOnlineMessage(SmartFoxClient.getLoginUserId(), messageIds.toString(), new AsyncHttpResponseHandler(this){
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject dataJson = new JSONObject(content);
							if (1 == dataJson.optInt("error_code", -1)) {
								// Drops the conversation from the app-wide collection so the next
								// rebuild no longer counts it.
								onLoadMesgForCache(infoEntity.getId());
  							List<String> msgIdList = new ArrayList<String>();
  							for (int i = 0; i < messageIds.length(); i++) {
  								// Each deleted ID is also removed from messageMap and collected
  								// for the database update below.
  								HTalkApplication.getAppData().messageMap.remove(messageIds.get(i).toString());
  								msgIdList.add(messageIds.get(i).toString());
  							}
  							// Marks the same IDs as deleted in the local database.
  							ChatUserHelper.getInstance().updateChatMesageDeleteState(msgIdList);
  							// Removal is tried in every category, so it works whichever category
  							// holds the row now.
  							for (List<BaseInfoEntity> rows : mAdapter.childList) {
  								rows.remove(infoEntity);
  							}
  							mAdapter.notifyDataSetChanged();
  							// Saving after removal keeps the row from coming back through the
  							// saved-list merge in DataUpdateTask; the rebuild that follows then
  							// recounts the headers.
  							onSaveList();
  							mHandler.sendEmptyMessage(1);
							}else {
								ToastUtil.showToastPanl(dataJson.optString("error_message", "删除失败"));
							}
						} catch (JSONException e) {}
					}
				});
  		}
  	}
    return super.onContextItemSelected(item);
  }
  
	/**
	 * Persists the IDs of the current rows under two keys, "1" for group rows and "2" for every
	 * other row, in adapter order across categories. DataUpdateTask reads the same keys back to
	 * keep rows that have no stored messages.
	 */
	private void onSaveList() {
		Map<String, List<String>> saveMap = new HashMap<String, List<String>>();
		List<String> saveGroup = new ArrayList<String>();
		List<String> saveChild = new ArrayList<String>();
		saveMap.put("1", saveGroup);
		saveMap.put("2", saveChild);
		List<List<BaseInfoEntity>> list = mAdapter.childList;
		for (List<BaseInfoEntity> list2 : list) {
			for (BaseInfoEntity entity : list2) {
				if (entity instanceof GroupInfoEntity) {
					saveGroup.add(entity.getId());
				} else {
					saveChild.add(entity.getId());
				}
			}
		}
		SharePreUtils.saveChatLatelyList(saveMap);
	}
		
	@Override
	public void onClick(View v) {
		switch ((v.getId())) {
		case R.id.title_back:
			// Opened from a notification: MainTabActivity is started with notifi set rather than
			// going back, and this activity is not finished here.
			if (mIsBackToMainUI) {
				//从通知进入时返回首页
				Intent intent = new Intent(this, MainTabActivity.class);
				intent.putExtra("notifi", true);
				startActivity(intent);
			}else {
				onBackPressed();
			}
			break;
		// This button is only set up for non-doctor users in onCreate; it opens
		// FragmentContentActivity with type 1.
		case R.id.title_right2:
			Intent intent0 = new Intent(this, FragmentContentActivity.class);
			intent0.putExtra("type", 1);
			startActivity(intent0);
			break;
		}
	}
	

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
			long id) {
		BaseInfoEntity infoObject = mAdapter.getChild(groupPosition, childPosition);
		if (infoObject instanceof CustomerInfoEntity) {
			CustomerInfoEntity infoEntity = (CustomerInfoEntity) infoObject;
			// "100000" is the ID that DataUpdateTask files under the 助理消息 header; it opens
			// ChatActivity directly, while other customers go through FriendHttpUtil.onItemClick.
			if ("100000".equals(infoEntity.getId())) {
				Intent intent = new Intent();
				intent.setClass(this, ChatActivity.class);
				intent.putExtra("parame", infoEntity);
				startActivity(intent);
			} else {
				FriendHttpUtil.onItemClick(this, infoEntity);
			}
		}else if(infoObject instanceof GroupInfoEntity){
			GroupInfoEntity groupInfo=(GroupInfoEntity) infoObject;
			// Salon rows go through SalonHttpUtil.onItemClick with this activity passed in, which
			// implements the ticket listener that onTicketHandler serves.
			SalonHttpUtil.onItemClick(this, this, getSupportFragmentManager()
					, groupInfo, true);
		}
		
		// Returning true marks every child click as handled.
		return true;
	}
	/**
	 * 沙龙购票完成后回调
	 * @param result
	 * @param groupInfo
	 */
	@Override
	public void onTicketHandler(String result, GroupInfoEntity groupInfo) {
		// Nothing happens once the activity is finishing; result "1" opens the salon chat, "-1"
		// reports a payment failure, and any other value is ignored.
		if(isFinishing()){
			return;
		}
		if("1".equals(result)){
			Intent intent=new Intent(this, ChatActivity.class);
			intent.putExtra("parame", groupInfo);
			startActivity(intent);
		}else if("-1".equals(result)){
			ToastUtil.showLong(this, "支付失败");
		}
	}

	/**
	 * The returned entity stays in cacheGroupInfoEntity until an ACTION_COLLECT_GROUP or
	 * ACTION_COLLECT_GROUP_NOT broadcast arrives; a second click before then replaces it, and a
	 * null salon leaves the previous value in place.
	 */
	@Override
	public void onSalonAttentionClick(View v, GroupInfoEntity salon) {
		//关注主题
		if(salon!=null){
			//把当前对象缓存起来,等待服务器回调
			cacheGroupInfoEntity=SalonHttpUtil.requestAttOrUnfollowToSalon(ChatLatelyListActivity.this
					, salon); 
		}
	}

	/**
	 * The entity returned by FriendHttpUtil is cached for the FriendInfo broadcast; a null
	 * argument leaves the cache as it was.
	 */
	@Override
	public void onClickFriendAttention(int interFlag, CustomerInfoEntity infoEntity) {
		//关注好友
				if(infoEntity!=null){
					//把当前对象缓存起来,等待服务器回调
					cacheCustomerInfoEntity=FriendHttpUtil.requestAttentionTofriends(ChatLatelyListActivity.this, null, infoEntity); 
				}
	}

	/**
	 * 根据用户ID删除该用户下所有消息记录，
	 * @param id	用户ID
	 */
	public void deleteMessageFromUserID(String id) {
		ConcurrentHashMap<String, List<MessageEntity>> map = HTalkApplication.getAppData().messageCllection;
		// Does nothing when the ID has no stored messages; otherwise it sends the same server
		// delete as the context menu, but leaves the adapter rows and the saved list alone and
		// relies on the rebuild.
		if (map.containsKey(id)) {
			//获取当前会话的消息
			List<MessageEntity> list = map.get(id);
			final String userID = id;
			final JSONArray messageIds = new JSONArray();
			//获取要删除的消息ID
			for (MessageEntity entity : list) {
				String serverId = entity.getServerId();
				if (serverId != null) {
					messageIds.put(serverId);
				}
			}
				HttpRestClient.doHttpDeleteLeaveOnlineMessage(SmartFoxClient.getLoginUserId(), messageIds.toString(), new AsyncHttpResponseHandler(this){
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject dataJson = new JSONObject(content);
							if (1 == dataJson.optInt("error_code", -1)) {
								// On success the conversation leaves the app-wide collection, each
								// deleted ID leaves messageMap, and the IDs are marked deleted in
								// the database.
								List<MessageEntity> list = HTalkApplication.getAppData().messageCllection.get(userID);
								if (list != null) {
									HTalkApplication.getAppData().messageCllection.remove(userID);
								}
	  							List<String> msgIdList = new ArrayList<String>();
	  							for (int i = 0; i < messageIds.length(); i++) {
	  								HTalkApplication.getAppData().messageMap.remove(messageIds.get(i).toString());
	  								msgIdList.add(messageIds.get(i).toString());
								}
	  							ChatUserHelper.getInstance().updateChatMesageDeleteState(msgIdList);
							}else {
								ToastUtil.showToastPanl(dataJson.optString("error_message", "删除失败"));
							}
							// The rebuild is posted after both success and error codes, but not
							// when the reply fails to parse.
							mHandler.sendEmptyMessage(1);
						} catch (JSONException e) {}
					}
				});
		}
	}
	//------------- 服务器返回 关注主题是否成功或者取消关注的广播（或者检测是否连接异常等）-------------
	
		final BroadcastReceiver mReceiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Broadcasts are ignored once the activity is finishing.
				if(isFinishing()){
					return ;
				}
				final String action=intent.getAction();
				// New and offline messages only trigger a rebuild, which recounts headers and adds
				// new conversations.
				if("com.alreria.healthtalk.services.MessageaAction".equals(action)
						||"com.alreria.ui.ACTION_OFFLINE_MESSAGE".equals(action)){
					mHandler.sendEmptyMessage(1);
				}else if(action.equals("com.alreria.ui.FriendInfo")){
					// Each follow result closes the loading dialog first, whatever the outcome.
					LodingFragmentDialog.dismiss(getSupportFragmentManager());
					String result=intent.getStringExtra("result");
					// "0" means failure and "-1" a blacklist refusal; any other value, a missing
					// extra included, counts as success and is applied to cacheCustomerInfoEntity.
					if("0".equals(result)){
						ToastUtil.showShort(ChatLatelyListActivity.this, R.string.groupNewFail);
					}else if("-1".equals(result)){
						ToastUtil.showShort(ChatLatelyListActivity.this, R.string.against__blacklist_operations);
					}else{
						FriendHttpUtil.requestAttentionTofriendsResult(ChatLatelyListActivity.this, cacheCustomerInfoEntity);
						mHandler.sendEmptyMessage(1);
						
					}
				} else if (action.equals("com.alreria.ui.ACTION_COLLECT_GROUP")) {
					LodingFragmentDialog.dismiss(getSupportFragmentManager());
					String result = intent.getStringExtra("result");
					// "0" is failure; anything else applies the follow result to
					// cacheGroupInfoEntity and rebuilds.
					if ("0".equals(result)) {
						ToastUtil.showShort(ChatLatelyListActivity.this, R.string.groupNewFail);
					} else {
						SalonHttpUtil.requestAttentionToSalonResult(ChatLatelyListActivity.this, cacheGroupInfoEntity);
						mHandler.sendEmptyMessage(1);
					}
				}else if(action.equals("com.alreria.ui.ACTION_COLLECT_GROUP_NOT")){
					LodingFragmentDialog.dismiss(getSupportFragmentManager());
					String result = intent.getStringExtra("result");
					if ("0".equals(result)) {
						ToastUtil.showShort(ChatLatelyListActivity.this, R.string.groupNewFail);
					} else {
						SalonHttpUtil.requestUnfollowToSalonResult(ChatLatelyListActivity.this, cacheGroupInfoEntity);
						// The salon's messages are then deleted on the server, and that reply
						// posts the rebuild, so none is posted here; with no stored messages for
						// the salon no rebuild follows. This relies on cacheGroupInfoEntity having
						// been set by onSalonAttentionClick.
						deleteMessageFromUserID(cacheGroupInfoEntity.getId());
					}
				}
				
				
			}
		};
		
		
		/**
		 * Created as a field, so it runs on the main thread that constructs the activity;
		 * DataUpdateTask posts to it from its background thread. what 1 starts a rebuild, what 2
		 * fetches details for a placeholder entity.
		 */
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (isFinishing())
					return;
				if (msg.what == 1) {
					// Each request starts a new task, so several requests in a row run several
					// rebuilds, and the last to finish sets the rows.
					new DataUpdateTask().execute();
				} else if (msg.what == 2) {
					// Either request fills, through HttpResponseHandler, the same object that sits
					// in mInfoHashMap and in the adapter rows.
					Object  infoEntity=msg.obj;
					if(infoEntity instanceof CustomerInfoEntity){
						HttpRestClient.doHttpFindCustomerInfoByCustId(null
								, null, ((CustomerInfoEntity)infoEntity).getId(), null
								, new HttpResponseHandler((CustomerInfoEntity) infoEntity));
					} else if (infoEntity instanceof GroupInfoEntity) {
						HttpRestClient.doHttpSalonToId(SmartFoxClient.getLoginUserId(), ((GroupInfoEntity)infoEntity).getId()
								, new HttpResponseHandler((GroupInfoEntity) infoEntity));
					}
				}
			}
		};
	
	
	/**
	 * Builds the header list and row lists off the main thread and hands them over in
	 * onPostExecute; both lists are filled in the same category order, so index i of each belongs
	 * together.
	 */
	class DataUpdateTask extends AsyncTask<Void, Void, Object> {
		final List<String[]> groupList = new ArrayList<String[]>();
		final List<List<BaseInfoEntity>> childList = new ArrayList<List<BaseInfoEntity>>();

		@Override
		protected Object doInBackground(Void... params) {
			final AppData appData = HTalkApplication.getAppData();
			final ConcurrentHashMap<String, List<MessageEntity>> map = appData.messageCllection;
			// Placeholders are added to the activity's mInfoHashMap from this background thread,
			// so later rebuilds reuse them instead of fetching again.
			final ConcurrentHashMap<String, Object> infoHashMap = mInfoHashMap;
			final Set<String> keySet = map.keySet();
			final List<String> creatGroupList = appData.getCreatedGroupIdList();
			final List<String> interestGroupList = appData.getInterestGroupIdList();
			final List<String> interestFriendList = appData.getInterestFriendIdList();
			final List<String> docotorFriendList = appData.getDoctorIdList();
			final List<String> customerIdList=appData.getCustomerIdList();

			CustomerInfoEntity customerInfo=null;
			// Each header is a title paired with a message count kept as a string; the
			// LinkedHashMap fixes the category order, and all six categories are present even when
			// empty.
			final Map<String, String[]> titleMap = new LinkedHashMap<String, String[]>();
			titleMap.put("助理消息", new String[] { "助理消息", "0" });
			titleMap.put("医生消息", new String[] { "医生消息", "0" });
			titleMap.put("患者消息", new String[] {"患者消息", "0" });
			titleMap.put("朋友消息", new String[] { "朋友消息", "0" });
			titleMap.put("话题消息", new String[] { "话题消息", "0" });
			titleMap.put("陌生人消息", new String[] { "陌生人消息", "0" });
			

			final Map<String, List<BaseInfoEntity>> childMap = new LinkedHashMap<String, List<BaseInfoEntity>>();
			childMap.put("助理消息", new ArrayList<BaseInfoEntity>());
			childMap.put("医生消息", new ArrayList<BaseInfoEntity>());
			childMap.put("患者消息", new ArrayList<BaseInfoEntity>());
			childMap.put("朋友消息", new ArrayList<BaseInfoEntity>());
			childMap.put("话题消息", new ArrayList<BaseInfoEntity>());
			childMap.put("陌生人消息", new ArrayList<BaseInfoEntity>());
			// Each ID with stored messages is checked in this order: the ID "100000", then group,
			// doctor, followed friend, patient (customerIdList), else stranger; an ID in several
			// lists lands in the first one that matches.
			for (String s : keySet) {
				if ("100000".equals(s)) {
					// The 助理消息 count is set, not added, to this conversation's message count, and
					// its row list is replaced by the single entity taken from the cache.
					final int partSize = map.get(s).size();
					String [] titles = titleMap.get("助理消息");
					titles[1] = String.valueOf(partSize);
					titleMap.put("助理消息", titles);

					final List<BaseInfoEntity> childList = new ArrayList<BaseInfoEntity>();
					BaseInfoEntity infoEntity = (BaseInfoEntity) infoHashMap.get(s);
					childList.add(infoEntity);
					childMap.put("助理消息", childList);
				} else {
					if (creatGroupList.contains(s) || interestGroupList.contains(s)
							|| (map.get(s) != null && map.get(s).get(0).getGroupId() != null)) {
						final int partSize = map.get(s).size();
						String [] titles;
						List<BaseInfoEntity> childList ;
						if(childMap.containsKey("话题消息")){
							titles = titleMap.get("话题消息");
							childList = childMap.get("话题消息");
						}else{
							titles = new String[] {"话题消息", "0" };
							childList = new ArrayList<BaseInfoEntity>();
							titleMap.put("话题消息", titles);
							childMap.put("话题消息", childList);
						}
						// Counts add up per category: topic conversations with 3 and 2 messages
						// give the header count "5".
						titles[1] = String.valueOf(Integer.valueOf(titles[1]).intValue() + partSize);
						GroupInfoEntity infoEntity;
						if (infoHashMap.containsKey(s)) {
							infoEntity = (GroupInfoEntity) infoHashMap.get(s);
						} else {
							// An unknown ID gets a placeholder holding only the ID; it is cached
							// for later rebuilds, and message 2 asks mHandler to fetch its
							// details, which later fill this same object.
							infoEntity = new GroupInfoEntity();
							infoEntity.setId(s);
							infoHashMap.put(s, infoEntity);
							//@Desc 此处重新更新用户状态
							Message msg = mHandler.obtainMessage();
							msg.what = 2;
							msg.obj = infoEntity;
							mHandler.sendMessage(msg);
						}

						childList.add(infoEntity);
					} else {
						// Doctor IDs are checked before friends, so an ID in both lists shows
						// under 医生消息.
						if (docotorFriendList.contains(s)) {
							final int partSize = map.get(s).size();
							String [] titles;
							List<BaseInfoEntity> childList;
							if(childMap.containsKey("医生消息")){
								titles=titleMap.get("医生消息");
								childList=childMap.get("医生消息");
							}else{
								titles = new String[] { "医生消息","0" };
								childList = new ArrayList<BaseInfoEntity>();
								titleMap.put("医生消息",titles);
								childMap.put("医生消息",childList);
							}
							titles[1] = String.valueOf(Integer.valueOf(titles[1]).intValue() + partSize);
							
							if (infoHashMap.containsKey(s)) {
								customerInfo=(CustomerInfoEntity) infoHashMap.get(s);
							}else{
								customerInfo=new CustomerInfoEntity();
								customerInfo.setId(s);
								infoHashMap.put(s, customerInfo);
								//@Desc 此处重新更新用户状态
								Message msg = mHandler.obtainMessage();
								msg.what = 2;
								msg.obj = customerInfo;
								mHandler.sendMessage(msg);
							}
								childList.add(customerInfo);
						}else if (interestFriendList.contains(s)) {
						    final int partSize = map.get(s).size();
						    String [] titles;
						    List<BaseInfoEntity> childList;
						    if(childMap.containsKey("朋友消息")){
						    	titles=titleMap.get("朋友消息");
						    	childList=childMap.get("朋友消息");
						    }else{
						    	titles = new String[] { "朋友消息","0" };
						    	childList=new ArrayList<BaseInfoEntity>();
						    	titleMap.put("朋友消息",titles);
						    	childMap.put("朋友消息",childList);
						    	
						    }
							titles[1] = String.valueOf(Integer.valueOf(titles[1]).intValue() + partSize);
							
							if (infoHashMap.containsKey(s)) {
								customerInfo=(CustomerInfoEntity) infoHashMap.get(s);
							}else{
								customerInfo=new CustomerInfoEntity();
								customerInfo.setId(s);
								infoHashMap.put(s, customerInfo);
								//@Desc 此处重新更新用户状态
								Message msg = mHandler.obtainMessage();
								msg.what = 2;
								msg.obj = customerInfo;
								mHandler.sendMessage(msg);
							}
								childList.add(customerInfo);
						}else if (customerIdList.contains(s)) {
							final int partSize = map.get(s).size();
							 String [] titles;
							 List<BaseInfoEntity> childList;
							 if(childMap.containsKey("患者消息")){
								 titles=titleMap.get("患者消息");
								 childList=childMap.get("患者消息");
							 }else{
								 titles = new String[] { "患者消息","0" };
								 childList=new ArrayList<BaseInfoEntity>();
								 titleMap.put("患者消息",titles);
								 childMap.put("患者消息",childList);
							 }
							 titles[1] = String.valueOf(Integer.valueOf(titles[1]).intValue() + partSize);
								
								if (infoHashMap.containsKey(s)) {
									customerInfo=(CustomerInfoEntity) infoHashMap.get(s);
								}else{
									customerInfo=new CustomerInfoEntity();
									customerInfo.setId(s);
									infoHashMap.put(s, customerInfo);
									//@Desc 此处重新更新用户状态
									Message msg = mHandler.obtainMessage();
									msg.what = 2;
									msg.obj = customerInfo;
									mHandler.sendMessage(msg);
								}
									childList.add(customerInfo);
						} else {
							final int partSize = map.get(s).size();
							 String [] titles;
							 List<BaseInfoEntity> childList;
							 if(childMap.containsKey("陌生人消息")){
								 titles=titleMap.get("陌生人消息");
								 childList=childMap.get("陌生人消息");
							 }else{
								 titles = new String[] { "陌生人消息","0" };
								 childList=new ArrayList<BaseInfoEntity>();
								 titleMap.put("陌生人消息",titles);
								 childMap.put("陌生人消息",childList);
							 }
							titles[1] = String.valueOf(Integer.valueOf(titles[1]).intValue() + partSize);

							CustomerInfoEntity infoEntity;
							if (infoHashMap.containsKey(s)) {
								infoEntity = (CustomerInfoEntity) infoHashMap.get(s);
							} else {
								infoEntity = new CustomerInfoEntity();
								infoEntity.setId(s);
								infoHashMap.put(s, infoEntity);
								//@Desc 此处重新更新用户状态
								Message msg = mHandler.obtainMessage();
								msg.what = 2;
								msg.obj = infoEntity;
								mHandler.sendMessage(msg);
							}
							childList.add(infoEntity);
						}
					}
				}
			}
			//合并本地保存的最近会话列表
			Map<String, List<String>> saveList = SharePreUtils.fatchChatLatelyList();
			// An empty saved map skips the merge.
			if (!saveList.isEmpty()) {
				List<String> saveUserList = saveList.get("2");
				List<String> saveGroupList = saveList.get("1");
				for (String s : saveGroupList) {
					// A saved group comes back only while it is still in the created or followed
					// group lists and has no stored messages, since those were placed above.
					if (!keySet.contains(s) && (creatGroupList.contains(s) || interestGroupList.contains(s))) {
						String [] titles ;
						List<BaseInfoEntity> childList ;
						if(childMap.containsKey("话题消息")){
							titles=titleMap.get("话题消息");
							childList=childMap.get("话题消息");
						}else{
							titles = new String[] {"话题消息", "0" };
							childList = new ArrayList<BaseInfoEntity>();
							titleMap.put("话题消息", titles);
							childMap.put("话题消息", childList);
						}
						titles[1] = String.valueOf(Integer.valueOf(titles[1]).intValue() + 0);
						GroupInfoEntity infoEntity;
						if (infoHashMap.containsKey(s)) {
							infoEntity = (GroupInfoEntity) infoHashMap.get(s);
						} else {
							infoEntity = new GroupInfoEntity();
							infoEntity.setId(s);
							infoHashMap.put(s, infoEntity);
							//@Desc 此处重新更新用户状态
							Message msg = mHandler.obtainMessage();
							msg.what = 2;
							msg.obj = infoEntity;
							mHandler.sendMessage(msg);
						}
						childList.add(infoEntity);
					}
				}
				for (String s : saveUserList) {
					// Saved users are not filtered by list membership; an ID found in no list
					// returns under 陌生人消息.
					if (!keySet.contains(s)) {
						if ("100000".equals(s)) {
							// A saved 助理消息 row resets that header count to "0" and takes its
							// entity from the cache.
							titleMap.put("助理消息", new String[] { "助理消息", String.valueOf(0) });
							final List<BaseInfoEntity> childList = new ArrayList<BaseInfoEntity>();
							final BaseInfoEntity infoEntity = (BaseInfoEntity) infoHashMap.get(s);
							childList.add(infoEntity);
							childMap.put("助理消息", childList);
						} else {
							 if (docotorFriendList.contains(s)){
								 String [] titles;
								 List<BaseInfoEntity> childList;
								 if(childMap.containsKey("医生消息")){
									 titles=titleMap.get("医生消息");
									 childList=childMap.get("医生消息");
								 }else{
									 titles = new String[] { "医生消息","0" };
									 childList=new ArrayList<BaseInfoEntity>();
									 titleMap.put("医生消息",titles);
									 childMap.put("医生消息",childList);
								 }
								 titles[1] = String.valueOf(Integer.valueOf(titles[1]).intValue() + 0);
									CustomerInfoEntity customerInfoEntity;
									if (infoHashMap.containsKey(s)) {
										customerInfoEntity=(CustomerInfoEntity) infoHashMap.get(s);
									}else{
										
										customerInfoEntity=new CustomerInfoEntity();
										customerInfoEntity.setId(s);
										infoHashMap.put(s, customerInfoEntity);
										//@Desc 此处重新更新用户状态
										Message msg = mHandler.obtainMessage();
										msg.what = 2;
										msg.obj = customerInfoEntity;
										mHandler.sendMessage(msg);
									}
										childList.add(customerInfoEntity);
							}else if (interestFriendList.contains(s)) {
								 String [] titles;
								 List<BaseInfoEntity> childList;
								 if(childMap.containsKey("朋友消息")){
									 titles=titleMap.get("朋友消息");
									 childList=childMap.get("朋友消息");
								 }else{
									 titles = new String[] { "朋友消息","0" };
									 childList=new ArrayList<BaseInfoEntity>();
									 titleMap.put("朋友消息",titles);
									 childMap.put("朋友消息",childList);
								 }
								 titles[1] = String.valueOf(Integer.valueOf(titles[1]).intValue() + 0);
									CustomerInfoEntity customerInfoEntity;
									if (infoHashMap.containsKey(s)) {
										customerInfoEntity=(CustomerInfoEntity) infoHashMap.get(s);
									}else{
										
										customerInfoEntity=new CustomerInfoEntity();
										customerInfoEntity.setId(s);
										infoHashMap.put(s, customerInfoEntity);
										//@Desc 此处重新更新用户状态
										Message msg = mHandler.obtainMessage();
										msg.what = 2;
										msg.obj = customerInfoEntity;
										mHandler.sendMessage(msg);
									}
										childList.add(customerInfoEntity);
							}else if (customerIdList.contains(s)) {
								 String [] titles;
								 List<BaseInfoEntity> childList;
								 if(childMap.containsKey("患者消息")){
									 titles=titleMap.get("患者消息");
									 childList=childMap.get("患者消息");
								 }else{
									 titles = new String[] { "患者消息","0" };
									 childList=new ArrayList<BaseInfoEntity>();
									 titleMap.put("患者消息",titles);
									 childMap.put("患者消息",childList);
								 }
								 titles[1] = String.valueOf(Integer.valueOf(titles[1]).intValue() + 0);
									CustomerInfoEntity customerInfoEntity;
									if (infoHashMap.containsKey(s)) {
										customerInfoEntity=(CustomerInfoEntity) infoHashMap.get(s);
									}else{
										
										customerInfoEntity=new CustomerInfoEntity();
										customerInfoEntity.setId(s);
										infoHashMap.put(s, customerInfoEntity);
										//@Desc 此处重新更新用户状态
										Message msg = mHandler.obtainMessage();
										msg.what = 2;
										msg.obj = customerInfoEntity;
										mHandler.sendMessage(msg);
									}
										childList.add(customerInfoEntity);
							} else {
								 String [] titles;
								 List<BaseInfoEntity> childList;
								 if(childMap.containsKey("陌生人消息")){
									 titles=titleMap.get("陌生人消息");
									 childList=childMap.get("陌生人消息");
								 }else{
									 titles = new String[] { "陌生人消息","0" };
									 childList=new ArrayList<BaseInfoEntity>();
									 titleMap.put("陌生人消息",titles);
									 childMap.put("陌生人消息",childList);
								 }
								titles[1] = String.valueOf(Integer.valueOf(titles[1]).intValue() + 0);

								CustomerInfoEntity infoEntity;
								if (infoHashMap.containsKey(s)) {
									infoEntity = (CustomerInfoEntity) infoHashMap.get(s);
								} else {
									infoEntity = new CustomerInfoEntity();
									infoEntity.setId(s);
									infoHashMap.put(s, infoEntity);
									//@Desc 此处重新更新用户状态
									Message msg = mHandler.obtainMessage();
									msg.what = 2;
									msg.obj = infoEntity;
									mHandler.sendMessage(msg);
								}
								childList.add(infoEntity);
							}
						}
					}
				}
			}
			// Categories are flattened in LinkedHashMap order, so the adapter always receives six
			// groups, empty ones included.
			groupList.addAll(titleMap.values());
			childList.addAll(childMap.values());
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread: the adapter gets the new lists, then the row IDs are saved
			// so the next merge sees this list.
			mAdapter.onUpdateData(groupList, childList);
			onSaveList();
		}
	}

	/**
	 * 网络请求查询到用户信息后回调数据适配
	 */
	class HttpResponseHandler extends ObjectHttpResponseHandler {
		/**
		 * The placeholder to fill; it is the same instance held in mInfoHashMap and in the adapter
		 * rows, so copying into it updates both.
		 */
		final BaseInfoEntity mInfoEntity;
		public HttpResponseHandler(BaseInfoEntity infoEntity){
			mInfoEntity = infoEntity;
		}

		/**
		 * Customer replies are parsed as one customer object; any other entity is treated as a
		 * group and takes the first salon of the parsed list. Properties are copied into
		 * mInfoEntity, which is returned; any parse error, an empty salon list included, gives
		 * null.
		 */
		@Override
		public Object onParseResponse(String content) {
			try {
				if (mInfoEntity instanceof CustomerInfoEntity){
					CustomerInfoEntity entity = DataParseUtil.jsonToCustmerInfo(new JSONObject(content));
					EntityObjUtils.copyProperties(entity, mInfoEntity);
				}else {
					GroupInfoEntity entity = SalonHttpUtil.jsonAnalysisSalonEntity(content).get(0);
					EntityObjUtils.copyProperties(entity, mInfoEntity);
				}

				return mInfoEntity;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Object response) {
				// Only the row bound to this entity is redrawn, through the view holder reference
				// stored in mViewHold; with a null result or no holder nothing is redrawn here.
				if (response != null && mInfoEntity.mViewHold != null){
					final WeakReference<ChatLatelyListAdapter.ViewHolder> weakReference = (WeakReference<ChatLatelyListAdapter.ViewHolder>) mInfoEntity.mViewHold;
					// Skips a reference already queued as cleared before handing its view holder
					// to onBindData.
					if (!weakReference.isEnqueued() &&  weakReference != null )
					mAdapter.onBindData(weakReference.get(), mInfoEntity);
				}
		}
	}
}
