/*
 * Sends a refund request for the order passed as "entity". A "type" of 2 selects bank card; any
 * other value, including a missing extra that defaults to 1, selects Alipay. The same two account
 * fields change meaning with the mode. For bank card the second field is the opening bank and the
 * payee name is required. For Alipay the second field confirms the account and
 * FriendUtil.inputVerify checks the inputs. The phone must then pass SystemUtils.checkPhone in
 * both modes. A reply with no error text shows a toast, sets RESULT_OK and finishes.
 */
package com.alreria.healthtalk.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.DoctorOrderDeatils;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendUtil;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.ViewFinder;

/**
 * 申请订单退款:type 1 退到支付宝,2 退到银行卡。提交退款账号,成功后返回(RESULT_OK)
 */
public class OrderPatientReFundActivity extends BaseFragmentActivity implements View.OnClickListener {
	private DoctorOrderDeatils mDeatils;
	/** 是否退到银行卡 */
	private boolean mBankCard;
	private EditText mAccount, mAccountAgain, mName, mPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_patient_refund_activity_layout);
		mDeatils = (DoctorOrderDeatils) getIntent().getSerializableExtra("entity");
		mBankCard = getIntent().getIntExtra("type", 1) == 2;
		titleTextV.setText(mBankCard ? "银行卡退款" : "支付宝退款");
		ViewFinder finder = new ViewFinder(this);
		mAccount = finder.find(R.id.refund_account);
		mAccountAgain = finder.find(R.id.refund_account_again);
		mName = finder.find(R.id.refund_name);
		mPhone = finder.find(R.id.refund_phone);
		// Without an order entity the amount line is left as laid out, and submit does nothing.
		if (mDeatils != null) {
			finder.setText(R.id.refund_money, "退款金额:" + mDeatils.getSERVICE_GOLD() + "元");
		}
		// 银行卡:第二栏为开户行,并填写收款人姓名
		if (mBankCard) {
			mAccount.setHint("请输入银行卡账号");
			mAccountAgain.setHint("请输入银行卡开户行");
			// The payee-name row appears only for bank cards.
			finder.find(R.id.refund_name_layout).setVisibility(View.VISIBLE);
		} else {
			mAccount.setHint("请输入支付宝账号");
			mAccountAgain.setHint("请确认支付宝账号");
			finder.find(R.id.refund_name_layout).setVisibility(View.GONE);
		}
		finder.onClick(R.id.refund_submit, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refund_submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// The request needs the order and service-customer ids from the entity.
		if (mDeatils == null) return;
		String account = mAccount.getText().toString().trim();
		String accountAgain = mAccountAgain.getText().toString().trim();
		String name = mName.getText().toString().trim();
		String phone = mPhone.getText().toString().trim();
		// Stays empty for Alipay; only bank-card requests send an opening bank.
		String openBank = "";
		if (mBankCard) {
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(account) || TextUtils.isEmpty(accountAgain)) {
				SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请填写收款人姓名、银行卡账号和开户行");
				return;
			}
			openBank = accountAgain;
		} else {
			// inputVerify returns an error text, or an empty or null one when the inputs pass.
			String error = FriendUtil.inputVerify(account, accountAgain, phone);
			if (!TextUtils.isEmpty(error)) {
				SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), error);
				return;
			}
		}
		// Runs after either branch, so a bank-card request also needs a valid phone.
		if (!SystemUtils.checkPhone(phone)) {
			ToastUtil.showShort(getApplicationContext(), "您输入的手机格式不对!");
			return;
		}
		// For Alipay the hidden name field is still read and sent.
		HttpRestClient.doHttpRefundSubmit(SmartFoxClient.getLoginUserId(), mDeatils.getSERVICE_CUSTOMER_ID(), phone, account,
				mDeatils.getORDER_ID(), mBankCard, openBank, name, new AsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, String content) {
						// filterErrorMessage returns null when the reply carries no error, which
						// is treated as success.
						String error = JsonParseUtils.filterErrorMessage(content);
						if (error != null) {
							SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), error);
						} else {
							ToastUtil.showShort(getApplicationContext(), "提交完成");
							setResult(RESULT_OK, new Intent());
							finish();
						}
						super.onSuccess(statusCode, content);
					}
				});
	}
}
