/*
 * Shows the wallet balance and lets the user top up or settle it, after checking that a phone is
 * bound and a payment password is set. Each onStart fetches the wallet state, fills the view and
 * flags from the response, and passes the password and phone flags to the host activity. Clicks
 * open a dialog or another screen, and doubleDialogFlag tells the shared dialog callback which
 * screen to open. onActivityResult updates the flags when those screens return OK.
 */
package com.alreria.healthtalk.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.home.WalletMainActivity;
import com.alreria.healthtalk.ui.setting.SettingPhoneBound;

/**
 * 我的钱包界面
 */
public class MyBalanceFragment extends Fragment implements View.OnClickListener,
		DoubleBtnFragmentDialog.OnDilaogClickListener,SingleBtnFragmentDialog.OnClickSureBtnListener{

	private TextView mBalanceTv;//余额
	private Button mTopUp;//充值
	private EditText mTopUpMoney;//充值编辑
	private Button settlementBtn;//余额结算
	/**
	 * Set from BALANCE_INFO_CODE: code 0 clears it, 1 sets it, and any other code leaves it
	 * unchanged; confirming the reminder dialog opens settlement only when this is true.
	 */
	private boolean isSettlement = false;
	private int balance_info_code = -1;
	private String settlementReminder;//余额结算提示

	private Activity mMyWalletMainActivity;
	private String money;//充值金额
	/**
	 * Boxed so they stay null until the server has answered; every check in onClick tests for null
	 * first, so an unanswered state counts as not set.
	 */
	private Boolean isPayPwd,isBDPhone;
	private boolean isNoticeSms;
	private String isBDPhoneNum;
	private View v;
	/**
	 * 1 means the open two-button dialog asks for a payment password, 2 means it asks for phone
	 * binding; read in onClick(DialogFragment, View).
	 */
	private int doubleDialogFlag;
	private String settlementMessage;
	private String mBankNumber;

	/**
	 * Request code for the top-up screen, kept apart from 1 (password setup) and 2 (phone binding)
	 * so onActivityResult can tell the three results apart.
	 */
	public static final int TOPUPCODE=3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.my_balance_layout, null);
		initWidget(v);
		initDate(v);
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		// The host is a WalletMainActivity or a MyWalletMainActivity; both take the settings flags.
		mMyWalletMainActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		// Runs on every start, so returning from the password, phone or top-up screens fetches
		// fresh wallet state.
		HttpRestClient.doHttpWalletBalance(null,
				new JsonsfHttpResponseHandler(getActivity()) {
					@Override
					public void onSuccess(int statusCode,
							JSONObject response) {
						// An INFO key carries a message instead of wallet data: the message is
						// shown in a dialog and the activity goes back.
						if (response.containsKey("INFO")) {
							SingleBtnFragmentDialog.showDefault(
									MyBalanceFragment.this.getFragmentManager(),
									response.getString("INFO"));
							MyBalanceFragment.this.getActivity()
									.onBackPressed();
						} else {
							// The root view was hidden by initDate, so it becomes visible only
							// once wallet data has arrived.
							v.setVisibility(View.VISIBLE);
							// 余额
							if (response.containsKey("YELLOW_BOY")) {
								money = response.getString("YELLOW_BOY");
								mBalanceTv.setText(response
										.getString("YELLOW_BOY"));
							}
							if (response.containsKey("BALANCE")) {
								if (response.getIntValue("BALANCE") == 1) {
									settlementBtn.setVisibility(View.VISIBLE);
								} else {
									settlementBtn.setVisibility(View.GONE);
								}
							}
							if (response.containsKey("BALANCE_INFO")) {
								settlementReminder = response
										.getString("BALANCE_INFO");
							}
							if (response.containsKey("BALANCE_INFO_CODE")) {
								balance_info_code = response
										.getIntValue("BALANCE_INFO_CODE");
								switch (balance_info_code) {
								case 0:
									isSettlement = false;
									break;
								case 1:
									isSettlement = true;
									break;

								default:
									break;
								}
							}
							if (response.containsKey("BALANCE_NOTICE_SMS")) {
								if (response.getIntValue("BALANCE_NOTICE_SMS") == 1) {
									isNoticeSms = true;
								} else {
									isNoticeSms = false;
								}
							}
							if (response.containsKey("BALANCE_ACCOUNT_INFO")) {
								settlementMessage = response
										.getString("BALANCE_ACCOUNT_INFO");
							}

							// 绑定手机号
					 if (response.containsKey("BD_TELEPHONE")) {
						// A BD_TELEPHONE of "0" means no phone is bound; any other value is kept
						// as the bound number.
						if(response.getString("BD_TELEPHONE").equals("0")){
							isBDPhone = false;//未绑定手机号
						}else{
							isBDPhone = true;
							isBDPhoneNum =response.getString("BD_TELEPHONE");//已经绑定手机号
						}
								
							}
							if(response.containsKey("BANK_ACCOUNT")){
								mBankNumber = response.getString("BANK_ACCOUNT");
							}
							// 支付密码
							if (response.containsKey("PAYMENT_PASS")) {
								if (response.getIntValue("PAYMENT_PASS") == 1) {
									isPayPwd = true;//已经在服务器设置支付密码
								} else {
									isPayPwd = false;//还没有设置支付密码
								}
							}
							// The flags are passed even when some keys were missing, in which case
							// the boxed ones may still be null.
							if (mMyWalletMainActivity instanceof MyWalletMainActivity) {
								((MyWalletMainActivity) mMyWalletMainActivity).setInitDate(isPayPwd, isBDPhone, isBDPhoneNum, isNoticeSms);
							} else {
								((WalletMainActivity) mMyWalletMainActivity).setInitDate(isPayPwd,
									isBDPhone, isBDPhoneNum,isNoticeSms);
							}
							super.onSuccess(statusCode, response);
						}
					}
				});
		super.onStart();
	}

	/**
	 * 初始化数据
	 * 
	 * @param v
	 */
	private void initDate(View v) {
		v.setVisibility(View.GONE);
	}

	/**
	 * 初始化控件
	 */
	private void initWidget(View v) {
		settlementBtn = (Button) v.findViewById(R.id.settlement);
		mBalanceTv = (TextView) v.findViewById(R.id.balance);
		mTopUp = (Button) v.findViewById(R.id.top_up);
		mTopUpMoney = (EditText) v.findViewById(R.id.top_up_money);
		settlementBtn.setOnClickListener(this);
		mTopUp.setOnClickListener(this);
		if (SmartFoxClient.getLoginUserInfo().isDoctor()) {
			((TextView) v.findViewById(R.id.desc))
					.setText("收入结算: 每月10日之前, 壹健康统一结算, 发送至您的个人账户中");
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.settlement://余额结算
			// Checks in order: a balance of exactly "0" needs no settlement; a bound phone plus a
			// set password shows the reminder with this fragment as the sure-button listener; a
			// bound phone with no password opens the password dialog (flag 1); otherwise the
			// phone-binding dialog opens (flag 2).
			if (money != null && money.equals("0")) {
				SingleBtnFragmentDialog.showDefault(getChildFragmentManager(),
						"您的钱包没有余额，无需结算");
			} else if (isBDPhone != null && isBDPhone) {
				if (isPayPwd != null && isPayPwd) {
					SingleBtnFragmentDialog.showDefault(
							getFragmentManager(), settlementReminder, this);
				} else {
					doubleDialogFlag = 1;
					DoubleBtnFragmentDialog.showDefault(
							getChildFragmentManager(),
							"使用钱包结算功能，需设置钱包支付密码，目前您尚未设置.", "稍后再说",
							"现在设置", this);
				}
			} else {
				doubleDialogFlag = 2;
				DoubleBtnFragmentDialog.showDefault(getFragmentManager(),
						"使用钱包结算功能，需绑定手机，目前您尚未绑定", "稍后再说", "现在绑定", this);
			}

			break;
		case R.id.top_up:
			String count=mTopUpMoney.getText().toString().trim();
			// The trimmed amount is rejected when empty or equal to "0"; otherwise a bound phone
			// is required before TopUpActivity receives the amount as the money extra.
			if (TextUtils.isEmpty(count)|| count.equals("0")) {
				SingleBtnFragmentDialog.showDefault(getChildFragmentManager(), "请输入充值金额");
			}else{
				if (isBDPhone != null && isBDPhone) {
					if (!mTopUpMoney.getText().toString().trim().equals("")) {
						Intent intent = new Intent(getActivity(),
								TopUpActivity.class);
						intent.putExtra("money", mTopUpMoney.getText().toString()
								.trim());
						startActivityForResult(intent, TOPUPCODE);
					} else {
						SingleBtnFragmentDialog.showDefault(
								MyBalanceFragment.this.getFragmentManager(), "请填写要充值的金额");
					}
				} else {
					doubleDialogFlag = 2;
					DoubleBtnFragmentDialog
							.showDefault(
									MyBalanceFragment.this.getFragmentManager(),
									"使用钱包支付,需绑定手机并设置支付密码,您目前未绑定手机.", "稍后再说",
									"现在绑定", this);
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onDismiss(DialogFragment dialog) {}

	@Override
	public void onClick(DialogFragment dialog, View v) {
		// The flag set when the dialog was shown picks the target: 1 opens PwdSettingActivity with
		// request code 1, and 2 opens SettingPhoneBound with request code 2.
		switch (doubleDialogFlag) {
		case 1:
			Intent intent = new Intent(getActivity(), PwdSettingActivity.class);
			intent.putExtra("isPayPwd", isPayPwd);
			intent.putExtra("isBDPhoneNum", isBDPhoneNum);
			startActivityForResult(intent, 1);
			break;
		case 2:
			Intent intent1 = new Intent(getActivity(),
					SettingPhoneBound.class);
			startActivityForResult(intent1, 2);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付密码
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			isPayPwd = true;
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// 绑定手机
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			// A binding result counts only with a phone_num extra; an OK result without that extra
			// marks the phone as unbound.
			if (data.hasExtra("phone_num")) {
				isBDPhone = true;
				isBDPhoneNum = data.getExtras().getString("phone_num");
				super.onActivityResult(requestCode, resultCode, data);
				return;
			} else {
				isBDPhone = false;
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
		}
		//充值后请求服务器
		if (requestCode == TOPUPCODE && resultCode == Activity.RESULT_OK) {
			// After a successful top-up the root view is hidden again; only the success branch of
			// the balance request in onStart makes it visible.
			initDate(v);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClickSureHander() {
		
		// Reached when the settlement reminder dialog is confirmed; SettlementActivity gets the
		// account message, the balance and the bound number, plus the bank account only when the
		// server returned one.
		if (isSettlement) {
			Intent intent = new Intent(getActivity(),
					SettlementActivity.class);
			intent.putExtra("settlementMessage", settlementMessage);
			intent.putExtra("money", money);
			intent.putExtra("isBDPhoneNum", isBDPhoneNum);
			if(!TextUtils.isEmpty(mBankNumber)){
				intent.putExtra("bank", mBankNumber);
			}
			startActivity(intent);
		}
	}

}
