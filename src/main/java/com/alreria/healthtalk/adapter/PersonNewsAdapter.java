/*
 * Collected-news list built on the shared collect adapter: rows show MENUNAME and MENUTIME, and
 * each deleted item sends a news-collection removal for the logged-in user keyed by MENUCODE.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;

import com.alreria.healthtalk.entity.CollectAndPublishEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;

import java.util.List;

/**
 * 我收藏的医讯列表
 */
public class PersonNewsAdapter extends PersonCollectAdapter {

	public PersonNewsAdapter(Context context, List<CollectAndPublishEntity> lists) {
		super(context, lists);
	}

	/** 删除选中的项 */
	public void delete() {
		deleteChecked();
	}

	@Override
	protected void requestDelete(CollectAndPublishEntity entity) {
		// The request uses the type "news" and a plain AsyncHttpResponseHandler; the adapter does
		// not act on the result.
		HttpRestClient.doHttpNewsCollectionRemove(SmartFoxClient.getLoginUserId(), entity.MENUCODE, "news",
				new AsyncHttpResponseHandler());
	}

	@Override
	protected String name(CollectAndPublishEntity entity) {
		return entity.MENUNAME;
	}

	@Override
	protected String time(CollectAndPublishEntity entity) {
		return entity.MENUTIME;
	}
}
