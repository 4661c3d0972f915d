/*
 * Shows the ticket options for a salon and pays for the chosen one from the wallet. onCreate reads
 * the salon entity from "parame" and builds one radio button for each entry of the TICKET array in
 * "ticketMsg". TICKET_TYPE is used as the button id, so the checked id is the ticket type sent to
 * the server. Pressing the wallet button posts the payment, copies the server's state into mState
 * and finishes. onDestroy then hands mState and the entity to SalonHttpUtil.onTicketResult, and
 * mState is still "0" if nothing was paid.
 */
package com.alreria.healthtalk.ui.salon;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;

/**
 * 沙龙门票支付:"parame" 沙龙,"ticketMsg" 门票信息(json,TICKET为[{TICKET_TYPE,CHARGING_STANDARDS}])
 * 以钱包支付,结果交给SalonHttpUtil.onTicketResult
 */
public class SalonSelectPaymentOptionActivity extends BaseFragmentActivity implements View.OnClickListener {
	/** 购票结果:"1" 成功(进入聊天),"0" 余额不足或未购票,"-1" 失败 */
	public interface OnBuyTicketHandlerListener {
		void onTicketHandler(String state, GroupInfoEntity entity);
	}

	private GroupInfoEntity mEntity;
	private RadioGroup mTicketGroup;
	/** 结果只交一次 */
	private String mState = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salon_select_payment_layout);
		mEntity = getIntent().getParcelableExtra("parame");
		setTitle("购买门票");
		((TextView) findViewById(R.id.salon_name)).setText(mEntity == null ? "" : mEntity.getName());
		mTicketGroup = (RadioGroup) findViewById(R.id.ticket_group);
		try {
			JSONArray tickets = new JSONObject(getIntent().getStringExtra("ticketMsg")).getJSONArray("TICKET");
			for (int i = 0; i < tickets.length(); i++) {
				JSONObject ticket = tickets.getJSONObject(i);
				RadioButton button = new RadioButton(this);
				// The ticket type doubles as the view id. Type 2 is labelled as a monthly ticket
				// and any other value as a daily ticket; for example {TICKET_TYPE:2,
				// CHARGING_STANDARDS:"30"} gives a button with id 2 reading 月票:30元.
				int type = ticket.optInt("TICKET_TYPE");
				button.setId(type);
				button.setText((type == 2 ? "月票:" : "日票:") + ticket.optString("CHARGING_STANDARDS") + "元");
				mTicketGroup.addView(button);
				// The first ticket is checked by default, so the choose-a-ticket toast in onClick
				// is reached only when no button was added.
				if (i == 0) mTicketGroup.check(type);
			}
		} catch (Exception e) {
			ToastUtil.showShort(getApplicationContext(), "没有门票信息");
		}
		findViewById(R.id.wallet_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing without an entity, because its id is needed for the payment.
		if (v.getId() != R.id.wallet_pay || mEntity == null) return;
		if (mTicketGroup.getCheckedRadioButtonId() == -1) {
			ToastUtil.showShort(getApplicationContext(), "请选择门票");
			return;
		}
		HttpRestClient.doHttpSalonWalletPayment(SmartFoxClient.getLoginUserId(), mEntity.getId(),
				String.valueOf(mTicketGroup.getCheckedRadioButtonId()), new AsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject object = new JSONObject(content);
							// A response without "state", or a body that fails to parse, is
							// treated as "-1"; {"state":"1","info":"..."} sets mState to "1" and
							// shows the info text.
							mState = object.optString("state", "-1");
							ToastUtil.showShort(getApplicationContext(), object.optString("info"));
						} catch (Exception e) {
							mState = "-1";
						}
						// finish leads to onDestroy, which delivers mState.
						finish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, including a back press before paying, when mState is still "0".
		SalonHttpUtil.onTicketResult(mState, mEntity);
	}
}
