/*
 * Turns the response text into an object through the overridable onParseResponse, which by default
 * returns the text unchanged, then passes it to onSuccess(Object); a parse exception is reported
 * through onFailure with the raw content instead.
 */
package com.alreria.healthtalk.net.http;

import android.content.Context;

/**
 * 应答内容由 onParseResponse 解析为对象
 */
public class ObjectHttpResponseHandler extends AsyncHttpResponseHandler {

	public ObjectHttpResponseHandler() {
	}

	public ObjectHttpResponseHandler(Context context) {
		super(context);
	}

	public Object onParseResponse(String content) {
		return content;
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		Object response;
		try {
			response = onParseResponse(content);
		} catch (Exception e) {
			onFailure(e, content);
			return;
		}
		onSuccess(statusCode, response);
	}

	public void onSuccess(int statusCode, Object response) {
		onSuccess(response);
	}

	public void onSuccess(Object response) {
	}
}
