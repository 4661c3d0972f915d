/*
 * Explains how to apply for a consultation, and the next button opens
 * ConsultationApplyFlowActivity.
 */
package com.alreria.healthtalk.ui.consultation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * 会诊申请:说明申请会诊的步骤,确认后进入申请流程
 */
public class ConsultationApplyActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.consultation_apply_activity);
		initView();
	}

	private void initView() {
		titleTextV.setText("申请会诊");
		findViewById(R.id.apply_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_next:
			//填写申请
			Intent intent = new Intent(this, ConsultationApplyFlowActivity.class);
			startActivity(intent);
			// Finishing here removes this screen from the back stack, so backing out of the flow
			// does not return to the explanation.
			finish();
			break;
		default:
			break;
		}
	}
}
