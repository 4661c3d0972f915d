/*
 * Collected-pictures list built on the shared collect adapter: rows show pictureName and time, and
 * deleting sends a cancel-collect request per checked pictureID for the logged-in user.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;

import com.alreria.healthtalk.entity.CollectAndPublishEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;

import java.util.List;

/**
 * 我收藏的分享(兴趣墙图片)列表
 */
public class PersonShareAdapter extends PersonCollectAdapter {

	public PersonShareAdapter(Context context, List<CollectAndPublishEntity> lists) {
		super(context, lists);
	}

	/** 删除选中的项 */
	public void deleteShare() {
		deleteChecked();
	}

	@Override
	protected void requestDelete(CollectAndPublishEntity entity) {
		// The row is removed locally whatever the outcome of this request.
		HttpRestClient.doHttpCancelCollect(SmartFoxClient.getLoginUserId(), entity.pictureID,
				new AsyncHttpResponseHandler());
	}

	@Override
	protected String name(CollectAndPublishEntity entity) {
		return entity.pictureName;
	}

	@Override
	protected String time(CollectAndPublishEntity entity) {
		return entity.time;
	}
}
