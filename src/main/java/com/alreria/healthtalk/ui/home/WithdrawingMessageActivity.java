/*
 * Lets the user type or edit a withdrawal reason and hands it back to the caller. A "message"
 * extra pre-fills the box. Confirming with at most 200 characters trims the text, puts it back
 * under "message" in the launching intent and finishes with RESULT_OK. Back hides the keyboard and
 * finishes without setting a result.
 */
package com.alreria.healthtalk.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;

/**退号原因*/
public class WithdrawingMessageActivity extends BaseFragmentActivity implements View.OnClickListener{

	private EditText et;//填写退号原因
	private String message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.withdrawing_message);
		// Widgets and title views are looked up before initData styles them and fills the edit
		// box.
		initWidget();
		initData();
	}

	private void initData() {
		titleLeftBtn.setText(R.string.back);
		titleRightBtn.setVisibility(View.VISIBLE);
		titleRightBtn.setBackgroundResource(R.drawable.banner_red);
		titleRightBtn.setTextColor(Color.WHITE);
		titleRightBtn.setText(R.string.sure);
		titleTextV.setText(R.string.withdrawing_registration);
		titleTextV.setTextColor(Color.BLACK);
		title.setBackgroundResource(R.drawable.setting_title_bg);
		
		if (getIntent().hasExtra("message")) {
			message=getIntent().getStringExtra("message");
			et.setText(message);
		}
	}

	private void initWidget() {
		initTitle();
		et=(EditText) findViewById(R.id.message);
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			SystemUtils.hideSoftBord(this, et);
			this.finish();
			break;
		case R.id.title_right:
			// Length is counted before trimming, so 201 characters of which one is a trailing
			// space are still rejected.
			if (et.getText().toString().length()>200) {
				ToastUtil.showShort(getApplicationContext(), "您好,退号原因长度需少于200.");
				return;
			}
			SystemUtils.hideSoftBord(this, et);
			// The launching intent is reused as the result, so its other extras go back to the
			// caller too.
			Intent intent = getIntent();
			intent.putExtra("message", et.getText().toString().trim());
			setResult(RESULT_OK, intent);
			this.finish();
			break;
		default:
			break;
		}
	}
}
