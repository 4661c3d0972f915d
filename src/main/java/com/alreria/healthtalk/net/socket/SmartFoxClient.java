/*
 * Front end for chat traffic over the shared SmartControlClient connection. It reads the logged-in
 * user from that client, writes chat messages as "msg" commands, and wraps each server request as
 * a "req" command with an integer code and a params object. Each request stores its params under
 * its code, so the reply handler can take them back with takeRequestParams. Only the latest params
 * per code are kept, so two pending requests with the same code share one slot. Send failures are
 * returned as false or ignored, and nothing is retried.
 */
package com.alreria.healthtalk.net.socket;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.utils.ToastUtil;

/**
 * 当前登录用户与聊天请求
 * 消息: {"cmd":"msg","to":接收者id(群消息为群id),"msgId","type","content","groupId","senderName","time"}
 * 请求: {"cmd":"req","code":请求码,"params":{...}},服务器以 {"cmd":"req","code","data"} 应答
 */
public class SmartFoxClient {
	/** 转发给好友/话题 */
	public static final int REQ_REPEAT_FRIEND = 9061;
	/** 转发给所有人 */
	public static final int REQ_REPEAT_ALL = 9062;
	/** 医生群发消息 */
	public static final int REQ_DOCTOR_SEND = 9063;
	/** 话题在线成员 */
	public static final int REQ_ONLINE_FRIENDS = 9071;
	/** 关注沙龙 */
	public static final int REQ_COLLECT_GROUP = 9073;
	/** 取消关注沙龙 */
	public static final int REQ_COLLECT_GROUP_NOT = 9074;
	/** 关注好友 */
	public static final int REQ_ATTENTION_FRIEND = 9075;
	/** 取消关注好友 */
	public static final int REQ_ATTENTION_FRIEND_NOT = 9076;
	/** 查询禁言列表 */
	public static final int REQ_FORBIDDEN_QUERY = 9081;
	/** 更新禁言 */
	public static final int REQ_FORBIDDEN_UPDATE = 9082;
	/** 举报 */
	public static final int REQ_REPORT = 9091;
	/** 是否推送关注 */
	public static final int REQ_PUSH_ATTENTION = 9092;
	/** 是否公开位置 */
	public static final int REQ_PUBLIC_LOCATION = 9093;
	/** 注销设备 */
	public static final int REQ_SERVER_PARAME = 9094;
	/** 医生收费 */
	public static final int REQ_DOCTOR_CHARGE = 9101;

	/**
	 * The instance methods only delegate to the static ones, which read the user from
	 * SmartControlClient.
	 */
	private static final SmartFoxClient mSmartFoxClient = new SmartFoxClient();
	/** 最近一次各请求码发出的参数,应答时取用 */
	private static final Map<Integer, JSONObject> mRequestParams = new ConcurrentHashMap<Integer, JSONObject>();

	public static SmartFoxClient getSmartFoxClient() {
		return mSmartFoxClient;
	}

	public static String getLoginUserId() {
		return SmartControlClient.getControlClient().getUserId();
	}

	public static CustomerInfoEntity getLoginUserInfo() {
		return SmartControlClient.getControlClient().getInfoEntity();
	}

	public String getUserId() {
		return getLoginUserId();
	}

	public CustomerInfoEntity getCustomerInfoEntity() {
		return getLoginUserInfo();
	}

	public boolean isConnected() {
		return SmartControlClient.getControlClient().isConnected();
	}

	/** 发送一条聊天消息,成功写出返回true */
	public static boolean sendMessage(MessageEntity entity) {
		JSONObject object = new JSONObject();
		object.put("cmd", "msg");
		// Group messages are addressed to the group id and others to the receiver id; groupId is
		// also sent on its own, as null for one-to-one messages.
		object.put("to", entity.getGroupId() != null ? entity.getGroupId() : entity.getReceiverId());
		object.put("msgId", entity.getServerId());
		object.put("type", entity.getType());
		object.put("content", entity.getContent());
		object.put("groupId", entity.getGroupId());
		object.put("senderName", entity.getSenderName());
		object.put("time", entity.getDate());
		// True means only that the line was written; a missing connection or a write error gives
		// false.
		try {
			SmartControlClient.getControlClient().send(object);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** 发送请求 */
	private static boolean request(int code, JSONObject params) {
		// Params are stored before sending, so a fast reply still finds them; after a failed send
		// they stay in the map until the next request or reply with this code.
		mRequestParams.put(code, params);
		JSONObject object = new JSONObject();
		object.put("cmd", "req");
		object.put("code", code);
		object.put("params", params);
		try {
			SmartControlClient.getControlClient().send(object);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static JSONObject params(String... keyValues) {
		JSONObject params = new JSONObject();
		// Arguments are read as key then value, and an odd trailing key is dropped, for example
		// params("a","1","b") gives {"a":"1"}.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return params;
	}

	/** 取出请求码最近发出的参数 */
	public static JSONObject takeRequestParams(int code) {
		// Removing the entry means each reply uses up its params; a second reply for the same code
		// gets null.
		return mRequestParams.remove(code);
	}

	/** 发送只带一个id的请求(如9073关注沙龙、9074取消关注沙龙) */
	public static void sendStrRequest(int code, String id) {
		request(code, params("id", id));
	}

	/**
	 * 转发图片
	 * @param type 1转发给好友,2转发到话题
	 * @param cusIds 接收者id,逗号分隔
	 */
	public static void sendRepeatToFriend(String type, String cusIds, String picId) {
		request(REQ_REPEAT_FRIEND, params("type", type, "cusIds", cusIds, "picId", picId));
	}

	/** 转发图片给所有人 */
	public static void sendRepeatToAll(String content, String picId) {
		request(REQ_REPEAT_ALL, params("content", content, "picId", picId));
	}

	/** 医生群发消息给患者分组 */
	public static void doctorSendMessageToPersons(String content, String groupId) {
		request(REQ_DOCTOR_SEND, params("content", content, "groupId", groupId));
	}

	/** 邀请好友加入群:给每人发一条邀请消息(内容为群id) */
	public static void sendGroupInvite(Context context, String groupId, List<String> ids) {
		CustomerInfoEntity info = getLoginUserInfo();
		// One invite message per id; the loop stops at the first failed write, so the ids after it
		// get no invite.
		for (String id : ids) {
			MessageEntity entity = new MessageEntity();
			entity.setType(MessageEntity.TYPE_INVITE);
			entity.setSenderId(getLoginUserId());
			entity.setSenderName(info == null ? null : info.getName());
			entity.setReceiverId(id);
			entity.setContent(groupId);
			// The message id joins the sender id and System.nanoTime, so invites sent in a quick
			// loop still get different ids.
			entity.setServerId(getLoginUserId() + "_" + System.nanoTime());
			if (!sendMessage(entity)) {
				ToastUtil.showShort(context, "网络连接已断开");
				return;
			}
		}
	}

	/** 查询群的禁言列表,结果以ForbiddenlistAction广播返回 */
	public static void queryForbiddenWordsList(String groupId) {
		request(REQ_FORBIDDEN_QUERY, params("groupId", groupId));
	}

	/** 更新禁言时间,每项为 {"customerid","time"} */
	public static void updateForbiddenWordsList(String groupId, Collection<String> list) {
		JSONArray array = new JSONArray();
		// Each string must be the text of a JSON object; an item that does not parse makes
		// JSON.parseObject throw before anything is sent.
		for (String string : list) {
			array.add(JSON.parseObject(string));
		}
		JSONObject params = params("groupId", groupId);
		params.put("list", array);
		request(REQ_FORBIDDEN_UPDATE, params);
	}

	/** 举报用户 */
	public static void report(String id, String content) {
		request(REQ_REPORT, params("id", id, "content", content));
	}

	/** 是否推送关注:"1"是,"0"否 */
	public static void ifPushAttention(String flag) {
		request(REQ_PUSH_ATTENTION, params("flag", flag));
	}

	/** 是否公开位置:"1"是,"0"否 */
	public static void ifPublicLocation(String flag) {
		request(REQ_PUBLIC_LOCATION, params("flag", flag));
	}

	/** 注销本设备,结果以"com.alreria.ui.EXIT"广播返回 */
	public static void ifServerParame(String imei) {
		request(REQ_SERVER_PARAME, params("imei", imei));
	}

	/** 查询话题聊天在线成员,结果以"com.alreria.ui.online.friend"广播返回 */
	public static void getChattingOnlineFriends(String groupId) {
		request(REQ_ONLINE_FRIENDS, params("groupId", groupId));
	}

	/** 医生收费:服务时间(分钟)、价格、聊天id、订单id */
	public static void sendDoctorCharge(String time, String price, String chatId, String orderId, int type) {
		JSONObject params = params("time", time, "price", price, "chatId", chatId, "orderId", orderId);
		// type is put as an int, unlike the string values built by params().
		params.put("type", type);
		request(REQ_DOCTOR_CHARGE, params);
	}
}
