/*
 * Shows a refund account and phone number, taken from the launching intent's "account" and "tel"
 * extras, in two read-only text views. The title's left button goes back.
 */
package com.alreria.healthtalk.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**查看退款账户页面*/
public class ToSeeRefundActivity extends BaseFragmentActivity{

	private TextView pay_acount;
	private TextView telephone;
	
	private String account;
	private String tel;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.to_see_refund);
		// initWidget must run first, because it calls initTitle and looks up the text views that
		// initData then fills.
		initWidget();
		initData();
	}
	private void initData() {
		Intent intent=getIntent();
		// An absent extra leaves its field null.
		if(intent.hasExtra("account")){
			account=intent.getStringExtra("account");
		}
		if(intent.hasExtra("tel")){
			tel=intent.getStringExtra("tel");
		}
		titleTextV.setText(getString(R.string.refund));
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		pay_acount.setText(account);
		telephone.setText(tel);
	}
	private void initWidget() {
		initTitle();
		pay_acount=(TextView)findViewById(R.id.pay_acount);
		telephone=(TextView)findViewById(R.id.telephone);
	}
}
