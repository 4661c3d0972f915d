/*
 * Runs a consultation report form with a picture grid and a save-then-confirm flow. The save
 * button hides itself and reveals a confirm bar holding agree and reject. Agree hides both the
 * save button and the bar. Reject hides the bar and brings the save button back. Tapping the
 * picture only shows a toast. The grid adapter is built from the application context of the host
 * activity held in RootFragment's mActivity.
 */
package com.alreria.healthtalk.ui.consultation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alreria.healthtalk.adapter.ConReportGridViewAdapter;
import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

public class ConsultationReportFragment extends RootFragment implements View.OnClickListener{
	
	private ConReportGridViewAdapter mAdapter;
	public ConsultationReportFragment() { }
	private GridView mGridView;
	private ImageView mImageView;
	private Button mButton;
	private Button mAgree;
	private Button mReject;
	private RelativeLayout mRelativeLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.consultation_report_fragment_layout, null);
		initView(view);
		return view;
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initView(View view) {
		view.findViewById(R.id.image_illpic).setOnClickListener(this);
		
		mGridView = (GridView) view.findViewById(R.id.gv_pic);
		// mButton and the confirm bar mRelativeLayout alternate: after any of the save, agree or
		// reject handlers runs, at most one of them is visible.
		mButton = (Button) view.findViewById(R.id.btn_savesubmit);
		mButton.setOnClickListener(this);
		mRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_confirmsubmit);
		mAgree = (Button) view.findViewById(R.id.btn_agree);
		mAgree.setOnClickListener(this);
		mReject = (Button) view.findViewById(R.id.btn_reject);
		mReject.setOnClickListener(this);
		mAdapter = new ConReportGridViewAdapter(mActivity.getApplicationContext());
		mGridView.setAdapter(mAdapter);
	}

	

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {			
			case R.id.image_illpic:
				ToastUtil.showShort("添加图片");
				break;
			case R.id.btn_agree:
				//保存，并提交
				mButton.setVisibility(View.GONE);
				mRelativeLayout.setVisibility(View.GONE);
				
				break;
			// Reject hides the confirm bar and shows the save button again.
			case R.id.btn_reject:
				//取消，继续编辑
				mRelativeLayout.setVisibility(View.GONE);
				mButton.setVisibility(View.VISIBLE);
				break;
			// Falling through into default changes nothing, because default only breaks.
			case R.id.btn_savesubmit:
				//提交前的确定按钮
				mButton.setVisibility(View.GONE);
				mRelativeLayout.setVisibility(View.VISIBLE);
			default:
				break;
		}
	}

}
