/*
 * Lets the user write a complaint and send it through SmartFoxClient.report, with the target id
 * taken from the launching Intent's "id" extra. The title's right button submits: text that is not
 * blank after trimming is sent, the screen finishes and a toast confirms, while blank text behaves
 * like back.
 */
package com.alreria.healthtalk.ui.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

/**写投诉界面
 */
public class UserReportActivity extends BaseFragmentActivity implements View.OnClickListener {
	private int mContentCount = 200;
	TextView mTextView;
	EditText mEditText;
	String customerId;//自己的id
	String merchantId;//医生的id
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.server_center_report_layout);
        initTitle();
		initView();
	}
	private void initView() {
		customerId = SmartFoxClient.getLoginUserId();
		mEditText = (EditText) findViewById(R.id.commentEdit);
		// The character counter view is hidden on this screen.
		findViewById(R.id.number_txt).setVisibility(View.GONE);
		titleTextV.setText("投诉");
		titleLeftBtn.setOnClickListener(this);
		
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
		case R.id.title_right2:
			String content = mEditText.getEditableText().toString();
			if(!content.trim().equals("")){//已经过滤了空格，当没有输入内容的时候
				//投诉  目标号	 投诉内容
				SmartFoxClient.report(getIntent().getStringExtra("id"),content);
				finish();
				ToastUtil.showToastPanl("提交成功");
			}else{
				onBackPressed();
			
			}
			break;
		}
	}
}
