/*
 * Turns each key of the JSON object passed as "modify_Content" into a labeled edit row. When
 * R.id.title_right2 is clicked, the edited texts are written back under the same keys and the
 * object is returned as "json" with RESULT_OK. mKeys and mEdits are filled together, so index i of
 * one always belongs to index i of the other.
 */
package com.alreria.healthtalk.ui.chatting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * 虚拟医生:确认、修改个人信息
 * "modify_Content" 为待填写的信息(json对象,键为项目名);确定后以"json"返回修改后的json
 */
public class DoctorChatMyinformation extends BaseFragmentActivity implements View.OnClickListener {
	JSONObject mContent;
	final List<String> mKeys = new ArrayList<String>();
	final List<EditText> mEdits = new ArrayList<EditText>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_doctor_myinformation_layout);
		setTitle("我的信息");
		setRight("确定", this);
		try {
			mContent = new JSONObject(getIntent().getStringExtra("modify_Content"));
		} catch (Exception e) {
			// A missing or unparsable extra gives an empty object, so no rows are shown and "{}"
			// is returned on confirm.
			mContent = new JSONObject();
		}
		LinearLayout layout = (LinearLayout) findViewById(R.id.information_layout);
		Iterator<?> keys = mContent.keys();
		while (keys.hasNext()) {
			String key = String.valueOf(keys.next());
			View item = getLayoutInflater().inflate(R.layout.chat_doctor_myinformation_item, layout, false);
			((TextView) item.findViewById(R.id.information_name)).setText(key);
			EditText editText = (EditText) item.findViewById(R.id.information_value);
			// optString turns values that are not strings into text, and on confirm they are
			// stored back as strings. For example, {"年龄":30} comes back as {"年龄":"30"}.
			editText.setText(mContent.optString(key));
			layout.addView(item);
			mKeys.add(key);
			mEdits.add(editText);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_right2) {
			try {
				for (int i = 0; i < mKeys.size(); i++) {
					mContent.put(mKeys.get(i), mEdits.get(i).getText().toString());
				}
			} catch (JSONException e) {
			}
			Intent intent = new Intent();
			intent.putExtra("json", mContent.toString());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
