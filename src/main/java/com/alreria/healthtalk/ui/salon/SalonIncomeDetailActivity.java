/*
 * Shows income detail rows for one date string received from the income list screen. Each request
 * empties the list first, then fills it from the parsed response and shows the money total the
 * adapter reports, along with a date label. The page buttons parse the date as an int and step it
 * by one before requesting again, so the date must be a whole number in int range.
 */
package com.alreria.healthtalk.ui.salon;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.SalonInComeDetailAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.SalonIncomeDetailEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.JsonParseUtils;

import java.util.ArrayList;

/**
 * 收入统计详情界面
 *
 */
public class SalonIncomeDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private Button mTitleBackBtn;
	private Button mTitleSureBtn;
	private Button pageUpBtn;
	private Button pageDownBtn;
	private TextView mMoneyTextView;
	private TextView mDateTextView;
	private TextView mTitleName;
	/**
	 * The same list instance is shared with the adapter and is cleared and refilled in place.
	 */
	private ArrayList<SalonIncomeDetailEntity> incomeDetailEntities;
	private ListView mListView;
	private SalonInComeDetailAdapter adapter;
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salon_income_detail);
		initWidget();
		initData();
	}

	private void initData() {
		incomeDetailEntities = new ArrayList<SalonIncomeDetailEntity>();
		adapter = new SalonInComeDetailAdapter(this, incomeDetailEntities);
		mTitleName.setText("收入详情");
		mListView.setAdapter(adapter);
		// Without a date extra, nothing is requested and date stays null.
		if (getIntent().hasExtra("date")) {
			date = getIntent().getExtras().getString("date");
			getIncomeDetailInfomation(SmartFoxClient.getSmartFoxClient().getUserId(), date);
		}
	}

	private void initWidget() {
		mTitleBackBtn = (Button) findViewById(R.id.title_back);
		mTitleSureBtn = (Button) findViewById(R.id.title_right);
		mTitleName = (TextView) findViewById(R.id.title_lable);
		mListView = (ListView) findViewById(R.id.list);
		mDateTextView = (TextView) findViewById(R.id.date);
		mMoneyTextView = (TextView) findViewById(R.id.money);
		pageDownBtn = (Button) findViewById(R.id.page_down);
		pageUpBtn = (Button) findViewById(R.id.page_up);
		mTitleBackBtn.setOnClickListener(this);
		pageDownBtn.setOnClickListener(this);
		pageUpBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.page_up:
			// Integer parsing drops leading zeros, so "0100" becomes "99". Text that is not a
			// number throws NumberFormatException.
			date = String.valueOf(Integer.valueOf(date)-1);
			getIncomeDetailInfomation(SmartFoxClient.getSmartFoxClient().getUserId(), date);
			break;
		case R.id.page_down:
			date = String.valueOf(Integer.valueOf(date)+1);
			getIncomeDetailInfomation(SmartFoxClient.getSmartFoxClient().getUserId(), date);
			break;
		}

	}

	/**
	 * 网络请求方法
	 * 
	 * @param customerId 用户id
	 * @param time 时间
	 */
	public void getIncomeDetailInfomation(String customerId, String time) {
		// Clearing and notifying before the request makes old rows disappear while waiting. With
		// no onFailure override here, a failed request leaves the list empty.
		incomeDetailEntities.clear();
		adapter.notifyDataSetChanged();
		HttpRestClient.doHttpFindInComeDetailData(customerId, time,
				new AsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, String content) {
						incomeDetailEntities.addAll(JsonParseUtils.getSalonIncomeDetail(content));
						adapter.notifyDataSetChanged();
						adapter.setMoney(0);
						mMoneyTextView.setText(String.format(getString(R.string.money),adapter.getMoney()));
						if (date != null) {
							// The label is the date followed by "总额", for example "100总额".
							mDateTextView.setText(new StringBuilder(String.valueOf(date))
									.append("总额").toString());
						}
						super.onSuccess(statusCode, content);
					}
				});
	}
}
