/*
 * Only inflates the expert main layout; it adds no behaviour of its own.
 */
package com.alreria.healthtalk.ui.consultation;

import android.os.Bundle;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * <p>功能描述 至上而下的专家界面<p>
 */
public class SeniorExpertMainActivity extends BaseFragmentActivity
{

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.expert_main_activity_layout);
	}

}
