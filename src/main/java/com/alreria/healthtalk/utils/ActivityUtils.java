/*
 * Opens the profile screen for a user id after fetching that user's info from the server, showing
 * a loading dialog meanwhile.
 */
package com.alreria.healthtalk.utils;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;

import org.json.JSONObject;

/**
 * 打开界面
 */
public class ActivityUtils {

	/**
	 * 打开用户id的资料:先查询用户信息(显示加载框),按角色打开医生主页或个人资料
	 */
	public static void startUserInfoActivity(final Activity activity, final FragmentManager manager, final String id) {
		// The loading dialog shown here is dismissed in onFinish below.
		LodingFragmentDialog.showLodingDialog(manager, activity.getResources());
		HttpRestClient.doHttpFindCustomerInfoByCustId(null, null, id, SmartFoxClient.getLoginUserId(),
				new ObjectHttpResponseHandler(activity) {
					@Override
					public Object onParseResponse(String content) {
						try {
							// Parse errors are swallowed and yield null, so onSuccess then opens
							// nothing.
							return DataParseUtil.jsonToCustmerInfo(new JSONObject(content));
						} catch (Exception e) {
							return null;
						}
					}

					@Override
					public void onSuccess(Object response) {
						if (response != null) {
							// The parsed role id decides which screen PersonInfoUtil opens.
							PersonInfoUtil.choiceActivity(id, activity,
									String.valueOf(((CustomerInfoEntity) response).getRoldid()));
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						LodingFragmentDialog.dismiss(manager);
					}
				});
	}
}
