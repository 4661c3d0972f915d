package com.alreria.healthtalk.net.http;

import android.content.Context;

import com.alreria.healthtalk.utils.ToastUtil;

/**
 * org.json 应答
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
	protected Context mContext;

	public JsonHttpResponseHandler() {
	}

	public JsonHttpResponseHandler(Context context) {
		mContext = context;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		if (mContext != null) ToastUtil.showBasicErrorShortToast(mContext);
	}
}
