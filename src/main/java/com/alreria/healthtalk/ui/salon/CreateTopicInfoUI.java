/*
 * Collects a topic's title, description and tag, then posts them to create a topic. The category
 * button starts SelectLabelActivity for a result, and onActivityResult stores the returned map in
 * mTag and shows its name. The save button calls createGroup, which checks all three fields and
 * sends the request. isCreating is set before the request and cleared in onFinish, so a second
 * submit is blocked while one is in flight. When the response looks like a JSON object with no
 * error_message, the activity finishes with RESULT_OK.
 */
package com.alreria.healthtalk.ui.salon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建话题:名称、描述、标签,保存后返回 RESULT_OK
 */
public class CreateTopicInfoUI extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult; results for
	 * any other code are ignored there.
	 */
	private static final int TAG_CHOOSE_TOPICTAG = 2;
	private EditText editTitle;
	private EditText editDesc;
	private Button btnCategory;
	/**
	 * Tag map returned by SelectLabelActivity; it stays null until a tag is picked, and
	 * createGroup refuses to submit while it is null.
	 */
	private HashMap<String, Object> mTag;
	private boolean isCreating = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_topic_info_create_ui);
		titleTextV.setText(R.string.create_salon);
		titleRightBtn2.setText(R.string.store);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setOnClickListener(this);
		editTitle = (EditText) findViewById(R.id.health_topic_info_title2);
		editDesc = (EditText) findViewById(R.id.health_topic_info_des2);
		btnCategory = (Button) findViewById(R.id.health_topic_info_category2);
		btnCategory.setOnClickListener(this);
		// 特价人群要在话题创建后设置
		findViewById(R.id.health_topic_info_special_layout).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.health_topic_info_category2:
			Intent tagintent = new Intent(this, SelectLabelActivity.class);
			// The type is handed on to the label query in SelectLabelActivity and picks which kind
			// of labels it lists.
			tagintent.putExtra("type", "groupInfoLay");
			startActivityForResult(tagintent, TAG_CHOOSE_TOPICTAG);
			break;
		case R.id.title_right2:
			// Taps on save while a request is pending are dropped.
			if (!isCreating) {
				createGroup();
			}
			break;
		default:
			break;
		}
	}

	private void createGroup() {
		String name = editTitle.getText().toString().trim();
		String describe = editDesc.getText().toString().trim();
		// Checks run in order (title, description, tag), so only the first missing field is
		// reported.
		if (name.length() == 0) {
			ToastUtil.showLong(this, R.string.inputThemeName);
		} else if (describe.length() == 0) {
			ToastUtil.showLong(this, R.string.inputAddDesc);
		} else if (mTag == null) {
			ToastUtil.showShort(this, "请选择话题类型~");
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("groupId", "");
				json.put("recordName", name);
				json.put("record_desc", describe);
				json.put("infoLayid", mTag.get("id"));
				json.put("infoLayName", mTag.get("name"));
				json.put("custId", SmartFoxClient.getLoginUserId());
				json.put("inceptMessage", "Y");
				json.put("publicCustInfo", "Y");
				// groupClass is 1 when the logged-in user is a doctor and 2 otherwise.
				json.put("groupClass", SmartFoxClient.getLoginUserInfo().isDoctor() ? 1 : 2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			isCreating = true;
			HttpRestClient.doHttpNewSalon(this, json.toString(), null, new AsyncHttpResponseHandler(this) {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					// Success is judged on the text. A null body, a body with no "{", or one
					// containing "error_message" counts as failure; for example
					// {"error_message":"x"} fails and {"id":5} succeeds.
					if (content == null || !content.contains("{") || content.contains("error_message")) {
						ToastUtil.showShort(CreateTopicInfoUI.this, R.string.groupNewFail);
					} else {
						ToastUtil.showShort(CreateTopicInfoUI.this, "创建成功");
						setResult(RESULT_OK);
						finish();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Clearing the flag here lets the user press save again after the request
					// ends.
					isCreating = false;
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAG_CHOOSE_TOPICTAG && resultCode == RESULT_OK) {
			// The "tag" extra is the HashMap that SelectLabelActivity took from its adapter data.
			// Its "name" is shown on the button, and its "id" and "name" go into the request.
			mTag = (HashMap<String, Object>) data.getSerializableExtra("tag");
			btnCategory.setText((CharSequence) mTag.get("name"));
		}
	}
}
