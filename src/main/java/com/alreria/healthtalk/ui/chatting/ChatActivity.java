/*
 * Runs a one-to-one or group chat, with the "parame" entity choosing the peer and its runtime type
 * deciding group mode. onCreate shows stored history, then this chat's unread messages from
 * AppData, then an optional greeting. onStart and the broadcast receiver later pull newer unread
 * messages for this chat, and isShown keeps a message from being added twice. Sending stores the
 * message locally, shows it, sends it through SmartFoxClient and records the outcome. In group
 * mode a title button opens a menu that starts the invite, mute or blacklist screens with the
 * group id.
 */
package com.alreria.healthtalk.ui.chatting;

import java.util.List;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.ChatAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.ImageGalleryActivity;
import com.alreria.healthtalk.db.ChatUserHelper;
import com.alreria.healthtalk.entity.BaseInfoEntity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppData;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.friend.FriendSearchAboutFriendActivity;
import com.alreria.healthtalk.utils.ToastUtil;

/**
 * 聊天界面:与好友或群组(沙龙、话题)聊天
 * "parame" 聊天对象(CustomerInfoEntity好友,GroupInfoEntity群);"retgretting" 进入时对方的问候语
 */
public class ChatActivity extends BaseFragmentActivity implements View.OnClickListener {
	BaseInfoEntity mChatEntity;
	boolean isGroup;
	/** 会话id:好友id或群id */
	String mChatId;
	String mUserId;
	ListView mListView;
	ChatAdapter mAdapter;
	EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_layout);
		mChatEntity = getIntent().getParcelableExtra("parame");
		mUserId = SmartFoxClient.getLoginUserId();
		// Without a chat entity or a logged-in user the screen closes at once. Returning here
		// keeps initView and initData from running with null fields.
		if (mChatEntity == null || mUserId == null) {
			ToastUtil.showShort(getApplicationContext(), "没有聊天对象");
			finish();
			return;
		}
		// A GroupInfoEntity means group mode, which adds the manage button and makes outgoing
		// messages carry a group id instead of a receiver id.
		isGroup = mChatEntity instanceof GroupInfoEntity;
		mChatId = mChatEntity.getId();
		initView();
		initData();
	}

	private void initView() {
		setTitle(mChatEntity.getName());
		if (isGroup) {
			setRight("管理", this);
		}
		mListView = (ListView) findViewById(R.id.chat_list);
		// Always-scroll transcript mode keeps the newest row visible as messages are added.
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mListView.setAdapter(mAdapter = new ChatAdapter(this, isGroup, mChatEntity) {
			@Override
			protected void onImageClick(MessageEntity entity) {
				Intent intent = new Intent(ChatActivity.this, ImageGalleryActivity.class);
				intent.putExtra("URLS", new String[] { entity.getContent() });
				intent.putExtra("TYPE", 0);
				startActivity(intent);
			}

			@Override
			protected void onLocationClick(MessageEntity entity) {
				// Location content has the form longitude&latitude. For example, "116.40&39.90"
				// opens ChatMapActivity with lo "116.40" and la "39.90".
				String[] content = entity.getContent().split("&");
				Intent intent = new Intent(ChatActivity.this, ChatMapActivity.class);
				intent.putExtra("lo", content[0]);
				intent.putExtra("la", content[1]);
				startActivity(intent);
			}

			@Override
			protected void onInviteClick(MessageEntity entity) {
				// 进入邀请的群
				GroupInfoEntity group = new GroupInfoEntity();
				// The invite message's content is the group id; the name is only a placeholder
				// title for the new ChatActivity.
				group.setId(entity.getContent());
				group.setName("话题");
				Intent intent = new Intent(ChatActivity.this, ChatActivity.class);
				intent.putExtra("parame", group);
				startActivity(intent);
			}
		});
		mEditText = (EditText) findViewById(R.id.chat_edit);
		findViewById(R.id.chat_send_btn).setOnClickListener(this);
	}

	/** 历史消息、未读消息和问候语 */
	private void initData() {
		List<MessageEntity> list = ChatUserHelper.getInstance().queryChatMessageByAfterId(mUserId, mChatId, isGroup,
				String.valueOf(Long.MAX_VALUE), "20");
		// History goes to the top first, so unread messages and the greeting are appended after
		// it.
		mAdapter.addCollectionToTop(list);
		onLoadNoReadMesg();
		String gretting = getIntent().getStringExtra("retgretting");
		if (!TextUtils.isEmpty(gretting)) {
			// The greeting is built only in memory, with the peer as sender and the user as
			// receiver, so it appears as the peer's message and is not saved.
			MessageEntity entity = new MessageEntity();
			entity.setType(MessageEntity.TYPE_TEXT);
			entity.setSenderId(mChatId);
			entity.setReceiverId(mUserId);
			entity.setContent(gretting);
			mAdapter.onDataChange(entity);
		}
	}

	/** 取出本会话的未读消息,没显示的加到列表 */
	private void onLoadNoReadMesg() {
		AppData appData = HTalkApplication.getAppData();
		// Removing the chat's list resets its unread count in AppData to 0. The matching
		// messageMap entries are dropped below so that both indexes agree.
		List<MessageEntity> list = appData.messageCllection.remove(mChatId);
		if (list == null) return;
		for (MessageEntity entity : list) {
			if (entity.getServerId() != null) appData.messageMap.remove(entity.getServerId());
			// A message already loaded from history or shown earlier is skipped.
			if (!isShown(entity)) mAdapter.onDataChange(entity);
		}
	}

	private boolean isShown(MessageEntity entity) {
		for (MessageEntity shown : mAdapter.mList) {
			// Matches by local id only; a message whose id is null is never treated as shown.
			if (shown.getId() != null && shown.getId().equals(entity.getId())) return true;
		}
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered only while the screen is visible. Unread messages that
		// arrived while it was stopped are collected by the onLoadNoReadMesg call below.
		registerReceiver(mReceiver, new IntentFilter("com.alreria.healthtalk.services.MessageaAction"));
		// mChatId stays null when onCreate ended early, and both this call and the receiver depend
		// on it.
		if (mChatId != null) onLoadNoReadMesg();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mReceiver);
	}

	final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Group messages identify the chat by "groupId"; for one-to-one messages the sender id
			// is the chat id. Broadcasts for other chats are ignored, so their messages stay
			// unread in AppData.
			String chatId = intent.hasExtra("groupId") ? intent.getStringExtra("groupId") : intent.getStringExtra("senderId");
			if (mChatId.equals(chatId)) {
				onLoadNoReadMesg();
			}
		}
	};

	/** 发送文字消息 */
	private void onSendMessage() {
		String content = mEditText.getText().toString();
		// Whitespace-only input is ignored; otherwise the text is sent exactly as typed,
		// untrimmed.
		if (content.trim().length() == 0) {
			return;
		}
		mEditText.setText(null);
		CustomerInfoEntity info = SmartFoxClient.getLoginUserInfo();
		MessageEntity entity = new MessageEntity();
		entity.setType(MessageEntity.TYPE_TEXT);
		entity.setContent(content);
		entity.setSenderId(mUserId);
		entity.setSenderName(info == null ? null : info.getName());
		if (isGroup) {
			entity.setGroupId(mChatId);
		} else {
			entity.setReceiverId(mChatId);
		}
		entity.setSendFlag(true);
		// A provisional server id made of the user id, an underscore and the current milliseconds,
		// e.g. "u1_1234".
		entity.setServerId(mUserId + "_" + System.currentTimeMillis());
		entity.setSendState(MessageEntity.SEND_PROCESING);
		ChatUserHelper helper = ChatUserHelper.getInstance();
		// The row id returned by the local insert becomes the message id, which isShown uses for
		// de-duplication. The row is stored and shown in the processing state before the send is
		// attempted.
		entity.setId(String.valueOf(helper.insertChatMessage(entity)));
		mAdapter.onDataChange(entity);
		// The boolean returned by sendMessage selects SEND_OK or SEND_FAIL. That state is saved
		// back to the stored row and then redrawn in the list.
		entity.setSendState(SmartFoxClient.sendMessage(entity) ? MessageEntity.SEND_OK : MessageEntity.SEND_FAIL);
		helper.updateChatMessageSendState(entity);
		mAdapter.notifyDataSetChanged();
	}

	/** 群管理:邀请、禁言、黑名单 */
	private void onShowGroupMenu() {
		final String[] items = new String[] { "邀请我关注的人", "按昵称邀请", "按条件邀请", "邀请身边的人", "禁言", "黑名单" };
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Class<?> cls;
				// Menu items map to screens by index, with "黑名单" at index 5 reaching the default
				// branch. Each screen receives the group id and type = index + 1; for example,
				// "按条件邀请" at index 2 opens FriendSearchAboutFriendActivity with type 3.
				switch (which) {
				case 0:
					cls = InviteMyAttentionMainUI.class;
					break;
				case 1:
					cls = InviteByNameActivity.class;
					break;
				case 2:
					cls = FriendSearchAboutFriendActivity.class;
					break;
				case 3:
					cls = InviteAttentionActivity.class;
					break;
				case 4:
					cls = ForbiddenWordsListActivity.class;
					break;
				default:
					cls = BlackFriendListActivity.class;
					break;
				}
				Intent intent = new Intent(ChatActivity.this, cls);
				intent.putExtra("groupId", mChatId);
				intent.putExtra("type", which + 1);// 邀请方式:3按条件,4身边的人
				startActivity(intent);
			}
		}).show();
	}

	@Override
	public void onClick(View v) {
		// R.id.title_right2 opens the group menu, and R.id.chat_send_btn sends the typed text.
		switch (v.getId()) {
		case R.id.title_right2:
			onShowGroupMenu();
			break;
		case R.id.chat_send_btn:
			onSendMessage();
			break;
		default:
			break;
		}
	}
}
