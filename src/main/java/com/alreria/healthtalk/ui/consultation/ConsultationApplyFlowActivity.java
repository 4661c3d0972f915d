/*
 * Runs the consultation application screen, with a toggle for naming a local doctor and a submit
 * button that alternates between two dialogs. Field i records which dialog the next submit shows,
 * and FLAG records whether the local-doctor name field is shown. The activity is also the click
 * listener of those dialogs, and that listener only dismisses the dialog.
 */
package com.alreria.healthtalk.ui.consultation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.DialogUtils;

/**
 * 流程
 */
public class ConsultationApplyFlowActivity extends BaseFragmentActivity implements View.OnClickListener,android.content.DialogInterface.OnClickListener{

	private Button landDoctor;
	private EditText landDoctorName;
	/**
	 * True means the name field is hidden and the Land button has its unselected background; each
	 * tap on Land flips all three together.
	 */
	private Boolean FLAG =true;
	private Spinner sp_province,sp_city;
	private SpinnerAdapter sAdapter;
	private Dialog dia;
	private int i =0;
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.consultation_apply_flow_activity);
		initView();
	}

	private void initView() {
		initTitle();
		titleTextV.setText("申请会诊");
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn.setVisibility(View.VISIBLE);
		titleRightBtn.setText("提交");
		titleRightBtn.setOnClickListener(this);
		landDoctor = (Button) findViewById(R.id.Land);
		landDoctor.setOnClickListener(this);
		landDoctorName =(EditText) findViewById(R.id.land_doctor_name);
		sp_province=(Spinner) findViewById(R.id.sp_province);
		sp_city=(Spinner) findViewById(R.id.sp_city);
		sp_city.setAdapter(sAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_right:
			
			String hint ="您的会诊申请已经提交医生会在N个小时内为您处理,请你耐心等待,在\"个人中心-我的服务\"中,可以查看此次会诊的具体安排";
			// On the first submit i is 0, so the user is asked to accept another expert assistant
			// and i becomes 1. The second submit shows the hint dialog and resets i to 0, so
			// presses alternate between the two dialogs.
			if(i==0){
				DialogUtils.showBasicDialog(this, "提示", "此会诊中心没有找到您的当地医生,我们将推荐其他的专家助手为您服务,您是否接受.").setPositiveButton("接受", this).create().show();
				i=1;
			}else{
				dia= DialogUtils.getHintDialog(this, hint, "接收", this);
				dia.show();
				i=0;
			}
			
			break;
		case R.id.Land:
			if(FLAG){
				landDoctor.setBackgroundResource(R.drawable.select);
			    landDoctorName.setVisibility(View.VISIBLE);
			    FLAG =false;
			}else{
				landDoctor.setBackgroundResource(R.drawable.no_select);
				landDoctorName.setVisibility(View.INVISIBLE);
				FLAG =true;
			}
			break;
		// dia is the hint dialog built on the alternate submit press; this branch closes it from
		// its confirm button.
		case R.id.ensure_hint:
			dia.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Positive and negative buttons are handled alike: both just dismiss, and any other button
		// is ignored.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			dialog.dismiss();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

}
