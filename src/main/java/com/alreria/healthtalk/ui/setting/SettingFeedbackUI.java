/*
 * Sends the user's feedback text with the logged-in user id and closes after a successful
 * response. The send button is set through setRight with this activity as listener, and onClick
 * acts only for the title_right2 id.
 */
package com.alreria.healthtalk.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

/**
 * 意见反馈
 */
public class SettingFeedbackUI extends BaseFragmentActivity implements View.OnClickListener {
	private EditText mContentEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_feedback_layout);
		titleTextV.setText("意见反馈");
		mContentEt = (EditText) findViewById(R.id.feedback_content);
		setRight("发送", this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right2:
			String content = mContentEt.getText().toString().trim();
			// Content is trimmed first, so whitespace-only input counts as empty and shows a
			// dialog instead of being sent.
			if (TextUtils.isEmpty(content)) {
				SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请输入您的意见");
				return;
			}
			HttpRestClient.doHttpFeedback(SmartFoxClient.getLoginUserId(), content, new AsyncHttpResponseHandler(this) {
				@Override
				public void onSuccess(int statusCode, String content) {
					// The response body is not inspected; any success callback thanks the user and
					// finishes.
					ToastUtil.showShort(SettingFeedbackUI.this, "感谢您的反馈");
					finish();
				}
			});
			break;
		default:
			break;
		}
	}
}
