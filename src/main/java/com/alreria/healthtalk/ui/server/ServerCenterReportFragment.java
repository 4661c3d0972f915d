/*
 * Lets the user write feedback about the merchant whose id came in the intent's "id" extra, and
 * posts it to the server. The length counter is updated as the text changes. The title's right
 * button and the submit button both send the text. The server's reply is shown in a dialog, and
 * the page closes only after a successful reply is confirmed.
 */
package com.alreria.healthtalk.ui.server;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.WheelUtils;

/** 服务中心意见反馈 */
public class ServerCenterReportFragment extends BaseFragmentActivity implements View.OnClickListener {

	EditText mEditText;
	TextView mTextView;
	String customerId ;
	String merchantId ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_center_report_layout);
		// initView sets text and listeners on the title widgets (titleTextV, titleLeftBtn,
		// titleRightBtn2) inherited from the base class, so it runs after initTitle.
		initTitle();
		initView();
	}
	
	/** 页面控件初始化 */
	private void initView(){
		// customerId is stored here but is not part of the request that submitFeedback sends.
		customerId = SmartFoxClient.getLoginUserId();
		merchantId = getIntent().getStringExtra("id");
		mEditText = (EditText)findViewById(R.id.commentEdit);
		mTextView = (TextView)findViewById(R.id.number_txt);
		findViewById(R.id.submit).setOnClickListener(this);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length over a fixed 140: after typing 12 characters the label
				// reads "12/140".
				mTextView.setText(s.length() + "/" + 140);
			}
		});
		titleTextV.setText(getIntent().getStringExtra("title"));
		titleLeftBtn.setOnClickListener(this);
		mTextView.setTextColor(Color.rgb(29, 29, 29));
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setText("确定");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		// The title's right button falls through to the same branch as the submit button, so both
		// send the feedback.
		case R.id.title_right2:
		case R.id.submit:
			submitFeedback();
			break;
	
		}
	}
	
	/** 提交意见 */
	private void submitFeedback() {
		WheelUtils.hideInput(this, mEditText.getWindowToken());
		// The text is trimmed, so input made only of spaces counts as empty and brings up the
		// opinion_null dialog instead of a request.
		final String et = mEditText.getEditableText().toString().trim();

		if ("".equals(et)) {
			//没有添加内容
			SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),
					getString(R.string.opinion_null));
		} else {
			// The network check happens before the handler is built, so without a connection only
			// a toast appears and nothing is sent.
			if (!SystemUtils.isNetWorkValid(this)) {
				// 没有网络
				ToastUtil.showShort(this, R.string.getway_error_note);
			} else {
				JsonsfHttpResponseHandler responseHandler  = new JsonsfHttpResponseHandler(this){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// A reply with an "error_code" key is a failure: its "error_message" is
						// shown and the page stays open. Otherwise "info" is shown, and finish
						// runs only when the user presses the dialog's confirm button.
						if (response.containsKey("error_code")) {
							SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),response.getString("error_message"));
						} else {
							SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),response.getString("info"),new SingleBtnFragmentDialog.OnClickSureBtnListener() {
										@Override
										public void onClickSureHander() {
											finish();
										}
									});
						}
					}
				};
				 HttpRestClient
				 .dohttpFeedBackServerCenter(merchantId,et,responseHandler);
			}
		}
	}
	
	
	
}
