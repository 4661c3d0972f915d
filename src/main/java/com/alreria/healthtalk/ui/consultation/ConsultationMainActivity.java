/*
 * Entry screen of the consultation centres: a pull-to-refresh list of twenty generated centre
 * names. Tapping a row opens ConsultantCenterActivity with that name in the "consutltationName"
 * extra. The right title button opens ConsutationServiceActivity. Huoweiwei opens
 * SeniorExpertMainActivity and takes a View so it can act as a click handler.
 */
package com.alreria.healthtalk.ui.consultation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

public class ConsultationMainActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	
	
	private PullToRefreshListView mPullRefreshListView;
	private ConsultationMainAdapter mAdapter;
	private List<String> consultationNameList;
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.consultation_center_home_activity_layout);
		initView();

	}

	private void initView() {

		initTitle();
		titleTextV.setText("会诊中心");
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn.setVisibility(View.VISIBLE);
		titleRightBtn.setText("服务");
		titleRightBtn.setOnClickListener(this);
		consultationNameList = new ArrayList<String>();
		String s;
		// Placeholder names run from itme0 to itme19.
		for (int i= 0; i<20; i++) {
			s="itme"+i;
			consultationNameList.add(s);
		}
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.consultation_pulltorefresh_listview);
		mAdapter = new ConsultationMainAdapter(getApplicationContext(),consultationNameList); 
		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView.setOnItemClickListener(this);
	}
	
	
	public void Huoweiwei(View v){
		startActivity(new Intent(this,SeniorExpertMainActivity.class));
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			
			finish();
			break;
		case R.id.title_right:
			
			Intent intent =new Intent(this,ConsutationServiceActivity.class);
			
			startActivity(intent);
			Log.v("DDD", "qqqqqqqqqqq");
			break;
		default:
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent =new Intent (this,ConsultantCenterActivity.class);
		// The row tapped right below the header arrives as position 1 and maps to index 0, which
		// is "itme0". The extra key must match the one ConsultantCenterActivity reads.
		intent.putExtra("consutltationName", consultationNameList.get(position - 1));// 列表头占第0行
		startActivity(intent);
		
	}
}
