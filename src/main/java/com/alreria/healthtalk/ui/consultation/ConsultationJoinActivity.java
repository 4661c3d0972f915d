/*
 * Runs a two-step doctor recruitment screen using two fragments in the join_fragment container.
 * The first fragment is added on create. The first tap on the right title button replaces it with
 * the second fragment and relabels the button. Later taps show a notice dialog, and any of that
 * dialog's buttons closes the activity. FLAG records which step the screen is on.
 */
package com.alreria.healthtalk.ui.consultation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.DialogUtils;

/**
 *会诊中心添加
 */
public class ConsultationJoinActivity extends BaseFragmentActivity implements View.OnClickListener,android.content.DialogInterface.OnClickListener{
	
    private Boolean FLAG =true;
    private ConsultationJoinFragmentA cjfA;
    private ConsultationJoinFragmentB cjfB;
    private FragmentManager fm;
    private FragmentTransaction ft;
    @Override   
    protected void onCreate(Bundle arg0) {
    	super.onCreate(arg0);
        setContentView(R.layout.consultation_join_activity);
    
        initView();
        // ft was begun in initView and is committed once here for the initial add, so initView
        // must run before these two lines to create both the transaction and the fragments.
        ft.add(R.id.join_fragment, cjfA);
        ft.commit();
    }

	private void initView() {
		initTitle();
		titleTextV.setText("医生招募");
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn.setVisibility(View.VISIBLE);
		titleRightBtn.setText("申请加入");
		titleRightBtn.setOnClickListener(this);
		fm =getSupportFragmentManager() ;
		ft=fm.beginTransaction();
		cjfA = new ConsultationJoinFragmentA();
		cjfB = new ConsultationJoinFragmentB();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_right:
			if(FLAG){
				// A new transaction is begun because a FragmentTransaction can be committed only
				// once; the field ft was already used in onCreate.
				FragmentTransaction ft =fm.beginTransaction();
				ft.replace(R.id.join_fragment, cjfB);
				ft.commit();
				titleRightBtn.setText("提交");
				FLAG=false;
			}else{
				DialogUtils.showBasicDialog(this, "", "请耐心等待结果我们会用短信的方式通知您申请结果.期待您成为我们的一员").setPositiveButton("知道了", this).create().show();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The notice's button is not checked; any click closes the recruitment screen.
		finish();
	}
}
