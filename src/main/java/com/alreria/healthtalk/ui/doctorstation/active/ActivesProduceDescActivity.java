/*
 * Shows one activity's description and a single action button whose label and click action come
 * from the prize-status JSON. That JSON first arrives in the "json" extra and is replaced by a
 * fresh query whenever a started screen returns. The description is fetched separately by
 * initData. updateUI picks one of four branches: a server error message, not yet drawn (opens
 * LucklyDrawActivity), drawn without a prize (dialog only), or drawn with a prize (opens
 * PrizeDetailActivity).
 */
package com.alreria.healthtalk.ui.doctorstation.active;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.ui.R;

/**
 * 活动信息，该活动的奖项
 * 用户进行抽奖
 * 奖品领取
 *
 */
public class ActivesProduceDescActivity extends BaseFragmentActivity implements View.OnClickListener {
		
	Button button;
	/**
	 * Current prize-status response that updateUI reads. It is set from the intent in initUI and
	 * overwritten after each return from a started screen.
	 */
	JSONObject mJson;
	 TextView contentTextV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actives_produce_desc_layout);
		initUI();
		initData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-queries the status on every return, whatever the request or result code, so the
		// button reflects a draw or claim made on the other screen.
		RequestParams params = new RequestParams();
		params.put("customerId", getIntent().getStringExtra("customerId"));
		params.put("activityId", getIntent().getStringExtra("activityId"));
		HttpRestClient.doHttpFindIsGetPrize(params, new JsonsfHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				mJson = response;
				updateUI();
			}
		});

	}
		
	private void initUI(){
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		contentTextV = (TextView) findViewById(R.id.textView1);
		contentTextV.setMovementMethod(ScrollingMovementMethod.getInstance());
		setTitle(getIntent().getStringExtra("title"));
		button = (Button) findViewById(R.id.activity_join);
		String json = getIntent().getStringExtra("json");
		// Must follow the findViewById for button, because updateUI sets its text and listener.
		mJson = JSON.parseObject(json);
		updateUI();
	}
	
	private void updateUI(){
		// An error_message in the status response takes precedence over isGet, and the button then
		// only shows that message.
		if(mJson.containsKey("error_message")){
			button.setText("马上参与");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), mJson.getString("error_message"));
				}
			});
		}else{
			// fastjson's getIntValue yields 0 when the key is absent, so a response without isGet
			// is treated as not yet drawn.
			int isGet = mJson.getIntValue("isGet");
			if(isGet==0){//未参与过，进入抽奖页面
				button.setText("马上参与");
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Copies this activity's own intent, so activityId and customerId carry
						// over while title and json are overwritten in the copy.
						Intent intent = new Intent(getIntent());
						intent.putExtra("title", mJson.getString("ACTIVITIES_NAME"));
						// The draw screen reads "json" as an array of prizes, so only the data
						// array is passed here, not the whole status object.
						intent.putExtra("json", mJson.getJSONArray("data").toJSONString());
						intent.setClass(ActivesProduceDescActivity.this, LucklyDrawActivity.class);
						startActivityForResult(intent, 1);
					}
				});
			}else {
				// Only the first entry of data is inspected. A RECEIVING_FLAG of "0" means the
				// user took part but has nothing to claim.
				if(mJson.getJSONArray("data").getJSONObject(0).getString("RECEIVING_FLAG").equals("0")){
					//参加过活动未得奖
					button.setText("马上参与");
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),"您已经参与过此次活动，不能重复参与。请您随时关注新的活动。");
						}
					});
				}else{//去领取页面
					button.setText("查看奖品");
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getIntent());
							// Passes just that first data entry as the prize record for the detail
							// screen.
							intent.putExtra("json", mJson.getJSONArray("data").getJSONObject(0).toJSONString());
							intent.setClass(ActivesProduceDescActivity.this, PrizeDetailActivity.class);
							startActivityForResult(intent, 2);
						}
					});
				}
			}
		}
	}
	
	private void initData(){
		RequestParams params = new RequestParams();
		// This request sends the id under ACTIVITIES_ID, while the status requests use activityId.
		params.put("ACTIVITIES_ID",getIntent().getStringExtra("activityId"));
		HttpRestClient.doHttpGetActivitiesDesc(params, new JsonsfHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// The description text is set only when the key is present. Otherwise the view
				// keeps whatever the layout gave it.
				if(response.containsKey("ACTIVITIES_DESC")){
					contentTextV.setText(response.getString("ACTIVITIES_DESC"));
				}

			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	
}
