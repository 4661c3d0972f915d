/*
 * First step of joining a consultation: this fragment only inflates the
 * consultation_join_fragment_a layout and has no logic of its own.
 */
package com.alreria.healthtalk.ui.consultation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.ui.R;

/**
 * 加入会诊(第一步):会诊中心招募医生的说明
 */
public class ConsultationJoinFragmentA extends RootFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.consultation_join_fragment_a, container, false);
	}
}
