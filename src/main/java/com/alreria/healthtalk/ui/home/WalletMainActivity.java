/*
 * Hosts the wallet screen. Two radio buttons in the title bar swap a balance or bill fragment into
 * the fragment container, and a settings button opens the wallet settings screen. Settings only
 * opens after setInitDate has stored the pay-password and bound-phone flags, because those Boolean
 * fields start as null. The four stored values are passed on as extras, and the screen is started
 * with request code 1.
 */
package com.alreria.healthtalk.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.wallet.MyBalanceFragment;
import com.alreria.healthtalk.wallet.MyBillFragment;
import com.alreria.healthtalk.wallet.MyWalletSettingActivity;

/** 我的钱包activity */
public class WalletMainActivity extends BaseFragmentActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private FragmentTransaction beginTransaction;
	/**
	 * Boxed Boolean so that null can mean not set yet; onClick checks both flags for null before
	 * opening settings.
	 */
	private Boolean isPayPwd;
	private Boolean isBDPhone;
	private String isBDPhoneNum;
	private boolean isNoticeSms;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.wall_main_layout);
		initView();
	}

	private void initView() {
		initRadioGroupView();
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setBackgroundResource(R.drawable.bt_setting);
		titleRightBtn2.setVisibility(View.VISIBLE);
		leftRadio.setText("余额");
		rightRadio.setText("账单");
		leftRadio.setOnCheckedChangeListener(this);
		rightRadio.setOnCheckedChangeListener(this);
		// The balance fragment is shown first, before either radio is touched.
		beginTransaction = getSupportFragmentManager().beginTransaction();
		beginTransaction.replace(R.id.fragment, new MyBalanceFragment())
				.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_right2:
			if (isPayPwd != null && isBDPhone != null) {
				Intent intent = new Intent(getApplicationContext(),
						MyWalletSettingActivity.class);
				intent.putExtra("isPayPwd", isPayPwd);
				intent.putExtra("isBDPhone", isBDPhone);
				intent.putExtra("isBDPhoneNum", isBDPhoneNum);
				intent.putExtra("isNoticeSms", isNoticeSms);
				startActivityForResult(intent, 1);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// A FragmentTransaction can be committed only once, so each case begins a new one and
		// stores it in beginTransaction.
		switch (buttonView.getId()) {
		case R.id.left_radio:
			beginTransaction = getSupportFragmentManager().beginTransaction();
			beginTransaction.replace(R.id.fragment, new MyBillFragment())
					.commit();

			break;

		case R.id.right_radio:
			beginTransaction = getSupportFragmentManager().beginTransaction();
			beginTransaction.replace(R.id.fragment, new MyBalanceFragment())
					.commit();

			break;
		default:
			break;
		}
	}

	/**
	 * Stores the flags that the settings button forwards as extras. Until this has been called,
	 * tapping that button does nothing.
	 */
	public void setInitDate(boolean isPayPwd, boolean isBDPhone,
			String isBDPhoneNum, boolean isNoticeSms) {
		this.isPayPwd = isPayPwd;
		this.isBDPhone = isBDPhone;
		this.isBDPhoneNum = isBDPhoneNum;
		this.isNoticeSms = isNoticeSms;
	}
}
