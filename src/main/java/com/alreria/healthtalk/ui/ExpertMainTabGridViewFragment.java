/*
 * Fills a grid with six labelled entries and opens a different screen for each tapped cell. The
 * label and icon arrays are passed to the adapter in the same order, so a cell's position is its
 * index in both arrays. onItemClick relies on that index to pick the target activity.
 */
package com.alreria.healthtalk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alreria.healthtalk.adapter.ExpertMainGridViewAdapter;
import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.ui.consultation.ConsultantManagerActivity;
import com.alreria.healthtalk.ui.consultation.ConsultationExpertActivity;
import com.alreria.healthtalk.ui.consultation.DynamicMessageActivity;
import com.alreria.healthtalk.ui.consultation.ExpertAssistantActivity;
import com.alreria.healthtalk.ui.home.PersonCenterActivity;
import com.alreria.healthtalk.ui.views.TagGridView;

/**
 * Grid of expert entry points.
 */
public class ExpertMainTabGridViewFragment extends RootFragment implements AdapterView.OnItemClickListener{
	private ExpertMainGridViewAdapter mAdapter;
	TagGridView view;
	/**
	 * Order matters: each index here must match the case with the same number in onItemClick.
	 */
	private String [] experts = {"\u4f1a\u8bca\u7ba1\u7406","\u52a8\u6001\u6d88\u606f","\u4f1a\u8bca\u4e13\u5bb6","\u4e13\u5bb6\u52a9\u7406","\u4e2a\u4eba\u4e2d\u5fc3","\u8fdb\u5165\u8bca\u6240"};
	/**
	 * Six entries, one per label, all using the same selector drawable.
	 */
	private int [] pic = {
			R.drawable.main_yijiankang_selector,R.drawable.main_yijiankang_selector,R.drawable.main_yijiankang_selector,
			R.drawable.main_yijiankang_selector,R.drawable.main_yijiankang_selector,R.drawable.main_yijiankang_selector,
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent and returned as the fragment's root view, so the layout root
		// must be a TagGridView.
		view = (TagGridView) inflater.inflate(R.layout.main_tab_gridview_fragment, null);
		initView();
		return view;
	}

    private void initView(){
        // mActivity comes from RootFragment and serves as the adapter's context.
        mAdapter = new ExpertMainGridViewAdapter(mActivity, pic, experts);
        view.setAdapter(mAdapter);
        view.setOnItemClickListener(this);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 opens consultation management and position 4 the person center. Positions
		// outside 0–5 match no case and do nothing.
		switch (position) {
		case 0:
				Intent intent1 = new Intent(getActivity(),ConsultantManagerActivity.class);
				startActivity(intent1);
			break;
		case 1:
				Intent intent = new Intent(getActivity(),DynamicMessageActivity.class);
				startActivity(intent);
			break;
			case 2:
				Intent intent4 = new Intent(getActivity(),ConsultationExpertActivity.class);
				startActivity(intent4);
			break;
			case 3:
				Intent intent5 = new Intent(getActivity(),ExpertAssistantActivity.class);
				startActivity(intent5);
			break;
		case 4:
				Intent intent6 = new Intent(getActivity(),PersonCenterActivity.class);
				startActivity(intent6);
			break;
		case 5:
			Intent intent2 = new Intent(getActivity(),MainTabActivity.class);
			// This is the only entry started for a result, with request code 1000.
			startActivityForResult(intent2, 1000);
			break;
		}
	}
 

}
