/*
 * Lets a salon's ticket prices be switched on or off and edited, for the group whose id arrives as
 * the "groupId" extra. onCreate builds the views, then asks the server for the current tickets.
 * The reply is kept in mJsonObject and fills the two price fields and their allowed-range hints.
 * On submit, the same object has its "ticket" array replaced and is posted back whole. The array
 * is empty when the toggle is off, or holds a day and a month entry once both prices pass range
 * checks. Submitting does nothing until that first reply has arrived.
 */
package com.alreria.healthtalk.ui.salon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import org.apache.commons.lang.math.NumberRange;
import org.apache.commons.lang.math.NumberUtils;

/**
 * 沙龙门票设置 Ui
 *
 */
public class SalonTicketActivity extends BaseFragmentActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	String groupId;

	EditText dayEditText,monEditText;
	ToggleButton mToggleButton;

	/**
	 * 服务器返回的门票信息
	 */
	JSONObject mJsonObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salon_ticket);

		// Saved state is read first, so a recreated activity keeps the group it was opened for;
		// onSaveInstanceState writes it back under the same key.
		if (savedInstanceState != null) {
			groupId = savedInstanceState.getString("groupId");
		}else {
			groupId = getIntent().getStringExtra("groupId");
		}

		initUI();

		initDate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("groupId", groupId);
	}

	private void initUI(){
		initTitle();
		titleTextV.setText("门票设置");
		titleLeftBtn.setOnClickListener(this);

		setRightBtnYellowBg("提交", this);

		dayEditText = (EditText) findViewById(R.id.day_et);
		monEditText = (EditText) findViewById(R.id.month_et);

		mToggleButton = (ToggleButton) findViewById(R.id.set_on_off);
		mToggleButton.setOnClickListener(this);
		mToggleButton.setOnCheckedChangeListener(this);
		// Called after the listener is registered, so if this changes the state, onCheckedChanged
		// runs and updates the layout; the server reply may later switch it off.
		mToggleButton.setChecked(true);

		findViewById(R.id.special_peoples).setOnClickListener(this);
	}


	//--------------------------数据请求
	private void initDate() {
		// The query is asynchronous; until onSuccess stores a reply without error_message,
		// mJsonObject stays null and both onSubmit and the toggle click leave it alone.
		HttpRestClient.doHttpQuerySalonPrice(groupId, "findSalonTicketMsg", new JsonsfHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				if (response.containsKey("error_message")) {
					ToastUtil.showLong(getApplicationContext(), response.getString("error_message"));
				} else {
					mJsonObject = response;
					onParseData();
				}
			}
		});
	}

	/**
	 * 在服务器返回数据成功后加载数据
	 */
	private void onParseData() {
		JSONArray jsonArray = mJsonObject.getJSONArray("ticket");

		// A missing or empty ticket array means no paid tickets, so the toggle goes off. Otherwise
		// index 0 is read as the day ticket and index 1 as the month ticket, the same order
		// onSubmit writes them in (ticketType "1" then "2").
		if (jsonArray == null || jsonArray.size() == 0) {

			mToggleButton.setChecked(false);

		}else {

			mToggleButton.setChecked(true);
			dayEditText.setText(jsonArray.getJSONObject(0).getString("charge"));
			monEditText.setText(jsonArray.getJSONObject(1).getString("charge"));
		}

		// Hints show the allowed range as "min-max", for example "10-50" when dayMinCharge is 10
		// and dayMaxCharge is 50.
		dayEditText.setHint(mJsonObject.getString("dayMinCharge")+"-"+mJsonObject.getString("dayMaxCharge"));
		monEditText.setHint(mJsonObject.getString("monMinCharge")+"-"+mJsonObject.getString("monMaxCharge"));
	}

	/**
	 * 点击提交
	 */
	private void onSubmit() {


		// Toggle off: the ticket list is replaced with an empty array and sent at once, without
		// reading the price fields.
		if (mJsonObject != null && !mToggleButton.isChecked()) {

			JSONArray jsonArray = new JSONArray();
			mJsonObject.put("ticket", jsonArray);

			sendTicketSet();
		}else if (mJsonObject != null && mToggleButton.isChecked()){

			//判断日票有效性
			String daValue = dayEditText.getText().toString();
			NumberRange daRange = new NumberRange(mJsonObject.getIntValue("dayMinCharge"),mJsonObject.getIntValue("dayMaxCharge"));
			// Empty or non-numeric text fails isNumber; otherwise the text is parsed as a float
			// and must lie in the range built from the server's limits, which getIntValue reads as
			// ints. With limits 10 and 50, "20.5" passes, while "60" or "abc" shows 日票设置错误10-50
			// and returns before anything is sent.
			if (!NumberUtils.isNumber(daValue) || !daRange.containsFloat(NumberUtils.toFloat(daValue))) {
				ToastUtil.showLong(this, "日票设置错误"+mJsonObject.getString("dayMinCharge")+"-"+mJsonObject.getString("dayMaxCharge"));
				return;
			}
			//判断月票有效性
			String monValue = monEditText.getText().toString();
			NumberRange monRange = new NumberRange(mJsonObject.getIntValue("monMinCharge"),mJsonObject.getIntValue("monMaxCharge"));
			// Same check for the month price; it runs only once the day price is valid, so each
			// tap shows at most one error toast.
			if (!NumberUtils.isNumber(monValue) || !monRange.containsFloat(NumberUtils.toFloat(monValue))) {
				ToastUtil.showLong(this, "月票设置错误"+mJsonObject.getString("monMinCharge")+"-"+mJsonObject.getString("monMaxCharge"));
				return;
			}

			// Charges are stored as the text the user typed, not as the parsed float.
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("ticketType", "1");
			jsonObject1.put("charge", daValue);

			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put("ticketType", "2");
			jsonObject2.put("charge", monValue);

			JSONArray jsonArray = new JSONArray();
			jsonArray.add(jsonObject1);
			jsonArray.add(jsonObject2);

			mJsonObject.put("ticket", jsonArray);

			sendTicketSet();
		}
	}

	/** Sends the ticket settings; a refused update shows the server's error_message. */
	private void sendTicketSet() {
		RequestParams param = new RequestParams();
		param.put("type", "salonTicketSet");
		// The whole server reply is posted back with its other fields unchanged; only "ticket" has
		// been rewritten, by onSubmit or by the toggle click.
		param.put("parameter", mJsonObject.toJSONString());
		HttpRestClient.doHttpSalonSpecialPriceGroupSet(param,new JsonsfHttpResponseHandler(SalonTicketActivity.this){
			@Override
			public void onSuccess(int statusCode, JSONObject responseJSON) {
				super.onSuccess(statusCode, responseJSON);
				if (responseJSON.containsKey("error_message")) {
					ToastUtil.showLong(getApplicationContext(), responseJSON.getString("error_message"));
				} else {
					ToastUtil.showShort("操作成功");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back://返回
			onBackPressed();
			break;

		case R.id.title_right2:
			onSubmit();
			break;
		case R.id.set_on_off://付费非付费开关
			// Turning the toggle off clears the ticket list in the kept object right away. Turning
			// it on leaves the list as it is until onSubmit rebuilds it.
			if (mJsonObject != null && !mToggleButton.isChecked()) {
				mJsonObject.put("ticket", new JSONArray());
			}
			break;
		case R.id.special_peoples:
			Intent intent = new Intent(this,SalonSpecialPeoplesGroupListActivity.class);
			// The id is passed under the key "groupid", in lower case, unlike the "groupId" key
			// this screen reads.
			intent.putExtra("groupid", groupId);
			startActivity(intent);

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
		// line_lyout is visible only while the toggle is on; when it is off, the view is set to
		// GONE and takes no space in the layout.
		if (checked) {
			findViewById(R.id.line_lyout).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.line_lyout).setVisibility(View.GONE);
		}
	}
}
