/*
 * Shows three counts for the logged-in user, fetched from the server and optionally filtered by a
 * date picked in ChoiseDateActivity. onCreate builds the views and then calls initData. initData
 * sends the current date value with the user id and shows the comma-separated reply in three text
 * views. Tapping the date label or icon starts the picker with request code 1000. onActivityResult
 * then updates date and the label and fetches the counts again.
 */
package com.alreria.healthtalk.ui.buyandsell;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.recharge.ChoiseDateActivity;
import com.alreria.healthtalk.utils.TimeUtil;

/**
 * 
 * <b>功能描述</b>：购买统计<br>
 */
public class RecommentOnlickCount extends BaseFragmentActivity implements
		View.OnClickListener  {
	
	private TextView onclick_count;
	private TextView tuijian_count;
	private TextView buy_count;
	private TextView nowTime;//选择个日期
	/**
	 * Sent as-is on the first request. A picked date sets it to year plus selected value, and a
	 * result with no data sets it to null.
	 */
	private String date = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommendation_onlickcount);
		initTitle();
		initView();
		initData();
	}
	
	
	private void initView() {
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("统计");
		onclick_count = (TextView) findViewById(R.id.onclick_count);
		tuijian_count = (TextView) findViewById(R.id.tuijian_count);
		buy_count = (TextView) findViewById(R.id.buy_count);
		
		findViewById(R.id.date_icon).setOnClickListener(this);
		nowTime = (TextView) findViewById(R.id.date_text);
		nowTime.setOnClickListener(this);
		// The default label is the first four characters of TimeUtil.getMoneyTime(). onClick
		// relies on that short length to tell the default label from a picked date.
		nowTime.setText(new StringBuilder(TimeUtil.getMoneyTime().substring(0, 4)).toString());
	}
	
	private void initData() {
		
		HttpRestClient.doHttpRecommentOnlickCount(date,SmartFoxClient.getLoginUserId(), "", "", new AsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, String callback) {
				super.onSuccess(statusCode, callback);
				// The reply must hold at least three comma-separated fields, in this order:
				// recommended, clicks, buys. For example "3,10,1" shows 3, 10 and 1.
				String[] queryCount = callback.split(",");
				tuijian_count.setText(queryCount[0]);
				onclick_count.setText(queryCount[1]);
				buy_count.setText(queryCount[2]);
			}
		});
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 1000:
				if (data != null) {
					Bundle extras = data.getExtras();
					// 未选择日期时不刷新
					if (extras.containsKey("nothing")) {
						break;
					}
					// With year Y and selected value D, the label becomes "Y-D" and the request
					// value becomes "YD", without the dash.
					String selectedDate = extras.getString("date");
					String year = extras.getString("year");
					nowTime.setText(new StringBuilder(String.valueOf(year)).append("-").append(selectedDate).toString());
					date = new StringBuilder(String.valueOf(year)).append(selectedDate).toString();
				} else {
					// A result with no data clears the filter and restores the default label; the
					// counts are still fetched again below.
					date =null;
					nowTime.setText(new StringBuilder(TimeUtil.getMoneyTime().substring(0, 4)).toString());
				}
				initData();
				break;
			}
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
			break;
			
		case R.id.date_icon:
		case R.id.date_text:
			Intent intent = new Intent(this, ChoiseDateActivity.class);
			// A label shorter than five characters is still the four-character default, so the
			// picker gets the full getMoneyTime() value instead of the label text.
			if (nowTime.getText().toString().length() < 5) {
				intent.putExtra("date", TimeUtil.getMoneyTime());
			}else {
				intent.putExtra("date", nowTime.getText().toString());
			}
			startActivityForResult(intent, 1000);
			
			break;
		}
	}

}
