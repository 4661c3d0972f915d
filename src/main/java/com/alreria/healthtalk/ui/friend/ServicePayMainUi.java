/*
 * Shows an unpaid service order from the "json" extra together with the doctor from
 * "doctorInfoEntity", and closes at once if either is missing. The pay button first queries the
 * wallet balance, passing the service date and a payment URL built by payUrl. onBalance then
 * handles the reply. An error message opens a dialog. A "LING" key goes straight to the doctor
 * through FriendHttpUtil.onItemClick. A "Balance" key opens SelectPaymentOptionActivity with the
 * URL, balance, phone and password flags, then this screen finishes. mOrder, mDoctor and mDate are
 * set in onCreate and read by every later step.
 */
package com.alreria.healthtalk.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctor.SelectPaymentOptionActivity;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.TimeUtil;
import com.alreria.healthtalk.utils.ViewFinder;

/**
 * 支付未付款的服务订单:显示订单("json")和医生("doctorInfoEntity"),
 * 支付时先查钱包余额,再到支付方式界面(免费服务直接进入对话)
 */
public class ServicePayMainUi extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Parsed order; a parse failure leaves it null, which the check after the doctor lookup turns
	 * into finish().
	 */
	private JSONObject mOrder;
	private CustomerInfoEntity mDoctor;
	/** 服务日期 yyyyMMdd */
	private String mDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_pay_layout);
		titleTextV.setText("支付订单");
		// Any parse exception is swallowed on purpose; the null check below handles it.
		try {
			mOrder = JSON.parseObject(getIntent().getStringExtra("json"));
		} catch (Exception e) {
		}
		mDoctor = (CustomerInfoEntity) getIntent().getParcelableExtra("doctorInfoEntity");
		if (mOrder == null || mDoctor == null) {
			finish();
			return;
		}
		String start = mOrder.getString("SERVICE_START");
		// Keeps the first 8 characters of SERVICE_START when it has at least 8 (a 12-character
		// value keeps characters 0–7); a shorter or missing value leaves mDate null.
		mDate = start != null && start.length() >= 8 ? start.substring(0, 8) : null;
		// SERVICE_PRICE is shown when present, otherwise SERVICE_GOLD.
		String price = mOrder.getString("SERVICE_PRICE") != null ? mOrder.getString("SERVICE_PRICE") : mOrder.getString("SERVICE_GOLD");
		ViewFinder finder = new ViewFinder(this);
		finder.setText(R.id.pay_doctor_name, mDoctor.getNickName());
		finder.setText(R.id.pay_service_name, mOrder.getString("SERVICE_TYPE_SUB"));
		finder.setText(R.id.pay_service_price, price + "元");
		finder.setText(R.id.pay_service_time, TimeUtil.getFormatTime(start));
		finder.setText(R.id.pay_patient_name, mOrder.getString("PATIENT_NAME"));
		finder.setText(R.id.pay_patient_phone, mOrder.getString("PATIENT_PHONE"));
		finder.setText(R.id.pay_service_place, mOrder.getString("SERVICE_PLACE"));
		finder.setText(R.id.pay_advice_content, mOrder.getString("ADVICE_CONTENT"));
		// 门诊加号才有患者和地点
		finder.find(R.id.pay_patient_layout).setVisibility("3".equals(mOrder.getString("SERVICE_TYPE_ID")) ? View.VISIBLE : View.GONE);
		finder.onClick(R.id.pay_button, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_button:
			// The balance request carries the same payment URL that the payment-option screen
			// receives later.
			HttpRestClient.doHttpWalletBalanceServlet(mDate, payUrl(), new AsyncHttpResponseHandler(this) {
				@Override
				public void onSuccess(int statusCode, String content) {
					onBalance(content);
					// onBalance runs before the base handler's own success handling.
					super.onSuccess(statusCode, content);
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilt from the same order fields on each call, so the balance request and the payment
	 * screen get identical values.
	 */
	private String payUrl() {
		return HttpRestClient.doHttpPayment(mDate, SmartFoxClient.getLoginUserId(), mDoctor.getId(), mOrder.getString("SERVICE_TYPE_ID"),
				mOrder.getString("SERVICE_ITEM_ID"), mOrder.getString("SERVICE_TYPE_SUB_ID"), null);
	}

	/** 余额查询结果:免费服务直接对话,否则选择支付方式 */
	private void onBalance(String content) {
		// A non-null server error is shown in a dialog and the user stays on this screen.
		String error = JsonParseUtils.filterErrorMessage(content);
		if (error != null) {
			SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), error);
			return;
		}
		JSONObject json;
		try {
			json = JSON.parseObject(content);
		} catch (Exception e) {
			// Content that cannot be parsed is ignored silently.
			return;
		}
		if (json == null) return;
		// "LING" is checked first, so a reply carrying both keys goes to the chat and not to
		// payment. A reply with neither key does nothing.
		if (json.containsKey("LING")) {
			FriendHttpUtil.onItemClick(this, mDoctor);
		} else if (json.containsKey("Balance")) {
			Intent intent = new Intent(this, SelectPaymentOptionActivity.class);
			intent.putExtra("url", payUrl());
			intent.putExtra("money", json.getString("Balance"));
			intent.putExtra("BindPhone", json.getString("BindPhone"));
			intent.putExtra("isSetPsw", json.getString("isSetPsw"));
			intent.putExtra("mCustomerInfoEntity", mDoctor);
			intent.putExtra("SERVICE_ITEM_ID", mOrder.getString("SERVICE_ITEM_ID"));
			startActivity(intent);
			// Finishing means back from the payment screen does not return to this order.
			finish();
		}
	}
}
