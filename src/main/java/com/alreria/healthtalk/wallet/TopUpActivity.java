/*
 * Shows the amount passed in the "money" extra. The pay button sends a buy-money request for the
 * logged-in user with that amount, and the reply is reported in a one-button dialog. The screen
 * never sets a result or finishes itself, so the caller gets the default result.
 */
package com.alreria.healthtalk.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;

/**
 * 钱包充值:为金额"money"下充值订单并去支付。
 * 这里没有支付渠道,支付的结果总是未支付,所以不回传 RESULT_OK
 */
public class TopUpActivity extends BaseFragmentActivity implements View.OnClickListener {

	private String mMoney;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.wallet_top_up_layout);
		titleTextV.setText(R.string.wallet_top_up);
		// The amount stays the string it was received as, and that string goes unchanged to both
		// the label and the request. A missing extra gives null in both.
		mMoney = getIntent().getStringExtra("money");
		((TextView) findViewById(R.id.top_up_money)).setText(getString(R.string.wallet_top_up_money, mMoney));
		findViewById(R.id.pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tap sends its own request with the amount read in onCreate.
		HttpRestClient.doHttpBuyMoney(SmartFoxClient.getLoginUserId(), mMoney, new JsonsfHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// A reply that carries INFO shows that text as it is; any other reply falls back
				// to the fixed unpaid message.
				if (response.containsKey("INFO")) {
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), response.getString("INFO"));
				} else {
					// 支付渠道的应答:未支付
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), getString(R.string.wallet_pay_unpaid));
				}
			}
		});
	}
}
