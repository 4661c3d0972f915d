/*
 * Screen that lets a doctor switch one service on or off and edit that service's description. On
 * create it reads the service id and name from the launching intent, then loads the current on/off
 * state, description and selection count from the server. Toggling the switch posts the new state
 * to the server. Tapping the description opens an explain screen, and the text it returns is shown
 * and saved. After a toggle the server accepts, going back returns RESULT_OK with an isUpdate
 * extra.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.CommonExplainActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约服务开关
 */
public class DoctorMarkTalkFragment extends BaseFragmentActivity implements
		View.OnClickListener,
		 CompoundButton.OnCheckedChangeListener {

	/**
	 * Service type id from the intent, sent with every server request; the value "3" also picks
	 * the alternative label.
	 */
	private String SERVICE_TYPE_ID;

	private TextView mContent;
	private ToggleButton mButton;

	/**
	 * Set only after the server accepts a toggle; the back button reads it to report a change to
	 * the caller.
	 */
	private boolean isUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_mark_talk_fragment);
		initTitle();
		initView();
	}

	private void initView() {
		titleLeftBtn.setOnClickListener(this);
		SERVICE_TYPE_ID = getIntent().getStringExtra(
				"SERVICE_TYPE_ID");
		titleTextV.setText(getIntent().getStringExtra(
				"SERVICE_TYPE_NAME"));
		mButton = (ToggleButton) findViewById(R.id.sound_open);

		findViewById(R.id.doctor_choice_service_time).setOnClickListener(this);
		findViewById(R.id.doctor_line_content).setOnClickListener(this);

		mContent = (TextView) findViewById(R.id.docotr_content);
		TextView changeText = (TextView) findViewById(R.id.change_text);
		// Service type "3" shows the mint_service label; any other id, null included, shows the
		// time_service label.
		if("3".equals(SERVICE_TYPE_ID)){
			changeText.setText(getString(R.string.mint_service));
		}else{
			changeText.setText(getString(R.string.time_service));
		}
		initData();
	}

	private void initData() {
		HttpRestClient.doHttpQueryMarkTalkinita(SERVICE_TYPE_ID,new AsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject object = new JSONObject(content);
					if (object.has("error_message")) {
						ToastUtil.showBasicShortToast(
								DoctorMarkTalkFragment.this.getApplicationContext(),
								object.getString("error_message"));
					}else{
						// An ORDER_ON_OFF of 1 means on; a missing key defaults to 0, which is
						// off.
						int offORon = object.optInt("ORDER_ON_OFF", 0);
						mButton.setChecked(1==offORon?true:false);
						// On the first load the listener is attached after setChecked, so showing
						// the loaded state does not fire onCheckedChanged and post it back to the
						// server.
						mButton.setOnCheckedChangeListener(DoctorMarkTalkFragment.this);
						mContent.setText(""+object.optString("SERVICE_ITEM_DESC"));
						
						// A SELECTCOUNT above zero marks the item as selected; a missing key
						// counts as zero.
						int count = object.optInt("SELECTCOUNT", 0);
						TextView status = (TextView) findViewById(R.id.status);
						if(count>0){
							status.setText("已选择");
						}else {
							status.setText("未选择");
						}
						
					}
				} catch (JSONException e) {
					ToastUtil.showBasicShortToast(
							DoctorMarkTalkFragment.this.getApplicationContext(),
							"数据加载失败");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back: {
			// Without a confirmed toggle the activity finishes without setting any result.
			if (isUpdate) {
				Intent intent = getIntent();
				intent.putExtra("isUpdate", true);
				setResult(RESULT_OK, intent);
			}
			finish();
		}
			break;
		case R.id.doctor_choice_service_time: {
			// This tap only shows a prompt, and only while the service is switched off.
			if(!mButton.isChecked()){
				ToastUtil.showToastPanl("请开通服务");
			}
		}
			break;
		case R.id.doctor_line_content: {
			Intent noticeIntent = new Intent(this, CommonExplainActivity.class);
			noticeIntent.putExtra(CommonExplainActivity.TITLE_NAME, "医生提示");
			noticeIntent.putExtra(CommonExplainActivity.TEXT_CONUT, 200);
			noticeIntent.putExtra(CommonExplainActivity.TEXT_CONTENT,
					mContent.getText().toString());
			// Request code 1000 is matched in onActivityResult to receive the edited text.
			startActivityForResult(noticeIntent, 1000);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000: {
			if (RESULT_OK == resultCode) {
				// Only a RESULT_OK reply that carries a "content" extra updates the view and is
				// saved; a cancelled edit leaves both unchanged.
				if (data != null && data.hasExtra("content")) {
					String contentText = data.getStringExtra("content");
					mContent.setText(contentText);
					submitFeedback(contentText);
				}
			}
		}
			break;
		// Request code 2000 reloads the state and description from the server.
		case 2000:{
			initData();
		}
		break;
		default:
			break;
		}
	}

	private void submitFeedback(String text) {
		HttpRestClient.doHttpEditExplain(SERVICE_TYPE_ID, text, new AsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject object = new JSONObject(content);
							// Only a server error is reported; a successful save shows nothing,
							// and an unparsable reply shows a save-failure toast.
							if (object.has("error_message")) {
								ToastUtil.showBasicShortToast(DoctorMarkTalkFragment.this.getApplicationContext(),
										object.optString("error_message"));
							}
						} catch (Exception e) {
							ToastUtil.showBasicShortToast(DoctorMarkTalkFragment.this.getApplicationContext(),
									"保存失败");
						}
					}
				});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Runs on each change of the switch once the listener is attached, sending the new checked
		// state.
		HttpRestClient.doHttpUpdateYUYUE(SERVICE_TYPE_ID, isChecked,new AsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject object = new JSONObject(content);
							// This reply is tested for error_code rather than error_message; the
							// shown text falls back to an empty string.
							if (object.has("error_code")) {
								ToastUtil.showBasicShortToast(DoctorMarkTalkFragment.this.getApplicationContext(),object.optString("error_message", ""));
							}else{
								isUpdate = true;
								// Shows the server's "message" in a dialog, or a default success
								// text if it is absent.
								SingleBtnFragmentDialog.showDefault(DoctorMarkTalkFragment.this.getSupportFragmentManager(), object.optString("message", "修改成功"));
							}
						} catch (JSONException e) {
							ToastUtil.showBasicShortToast(DoctorMarkTalkFragment.this.getApplicationContext(),
									"修改失败");
						}
					}
				});
	}

	
}
