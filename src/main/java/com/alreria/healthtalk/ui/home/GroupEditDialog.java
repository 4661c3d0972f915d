/*
 * Dialog that collects a group name and hands it to a listener, together with the position given
 * at construction. OK rejects a name that is empty or contains a comma: it shows a toast and keeps
 * the dialog open. Cancel only dismisses.
 */
package com.alreria.healthtalk.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

public class GroupEditDialog extends Dialog implements View.OnClickListener{
	private EditText editText;
	private Button okButton;
	private Button cancelButton;
	private OnDismissCallListener onDismissCallListener;
	/**
	 * Passed back unchanged to onDismissCall along with the entered name.
	 */
	private int position;
	
	public GroupEditDialog(Context context, int theme,int position) {
		super(context, theme);
		this.position = position;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_layout);
		// onClick relies on these lookups, which happen only when the dialog is first created.
		editText = (EditText) findViewById(R.id.dialogInputText);
		okButton = (Button) findViewById(R.id.buttonOk);
		cancelButton = (Button) findViewById(R.id.buttonCancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void setListener(OnDismissCallListener listener){
		this.onDismissCallListener = listener;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonOk:
			String string = editText.getText().toString();
			if (string.indexOf(",")>-1 || string.isEmpty()) {
				ToastUtil.showLong(getContext(), "分组名称内不能有\" , \" 符号且不能为空！");
				return;
			}
			// Without a listener set through setListener, OK neither reports the name nor closes
			// the dialog.
			if(onDismissCallListener != null){
				onDismissCallListener.onDismissCall(position,string);
				this.dismiss();
			}
			break;
		case R.id.buttonCancel:
			this.dismiss();
			break;
		}
	}

	public static interface OnDismissCallListener{
		public void onDismissCall(int position,String string);
	}
}
