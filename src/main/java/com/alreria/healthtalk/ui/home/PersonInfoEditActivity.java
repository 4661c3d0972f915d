/*
 * Edits the logged-in user's nickname, sex and personal description. The form is prefilled from
 * SmartFoxClient.getLoginUserInfo(). Save checks that the trimmed nickname is not empty and sends
 * all three fields. Only a reply without "error_message" writes the new values into that same
 * entity and closes the screen.
 */
package com.alreria.healthtalk.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 编辑个人资料:昵称、性别、个人签名
 */
public class PersonInfoEditActivity extends BaseFragmentActivity implements View.OnClickListener {
	private EditText mNickName;
	private RadioGroup mSexGroup;
	private EditText mDescription;
	private CustomerInfoEntity mEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info_edit_layout);
		titleTextV.setText("编辑资料");
		setRight("保存", this);
		mNickName = (EditText) findViewById(R.id.nick_name);
		mSexGroup = (RadioGroup) findViewById(R.id.sex);
		mDescription = (EditText) findViewById(R.id.description);
		mEntity = SmartFoxClient.getLoginUserInfo();
		mNickName.setText(mEntity.getName());
		// Any sex value other than "2", including a missing one, checks the male button.
		mSexGroup.check("2".equals(mEntity.getSex()) ? R.id.sex_women : R.id.sex_man);
		mDescription.setText(mEntity.getDescription());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right2:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		final String name = mNickName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			mNickName.setError("昵称不能为空");
			return;
		}
		// The radio choice maps back to "2" for female and "1" for everything else.
		final String sex = mSexGroup.getCheckedRadioButtonId() == R.id.sex_women ? "2" : "1";
		final String description = mDescription.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("customerId", mEntity.getId());
		params.put("customerNickname", name);
		params.put("customerSex", sex);
		params.put("description", description);
		HttpRestClient.doHttpUpdateCustomerSexOrPic(params, new JsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// The base handler runs first, before the error check and the local update.
				super.onSuccess(statusCode, response);
				// 服务器用 error_message 报告失败
				if (response.has("error_message")) {
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), response.optString("error_message"));
					return;
				}
				// The entity from onCreate is changed in place, and only after the server accepted
				// the change, so a rejected save leaves local data untouched.
				mEntity.setName(name);
				mEntity.setSex(sex);
				mEntity.setDescription(description);
				ToastUtil.showShort(PersonInfoEditActivity.this, "保存成功");
				finish();
			}
		});
	}
}
