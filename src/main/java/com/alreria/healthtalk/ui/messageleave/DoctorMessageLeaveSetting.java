/*
 * Edits the leave-message setting: whether messages are allowed, and how many each person may send
 * per day. initData fills the toggle, the count field and the allowed-range label from the JSON
 * string in the content extra, and onCheckedChanged shows the count row only while the toggle is
 * on. The confirm button checks the count against the range and passes the flag and count to
 * queryData. queryData posts them and closes the screen unless the server answers with code "500"
 * or "2".
 */
package com.alreria.healthtalk.ui.messageleave;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import org.apache.commons.lang.math.NumberRange;
import org.apache.commons.lang.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言设置
 * 
 *
 */
public class DoctorMessageLeaveSetting extends BaseFragmentActivity implements
		View.OnClickListener ,
		CompoundButton.OnCheckedChangeListener {

	private ToggleButton toggleButton;
	private EditText messageNumber;// 输入框
	private TextView messageNumberText;// 输入框提示内容
	/**
	 * Lower and upper bounds of the allowed daily count, read from START and END. Both stay 0 if
	 * parsing fails before they are read.
	 */
	private int messageStartCount;// 开始的次数
	private int messageEndCount;// 结束的次数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_message_leave_setting_layout);
		initView();
	}

	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("发布板设置");

		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setText("确定");
		titleRightBtn2.setOnClickListener(this);

		toggleButton = (ToggleButton) findViewById(R.id.distraction_free_zone);
		toggleButton.setOnCheckedChangeListener(this);

		messageNumber = (EditText) findViewById(R.id.message_number);
		messageNumberText = (TextView) findViewById(R.id.message_number_count);
		initData();
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		// Expects an object with integer START and END plus COUNT and FLAG, where FLAG "1" turns
		// the toggle on. A missing key or bad JSON stops the rest of the views from being filled.
		String content = getIntent().getStringExtra("content");
		try {
			JSONObject object = new JSONObject(content);
			messageStartCount = object.getInt("START");
			messageEndCount = object.getInt("END");
			messageNumberText.setText("允许次数(" + messageStartCount + "-" + messageEndCount
					+ "次/人/天)");
			messageNumber.setText(object.getString("COUNT"));
			// setChecked calls onCheckedChanged only if the state actually changes, so the count
			// row follows FLAG only in that case.
			toggleButton.setChecked("1".equals(object.getString("FLAG")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_right2:
			String number = messageNumber.getText().toString();
			// The bounds are inclusive: with START 1 and END 10, "10" is sent, while "11" or "abc"
			// shows the range hint and sends nothing.
			NumberRange range = new NumberRange(messageStartCount,messageEndCount);
			
			if (toggleButton.isChecked()) {// 选中
				if (NumberUtils.isNumber(number) && range.containsFloat(NumberUtils.toFloat(number))) {
					queryData("1", String.valueOf(number));
				} else {
					ToastUtil.showLong(this, "允许次数(" + messageStartCount + "-"
							+ messageEndCount + "次/人/天)");
				}
			} else {
				// With the toggle off, the count text is sent as typed, without any range check.
				queryData("0", number);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			findViewById(R.id.message_count_line).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.message_count_line).setVisibility(View.GONE);
		}
	}

	public void queryData(String messageOnOff, String messageCount) {
		RequestParams params = new RequestParams();
		params.put("OPTION", "UPDATESETINFO");
		// The setting is saved for the logged-in user, not for an id passed to this screen.
		params.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
		params.put("MESSAGEONOFF", messageOnOff);
		params.put("MESSAGECOUNT", messageCount);

		HttpRestClient.doHttpRequestMessage(params,
				new JsonsfHttpResponseHandler(this) {
					@Override
					public void onSuccess(com.alibaba.fastjson.JSONObject response) {
						super.onSuccess(response);
						// Codes "500" and "2" keep the screen open with the server's message; any
						// other code closes the screen and then shows the message.
						if (response.getString("code").equals("500")
								|| response.getString("code").equals("2")) {
							ToastUtil.showShort(response.getString("info"));
							return;
						}
						finish();
						ToastUtil.showShort(response.getString("info"));
					}

				});
	}

}
