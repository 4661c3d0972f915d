/*
 * Shows the salon_information layout with the shared title bar set up by initTitle, then creates a
 * ViewFinder for this activity without keeping a reference to it.
 */
package com.alreria.healthtalk.ui;

import android.os.Bundle;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.utils.ViewFinder;

public class TestMainTableActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salon_information);
		initView();
		new ViewFinder(this);
	}

	private void initView() {
		initTitle();
	}

}
