/*
 * Parses salon, topic and category lists and drives the salon entry and follow flows. onItemClick
 * lets free salons and the user's own salons through at once. For other salons it queries the
 * ticket status and either reports to the listener or opens the purchase screen. Before opening
 * that screen it parks the listener in the static mTicketListener until onTicketResult passes the
 * outcome back once. Follow and unfollow go over the SmartFox socket, and the returned entity is
 * later passed to requestAttentionToSalonResult or requestUnfollowToSalonResult.
 */
package com.alreria.healthtalk.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.db.ChatUserHelper;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.salon.SalonSelectPaymentOptionActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 沙龙相关请求与解析
 */
public class SalonHttpUtil {
	/** 正在购票的沙龙的购票结果回调(购票界面结束时调用 onTicketResult) */
	private static SalonSelectPaymentOptionActivity.OnBuyTicketHandlerListener mTicketListener;

	/**
	 * 沙龙列表解析(json数组,每项一个沙龙)
	 */
	public static ArrayList<GroupInfoEntity> jsonAnalysisSalonEntity(String content) {
		ArrayList<GroupInfoEntity> entities = new ArrayList<GroupInfoEntity>();
		try {
			// The content must be a top-level array; salons parsed before an error are kept.
			JSONArray array = new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				entities.add(jsonToGroupInfo(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entities;
	}

	/**
	 * 话题列表解析(我关注的、我创建的、我购买的)
	 */
	public static ArrayList<GroupInfoEntity> jsonAnalysisTopicEntitys(Context context, String content) {
		// Topic lists use the salon format, so they are parsed the same way.
		return jsonAnalysisSalonEntity(content);
	}

	/**
	 * 分类(标签)列表解析:每项 id、name、upperId
	 */
	public static ArrayList<HashMap<String, Object>> jsonAnalysisInfolys(String content) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try {
			JSONArray array = new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// All three values are stored as strings, empty when missing.
				map.put("id", object.optString("id"));
				map.put("name", object.optString("name"));
				map.put("upperId", object.optString("upperId"));
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private static GroupInfoEntity jsonToGroupInfo(JSONObject object) {
		// 群信息之外,沙龙列表还带分类和分页标记
		GroupInfoEntity entity = DataParseUtil.jsonToGroupInfoEntity(object);
		// isReleaseSystemMessage defaults to false when absent.
		entity.setIsReleaseSystemMessage(object.optBoolean("isReleaseSystemMessage"));
		entity.setCreateTime(object.optString("createTime"));
		entity.setUpperId(object.optString("upperId"));
		entity.setFlag(object.optString("flag"));
		entity.setFlagPlacing(object.optString("flagPlacing"));
		return entity;
	}

	/**
	 * 按条件(名称、分类)查询沙龙,分页标记在entity的flag、flagPlacing中
	 * @param searchType 0 按名称或分类查询
	 */
	public static void getSalonInfoData(GroupInfoEntity entity, int searchType,
			com.loopj.android.http.AsyncHttpResponseHandler handler) {
		// This takes the library's loopj handler type, not the project's AsyncHttpResponseHandler
		// used elsewhere in this class.
		HttpRestClient.doHttpSearchSalon(entity, searchType, handler);
	}

	/**
	 * 点击沙龙进入聊天:免费沙龙或自己创建的直接进入,收费沙龙先查门票,没有门票的去购票
	 * @param isShowDialog 查询门票时是否显示加载框
	 */
	public static void onItemClick(final Context context,
			final SalonSelectPaymentOptionActivity.OnBuyTicketHandlerListener listener,
			final FragmentManager manager, final GroupInfoEntity entity, final boolean isShowDialog) {
		if (entity == null) {
			return;
		}
		String userId = SmartFoxClient.getLoginUserId();
		// Free salons, and charged salons created by the logged-in user, skip the ticket check and
		// report "1" at once, without a dialog.
		if (!entity.isCharge() || (userId != null && userId.equals(entity.getCreateCustomerID()))) {
			listener.onTicketHandler("1", entity);
			return;
		}
		if (isShowDialog) {
			// The dialog shown here is dismissed in onFinish under the same flag.
			LodingFragmentDialog.showLodingDialog(manager, context.getResources());
		}
		HttpRestClient.doHttpFindTicketMsg(userId, entity.getId(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject object = new JSONObject(content);
					// A server error is shown as a toast and reported as "-1".
					if (object.has("error_message")) {
						ToastUtil.showShort(context, object.optString("error_message"));
						listener.onTicketHandler("-1", entity);
					} else if ("Y".equals(object.optString("hasTicket"))) {// 已有门票
						listener.onTicketHandler("1", entity);
					} else {// 去购票:门票价格在 TICKET 中
						// The listener is stored statically before the purchase screen starts, so
						// that screen can report through onTicketResult. A later purchase flow
						// overwrites it.
						mTicketListener = listener;
						Intent intent = new Intent(context, SalonSelectPaymentOptionActivity.class);
						intent.putExtra("parame", entity);
						// The whole reply, including the ticket price data, is passed as a JSON
						// string extra.
						intent.putExtra("ticketMsg", object.toString());
						// Any context that is not a FragmentActivity gets FLAG_ACTIVITY_NEW_TASK.
						if (!(context instanceof FragmentActivity)) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						context.startActivity(intent);
					}
				} catch (JSONException e) {
					// A reply that cannot be parsed is reported as "-1", the same as a failure.
					listener.onTicketHandler("-1", entity);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				listener.onTicketHandler("-1", entity);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (isShowDialog) {
					LodingFragmentDialog.dismiss(manager);
				}
			}
		});
	}

	/**
	 * 购票结束(购票界面调用):"1" 成功,"0" 未购票,"-1" 失败;交给发起购票的界面
	 */
	public static void onTicketResult(String state, GroupInfoEntity entity) {
		if (mTicketListener != null) {
			// The field is cleared before the call, so each stored listener fires at most once,
			// and a purchase flow started inside the callback keeps its own listener.
			SalonSelectPaymentOptionActivity.OnBuyTicketHandlerListener listener = mTicketListener;
			mTicketListener = null;
			listener.onTicketHandler(state, entity);
		}
	}

	/**
	 * 关注或取消关注沙龙(已关注的取消),结果由广播 com.alreria.ui.ACTION_COLLECT_GROUP(_NOT) 返回
	 * @return 操作的沙龙,收到结果广播后交给 requestAttentionToSalonResult/requestUnfollowToSalonResult
	 */
	public static GroupInfoEntity requestAttOrUnfollowToSalon(FragmentActivity activity, GroupInfoEntity entity) {
		// The dialog is shown every time this is called, with no connection check; nothing in this
		// method dismisses it.
		LodingFragmentDialog.showLodingDialog(activity.getSupportFragmentManager(), activity.getResources());
		// The current state picks the request: a followed salon gets the unfollow request.
		if (entity.isSalonAttention()) {
			SmartFoxClient.sendStrRequest(SmartFoxClient.REQ_COLLECT_GROUP_NOT, entity.getId());
		} else {
			SmartFoxClient.sendStrRequest(SmartFoxClient.REQ_COLLECT_GROUP, entity.getId());
		}
		return entity;
	}

	/** 关注成功 */
	public static void requestAttentionToSalonResult(Context context, GroupInfoEntity entity) {
		if (entity == null) {
			return;
		}
		// The flag changes before the store update, so changeRelType sees the new state.
		entity.setSalonAttention(true);
		ChatUserHelper.getInstance().changeRelType(entity);
		ToastUtil.showShort(context, "关注成功");
	}

	/** 取消关注成功 */
	public static void requestUnfollowToSalonResult(Context context, GroupInfoEntity entity) {
		if (entity == null) {
			return;
		}
		// Unfollow mirrors the follow path: the flag is cleared before changeRelType runs.
		entity.setSalonAttention(false);
		ChatUserHelper.getInstance().changeRelType(entity);
		ToastUtil.showShort(context, "取消关注成功");
	}
}
