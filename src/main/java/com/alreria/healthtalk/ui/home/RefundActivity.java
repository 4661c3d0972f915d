/*
 * Collects refund payout details, either an Alipay account or a bank card with payee name and
 * opening bank, and submits them with doHttpRefundSubmit. initData reads intent extras to choose
 * the mode, set the field hints and prefill values. onClick checks the phone number, then applies
 * the checks for the chosen mode, and only then sends the request. The reply closes the screen
 * only when it is an empty JSON object; an error_message key is shown in a dialog instead.
 */
package com.alreria.healthtalk.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendUtil;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款
 */
public class RefundActivity extends BaseFragmentActivity implements View.OnClickListener {

	private EditText mPayAcount;
	private EditText mPayAcountAgain,mTelephone,mPayName;
	private Button mSubmitBtn;
	/**
	 * Passed through from the payId extra into the submit request; empty when the extra is absent.
	 */
	private String payId = "";
	/**
	 * openbank holds the opening bank for bank-card refunds. The submit handler overwrites it with
	 * the second field's text.
	 */
	private String customerId,account,tel,openbank;
	/**
	 * True for a bank-card refund, false for Alipay. It selects the hints, the visible name row
	 * and the checks on submit.
	 */
	private boolean mBankCand;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard stays hidden on entry, and the window resizes when it opens, so the form
		// stays in view.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.refund);
		// Starts empty, so the bank-card prefill can trim it when no TRANSFER_NAME extra was
		// given.
		openbank = "";
		// initWidget must run before initData, which sets hints and text on the fields it finds.
		initWidget();
		initData();
	}
	private void initData() {
		Intent intent = this.getIntent();
		titleTextV.setText(R.string.refund);
		if(intent.hasExtra("account")){
			account = intent.getStringExtra("account");
		}
		if(intent.hasExtra("tel")){
			tel = intent.getStringExtra("tel");
		}
		if(intent.hasExtra("customerId")){
			customerId = intent.getStringExtra("customerId");
		}
		if(intent.hasExtra("payId")){
			payId = intent.getStringExtra("payId");
		}
		if(intent.hasExtra("TRANSFER_NAME")){
			openbank = intent.getStringExtra("TRANSFER_NAME");
		}
		if(intent.hasExtra("bankcard")){
			mBankCand = intent.getBooleanExtra("bankcard", false);
		}
		// In bank-card mode the second field holds the opening bank. In Alipay mode it repeats the
		// account for confirmation.
		if(mBankCand){
			findViewById(R.id.layout_name).setVisibility(View.VISIBLE);
			mPayAcount.setHint("请输入银行卡账号");
			mPayAcountAgain.setHint("请输入银行卡开户行");
		}else{
			mPayAcount.setHint("请输入支付宝账号");
			mPayAcountAgain.setHint("请确认支付宝账号");
		}
		// A prefilled account also fills the second field: with the same account for Alipay, or
		// with openbank for a bank card.
		if(!TextUtils.isEmpty(account)){
			mPayAcount.setText(account.trim());
			if(!mBankCand){
				mPayAcountAgain.setText(account.trim());
			}else{
				mPayAcountAgain.setText(openbank.trim());
			}
		}
		if(!TextUtils.isEmpty(tel)){
			mTelephone.setText(tel.trim());
		}
	}
	private void initWidget(){
		initTitle();
		mPayAcount=(EditText) findViewById(R.id.pay_acount);
		mPayAcountAgain=(EditText) findViewById(R.id.pay_acount_again);
		mTelephone=(EditText) findViewById(R.id.telephone);
		mSubmitBtn=(Button) findViewById(R.id.submit);
		mPayName = (EditText) findViewById(R.id.pay_name);
		mSubmitBtn.setOnClickListener(this);
		titleLeftBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:onBackPressed();break;
		case R.id.submit:
			// These locals shadow the account and openbank-related fields; they hold what the user
			// typed.
			String account=mPayAcount.getText().toString().trim();
			String accountAgain=mPayAcountAgain.getText().toString().trim();
			String name = "";
			if(mBankCand){
				name = mPayName.getText().toString().trim();
			}
			String mobile=mTelephone.getText().toString().trim();
			// The phone check runs first in both modes, so a bad number stops submission before
			// any other message.
			if(!SystemUtils.checkPhone(mobile)){
				ToastUtil.showShort(getApplicationContext(), "您输入的手机格式不对!");
				return;
			}
			// Computed in both modes, but its message is used only for Alipay. An empty result
			// means the inputs passed.
			String  inputVerify=FriendUtil.inputVerify(account, accountAgain, mobile);
			if(!mBankCand){
				if (!TextUtils.isEmpty(inputVerify)) {
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), inputVerify);
					return;
				}
			}else{
				// Bank-card checks run in order: name, then account, then opening bank. Only the
				// first missing value is reported.
				if(TextUtils.isEmpty(name)){
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),"请您输入收款人姓名");
					return;
				}
				if(TextUtils.isEmpty(account)){
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),"请您输入银行卡账号");
					return;
				}
				if(TextUtils.isEmpty(accountAgain)){
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),"请您输入银行卡开户行");
					return;
				}
				openbank = accountAgain;
			}
			HttpRestClient.doHttpRefundSubmit(SmartFoxClient.getLoginUserId(), customerId, mobile, account, payId,mBankCand,openbank,name, new JsonHttpResponseHandler(RefundActivity.this){

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (response.has("error_message")) {
						try {
							SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), response.getString("error_message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						// With no error_message, success is an empty JSON object; a reply with
						// other keys leaves the screen open.
						boolean b = response.keys().hasNext();
						if(!b){
							ToastUtil.showToastPanl("提交完成");
							onBackPressed();
						}
					}
					super.onSuccess(statusCode, response);
				}
			});
			break;
		}
		
	
	}
}
