/*
 * Fragment that shows an expandable list backed by a checkbox adapter, with a check button that
 * reports clicks to this fragment.
 */
package com.alreria.healthtalk.comm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alreria.healthtalk.adapter.CheckboxExpendListAdapter;
import com.alreria.healthtalk.ui.R;

public class CheckBoxExpendlistFragment extends Fragment implements View.OnClickListener{
	CheckboxExpendListAdapter mAdapter;
	
	ExpandableListView mExpandableListView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.checkbox_expendlist_layout,null);
		view.findViewById(R.id.check).setOnClickListener(this);
		mExpandableListView = (ExpandableListView) view.findViewById(R.id.expandalistview);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built only the first time. When the view is recreated for the same
		// fragment instance, the existing adapter is reused, but it is set again because the list
		// view is new.
		if(mAdapter==null){
			mAdapter = new CheckboxExpendListAdapter(getLayoutInflater(savedInstanceState), getActivity());
			onInitData();
		}
		mExpandableListView.setAdapter(mAdapter);
	}
	
	private void onInitData(){
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check:
			
			break;

		default:
			break;
		}
	}
}
