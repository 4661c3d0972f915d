/*
 * Payment screen for a doctor service. onCreate reads the order details from intent extras (the
 * payment url, the bound phone, the password flag, the doctor entity and the balance) and selects
 * wallet payment by default. pay() checks the wallet preconditions, builds RequestParams with the
 * pay type and SERVICE_ITEM_ID, and posts them to the given url while a loading dialog is shown.
 * When the response carries no error, the screen opens the chat with the doctor if an entity was
 * passed, then closes itself.
 */
package com.alreria.healthtalk.ui.doctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.ToastUtil;

/**
 * 购买医生服务的支付方式:钱包(需绑定手机并设置支付密码)、银联、支付宝。
 * 按所选方式请求支付地址(url),支付成功后进入与医生的对话
 */
public class SelectPaymentOptionActivity extends BaseFragmentActivity implements View.OnClickListener {
	private String mUrl;
	private String mBindPhone;
	/**
	 * Wallet payment requires this to be exactly "1"; any other value, null included, blocks it.
	 */
	private String mIsSetPsw;
	private CustomerInfoEntity mCustomerInfoEntity;
	private RadioGroup mPayGroup;
	private EditText mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_payment_option);
		titleTextV.setText("选择支付方式");
		mUrl = getIntent().getStringExtra("url");
		mBindPhone = getIntent().getStringExtra("BindPhone");
		mIsSetPsw = getIntent().getStringExtra("isSetPsw");
		mCustomerInfoEntity = (CustomerInfoEntity) getIntent().getParcelableExtra("mCustomerInfoEntity");
		TextView doctor = (TextView) findViewById(R.id.pay_doctor_name);
		doctor.setText(mCustomerInfoEntity == null ? "" : mCustomerInfoEntity.getNickName());
		TextView balance = (TextView) findViewById(R.id.pay_balance);
		// The balance is shown exactly as it arrives in the "money" extra and is not computed
		// here.
		balance.setText("钱包余额:" + getIntent().getStringExtra("money") + "元");
		mPassword = (EditText) findViewById(R.id.pay_password);
		mPayGroup = (RadioGroup) findViewById(R.id.pay_group);
		mPayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 只有钱包支付要输入支付密码
				mPassword.setVisibility(checkedId == R.id.pay_wallet ? View.VISIBLE : View.GONE);
			}
		});
		// The listener is set before this default check, so the check runs it and the password
		// field is shown.
		mPayGroup.check(R.id.pay_wallet);
		findViewById(R.id.pay_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_sure:
			pay();
			break;
		default:
			break;
		}
	}

	private void pay() {
		RequestParams params = new RequestParams();
		// Wallet checks run in order: bound phone, password set, then password entered. The first
		// check that fails shows a message and stops without sending any request.
		int checked = mPayGroup.getCheckedRadioButtonId();
		if (checked == R.id.pay_wallet) {
			if (TextUtils.isEmpty(mBindPhone)) {
				SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "为了您的账户安全，请先绑定手机");
				return;
			}
			if (!"1".equals(mIsSetPsw)) {
				SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请先设置钱包支付密码");
				return;
			}
			String password = mPassword.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				ToastUtil.showShort(getApplicationContext(), "请输入支付密码");
				return;
			}
			params.put("PAY_TYPE", "wallet");
			params.put("PASSWORD", password);
		} else if (checked == R.id.pay_unionpay) {
			params.put("PAY_TYPE", "unionpay");
		} else {
			params.put("PAY_TYPE", "alipay");
		}
		// The service item id is added for every pay type.
		params.put("SERVICE_ITEM_ID", getIntent().getStringExtra("SERVICE_ITEM_ID"));
		HttpRestClient.doHttpPayServiceOrder(mUrl, params, new AsyncHttpResponseHandler(this) {
			@Override
			public void onStart() {
				// The loading dialog opens when the request starts and is dismissed in onFinish.
				LodingFragmentDialog.showLodingDialog(getSupportFragmentManager(), "正在支付...");
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// filterErrorMessage gives null when the response has no error; otherwise the
				// message is shown and the screen stays open so the user can try again.
				String error = JsonParseUtils.filterErrorMessage(content);
				if (error != null) {
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), error);
				} else {
					ToastUtil.showShort(getApplicationContext(), "支付成功");
					if (mCustomerInfoEntity != null) {
						// Opens the conversation with the paid doctor before this screen finishes.
						FriendHttpUtil.onItemClick(SelectPaymentOptionActivity.this, mCustomerInfoEntity);
					}
					finish();
				}
				super.onSuccess(statusCode, content);
			}

			@Override
			public void onFinish() {
				LodingFragmentDialog.dismiss(getSupportFragmentManager());
				super.onFinish();
			}
		});
	}
}
