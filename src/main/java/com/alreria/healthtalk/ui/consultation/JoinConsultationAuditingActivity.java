/*
 * Only inflates the join-consultation request layout; it adds no behaviour of its own.
 */
package com.alreria.healthtalk.ui.consultation;

import android.os.Bundle;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * <p>功能描述 加入会诊申请<p>
 */
public class JoinConsultationAuditingActivity extends BaseFragmentActivity
{
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.join_consultation_activity_layout);
	}
}
