/*
 * Shows every community topic in a list and opens a topic's chat when one is tapped. onCreateView
 * binds the entities list to a SearchAdapter and calls loadData. The HTTP callback in loadData
 * appends the parsed GroupInfoEntity objects to that same list and notifies the adapter. A tap is
 * passed to SalonHttpUtil.onItemClick with this fragment as the ticket listener, and
 * onTicketHandler then decides whether to open ChatActivity.
 */
package com.alreria.healthtalk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.SearchAdapter;
import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.ui.salon.SalonSelectPaymentOptionActivity;
import com.alreria.healthtalk.utils.SalonHttpUtil;

import java.util.ArrayList;

/**
 * 病友社区(CommunityActivity 中显示):所有话题,点击进入话题聊天
 */
public class PatientsCommunityFragment extends RootFragment implements AdapterView.OnItemClickListener,
		SalonSelectPaymentOptionActivity.OnBuyTicketHandlerListener {
	/**
	 * Owned by the fragment rather than the view, so it survives view re-creation. The adapter
	 * wraps this same list, which is why addAll followed by notifyDataSetChanged refreshes the
	 * rows.
	 */
	private ArrayList<GroupInfoEntity> entities = new ArrayList<GroupInfoEntity>();
	private SearchAdapter<GroupInfoEntity> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.patients_community_fragment_layout, container, false);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setEmptyView(view.findViewById(R.id.list_empty));
		mAdapter = new SearchAdapter<GroupInfoEntity>(getActivity(), entities);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		// Loads only when nothing is cached, so re-creating the view does not append a second copy
		// of the topics. An earlier empty result means loading again on the next view.
		if (entities.size() == 0) loadData();
		return view;
	}

	/** 不限名称和分类查询话题 */
	private void loadData() {
		GroupInfoEntity entity = new GroupInfoEntity();
		entity.setFlag("");
		entity.setFlagPlacing("-100000");
		entity.setPagesize(1);
		entity.setType(1);
		entity.setCreateCustomerID(SmartFoxClient.getLoginUserId());
		entity.setUpperId("0");
		entity.setInfoId("0");
		entity.setName("");
		SalonHttpUtil.getSalonInfoData(entity, 2, new ObjectHttpResponseHandler(getActivity()) {
			@Override
			public Object onParseResponse(String content) {
				// A body of exactly "N" means no data: null is returned, and onSuccess then adds
				// nothing.
				return !"N".equals(content) ? SalonHttpUtil.jsonAnalysisSalonEntity(content) : null;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object response) {
				if (response == null) return;
				entities.addAll((ArrayList<GroupInfoEntity>) response);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row's position indexes entities directly, because the adapter shows that list
		// in order.
		SalonHttpUtil.onItemClick(getActivity(), this, getChildFragmentManager(), entities.get(position), true);
	}

	@Override
	public void onTicketHandler(String state, GroupInfoEntity entity) {
		// States "0" and "-1" stop here without opening the chat. Any other state, including null,
		// opens ChatActivity with the topic as "parame", and ChatActivity treats it as a group
		// chat because it is a GroupInfoEntity.
		if ("0".equals(state) || "-1".equals(state)) {
			return;
		}
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.putExtra("parame", entity);
		startActivity(intent);
	}
}
