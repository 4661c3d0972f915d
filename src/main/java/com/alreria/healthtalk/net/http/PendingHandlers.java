/*
 * Keeps strong references to response handlers, compared by identity, from hold until release; the
 * set is synchronized because hold and release can come from different threads.
 */
package com.alreria.healthtalk.net.http;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * 等待送回主线程的应答者:库的 Handler 只弱引用应答者,回收之后应答就丢了,所以从发出第一条消息到 FINISH 一直持有
 */
class PendingHandlers {
	private static final Set<Object> sPending = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));

	static void hold(Object handler) {
		sPending.add(handler);
	}

	static void release(Object handler) {
		sPending.remove(handler);
	}
}
