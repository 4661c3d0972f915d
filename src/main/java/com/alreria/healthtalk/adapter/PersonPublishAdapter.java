/*
 * Published-pictures list built on the shared collect adapter. Rows show pictureName and time,
 * deleting sends an interest-delete request per checked pictureID, and addAll appends further
 * pages.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;

import com.alreria.healthtalk.entity.CollectAndPublishEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;

import java.util.List;

/**
 * 我发布的(兴趣墙图片)列表
 */
public class PersonPublishAdapter extends PersonCollectAdapter {

	public PersonPublishAdapter(Context context, List<CollectAndPublishEntity> lists) {
		super(context, lists);
	}

	/** 删除选中的项 */
	public void deletePublish() {
		deleteChecked();
	}

	/** 加到列表后面并刷新 */
	public void addAll(List<CollectAndPublishEntity> entities) {
		// This appends to the list shared with the caller, so the caller's list grows as well.
		lists.addAll(entities);
		notifyDataSetChanged();
	}

	@Override
	protected void requestDelete(CollectAndPublishEntity entity) {
		// The adapter sends the request and does not act on its result; the row is removed right
		// away in deleteChecked.
		HttpRestClient.doHttpDeleteInterest(SmartFoxClient.getLoginUserId(), entity.pictureID,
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
