/*
 * Consultation opinion screen: it sets the title and hosts ConsultationReportFragment in the
 * suggestion_fragment container.
 */
package com.alreria.healthtalk.ui.consultation;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * 会诊意见:填写会诊报告(病情图片、意见),保存并提交
 */
public class ConsultationSuggestionActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.consultation_suggestion_activity);
		titleTextV.setText("会诊意见");
		// The fragment is added only on first creation, because after a restore the fragment
		// manager re-creates the fragment that was already added.
		if (arg0 == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.suggestion_fragment, new ConsultationReportFragment());
			ft.commit();
		}
	}
}
