/*
 * Posts a message to a doctor's board. The doctor id comes from the "id" extra and the sender is
 * the logged-in user. On code 0 the server's "info" text is returned as "tishi" with RESULT_OK and
 * the screen closes. Any other code shows that text in a dialog and keeps the draft.
 */
package com.alreria.healthtalk.ui.messageleave;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;

/**
 * 给医生留言;"id"为医生id,成功后返回的"tishi"为服务器提示
 */
public class DoctorMessageBoardLeaveMessage extends BaseFragmentActivity implements View.OnClickListener {
	private EditText mEditText;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_message_leave_layout);
		id = getIntent().getStringExtra("id");
		setTitle("留言");
		setRight("发送", this);
		mEditText = (EditText) findViewById(R.id.message_edit);
	}

	@Override
	public void onClick(View v) {
		// Only the title's right button sends; other clicks are ignored.
		if (v.getId() != R.id.title_right2) return;
		String content = mEditText.getText().toString();
		// Whitespace-only text is rejected, but accepted text is sent untrimmed.
		if (content.trim().length() == 0) {
			SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请输入留言内容");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("OPTION", "ADDMESSAGE");
		// CUSTOMERID is the doctor whose board receives the message; MESSAGECUSTOMERID is the
		// author.
		params.put("CUSTOMERID", id);
		params.put("MESSAGECUSTOMERID", SmartFoxClient.getLoginUserId());
		params.put("CONTENT", content);
		HttpRestClient.doHttpRequestMessage(params, new JsonsfHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// fastjson's getIntValue gives 0 for a missing "code", so such a reply takes the
				// success branch.
				super.onSuccess(statusCode, response);
				// 0 成功,返回公告板并显示提示;其他显示服务器的提示
				if (response.getIntValue("code") == 0) {
					Intent intent = new Intent();
					intent.putExtra("tishi", response.getString("info"));
					setResult(RESULT_OK, intent);
					finish();
				} else {
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), response.getString("info"));
				}
			}
		});
	}
}
