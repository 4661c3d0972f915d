/*
 * Runs one topic search and lists the matching salons. onCreate fills a query GroupInfoEntity. For
 * searchType 1 the category id goes into infoId and the name is blank; otherwise infoId is "0" and
 * secondName becomes the name. SalonHttpUtil.getSalonInfoData sends the query, and the parsed
 * entities are appended to the entities list the adapter shows. A tap goes to
 * SalonHttpUtil.onItemClick with this activity as the ticket listener, and onTicketHandler opens
 * the chat for any state except "0" and "-1".
 */
package com.alreria.healthtalk.ui.salon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.SearchAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 话题搜索结果:extra "searchType" 1 按分类(secondName 为分类id),2 按名称(secondName 为关键字)
 */
public class TopicSearchResultActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
		SalonSelectPaymentOptionActivity.OnBuyTicketHandlerListener {
	/**
	 * Backing list shared with mAdapter. It is changed in place and followed by
	 * notifyDataSetChanged, so it must stay the same instance.
	 */
	private ArrayList<GroupInfoEntity> entities = new ArrayList<GroupInfoEntity>();
	private SearchAdapter<GroupInfoEntity> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_search_result_layout);
		titleTextV.setText("话题");
		ListView listView = (ListView) findViewById(R.id.listview);
		mAdapter = new SearchAdapter<GroupInfoEntity>(this, entities);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

		// A missing searchType defaults to 2, a name search.
		int searchType = getIntent().getIntExtra("searchType", 2);
		String secondName = getIntent().getStringExtra("secondName");
		GroupInfoEntity entity = new GroupInfoEntity();
		entity.setFlag("");
		entity.setFlagPlacing("-100000");
		entity.setPagesize(1);
		entity.setType(1);
		entity.setCreateCustomerID(SmartFoxClient.getLoginUserId());
		entity.setUpperId("0");
		if (searchType == 1) {
			entity.setInfoId(secondName);
			entity.setName("");
		} else {
			entity.setInfoId("0");
			entity.setName(secondName);
		}
		SalonHttpUtil.getSalonInfoData(entity, searchType, new ObjectHttpResponseHandler(this) {
			@Override
			public Object onParseResponse(String content) {
				// A body of exactly "N" yields null, which onSuccess reports as nothing found.
				return !"N".equals(content) ? SalonHttpUtil.jsonAnalysisSalonEntity(content) : null;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object response) {
				if (response == null || ((ArrayList<GroupInfoEntity>) response).size() == 0) {
					ToastUtil.showToastPanl("没有找到相关话题");
					return;
				}
				// Results are appended, not replaced, since this screen loads once in onCreate.
				entities.addAll((ArrayList<GroupInfoEntity>) response);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passing this as the listener sends ticket purchase results back to onTicketHandler.
		SalonHttpUtil.onItemClick(this, this, getSupportFragmentManager(), entities.get(position), true);
	}

	@Override
	public void onTicketHandler(String state, GroupInfoEntity entity) {
		// States "0" and "-1" open nothing. Any other state, such as "1", starts ChatActivity with
		// the entity.
		if ("0".equals(state) || "-1".equals(state)) {
			return;
		}
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("parame", entity);
		startActivity(intent);
	}
}
