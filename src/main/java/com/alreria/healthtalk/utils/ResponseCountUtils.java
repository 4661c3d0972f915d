/*
 * Requests the logged-in user's new-reply count over HTTP and shows it on a badge TextView. The
 * badge is hidden when the count is zero or the reply is not a JSON object.
 */
package com.alreria.healthtalk.utils;

import android.view.View;
import android.widget.TextView;

import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询登录用户新回复的数量,显示在首页选项的角标上
 */
public class ResponseCountUtils {

	/** 数量大于0时显示在countView上,否则隐藏 */
	public static void queryDataCount(final TextView countView) {
		// No request is sent for a null view.
		if (countView == null) return;
		HttpRestClient.doHttpMessageCount(SmartFoxClient.getLoginUserId(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// A missing "count" key gives 0, which hides the badge.
					int count = new JSONObject(content).optInt("count");
					countView.setText(String.valueOf(count));
					countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
				} catch (JSONException e) {
					countView.setVisibility(View.GONE);
				}
			}
		});
	}
}
