/*
 * Hosts DoctorPatientListOption in patient_list_fragment and passes on the patient category from
 * the "parame" extra.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * 某一类患者的列表,条目为上一界面给的分类(extra "parame")
 */
public class DoctorPatientMainListActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_patient_main_list_layout);
		// The fragment is added only on first creation; after a restore, the fragment manager
		// brings back the one that already exists.
		if (savedInstanceState == null) {
			DoctorPatientListOption fragment = new DoctorPatientListOption();
			Bundle args = new Bundle();
			// The extra is stored in the fragment arguments under the key "parmar", which is the
			// key the fragment receives it by.
			args.putSerializable("parmar", getIntent().getSerializableExtra("parame"));
			fragment.setArguments(args);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.patient_list_fragment, fragment);
			ft.commit();
		}
	}
}
