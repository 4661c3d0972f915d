/*
 * Hosts a ConsultationServiceFragment in the join_fragment container after setting up a two-option
 * title bar. Clicking the title's left button closes the screen.
 */
package com.alreria.healthtalk.ui.consultation;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * @功能 :专家会诊/加入会诊
 */
public class ConsutationServiceActivity extends BaseFragmentActivity implements View.OnClickListener

{

	private ConsultationServiceFragment csf;
	private FragmentManager fm;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.consultation_join_activity);
		// Runs after setContentView so the title views it sets up belong to the inflated layout.
		initView();
		fm=getSupportFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		csf=new ConsultationServiceFragment();
		ft.add(R.id.join_fragment, csf);
		ft.commit();
	}

	
	private void initView()
	{
		initRadioGroupView();
		leftRadio.setText("医生服务");
		rightRadio.setText("会诊服务");
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn.setBackgroundResource(R.drawable.expert_header_image);
		// Button sizes set this way are in pixels, not density-independent units.
		titleRightBtn.setHeight(50);
		titleRightBtn.setWidth(50);
	}


	@Override
	public void onClick(View v)
	{
		// Only the left title button is registered with this listener, so any click it receives
		// ends the activity.
		finish();
	}
}
