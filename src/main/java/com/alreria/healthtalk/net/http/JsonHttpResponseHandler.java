/*
 * Wraps the library's org.json response handler so that a failure also shows a generic error
 * toast, but only when a context was given. It also keeps the handler registered in
 * PendingHandlers from its first sent message until the finish message has been handled.
 */
package com.alreria.healthtalk.net.http;

import android.content.Context;

import com.alreria.healthtalk.utils.ToastUtil;

import android.os.Message;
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

	@Override
	protected void sendMessage(Message msg) {
		PendingHandlers.hold(this);
		super.sendMessage(msg);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The handler is released only after the finish message has passed through super, so the
		// final callbacks still run while it is held.
		if (msg.what == FINISH_MESSAGE) {
			PendingHandlers.release(this);
		}
	}
}
