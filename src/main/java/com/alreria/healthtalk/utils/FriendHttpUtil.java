/*
 * Handles opening users from lists, following and unfollowing them, and searching for them.
 * Following is asynchronous. requestAttentionTofriends sends a request over the SmartFox socket
 * and returns the entity, which the caller keeps until the ACTION_FRIEND_INFO broadcast arrives.
 * The caller then passes it to onAttentionResult, which dismisses the loading dialog and, on
 * success, lets requestAttentionTofriendsResult change the follow state and the cached list of
 * followed users. getFriends passes search replies through jsonAnalysisFriendEntity and hands the
 * resulting list to a FriendHttpListener.
 */
package com.alreria.healthtalk.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppData;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.ui.friend.FriendHttpListener;
import com.alreria.healthtalk.ui.home.PersonInfoActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 好友相关请求与解析
 */
public class FriendHttpUtil {
	/** 关注结果的广播(CoreService发出),extra "result":"0"失败,"-1"在对方黑名单中,其他为成功 */
	public static final String ACTION_FRIEND_INFO = "com.alreria.ui.FriendInfo";

	/**
	 * 点击用户:自己打开个人资料,其他人进入聊天
	 */
	public static void onItemClick(FragmentActivity activity, CustomerInfoEntity entity) {
		// Entities without an id are ignored, because the id decides both the screen to open and
		// the comparison with the logged-in user.
		if (entity == null || entity.getId() == null)
			return;
		Intent intent = new Intent();
		if (entity.getId().equals(SmartFoxClient.getLoginUserId())) {
			intent.setClass(activity, PersonInfoActivity.class);
		} else {
			// Other users are written into the shared user cache before the chat opens, and the
			// entity travels in the "parame" extra.
			HTalkApplication.getAppData().updateCacheInfomation(entity);
			intent.setClass(activity, ChatActivity.class);
			intent.putExtra("parame", entity);
		}
		activity.startActivity(intent);
	}

	/**
	 * 关注或取消关注(已关注的取消),经聊天服务器请求(9075/9076),结果以广播 com.alreria.ui.FriendInfo 返回。
	 * @param isBlack 对方在我的黑名单中(关注即移出黑名单,由服务器处理)
	 * @return 发起请求的用户,收到广播后交给 requestAttentionTofriendsResult
	 */
	public static CustomerInfoEntity requestAttentionTofriends(Context context, Boolean isBlack,
			CustomerInfoEntity entity) {
		// Without a live socket no request is sent and no dialog is shown. The entity is still
		// returned, so no result broadcast follows in this case.
		if (!SmartFoxClient.getSmartFoxClient().isConnected()) {
			ToastUtil.showShort(context, "网络连接已断开");
			return entity;
		}
		// The loading dialog is shown only for a FragmentActivity context; onAttentionResult
		// dismisses it.
		if (context instanceof FragmentActivity) {
			LodingFragmentDialog.showLodingDialog(((FragmentActivity) context).getSupportFragmentManager(),
					context.getResources());
		}
		// isAttention picks the request: states 1 and 3 send the unfollow request, and states 0
		// and 2 send the follow request.
		SmartFoxClient.sendStrRequest(isAttention(entity) ? SmartFoxClient.REQ_ATTENTION_FRIEND_NOT
				: SmartFoxClient.REQ_ATTENTION_FRIEND, entity.getId());
		return entity;
	}

	/** 已关注(关注状态 1我关注了他 3相互关注) */
	public static boolean isAttention(CustomerInfoEntity entity) {
		// Any value other than 0 and 2 counts as followed.
		return entity.getIsAttentionFriend() != 0 && entity.getIsAttentionFriend() != 2;
	}

	/**
	 * 关注请求成功后:改变用户的关注状态,更新我关注的好友列表,提示
	 */
	public static void requestAttentionTofriendsResult(Context context, CustomerInfoEntity entity) {
		if (entity == null)
			return;
		AppData appData = HTalkApplication.getAppData();
		List<CustomerInfoEntity> interests = appData.getInterestFriendList();
		if (isAttention(entity)) {
			// On unfollow a mutual follow (3) drops to 2 and a one-way follow (1) drops to 0,
			// keeping the other side's relation.
			entity.setIsAttentionFriend(entity.getIsAttentionFriend() == 3 ? 2 : 0);
			for (CustomerInfoEntity info : interests) {
				if (info.getId() != null && info.getId().equals(entity.getId()))
					interests.remove(info);
			}
			ToastUtil.showShort(context, "已取消关注");
		} else {
			// On follow, 2 becomes 3 (mutual) and any other value becomes 1. The entity is then
			// added to the followed list and its cache entry is refreshed.
			entity.setIsAttentionFriend(entity.getIsAttentionFriend() == 2 ? 3 : 1);
			interests.add(entity);
			appData.updateCacheInfomation(entity);
			ToastUtil.showShort(context, "关注成功");
		}
	}

	/**
	 * 收到关注结果广播:关闭等待框,"0"、"-1"提示失败,其他交给 requestAttentionTofriendsResult
	 * @return 关注成功
	 */
	public static boolean onAttentionResult(Context context, FragmentManager manager, Intent intent,
			CustomerInfoEntity entity) {
		// The dialog is dismissed first so that it closes on every result, including failures.
		LodingFragmentDialog.dismiss(manager);
		String result = intent.getStringExtra("result");
		// "0" is a general failure and "-1" means the other user has blacklisted me. In both cases
		// the entity's follow state stays unchanged.
		if ("0".equals(result)) {
			ToastUtil.showShort(context, R.string.groupNewFail);
			return false;
		}
		if ("-1".equals(result)) {
			ToastUtil.showShort(context, R.string.against__blacklist_operations);
			return false;
		}
		requestAttentionTofriendsResult(context, entity);
		return true;
	}

	/**
	 * 按条件查找用户,结果交给listener:成功 responseSuccess(statusCode, type, list),失败 responseError(statusCode, type, content)
	 * @param type 查找类型(0全部 1新用户 2活跃 3附近)或页码,原样交回listener
	 */
	public static void getFriends(CustomerInfoEntity entity, final int type, final FriendHttpListener listener) {
		// type is captured and returned unchanged in both callbacks, so the listener can tell
		// which search or page answered.
		HttpRestClient.doHttpRequestSearchFriends2(entity, type, new ObjectHttpResponseHandler() {
			@Override
			public Object onParseResponse(String content) {
				// Search results are parsed with caching on, so every user with a non-empty id
				// also updates the shared user cache.
				return jsonAnalysisFriendEntity(content, true);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int statusCode, Object response) {
				listener.responseSuccess(statusCode, type, (ArrayList<CustomerInfoEntity>) response);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Failures always report status code 0, whatever the HTTP status was.
				listener.responseError(0, type, content);
			}
		});
	}

	/**
	 * 解析用户列表:内容为数组,或其中第一个数组字段(list、dataList等)
	 * @param isCache 是否放入用户缓存
	 */
	public static ArrayList<CustomerInfoEntity> jsonAnalysisFriendEntity(String content, boolean isCache) {
		ArrayList<CustomerInfoEntity> list = new ArrayList<CustomerInfoEntity>();
		if (content == null)
			return list;
		try {
			JSONArray array = null;
			String text = content.trim();
			// A top-level array is used directly. For an object, the keys are scanned in order and
			// the first value that is an array is used; for example, {"total":5,"list":[...]}
			// yields the list.
			if (text.startsWith("[")) {
				array = new JSONArray(text);
			} else if (text.startsWith("{")) {
				JSONObject object = new JSONObject(text);
				for (Iterator<?> it = object.keys(); it.hasNext() && array == null;) {
					array = object.optJSONArray((String) it.next());
				}
			}
			// Any other shape, or an object without an array field, returns an empty list.
			if (array == null)
				return list;
			AppData appData = HTalkApplication.getAppData();
			for (int i = 0; i < array.length(); i++) {
				CustomerInfoEntity entity = jsonToFriend(array.getJSONObject(i));
				// Only entities with a non-empty id go into the cache, but every parsed entity is
				// added to the result.
				if (isCache && entity.getId() != null && entity.getId().length() > 0)
					appData.updateCacheInfomation(entity);
				list.add(entity);
			}
		} catch (Exception e) {
			// A malformed element stops the loop, and the entities parsed before it are still
			// returned.
			e.printStackTrace();
		}
		return list;
	}

	/** 一个用户:基本信息加上列表需要的字段 */
	private static CustomerInfoEntity jsonToFriend(JSONObject object) {
		// Starts from the common customer fields and adds list-specific ones; optString gives an
		// empty string for missing keys.
		CustomerInfoEntity entity = DataParseUtil.jsonToCustmerInfo(object);
		entity.setDescription(object.optString("description"));
		entity.setFlag(object.optString("flag"));
		entity.setIsAttentionFriend(object.optInt("isAttention"));
		entity.setDistance(object.optDouble("distance", 0));
		entity.setDoctorTitle(object.optString("doctorTitle"));
		// Office, hospital and specialty fall back to the doctor-prefixed keys only when the plain
		// key is missing.
		entity.setOfficeName1(object.optString("officeName", object.optString("doctorOffice")));
		entity.setHospital(object.optString("hospital", object.optString("doctorHospital")));
		entity.setSpecial(object.optString("special", object.optString("doctorSpecially")));
		entity.setDoctorWorkaddress(object.optString("workAddress"));
		// isShow defaults to the doctor flag that the shared parser has already set.
		entity.setShow(object.optBoolean("isShow", entity.isDoctor()));
		entity.setAudit(object.optBoolean("isAudit", false));
		// 服务状态码、状态和服务时间(咨询名单、我的医生等列表)
		entity.setServiceStatusCode(object.optString("serviceStatusCode"));
		entity.setServiceStatus(object.optString("serviceStatus"));
		entity.setServiceTime(object.optString("serviceTime"));
		entity.setOrderId(object.optString("orderId"));
		return entity;
	}
}
