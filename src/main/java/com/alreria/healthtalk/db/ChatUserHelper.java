/*
 * Stores chat messages in one SQLite table in "chat_user.db". Each row is tagged with the
 * logged-in user's id as owner, so several accounts share the database. A lazily created singleton
 * opens it from the application context, and most of its reads and writes are synchronized on that
 * instance. Rows get a local auto-increment id. Send state is updated by that id, rows are
 * soft-deleted by server id through the deleted flag, and history is paged backwards by local id.
 * changeRelType edits the followed-group list in AppData instead of the database.
 */
package com.alreria.healthtalk.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.app.AppData;
import com.alreria.healthtalk.ui.app.HTalkApplication;

/**
 * 聊天记录的本地存储(按登录用户区分)
 */
public class ChatUserHelper extends SQLiteOpenHelper {
	private static final String TABLE = "chat_message";
	private static ChatUserHelper mInstance;

	private ChatUserHelper(Context context) {
		// Version 1 with an empty onUpgrade, so raising the version would leave the table
		// unchanged.
		super(context, "chat_user.db", null, 1);
	}

	public static synchronized ChatUserHelper getInstance() {
		// Synchronized so concurrent first calls still create a single helper, built on the
		// application context.
		if (mInstance == null) mInstance = new ChatUserHelper(HTalkApplication.getApplication());
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// deleted defaults to 0, so new rows are visible to queries until flagged.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT, chat_id TEXT, server_id TEXT,"
				+ " sender_id TEXT, sender_name TEXT, receiver_id TEXT, group_id TEXT, type INTEGER, content TEXT, json TEXT,"
				+ " send_state INTEGER, send_flag INTEGER, date INTEGER, deleted INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static String owner() {
		String id = SmartFoxClient.getLoginUserId();
		// With no logged-in user, rows are owned by the empty string and only match queries for
		// that owner.
		return id == null ? "" : id;
	}

	/** 保存一条消息,返回本地id */
	public synchronized long insertChatMessage(MessageEntity entity) {
		ContentValues values = new ContentValues();
		values.put("owner", owner());
		values.put("chat_id", entity.getChatId());
		values.put("server_id", entity.getServerId());
		values.put("sender_id", entity.getSenderId());
		values.put("sender_name", entity.getSenderName());
		values.put("receiver_id", entity.getReceiverId());
		values.put("group_id", entity.getGroupId());
		values.put("type", entity.getType());
		values.put("content", entity.getContent());
		// The content array is stored as JSON text, and toEntity parses it back.
		values.put("json", entity.getContentJsonArray() == null ? null : entity.getContentJsonArray().toString());
		values.put("send_state", entity.getSendState());
		// The boolean is stored as 1 or 0, and toEntity reads 1 as true.
		values.put("send_flag", entity.isSendFlag() ? 1 : 0);
		values.put("date", entity.getDate());
		// Returns the new row's local id, or -1 when SQLite reports an insert error.
		return getWritableDatabase().insert(TABLE, null, values);
	}

	/** 保存自己发出的消息(转发等);isGroup为true时接收者是群 */
	public long insertChatMessageFromSelf(MessageEntity entity, boolean isGroup) {
		// Marks the message as sent by the logged-in user before saving; for a group, the receiver
		// id is also copied into group_id.
		entity.setSendFlag(true);
		entity.setSenderId(SmartFoxClient.getLoginUserId());
		if (isGroup) entity.setGroupId(entity.getReceiverId());
		return insertChatMessage(entity);
	}

	/** 保存与虚拟医生的消息 */
	public long insertChatMessageDoctor(MessageEntity entity) {
		return insertChatMessage(entity);
	}

	/** 删除与虚拟医生的消息 */
	public synchronized void deleteChatMessageDoctor(Collection<MessageEntity> entities) {
		SQLiteDatabase db = getWritableDatabase();
		for (MessageEntity entity : entities) {
			// Entities without a local id are skipped; this removes rows outright, unlike the
			// deleted flag.
			if (entity.getId() != null) db.delete(TABLE, "_id=?", new String[] { entity.getId() });
		}
	}

	/** 更新发送状态 */
	public synchronized void updateChatMessageSendState(MessageEntity entity) {
		// A message never saved locally has no id, so nothing is updated.
		if (entity.getId() == null) return;
		ContentValues values = new ContentValues();
		values.put("send_state", entity.getSendState());
		// The stored server id is overwritten only when the entity carries one.
		if (entity.getServerId() != null) values.put("server_id", entity.getServerId());
		getWritableDatabase().update(TABLE, values, "_id=?", new String[] { entity.getId() });
	}

	/** 按服务器消息id标记删除 */
	public synchronized void updateChatMesageDeleteState(List<String> serverIds) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("deleted", 1);
		for (String id : serverIds) {
			// One update per id and only for the current owner's rows; ids with no matching row
			// change nothing.
			db.update(TABLE, values, "owner=? AND server_id=?", new String[] { owner(), id });
		}
	}

	/**
	 * 查询会话中本地id小于id的最近limit条消息,按时间先后排列
	 * @param userId 登录用户
	 * @param chatId 对方id或群id
	 */
	public synchronized List<MessageEntity> queryChatMessageByAfterId(String userId, String chatId, boolean isGroup, String id, String limit) {
		List<MessageEntity> list = new ArrayList<MessageEntity>();
		long before;
		try {
			// A null or non-numeric id falls back to Long.MAX_VALUE, so the newest messages come
			// back; id "120" with limit "20" gives the 20 highest local ids below 120.
			before = Long.parseLong(id);
		} catch (Exception e) {
			before = Long.MAX_VALUE;
		}
		Cursor cursor = getReadableDatabase().query(TABLE, null, "owner=? AND chat_id=? AND deleted=0 AND _id<?",
				new String[] { userId == null ? "" : userId, chatId, String.valueOf(before) }, null, null, "_id DESC", limit);
		try {
			while (cursor.moveToNext()) {
				list.add(toEntity(cursor));
			}
		} finally {
			// Closed in finally, so the cursor is released even if building an entity throws.
			cursor.close();
		}
		Collections.reverse(list);
		return list;
	}

	private static MessageEntity toEntity(Cursor c) {
		MessageEntity entity = new MessageEntity();
		// The local id is exposed as a String, the form the update and delete methods pass back in
		// their where clauses.
		entity.setId(String.valueOf(c.getLong(c.getColumnIndex("_id"))));
		entity.setServerId(c.getString(c.getColumnIndex("server_id")));
		entity.setSenderId(c.getString(c.getColumnIndex("sender_id")));
		entity.setSenderName(c.getString(c.getColumnIndex("sender_name")));
		entity.setReceiverId(c.getString(c.getColumnIndex("receiver_id")));
		entity.setGroupId(c.getString(c.getColumnIndex("group_id")));
		entity.setType(c.getInt(c.getColumnIndex("type")));
		entity.setContent(c.getString(c.getColumnIndex("content")));
		String json = c.getString(c.getColumnIndex("json"));
		if (json != null) {
			try {
				// Malformed JSON leaves the array unset instead of failing the whole row.
				entity.setContentJsonArray(new JSONArray(json));
			} catch (JSONException e) {
			}
		}
		entity.setSendState(c.getInt(c.getColumnIndex("send_state")));
		entity.setSendFlag(c.getInt(c.getColumnIndex("send_flag")) == 1);
		entity.setDate(c.getLong(c.getColumnIndex("date")));
		return entity;
	}

	/** 关注或取消关注群后,更新本地的关系 */
	public void changeRelType(GroupInfoEntity entity) {
		// Entries with the same id are removed, and the entity is appended again only when
		// isSalonAttention is true, so an unfollowed group leaves the list.
		AppData appData = HTalkApplication.getAppData();
		List<GroupInfoEntity> list = appData.getInterestGroupInfoList();
		for (GroupInfoEntity group : list) {
			if (group.getId() != null && group.getId().equals(entity.getId())) list.remove(group);
		}
		if (entity.isSalonAttention()) list.add(entity);
	}
}
