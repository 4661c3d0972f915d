/*
 * Shows the interest friend list held in AppData as a checkable list and returns the chosen user
 * ids when asked through InviteFriendListener.onInvite. A row tap flips the row's checkbox and
 * records the change in the FriendsListAdapter, whose mChoosedMap keys onInvite copies out.
 */
package com.alreria.healthtalk.ui.chatting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppData;
import com.alreria.healthtalk.ui.app.HTalkApplication;

import java.util.ArrayList;
import java.util.List;

public class InviteAtationedFragment extends Fragment implements InviteAttentionActivity.InviteFriendListener{
	ListView mListView;
	InviteAttentionActivity.FriendsListAdapter mAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.invite_listview_layout, null);
		mListView=(ListView) view.findViewById(android.R.id.list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // The tag is read as an InviteAttentionActivity.ViewHolder. The new state is the
				 // opposite of the box's current one; it is recorded in the adapter first and then
				 // shown on the box.
				 InviteAttentionActivity.ViewHolder holder=(InviteAttentionActivity.ViewHolder) view.getTag();
				 boolean isChecked=holder.chooseBox.isChecked();
				 CustomerInfoEntity info=mAdapter.getItem(position);
				 String userid=info.getId();
				 mAdapter.onChoose(userid, !isChecked);
				 holder.chooseBox.setChecked(!isChecked);
			}});
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built here, after onCreateView has set mListView, and row clicks read it
		// through mAdapter.
		mAdapter=new InviteAttentionActivity.FriendsListAdapter(getLayoutInflater(savedInstanceState),getActivity());
		mListView.setAdapter(mAdapter);
		AppData appData=HTalkApplication.getAppData();
		mAdapter.onDataChange(appData.getInterestFriendList());
		
	}

	@Override
	public List<String> onInvite() {
		// Returns a new list of the chosen ids, separate from the map's key set.
		return  new ArrayList<String>(mAdapter.mChoosedMap.keySet());
	}

	
}
