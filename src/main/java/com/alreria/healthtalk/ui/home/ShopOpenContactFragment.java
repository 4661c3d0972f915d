/*
 * Shows the chat contacts of one conversation category as a bare ListView and hands the tapped
 * contact to the hosting activity through OnBackClickListener. The category comes from the
 * "cateGroryInt" argument. The same listener is given to the row adapter. Clicks are looked up in
 * the list that AppData returned for that category.
 */
package com.alreria.healthtalk.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.FriendListAdapter;
import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.app.AppData;
import com.alreria.healthtalk.ui.app.HTalkApplication;

import java.util.List;

/**
 * 会话联系人列表(FriendListAdapter,参数"cateGroryInt"为会话类别,默认"0");
 * 选中的联系人交给实现了 OnBackClickListener 的界面
 */
public class ShopOpenContactFragment extends RootFragment implements AdapterView.OnItemClickListener {
	private OnBackClickListener mListener;
	private List<CustomerInfoEntity> mList;

	public interface OnBackClickListener {
		public void onBackClick(CustomerInfoEntity entity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The category falls back to "0" both when the fragment has no arguments and when the key
		// is missing.
		String cateGroryInt = getArguments() != null ? getArguments().getString("cateGroryInt", "0") : "0";
		// The listener is set only when the host activity implements the interface; otherwise it
		// stays null and row clicks do nothing.
		if (getActivity() instanceof OnBackClickListener)
			mListener = (OnBackClickListener) getActivity();
		AppData appData = HTalkApplication.getAppData();
		mList = appData.getChatList(cateGroryInt);
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new FriendListAdapter(getActivity(), cateGroryInt, appData, mListener));
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The size check stops a row position past the end of mList from being read.
		if (mListener != null && position < mList.size())
			mListener.onBackClick(mList.get(position));
	}
}
