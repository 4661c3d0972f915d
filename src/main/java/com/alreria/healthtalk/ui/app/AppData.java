/*
 * Keeps the app's in-memory state: cached user profiles by id, unread messages, relationship
 * lists, follower and blacklist counts, and chat lists by category. Unread messages are indexed
 * twice, per chat id in messageCllection and per server id in messageMap. addNoReadMesg fills both
 * indexes, and ChatActivity removes from both when a chat is opened. Concurrent maps and
 * copy-on-write lists let these be read and changed from different threads, and the list getters
 * hand out the live lists, not copies.
 */
package com.alreria.healthtalk.ui.app;

import java.util.concurrent.ConcurrentHashMap;

import com.alreria.healthtalk.entity.CustomerInfoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
/**
 * 内存中的用户信息缓存
 */
public class AppData {
	public final ConcurrentHashMap<String, Object> cacheInformation = new ConcurrentHashMap<String, Object>();

	public CustomerInfoEntity getCustomerInfoEntity(String id) {
		// Values are stored as Object, so this cast throws ClassCastException if something other
		// than a CustomerInfoEntity sits under the id.
		return (CustomerInfoEntity) cacheInformation.get(id);
	}

	public void updateCacheInfomation(CustomerInfoEntity entity) {
		// ConcurrentHashMap rejects null keys, so an entity whose id is null makes this put throw
		// NullPointerException.
		cacheInformation.put(entity.getId(), entity);
	}

	/** 未读消息:会话id(好友id或群id) -> 消息列表 */
	public final ConcurrentHashMap<String, List<MessageEntity>> messageCllection = new ConcurrentHashMap<String, List<MessageEntity>>();
	/** 未读消息:服务器消息id -> 消息 */
	public final ConcurrentHashMap<String, MessageEntity> messageMap = new ConcurrentHashMap<String, MessageEntity>();

	/** 我关注的好友 */
	private final List<CustomerInfoEntity> mInterestFriendList = new CopyOnWriteArrayList<CustomerInfoEntity>();
	/** 我的医生 */
	private final List<CustomerInfoEntity> mDoctorList = new CopyOnWriteArrayList<CustomerInfoEntity>();
	/** 我的患者(医生端) */
	private final List<CustomerInfoEntity> mCustomerInfoList = new CopyOnWriteArrayList<CustomerInfoEntity>();
	/** 我关注的群(沙龙、话题) */
	private final List<GroupInfoEntity> mInterestGroupInfoList = new CopyOnWriteArrayList<GroupInfoEntity>();
	/** 我创建的群 */
	private final List<GroupInfoEntity> mCreatedGroupInfoList = new CopyOnWriteArrayList<GroupInfoEntity>();

	/** 收到一条未读消息 */
	public void addNoReadMesg(MessageEntity entity) {
		String chatId = entity.getChatId();
		// The first message for a chat creates its list. For example, two messages with chat id
		// "g1" end up in one list of size 2, so getNoReadMesgSize("g1") returns 2.
		List<MessageEntity> list = messageCllection.get(chatId);
		if (list == null) {
			list = new CopyOnWriteArrayList<MessageEntity>();
			messageCllection.put(chatId, list);
		}
		list.add(entity);
		// Messages without a server id still count as unread but cannot be found through
		// messageMap.
		if (entity.getServerId() != null) messageMap.put(entity.getServerId(), entity);
	}

	/** 会话的未读消息数 */
	public int getNoReadMesgSize(String id) {
		// A null id is handled here because ConcurrentHashMap.get rejects null keys; unknown ids
		// give 0.
		List<MessageEntity> list = id == null ? null : messageCllection.get(id);
		return list == null ? 0 : list.size();
	}

	public List<CustomerInfoEntity> getInterestFriendList() {
		return mInterestFriendList;
	}

	public List<CustomerInfoEntity> getDoctorList() {
		return mDoctorList;
	}

	public List<GroupInfoEntity> getCreatedGroupInfoList() {
		return mCreatedGroupInfoList;
	}

	public List<CustomerInfoEntity> getCustomerInfoList() {
		return mCustomerInfoList;
	}

	public List<GroupInfoEntity> getInterestGroupInfoList() {
		return mInterestGroupInfoList;
	}

	public List<String> getInterestFriendIdList() {
		return idList(mInterestFriendList);
	}

	public List<String> getDoctorIdList() {
		return idList(mDoctorList);
	}

	public List<String> getCustomerIdList() {
		return idList(mCustomerInfoList);
	}

	public List<String> getInterestGroupIdList() {
		return idList(mInterestGroupInfoList);
	}

	public List<String> getCreatedGroupIdList() {
		return idList(mCreatedGroupInfoList);
	}

	/**
	 * Builds a new list of ids in the source list's order, so changing the result does not touch
	 * the cached entities.
	 */
	private static List<String> idList(List<? extends com.alreria.healthtalk.entity.BaseInfoEntity> list) {
		List<String> ids = new ArrayList<String>();
		for (com.alreria.healthtalk.entity.BaseInfoEntity entity : list) ids.add(entity.getId());
		return ids;
	}

	/** 关注我的人数 */
	public int attentionUserSize;
	/** 我的黑名单人数 */
	public int blackListSize;
	/** 会话列表:类别 -> 会话对象 */
	private final ConcurrentHashMap<String, List<CustomerInfoEntity>> mChatLists = new ConcurrentHashMap<String, List<CustomerInfoEntity>>();

	/** 某类别的会话列表(没有时为空列表) */
	public List<CustomerInfoEntity> getChatList(String category) {
		List<CustomerInfoEntity> list = mChatLists.get(category);
		if (list == null) {
			list = new CopyOnWriteArrayList<CustomerInfoEntity>();
			// putIfAbsent makes concurrent first callers for one category share a single list. If
			// another thread stored a list first, that list is returned and the new one is
			// dropped.
			List<CustomerInfoEntity> old = mChatLists.putIfAbsent(category, list);
			if (old != null) list = old;
		}
		return list;
	}

	/** 分享的文字,%s 为分享的内容 */
	public static final String ShareContent = "我看到一条值得分享的内容:%s";
}
