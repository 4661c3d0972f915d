/*
 * Hosts the visit settings screen: it sets the layout and the title, then places a
 * DoctorVisitsSettingFragment in the fragment container.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.os.Bundle;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * 出诊设置:显示服务设置(DoctorVisitsSettingFragment)
 */
public class DoctorSettingActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_setting_activity_layout);
		titleTextV.setText("出诊设置");
		// The fragment is added only on a fresh start. After recreation the fragment manager
		// restores the existing fragment, and replacing it again would throw away its state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment, new DoctorVisitsSettingFragment()).commit();
		}
	}
}
