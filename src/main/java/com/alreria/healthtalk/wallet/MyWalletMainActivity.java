/*
 * Hosts the wallet screen: a title bar with back and settings buttons, plus two radio buttons that
 * swap a balance fragment and a bill fragment into one container. changeFragment pops the previous
 * back-stack entry and then adds the chosen fragment. setInitDate stores the password, phone and
 * SMS flags. The settings button passes these flags on to MyWalletSettingActivity, and its result
 * updates the SMS flag.
 */
package com.alreria.healthtalk.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * 我的钱包
 */
public class MyWalletMainActivity extends BaseFragmentActivity 
		implements android.view.View.OnClickListener {
	//标记 是否设置密码   是否绑定手机  绑定手机号 是否提醒
	private Boolean isPayPwd,isBDPhone;
	private String isBDPhoneNum;
	private boolean isNoticeSms;
	/**
	 * The balance fragment is created once and reused. A new bill fragment is built on each bill
	 * tap, so it always starts at page one.
	 */
	private MyBalanceFragment mMyBalanceFragment;
	private MyBillFragment mMyBillFragment;
	private RadioButton mBillRb ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_wallet_layout);
		initWidget();
		initDate();
	}
	
	/**
	 * 初始化数据并添加第一界面
	 */
	private void initDate() {
		mMyBalanceFragment=new MyBalanceFragment();
		// The balance fragment is the first screen shown.
		changeFragment(mMyBalanceFragment);
		
	}

	private void initWidget() {
		initTitle();
		titleTextV.setText("我的钱包");
		// The second right-hand title button serves as the settings entry.
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setText("设置");
		mBillRb = (RadioButton) findViewById(R.id.bill);
		mBillRb.setOnClickListener(this);
		((RadioButton) findViewById(R.id.balance)).setOnClickListener(this);
		titleRightBtn2.setOnClickListener(this);
		titleLeftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.balance:
			changeFragment(mMyBalanceFragment);
			break;
		case R.id.title_right2:
			// Settings opens only after setInitDate has filled both Boolean objects; while they
			// are null the tap does nothing. Request code 1 matches onActivityResult.
			if(isPayPwd!=null&&isBDPhone!=null){
				Intent intent = new Intent(getApplicationContext(),MyWalletSettingActivity.class);
				intent.putExtra("isPayPwd", isPayPwd);
				intent.putExtra("isBDPhone", isBDPhone);
				intent.putExtra("isBDPhoneNum", isBDPhoneNum);
				intent.putExtra("isNoticeSms", isNoticeSms);
				startActivityForResult(intent,1);
			}
			break;
		case R.id.bill:
			// The new instance always differs from the fragment in the container, so
			// changeFragment always swaps it in.
			mMyBillFragment=new MyBillFragment("");
			changeFragment(mMyBillFragment);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Back finishes the activity directly instead of popping the fragment back stack.
		finish();
	}
	
	public void changeFragment(Fragment currentFragment){
		// Compares by identity with the fragment now in the container; if it is the same one,
		// nothing happens.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
		if(fragment!=currentFragment){
			// Pops the previous transaction before adding, which removes the old fragment.
			// commitAllowingStateLoss lets the swap run even after the state has been saved.
			getSupportFragmentManager().popBackStackImmediate();
			FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
			beginTransaction.add(R.id.fragment, currentFragment);
			beginTransaction.addToBackStack(null);
			beginTransaction.commitAllowingStateLoss();
		}
	}

	void setInitDate(boolean isPayPwd,boolean isBDPhone,String isBDPhoneNum,boolean isNoticeSms){
		this.isPayPwd = isPayPwd;
		this.isBDPhone = isBDPhone;
		this.isBDPhoneNum=isBDPhoneNum;
		this.isNoticeSms=isNoticeSms;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the settings result (code 1, OK) is read, and only its isNoticeSms extra.
		if(requestCode==1&&resultCode==RESULT_OK){
			if(data.hasExtra("isNoticeSms"))
				isNoticeSms=data.getBooleanExtra("isNoticeSms", false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
