/*
 * Runs the chat login in the background and turns server pushes into in-app broadcasts. The login
 * action calls SmartControlClient.login on a new thread, saves the credentials and the user JSON,
 * and broadcasts "login". On success it then loads the user's friend, doctor, patient and topic
 * lists into AppData on the main thread. onCreate installs a ChatReceiver as the client's
 * listener, which moves each push to the main thread and dispatches it by cmd. Messages are
 * stored, counted as unread, broadcast and notified, request replies are paired with their sent
 * params by code and rebroadcast per code, and a lost connection becomes a "connectionLost"
 * broadcast.
 */
package com.alreria.healthtalk.services;

import java.util.ArrayList;
import java.util.List;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.db.ChatUserHelper;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.app.AppData;
import com.alreria.healthtalk.ui.chatting.ChatLatelyListActivity;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.utils.DataParseUtil;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.SharePreUtils;

/**
 * 后台服务:保持聊天服务器的登录
 * 登录结果以"login"广播发出:state 0 成功,1 失败(errormsg)
 * 聊天服务器的推送转为广播:新消息 MessageaAction(senderId,groupId)并通知,请求的应答按请求码转为各界面监听的广播
 */
public class CoreService extends Service {
	private static final String ACTION_LOGIN = "com.alreria.healthtalk.action.LOGIN";
	private static final String ACTION_LOGOUT = "com.alreria.healthtalk.action.LOGOUT";

	public static void actionLogin(Context context) {
		// An explicit intent, so only this service handles the action.
		context.startService(new Intent(context, CoreService.class).setAction(ACTION_LOGIN));
	}

	public static void actionLogout(Context context) {
		context.startService(new Intent(context, CoreService.class).setAction(ACTION_LOGOUT));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The listener keeps the application context, not the service, and is installed each time
		// the service is created.
		SmartControlClient.getControlClient().setOnReceiveListener(new ChatReceiver(getApplicationContext()));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Login blocks on the network, so it runs on its own thread; logout runs here on the
		// calling thread and then stops the service.
		if (intent != null && ACTION_LOGIN.equals(intent.getAction())) {
			new Thread("login") {
				public void run() {
					onLogin();
				}
			}.start();
		} else if (intent != null && ACTION_LOGOUT.equals(intent.getAction())) {
			SmartControlClient.getControlClient().logout();
			SharePreUtils.updateLoginState(false);
			stopSelf();
		}
		// START_NOT_STICKY: if the process is killed, the system does not restart the service just
		// to repeat a login.
		return START_NOT_STICKY;
	}

	private void onLogin() {
		final SmartControlClient client = SmartControlClient.getControlClient();
		Intent result = new Intent("login");
		// Limited to this app's package, so only its own receivers get the result.
		result.setPackage(getPackageName());
		try {
			JSONObject user = client.login(HTalkApplication.getApplication().getChatHost(), HTalkApplication.getApplication().getChatPort());
			// Credentials and user JSON are saved only after a successful login.
			SharePreUtils.saveUserLoginCache(client.getNumber(), client.getPassword(), true);
			SharePreUtils.saveLoginUserInfo(user.toJSONString());
			result.putExtra("state", 0);
			// List loading is posted to the main thread; it reads the user id and doctor flag that
			// login has just set.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					loadMyLists(client.getUserId(), client.getInfoEntity().isDoctor());
				}
			});
		} catch (Exception e) {
			result.putExtra("state", 1);
			// A null exception message is replaced with a generic text, so errormsg is never null
			// when state is 1.
			result.putExtra("errormsg", e.getMessage() == null ? "登录失败" : e.getMessage());
		}
		// Broadcast in both cases, after the state extra has been set.
		sendBroadcast(result);
	}

	/** 登录后取回我关注的好友、我的医生、我的患者(医生)、我关注的和我创建的话题,放入 AppData */
	private static void loadMyLists(String userId, boolean isDoctor) {
		AppData appData = HTalkApplication.getAppData();
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", userId);
		params.put("PAGESIZE", "1");
		params.put("PAGENUM", String.valueOf(Integer.MAX_VALUE));
		HttpRestClient.doHttpFINDMYFOCUSFRIENDS(params, users(appData.getInterestFriendList()));
		HttpRestClient.doHttpFindMyDoctors(userId, "1", users(appData.getDoctorList()));
		// Only doctors load patients; for other users the patient list is emptied, so entries from
		// an earlier login do not remain.
		if (isDoctor) {
			HttpRestClient.doHttpQueryGroups(userId, "5", "1", String.valueOf(Integer.MAX_VALUE), "", "", "", new ListHandler<CustomerInfoEntity>(appData.getCustomerInfoList()) {
				List<CustomerInfoEntity> parse(String content) throws Exception {
					// Patients come wrapped: the list is the dataList field of the reply object,
					// while friend lists are parsed from the whole body.
					return FriendHttpUtil.jsonAnalysisFriendEntity(new org.json.JSONObject(content).optString("dataList"), false);
				}
			});
		} else {
			appData.getCustomerInfoList().clear();
		}
		// The same loader is called twice with different method names, once for followed topics
		// and once for created topics, and each fills its own AppData list.
		HttpRestClient.doHttpRequestLoadDoctorTopic(userId, 1, Integer.MAX_VALUE, "findMyFocusGroupList", topics(appData.getInterestGroupInfoList()));
		HttpRestClient.doHttpRequestLoadDoctorTopic(userId, 1, Integer.MAX_VALUE, "findMyCreGroupList", topics(appData.getCreatedGroupInfoList()));
	}

	/** 用户列表的应答 */
	private static ListHandler<CustomerInfoEntity> users(List<CustomerInfoEntity> list) {
		return new ListHandler<CustomerInfoEntity>(list) {
			List<CustomerInfoEntity> parse(String content) {
				return FriendHttpUtil.jsonAnalysisFriendEntity(content, true);
			}
		};
	}

	/** 话题列表的应答 */
	private static ListHandler<GroupInfoEntity> topics(List<GroupInfoEntity> list) {
		return new ListHandler<GroupInfoEntity>(list) {
			List<GroupInfoEntity> parse(String content) {
				return SalonHttpUtil.jsonAnalysisSalonEntity(content);
			}
		};
	}

	/** 一个列表的应答:解析出的内容替换列表 */
	abstract static class ListHandler<T> extends AsyncHttpResponseHandler {
		/**
		 * The AppData list itself, updated in place so every holder of the reference sees the new
		 * contents.
		 */
		final List<T> mList;

		ListHandler(List<T> list) {
			mList = list;
		}

		abstract List<T> parse(String content) throws Exception;

		@Override
		public void onSuccess(String content) {
			try {
				// The content is parsed before the list is cleared, so a parse failure leaves the
				// old entries untouched.
				List<T> result = parse(content);
				mList.clear();
				mList.addAll(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 把聊天服务器的推送转为广播
	 */
	static class ChatReceiver implements SmartControlClient.OnReceiveListener {
		final Context mContext;
		/** 推送在主线程处理 */
		final Handler mHandler = new Handler(Looper.getMainLooper());

		ChatReceiver(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(final JSONObject object) {
			// Called on the reader thread; posting to the main looper keeps pushes in arrival
			// order and lets the handlers touch AppData and send broadcasts there.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onPush(object);
				}
			});
		}

		private void onPush(JSONObject object) {
			// Any other cmd value is ignored.
			String cmd = object.getString("cmd");
			if ("msg".equals(cmd)) {
				onMessage(object);
			} else if ("req".equals(cmd)) {
				// data can be an object, an array or absent; onRequestResult handles each shape.
				onRequestResult(object.getIntValue("code"), object.get("data"));
			} else if ("connectionLost".equals(cmd)) {
				broadcast(new Intent("connectionLost"));
			}
		}

		private void broadcast(Intent intent) {
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
		}

		/** 新消息:存入本地记录和未读消息,再通知界面 */
		private void onMessage(JSONObject object) {
			MessageEntity entity = new MessageEntity();
			entity.setServerId(object.getString("msgId"));
			entity.setSenderId(object.getString("from"));
			entity.setSenderName(object.getString("senderName"));
			entity.setReceiverId(object.getString("to"));
			entity.setGroupId(object.getString("groupId"));
			entity.setType(object.getIntValue("type"));
			entity.setContent(object.getString("content"));
			if (object.containsKey("time")) entity.setDate(object.getLongValue("time"));
			entity.setSendFlag(false);
			entity.setSendState(MessageEntity.SEND_OK);
			// The database id returned by the insert becomes the local id, while the server's
			// msgId stays in serverId.
			entity.setId(String.valueOf(ChatUserHelper.getInstance().insertChatMessage(entity)));
			HTalkApplication.getAppData().addNoReadMesg(entity);
			Intent intent = new Intent("com.alreria.healthtalk.services.MessageaAction");
			intent.putExtra("senderId", entity.getSenderId());
			// The groupId extra is present only for group messages, so receivers can tell group
			// from private messages by it.
			if (entity.getGroupId() != null) intent.putExtra("groupId", entity.getGroupId());
			broadcast(intent);
			notifyMessage(entity);
		}

		/** 新消息通知,点开进入我的消息(从通知进入,返回时回到首页) */
		private void notifyMessage(MessageEntity entity) {
			NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			// Channels are required from API 26; the same channel id "message" is passed on every
			// call.
			if (Build.VERSION.SDK_INT >= 26) {
				manager.createNotificationChannel(new NotificationChannel("message", "消息", NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(mContext, "message");
			} else {
				builder = new Notification.Builder(mContext);
			}
			// The notifi extra marks the activity as opened from the notification; NEW_TASK is
			// needed because the start comes from a non-activity context.
			Intent open = new Intent(mContext, ChatLatelyListActivity.class).putExtra("notifi", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(entity.getSenderName())
					.setContentText(entity.getContent()).setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(mContext, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			// Fixed id 1, so each new message replaces the previous notification instead of adding
			// another.
			manager.notify(1, builder.build());
		}

		/** 请求的应答:data为服务器数据(可为null) */
		private void onRequestResult(int code, Object data) {
			// Taken first for every code, so params are removed even for codes the switch does not
			// handle.
			JSONObject params = SmartFoxClient.takeRequestParams(code);
			JSONObject json = data instanceof JSONObject ? (JSONObject) data : null;
			// Without an object reply, result is "0", the failure value for the follow cases.
			String result = json == null ? "0" : json.getString("result");
			Intent intent;
			switch (code) {
			case SmartFoxClient.REQ_REPEAT_FRIEND:
			case SmartFoxClient.REQ_REPEAT_ALL:
			case SmartFoxClient.REQ_DOCTOR_SEND:
				// 转发、群发的回执:FLAG "y"成功,picture、text为发出的图片和文字消息
				intent = new Intent("com.alreria.healthtalk.ui.ACTION_REPEAT_STATE");
				// A missing reply counts as failure, "n".
				intent.putExtra("FLAG", json == null ? "n" : json.getString("FLAG"));
				// For a doctor's group send, the text is the content that was sent; for forwards
				// it is the reply's text field.
				String text = code == SmartFoxClient.REQ_DOCTOR_SEND && params != null ? params.getString("content")
						: json == null ? null : json.getString("text");
				String picture = json == null ? null : json.getString("picture");
				if (picture != null) intent.putExtra("picture", selfMessage(MessageEntity.TYPE_IMAGE, picture));
				if (text != null) intent.putExtra("text", selfMessage(MessageEntity.TYPE_TEXT, text));
				broadcast(intent);
				break;
			case SmartFoxClient.REQ_COLLECT_GROUP:
				broadcast(new Intent("com.alreria.ui.ACTION_COLLECT_GROUP").putExtra("result", result));
				break;
			case SmartFoxClient.REQ_COLLECT_GROUP_NOT:
				broadcast(new Intent("com.alreria.ui.ACTION_COLLECT_GROUP_NOT").putExtra("result", result));
				break;
			case SmartFoxClient.REQ_ATTENTION_FRIEND:
			case SmartFoxClient.REQ_ATTENTION_FRIEND_NOT:
				// 关注好友的结果:"0"失败,"-1"对方已将自己拉黑
				broadcast(new Intent("com.alreria.ui.FriendInfo").putExtra("result", result));
				break;
			case SmartFoxClient.REQ_FORBIDDEN_QUERY:
				// 禁言列表:每项一个json字符串
				JSONArray array = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
				String[] strings = new String[array.size()];
				for (int i = 0; i < strings.length; i++) {
					strings[i] = array.getJSONObject(i).toJSONString();
				}
				broadcast(new Intent("com.alreria.healthtalk.services.ForbiddenlistAction").putExtra("result", strings));
				break;
			case SmartFoxClient.REQ_ONLINE_FRIENDS:
				ArrayList<CustomerInfoEntity> list = new ArrayList<CustomerInfoEntity>();
				if (data instanceof JSONArray) {
					JSONArray users = (JSONArray) data;
					for (int i = 0; i < users.size(); i++) {
						list.add(DataParseUtil.jsonToCustmerInfo(users.getJSONObject(i)));
					}
				}
				broadcast(new Intent("com.alreria.ui.online.friend").putParcelableArrayListExtra("result", list));
				break;
			case SmartFoxClient.REQ_SERVER_PARAME:
				// 0 when there is no object reply.
				broadcast(new Intent("com.alreria.ui.EXIT").putExtra("server_parame", json == null ? 0 : json.getIntValue("server_parame")));
				break;
			// Codes 9082, 9091, 9092, 9093 and 9101 produce no broadcast; their params were still
			// removed above.
			default:
				break;
			}
		}

		/** 自己发出的消息 */
		private static MessageEntity selfMessage(int type, String content) {
			// Only type, content, sender id and send flag are set; id, receiver and date stay
			// unset.
			MessageEntity entity = new MessageEntity();
			entity.setType(type);
			entity.setContent(content);
			entity.setSenderId(SmartFoxClient.getLoginUserId());
			entity.setSendFlag(true);
			return entity;
		}
	}
}
