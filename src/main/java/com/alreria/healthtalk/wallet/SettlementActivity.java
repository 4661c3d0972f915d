/*
 * Lets the user request a settlement (withdrawal) of the wallet balance to a bank account.
 * onCreate binds the views and title buttons first, then prefills the balance and bank details
 * from intent extras. The confirm button checks that four fields are filled and opens a
 * payment-password dialog. Confirming that dialog sends the fields with the MD5 of the password
 * through HttpRestClient.doHttpSettlement. The screen closes only when the server's INFO text
 * equals the exact success message.
 */
package com.alreria.healthtalk.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.MD5Utils;
import com.alreria.healthtalk.utils.SystemUtils;

/**
 * 结算界面
 */
public class SettlementActivity extends BaseFragmentActivity  implements View.OnClickListener{

	private TextView mMoney;
	private EditText payee ;// 收款人
	private EditText account ;// 银行账号
	private EditText bankName ;// 开户行
	private EditText settlement_money;
	private TextView pwdInput;

	/**
	 * initWidget must run before initDate, because initDate writes into the views that initWidget
	 * looks up; in the other order those fields would still be null.
	 */
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.settlement_layout);
		initWidget();
		initDate();

	}

	/**
	 * Set from intent extras in initDate; isBDPhoneNum is only passed on to PwdForgetActivity.
	 */
	private String isBDPhoneNum; // 是否绑定手机号
	private String money;
	private String settlementMessage;

	/**
	 * Filled from the dialog input only when its OK button is tapped.
	 */
	private String pwd;

	private String mBankNumber;

	// 初始化数据
	private void initDate() {
		// Absent extras come back null. When settlementMessage is null or empty, nothing is shown
		// or prefilled, not even the balance or the "bank" number.
		settlementMessage = getIntent().getStringExtra("settlementMessage");
		 money = getIntent().getStringExtra("money");
		 isBDPhoneNum = getIntent().getStringExtra("isBDPhoneNum");
		 mBankNumber = getIntent().getStringExtra("bank");
		if (!TextUtils.isEmpty(settlementMessage)) {
			try {
				mMoney.setText("您的账户余额是："+money+"元");
				// A parse failure jumps to the catch block, and any fields already set stay set. A
				// non-empty "bank" extra then replaces the BANK_ACCOUNT value from the JSON.
				JSONObject object = JSON.parseObject(settlementMessage);
				payee.setText(object.getString("PAYEE"));
				account.setText(object.getString("BANK_ACCOUNT"));
				bankName.setText(object.getString("BANK_FULL_NAME"));
				if(!TextUtils.isEmpty(mBankNumber)){
				account.setText(mBankNumber);
				}
			} catch (Exception e) {
				// On failure the "bank" number is still applied, so the user has to fill in only
				// the remaining fields by hand.
				if(!TextUtils.isEmpty(mBankNumber)){
				account.setText(mBankNumber);
				}
				SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "结算信息读取失败，请手动填写");
			}
		}
	}

	// 初始化控件
	private void initWidget() {
		this.initTitle();
		mMoney = (TextView)findViewById(R.id.withdrawal_money);
		payee = (EditText)findViewById(R.id.payee);
		account = (EditText)findViewById(R.id.bank_account);
		bankName = (EditText)findViewById(R.id.bank_full_name);
		settlement_money =(EditText)findViewById(R.id.settlement_money);
		titleTextV.setText("结算");
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setText("确定");
		titleRightBtn2.setOnClickListener(this);
		titleLeftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button hides the keyboard before finishing. The confirm button tests the fields
		// in a fixed order and reports only the first one that is empty after trimming, so "  "
		// counts as empty.
		switch (v.getId()){
		case R.id.title_back:
			SystemUtils.hideSoftBord(this, account);
			this.finish();
			break;
		case R.id.title_right2:
			if (settlement_money.getText().toString().trim().equals("")) {
				SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "结算金额不能为空");
				return;
			} else if (payee.getText().toString().trim().equals("")) {
				SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "收款人不能为空");
				return;
			} else if (account.getText().toString().trim().equals("")) {
				SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "银行账号不能为空");
				return;
			} else if (bankName.getText().toString().trim().equals("")) {
				SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "开户行不能为空");
				return;
			} else {
				dialog();
			}
			break;
		}
		
	}
	private void dialog() {
		// The dialog can't be cancelled, so the back key does not close it; it closes only through
		// its cancel button.
		final Dialog dialog = new Dialog(this, R.style.translucent_dialog);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.my_dialog_money);
		TextView titleTxtV = (TextView) dialog.findViewById(R.id.dialog_title);
	
		final Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cancel);
		
		final Button okBtn = (Button) dialog.findViewById(R.id.dialog_ok);
		TextView tv = (TextView) dialog.findViewById(R.id.pass);
		// pwdInput is bound again each time the dialog is built, so it always refers to the
		// current dialog's field.
		pwdInput = (TextView) dialog.findViewById(R.id.etname);
		// The forgot-password link opens PwdForgetActivity and leaves this dialog open underneath
		// it.
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), PwdForgetActivity.class);
				intent.putExtra("isBDPhoneNum", isBDPhoneNum);
				startActivity(intent);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every value is read and trimmed at the moment of the tap. The password is sent
				// only as its MD5 hash, never as plain text.
				pwd = pwdInput.getText().toString().trim();
				RequestParams params = new RequestParams();
				params.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
				params.put("WITHDRAWAL_MONEY", settlement_money.getText().toString().trim());
				params.put("PAYEE", payee.getText().toString().trim());
				params.put("BANK_ACCOUNT", account.getText().toString().trim());
				params.put("BANK_FULL_NAME", bankName.getText().toString().trim());
				params.put("PAYMENT_PASS", MD5Utils.getMD5(pwd));

				HttpRestClient.doHttpSettlement(params,new JsonsfHttpResponseHandler(SettlementActivity.this) {
					public void onSuccess(int statusCode,JSONObject response) {

						// {"INFO":"结算成功，请等待收款.."}
						if(response.containsKey("INFO")){
							final String info = response.getString("INFO");
							SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), info,
									new SingleBtnFragmentDialog.OnClickSureBtnListener() {
										
										@Override
										public void onClickSureHander() {
											if("结算成功，请等待收款..".equals(info)){
												finish();
											}
										}
									});
							
						}
						
						super.onSuccess(statusCode, response);
					}
				});
			}
		});
		// The labels are set after the listeners, and show() comes last, once the dialog is fully
		// configured.
		titleTxtV.setText("钱包支付密码");
		cancelBtn.setText("取消");
		okBtn.setText("确定");
		dialog.show();
	}
}
