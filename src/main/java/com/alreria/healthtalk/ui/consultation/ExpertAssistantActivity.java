/*
 * Lists expert assistants in a pull-to-refresh list under a title whose left button goes back.
 * initView builds twenty entries whose name, duty and user id are fixed prefixes followed by the
 * index (name0 to name19, and so on). It then hands them to a ConsultationAssistantAdapter set on
 * the list.
 */
package com.alreria.healthtalk.ui.consultation;

import android.os.Bundle;
import android.view.View;

import com.alreria.healthtalk.adapter.ConsultationAssistantAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.ExpertAssistantEntity;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * <p>功能描述 专家助理列表<p>
 */
public class ExpertAssistantActivity extends BaseFragmentActivity implements View.OnClickListener
{
	private ConsultationAssistantAdapter mAdapter;
	private PullToRefreshListView mListView;
	private ArrayList<ExpertAssistantEntity> eaeList;
	private ExpertAssistantEntity eae;

	@Override
	protected void onCreate(Bundle arg0)

	{
		super.onCreate(arg0);
		setContentView(R.layout.expertassistant_activity_layout);
		initView();
	}

	public void initView()
	{
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		this.setTitle("专家助理");
		eaeList=new ArrayList<ExpertAssistantEntity>();
		// Builds indices 0 to 19, so the list always holds twenty entries.
		for (int i = 0; i <20; i++) {
			// The eae field is reassigned on every pass, so the list holds twenty separate
			// objects.
			eae=new ExpertAssistantEntity();
			eae.setName("name"+i);
			eae.setDuty("duty"+i);
			eae.setUserid("userid"+i);
			eaeList.add(eae);
		}
		mListView=(PullToRefreshListView) findViewById(R.id.consultation_Assistant_listView);
		mAdapter=new ConsultationAssistantAdapter(this, eaeList);
		mListView.setAdapter(mAdapter);
		
	}
	@Override
	public void onBackPressed() {
		// Adds nothing to the default back behaviour, so the title button and the system back key
		// act the same.
		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		onBackPressed();
	}
}
