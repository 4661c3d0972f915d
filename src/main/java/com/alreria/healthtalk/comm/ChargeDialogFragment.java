/*
 * Shows a billing dialog with the service time and price, and reports the charge through the
 * socket client when the dialog closes. showDialog replaces any dialog under the tag "charge" with
 * a new one whose arguments carry the time, price, chat id and order id. onCreate copies those
 * into fields, and onCreateDialog formats them into the two labels. The ok button marks the charge
 * before dismissing, and onDismiss reads that mark to decide whether the order id is sent.
 */
package com.alreria.healthtalk.comm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;

/**
 * 线上计费
 *
 *
 */
public class ChargeDialogFragment extends DialogFragment implements View.OnClickListener {
	View.OnClickListener mListener;
	TextView timeTextV;
	TextView priceTextV;
	private String mTime;
	private String mPrice;
	private String mChatId;
	private String mOrid;
	/**
	 * Only the ok button sets this to 1, and it must do so before dismissing because onDismiss
	 * reads it.
	 */
	private int payState = 0; //0 没充值 1正在充值
	
	/** 界面重建时由系统调用,时间、价格和单号从 arguments 取回 */
	public ChargeDialogFragment() {
		super();
	}

	public ChargeDialogFragment(String time, String price,String id, String orid,View.OnClickListener listener) {
		super();
		mListener = listener;
		Bundle args = new Bundle();
		args.putString("time", time);
		args.putString("price", price);
		args.putString("id", id);
		args.putString("orid", orid);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fields are filled from the arguments rather than from constructor parameters, so a
		// recreated instance gets the same values back.
		Bundle args = getArguments();
		mTime = args.getString("time");
		mPrice = args.getString("price");
		mChatId = args.getString("id");
		mOrid = args.getString("orid");
	}

	/**
	 * 显示计费框
	 * 
	 * @param fm
	 */
	public static void showDialog(FragmentManager fm,String time, String price,String id,String orid) {
		Fragment prev = fm.findFragmentByTag("charge");
		FragmentTransaction ft = fm.beginTransaction();
		// Removing the earlier dialog in the same transaction keeps at most one fragment under the
		// tag.
		if (prev != null) {
			ft.remove(prev);
		}
		DialogFragment dialog = new ChargeDialogFragment(time,price, id,orid,null);
		ft.add(dialog, "charge");
		// This commits even after the activity has saved its state, but such a commit is not kept
		// if that state is later restored.
		ft.commitAllowingStateLoss();
	}
	
	
	/**
	 *隐藏计费框
	 */
	public static void dismiss(FragmentManager fm){
		if(null!=fm){
			ChargeDialogFragment cf=(ChargeDialogFragment) fm.findFragmentByTag("charge");
			if(null!=cf){
				cf.dismissAllowingStateLoss();
			}
		}
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.translucent_dialog);
		dialog.setContentView(R.layout.charge_dialog_layout);
		timeTextV=(TextView) dialog.findViewById(R.id.time);
		priceTextV=(TextView) dialog.findViewById(R.id.price);
		dialog.findViewById(R.id.exit).setOnClickListener(this);
		dialog.findViewById(R.id.ok).setOnClickListener(this);
		
		// For example, mTime "30" becomes "服务时间:30分钟" and mPrice "5" becomes "服务价格:5多美币".
		String time = "服务时间:%1$s分钟";
    	String price = "服务价格:%1$s多美币";
    	time = String.format(time, mTime);
    	price = String.format(price, mPrice);
    	
		timeTextV.setText(time);
		priceTextV.setText(price);
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Every dismissal reports the charge, including exit and back presses; the order id is
		// sent only when ok set payState to 1, otherwise null. A dialog that the closing screen
		// dismisses (a rotation, after which it is shown again) reports nothing.
		if(getActivity()==null) return;
		if(payState==0){
			SmartFoxClient.sendDoctorCharge(mTime, mPrice, mChatId,null,1); 
		}else{
			SmartFoxClient.sendDoctorCharge(mTime, mPrice, mChatId,mOrid,1);  
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit:
			dismissAllowingStateLoss();
			break;
		case R.id.ok:
			payState = 1;
			dismissAllowingStateLoss();
			break;
		default:
			break;
		}
	}
}
