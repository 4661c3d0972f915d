/*
 * Collects a doctor's name, hospital, department, title and phone, checks that each is filled in,
 * and posts them with the logged-in user id. When a phone number from the verification step
 * arrives as an extra, it is filled in. If the server reports flag 1, its message is shown in a
 * dialog and confirming the dialog closes the screen. Any other flag, or a reply that is not JSON,
 * only shows a dialog and leaves the form open.
 */
package com.alreria.healthtalk.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.ui.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生注册(资格认证):填写姓名、医院、科室、职称、手机,提交审核
 * extras: title 标题;DoctorPhoneActivity.PHONE 已验证的手机号(可无)
 */
public class DoctorRegisteUI extends BaseFragmentActivity implements View.OnClickListener {
	EditText mName;
	EditText mHospital;
	EditText mOffice;
	EditText mDoctorTitle;
	EditText mPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_registe_layout);
		String title = getIntent().getStringExtra("title");
		// A missing "title" extra gives the default title.
		titleTextV.setText(title == null ? "医生注册" : title);
		mName = (EditText) findViewById(R.id.doctor_name);
		mHospital = (EditText) findViewById(R.id.doctor_hospital);
		mOffice = (EditText) findViewById(R.id.doctor_office);
		mDoctorTitle = (EditText) findViewById(R.id.doctor_title);
		mPhone = (EditText) findViewById(R.id.doctor_phone);
		// The phone extra is present only when the screen is opened after phone verification.
		if (getIntent().hasExtra(DoctorPhoneActivity.PHONE)) {
			mPhone.setText(getIntent().getStringExtra(DoctorPhoneActivity.PHONE));
		}
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			onSubmit();
		}
	}

	private boolean isEmpty(EditText editText, String error) {
		// Input is trimmed first, so a field holding only spaces counts as empty and gets the
		// error shown on it.
		if (TextUtils.isEmpty(editText.getText().toString().trim())) {
			editText.setError(error);
			return true;
		}
		return false;
	}

	/* 提交医生资料 */
	private void onSubmit() {
		// The || chain stops at the first empty field, so only that one is marked, in the order
		// name, hospital, department, title, phone.
		if (isEmpty(mName, "请填写真实姓名") || isEmpty(mHospital, "请填写医院") || isEmpty(mOffice, "请填写科室")
				|| isEmpty(mDoctorTitle, "请填写职称") || isEmpty(mPhone, "请填写手机号")) {
			return;
		}
		RequestParams params = new RequestParams();
		// The user id comes from the SmartControlClient session, which must already be logged in
		// or registered.
		params.put("customerId", SmartControlClient.getControlClient().getUserId());
		params.put("doctorName", mName.getText().toString().trim());
		params.put("hospital", mHospital.getText().toString().trim());
		params.put("officeName", mOffice.getText().toString().trim());
		params.put("doctorTitle", mDoctorTitle.getText().toString().trim());
		params.put("phone", mPhone.getText().toString().trim());
		HttpRestClient.doHttpDoctorRegiste(params, new AsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject object = new JSONObject(content);
					// optInt returns 0 when "flag" is missing, so such a reply counts as a
					// failure.
					if (1 == object.optInt("flag")) {
						SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), object.optString("message"),
								new SingleBtnFragmentDialog.OnClickSureBtnListener() {
									@Override
									public void onClickSureHander() {
										finish();
									}
								});
					} else {
						SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), object.optString("message"));
					}
				} catch (JSONException e) {
					// Reached when the reply body is not a JSON object.
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "提交失败");
				}
			}
		});
	}
}
