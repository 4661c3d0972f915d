/*
 * Shows a consultation's details, and the suggestion button opens ConsultationSuggestionActivity.
 */
package com.alreria.healthtalk.ui.consultation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * 会诊详情:会诊的患者、专家、时间、状态,可查看会诊意见
 */
public class ConsultationDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.consultation_details_activity);
		initView();
	}

	private void initView() {
		titleTextV.setText("会诊详情");
		findViewById(R.id.look_suggestion).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.look_suggestion:
			//会诊意见
			Intent intent = new Intent(this, ConsultationSuggestionActivity.class);
			// The "HEKL" extra this screen received is passed on unchanged, or as null if it was
			// absent.
			intent.putExtra("HEKL", getIntent().getStringExtra("HEKL"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
