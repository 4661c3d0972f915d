/*
 * Extends the library's string response handler. When built with a Context, a failed request shows
 * a network-error toast. The handler is also held in PendingHandlers while its messages are sent
 * and released once the finish message is handled.
 */
package com.alreria.healthtalk.net.http;

import android.content.Context;

import com.alreria.healthtalk.utils.ToastUtil;

import android.os.Message;
/**
 * 字符串应答;带Context时请求失败提示网络错误
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	protected Context mContext;

	public AsyncHttpResponseHandler() {
	}

	public AsyncHttpResponseHandler(Context context) {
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
		// Releases only after super has dispatched the message, so the handler stays held while
		// its finish callback runs.
		if (msg.what == FINISH_MESSAGE) {
			PendingHandlers.release(this);
		}
	}
}
