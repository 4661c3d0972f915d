/*
 * Dialog that offers a day ticket and a month ticket for a topic. It builds the ticket list as
 * JSON and opens the payment choice screen with the topic entity and that JSON. All values go
 * through the fragment arguments, so they are still there when the system rebuilds the dialog.
 */
package com.alreria.healthtalk.comm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.ui.salon.SalonSelectPaymentOptionActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买门票对话框:显示话题的日票、月票价格,购买时进入支付选择
 */
public class BuyNumFramentDialog extends DialogFragment {

	/**
	 * @param dayMoney 日票价格
	 * @param monthMoney 月票价格
	 */
	public static void showLodingDialog(FragmentManager fm, GroupInfoEntity entity, String name, int dayMoney, int monthMoney) {
		// Prices are whole numbers, in the same unit ("元") as the dialog text shows.
		BuyNumFramentDialog dialog = new BuyNumFramentDialog();
		Bundle args = new Bundle();
		args.putParcelable("entity", entity);
		args.putString("name", name);
		args.putInt("dayMoney", dayMoney);
		args.putInt("monthMoney", monthMoney);
		dialog.setArguments(args);
		// Committing with state loss allowed lets the dialog be shown even after the activity has
		// saved its state, for example after onSaveInstanceState.
		fm.beginTransaction().add(dialog, "buy_num_dialog").commitAllowingStateLoss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		// Declared final so the button callback can read them when it runs.
		final int dayMoney = args.getInt("dayMoney");
		final int monthMoney = args.getInt("monthMoney");
		String message = "进入《" + args.getString("name") + "》需要购买门票\n日票:" + dayMoney + "元\n月票:" + monthMoney + "元";
		return new AlertDialog.Builder(getActivity()).setTitle("购买门票").setMessage(message)
				.setPositiveButton("购买", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JSONObject ticketMsg = new JSONObject();
						try {
							JSONArray tickets = new JSONArray();
							// Ticket type 1 goes with the day price and type 2 with the month
							// price. With prices 5 and 100 the list is
							// [{TICKET_TYPE:1,CHARGING_STANDARDS:5},{TICKET_TYPE:2,CHARGING_STANDARDS:100}].
							tickets.put(new JSONObject().put("TICKET_TYPE", 1).put("CHARGING_STANDARDS", dayMoney));
							tickets.put(new JSONObject().put("TICKET_TYPE", 2).put("CHARGING_STANDARDS", monthMoney));
							ticketMsg.put("TICKET", tickets);
						} catch (JSONException e) {
						}
						Intent intent = new Intent(getActivity(), SalonSelectPaymentOptionActivity.class);
						intent.putExtra("parame", (GroupInfoEntity) args.getParcelable("entity"));
						intent.putExtra("ticketMsg", ticketMsg.toString());
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).create();
	}
}
