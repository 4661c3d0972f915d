package com.alreria.healthtalk.net.http;

import android.content.Context;

import com.alreria.healthtalk.utils.ToastUtil;

import android.os.Message;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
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

	/** 等待送回主线程的应答者:库的 Handler 只弱引用应答者,回收之后应答就丢了,所以在 FINISH 之前一直持有 */
	private static final Set<Object> sPending = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));

	@Override
	protected void sendMessage(Message msg) {
		sPending.add(this);
		super.sendMessage(msg);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == FINISH_MESSAGE) {
			sPending.remove(this);
		}
	}
}
