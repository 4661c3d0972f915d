/*
 * Second step of joining a consultation: this fragment only inflates the
 * consultation_join_fragment_b layout, which holds the applicant form, and adds no behavior.
 */
package com.alreria.healthtalk.ui.consultation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.ui.R;

/**
 * 加入会诊(第二步):填写申请人的姓名、医院、职称、电话
 */
public class ConsultationJoinFragmentB extends RootFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false, so the fragment manager remains the one that attaches the view.
		return inflater.inflate(R.layout.consultation_join_fragment_b, container, false);
	}
}
