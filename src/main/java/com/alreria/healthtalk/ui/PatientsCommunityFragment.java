package com.alreria.healthtalk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alreria.healthtalk.comm.RootFragment;

/**
 * 病友社区(CommunityActivity 中显示)
 */
public class PatientsCommunityFragment extends RootFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.patients_community_fragment_layout, container, false);
	}
}
