/*
 * Lists twenty generated senior-expert entries in a pull-to-refresh list and routes their clicks.
 * The activity passes itself to ConsultationExpertAdapter as a click listener, so the apply_btn
 * click and the back title button arrive at the same onClick. apply_btn opens
 * ConsultationApplyActivity, and back goes through onBackPressed.
 */
package com.alreria.healthtalk.ui.consultation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alreria.healthtalk.adapter.ConsultationExpertAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.SeniorExpertsEntity;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

public class ConsultationExpertActivity extends BaseFragmentActivity implements View.OnClickListener{

	private PullToRefreshListView mListView;
	private ConsultationExpertAdapter mConsultationExpertAdapter;
	private ArrayList<SeniorExpertsEntity> seeList;
	private SeniorExpertsEntity see;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.consultation_expert_activity_layout);
		initView();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	public void initView(){
		
		initTitle();
		seeList = new ArrayList<SeniorExpertsEntity>();
		// Placeholder data: i from 0 to 19 produces entries name0 through name19 with matching
		// duty and userid strings.
		for(int i =0;i<20;i++){
			see = new SeniorExpertsEntity();
			see.setName("name"+i);
			see.setDuty("duty"+i);
			see.setUserid("userid"+i);
			seeList.add(see);
		}	
		mListView = (PullToRefreshListView) findViewById(R.id.consultation_expert_listView);
		// The adapter gets the application context, while this activity is passed separately as
		// the click listener.
		mConsultationExpertAdapter = new ConsultationExpertAdapter(getApplicationContext(),seeList,this);
		mListView.setAdapter(mConsultationExpertAdapter);
		titleLeftBtn.setOnClickListener(this);
		setTitle("会诊专家");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			// Back is routed through onBackPressed, which here does nothing beyond the default
			// behaviour.
			onBackPressed();
			break;
		case R.id.apply_btn:
			Intent intent =new Intent(this,ConsultationApplyActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
