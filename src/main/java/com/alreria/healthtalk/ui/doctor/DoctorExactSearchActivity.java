/*
 * Takes a search term and opens DoctorSearchResultActivity with it, passing on a "merchantid"
 * extra whenever this screen was started with one.
 */
package com.alreria.healthtalk.ui.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;

public class DoctorExactSearchActivity extends BaseFragmentActivity implements View.OnClickListener {

	private EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_exact_search);
		initWidget();
	}

	private void initWidget() {
		initTitle();
		mEditText = (EditText) findViewById(R.id.et);

		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setText(R.string.sure);
		titleTextV.setText("精确查找");

		titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_right2:
			sumit();
			break;

		default:
			break;
		}

	}

	private void sumit() {
		// The keyboard is hidden before the check, so it closes on both the search and the error
		// path.
		SystemUtils.hideSoftBord(getApplicationContext(), mEditText);
		// Nothing is trimmed, so text made only of spaces counts as non-empty and starts a search.
		if (!TextUtils.isEmpty(mEditText.getText().toString())) {
			Intent intent = new Intent(getApplicationContext(), DoctorSearchResultActivity.class);
			/** 公众号 */
			if (getIntent().hasExtra("merchantid")) {
				// The extra is copied only when present, so the result screen receives
				// "merchantid" exactly when this screen did.
				intent.putExtra("merchantid", getIntent().getStringExtra("merchantid"));
			}
			intent.putExtra("result", mEditText.getText().toString());
			startActivity(intent);
		} else {
			ToastUtil.showShort(getApplicationContext(), "输入不能为空");
		}
	}
}
