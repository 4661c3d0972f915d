/*
 * Parses the response text with fastjson and routes it by shape: an object goes to the JSONObject
 * overloads and an array to the JSONArray overloads. A parse exception or any other value, such as
 * a bare number, goes to onFailure with the raw content. Subclasses override only the overloads
 * they need, since the defaults do nothing.
 */
package com.alreria.healthtalk.net.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * fastjson 应答:对象或数组
 */
public class JsonsfHttpResponseHandler extends AsyncHttpResponseHandler {

	public JsonsfHttpResponseHandler() {
	}

	public JsonsfHttpResponseHandler(Context context) {
		super(context);
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		Object json;
		try {
			json = JSON.parse(content);
		} catch (Exception e) {
			onFailure(e, content);
			return;
		}
		if (json instanceof JSONObject) {
			onSuccess(statusCode, (JSONObject) json);
		} else if (json instanceof JSONArray) {
			onSuccess(statusCode, (JSONArray) json);
		} else {
			onFailure(new IllegalArgumentException("not json"), content);
		}
	}

	public void onSuccess(int statusCode, JSONObject response) {
		onSuccess(response);
	}

	public void onSuccess(JSONObject response) {
	}

	public void onSuccess(int statusCode, JSONArray response) {
		onSuccess(response);
	}

	public void onSuccess(JSONArray response) {
	}

	public void onFailure(Throwable e, JSONArray errorResponse) {
	}
}
