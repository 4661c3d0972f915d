/*
 * Edits a friend's remark name. The friend id and any current remark arrive as intent extras "id"
 * and "remark", and a text watcher keeps a length counter against a limit of 8. The right title
 * button sends the field's text through HttpRestClient, along with the logged-in user's id and the
 * friend id. A reply without "error_message" puts the new remark on the launching intent, returns
 * RESULT_OK and closes; an error message or an unparsable reply shows a toast and leaves the
 * screen open.
 */
package com.alreria.healthtalk.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import org.json.JSONObject;

public class FriendRemark extends BaseFragmentActivity implements View.OnClickListener{

	EditText mEditText;
    /**
     * Friend id read from the "id" extra; it names whose remark the request changes.
     */
    String userid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_remark);
		initTitle();
		initView();
	}

	private void initView() {
		titleLeftBtn.setOnClickListener(this);
        titleTextV.setText("修改备注名");
        titleRightBtn2.setOnClickListener(this);
        titleRightBtn2.setVisibility(View.VISIBLE);
        titleRightBtn2.setText("确定");
        userid=getIntent().getStringExtra("id");
        // Final so the anonymous TextWatcher below can update it.
        final TextView countView=(TextView) findViewById(R.id.count);
        mEditText=(EditText) findViewById(R.id.name);
        if(getIntent().hasExtra("remark")){
        	mEditText.setText(getIntent().getStringExtra("remark"));
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard for the remark field as the screen opens.
        imm.showSoftInput(mEditText, 0);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i2, int i3) {
                // Up to 8 characters the counter shows "count/8". From 9 characters on, a toast
                // is shown and the counter keeps its last value.
                final int count = charSequence.length();
                if (count > 8) {
                    ToastUtil.showShort(FriendRemark.this,"备注字数已经超过8个字!!!");
                } else {
                    countView.setText(new StringBuilder().append(count).append("/8").toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
	}

	@Override
	public void onClick(View v) {
		// Runs before the switch, so the keyboard closes for both back and confirm.
		SystemUtils.hideSoftBord(this, mEditText);
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
            case R.id.title_right2:
                String remark=mEditText.getText().toString();
                // The text goes out as typed, untrimmed, so an empty field is sent as an empty
                // remark.
                submit(remark);
                if (remark != null ||!"".equals(remark)) {

                }
                break;

            default:
			break;
		}
	}
      /**
       * The handler is built with this activity, and super.onSuccess runs before the reply is
       * read.
       */
      private void submit(final String name){
          HttpRestClient.doHttpRemarkName(name, SmartFoxClient.getLoginUserId(), userid, new AsyncHttpResponseHandler(this){
              @Override
              public void onSuccess(String content) {
                  super.onSuccess(content);
                  try {
                    JSONObject object=new JSONObject(content);
                      if(object.has("error_message")){
                          ToastUtil.showBasicShortToast(getApplicationContext(),object.getString("error_message"));
                      }else {
                          ToastUtil.showToastPanl("修改成功");
                          // Reusing the launching intent gives the caller its own extras back,
                          // with "remark" overwritten by the new name.
                          Intent intent = getIntent();
                          intent.putExtra("remark", name);
                          setResult(Activity.RESULT_OK, intent);
                          finish();
                          // Called right after finish so the closing uses the back_enter and
                          // back_exit animations.
                          overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
                      }
                  }catch (Exception e){
                      // Reached when the reply cannot be parsed as a JSON object; the screen stays
                      // open.
                      ToastUtil.showShort(FriendRemark.this,"修改失败");
                   }
              }
          });

      }
}
