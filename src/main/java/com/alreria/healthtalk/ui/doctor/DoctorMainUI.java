/*
 * Hosts DoctorMainFragment, copying the launching intent's code, name and entry flag into the
 * fragment's arguments.
 */
package com.alreria.healthtalk.ui.doctor;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * 医生大厅--按分类进入
 */
public class DoctorMainUI extends BaseFragmentActivity  {
	/**
	 * Stays "0" when there is no code extra; an empty or null extra is not forwarded.
	 */
	private String code = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_main);
		if (getIntent().hasExtra("code")) {
			code = getIntent().getExtras().getString("code");
		}
		DoctorMainFragment doctorMainFragment = new DoctorMainFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("title", getIntent().getStringExtra("name"));
		// Only one flag is forwarded, and isDoctor takes precedence over isDyhs.
		if (getIntent().hasExtra("isDoctor")) {
			bundle.putInt("isDoctor", getIntent().getIntExtra("isDoctor", 1));
		}else if (getIntent().hasExtra("isDyhs")) {
			bundle.putInt("isDyhs", getIntent().getIntExtra("isDyhs", 1));
		}
		if (!TextUtils.isEmpty(code)) {
			bundle.putString("code", code);
		}
		doctorMainFragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.fragment, doctorMainFragment);
		fragmentTransaction.commit();
	}


	
}
