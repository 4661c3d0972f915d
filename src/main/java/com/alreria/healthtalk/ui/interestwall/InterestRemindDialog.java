/*
 * A themed dialog that shows interest_remind_dialog; its cancel button dismisses it, and the
 * caller supplies the confirm button's action.
 */
package com.alreria.healthtalk.ui.interestwall;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alreria.healthtalk.ui.R;

public class InterestRemindDialog extends Dialog{

	private Button cancelButton;
	private Button releaseButton;
	
	public InterestRemindDialog(Context context,int theme) {
		super(context,theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interest_remind_dialog);
		cancelButton=(Button) findViewById(R.id.cancel);
		releaseButton=(Button) findViewById(R.id.confirm);
		initView();
	}

	public void initView(){
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}
	/**
	 * releaseButton is assigned only in onCreate, so this must be called after the dialog has been
	 * created, for example after show().
	 */
	public void setReleaseButtonListener(View.OnClickListener listener){
		releaseButton.setOnClickListener(listener);
	}
}
