/*
 * Lets the user edit an interest salon's name, description, tag and system-message toggle, with
 * the form prefilled from a parcelable UploadImageEntity in the intent. Choosing a tag opens
 * SelectLabelActivity for a result, whose HashMap replaces mTag and updates the tag button.
 * Tapping downLin posts the update with the entity's picId. The screen closes when the response
 * text lacks "error_message"; otherwise a failure toast is shown.
 */
package com.alreria.healthtalk.ui.salon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.UploadImageEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 兴趣聊场修改界面
 *
 */
public class SalonInfoForInterestActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ImageLoader mImageLoader;
	private LinearLayout downLin;
	private EditText name;
	private EditText note;
	
	private UploadImageEntity entity;
	/**
	 * Only the "id" and "name" entries are read. The map comes either from entity.getInfos() or
	 * from SelectLabelActivity's result.
	 */
	private HashMap<String, Object> mTag;//标签
	private ToggleButton releaseSystemMsg;
	
	private ImageView salonHeader;
	
	private Button btnCategory;//选择标签
	private Button backBtn;
	
	/**
	 * Matched in onActivityResult to recognise the tag picker's reply.
	 */
	private final int TAG_CHOOSE_REQUESTCODE = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the window, rather than resizing it, when the soft keyboard opens over the text
		// fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
		setContentView(R.layout.salon_info_interest);
		initWidget();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		// Without the extra, an empty entity is used, so the fields and tag come from its default
		// values.
		if(intent.hasExtra("entity")){
			entity = intent.getExtras().getParcelable("entity");
		}else {
			entity = new UploadImageEntity();
		}
		// The local file path is turned into a file URI string before being given to ImageLoader.
		if (intent.hasExtra("pic_path")) {
			String path = intent.getExtras().getString("pic_path");
			mImageLoader = ImageLoader.getInstance();
			mImageLoader.displayImage("4", Uri.fromFile(new File(path)).toString(), salonHeader);
		}
		name.setText(entity.getPicname());
		note.setText(entity.getPicdesc());
		mTag = entity.getInfos();
		btnCategory.setBackgroundResource(R.drawable.btn_topic_label_bg);
		btnCategory.setText((String)mTag.get("name"));
	}

	private void initWidget() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText(getString(R.string.modify_salon));
		
		downLin = (LinearLayout) findViewById(R.id.downLin);
		salonHeader = (ImageView) findViewById(R.id.salon_icon);
		name = (EditText) findViewById(R.id.salon_name);
		note = (EditText) findViewById(R.id.miaoshu);
		btnCategory = (Button) findViewById(R.id.health_topic_info_category2);
		releaseSystemMsg = (ToggleButton) findViewById(R.id.info_salon_toggleBtn);
		
		downLin.setOnClickListener(this);
		btnCategory.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.health_topic_info_category2:
			Intent tagintent = new Intent(this, SelectLabelActivity.class);
			tagintent.putExtra("type", "groupInfoLay");
			startActivityForResult(tagintent, TAG_CHOOSE_REQUESTCODE);
			break;
		case R.id.downLin:
			modifySalonInfo();
			break;
		}
	}

	/**
	 * Sends the entity's picId, the trimmed name and description, the tag id, an empty string, the
	 * login user id, "Y", and "1" or "0" from the toggle.
	 */
	private void modifySalonInfo() {
		HttpRestClient.doHttpUpdateInterestGroup(entity.getPicId(),
				name.getText().toString().trim(),
				note.getText().toString().trim(),
				(String)mTag.get("id"),"",
				SmartFoxClient.getLoginUserId(), "Y",
				releaseSystemMsg.isChecked()?"1":"0", 
				new AsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, String content) {
				// Success is judged by whether the body contains "error_message", not by the
				// status code.
				if(!content.contains("error_message")){
					ToastUtil.showShort(getApplicationContext(), "修改成功");
					SalonInfoForInterestActivity.this.finish();
				}else {
					ToastUtil.showShort(getApplicationContext(), "修改失败");
				}
				super.onSuccess(statusCode, content);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case TAG_CHOOSE_REQUESTCODE:
            if(resultCode == Activity.RESULT_OK)
            {
                // The "tag" extra must be a serializable HashMap with a "name" entry; here that
                // value is cast to CharSequence, while initData casts it to String.
                mTag = (HashMap<String, Object>) data.getSerializableExtra("tag");
                btnCategory.setBackgroundResource(R.drawable.btn_topic_label_bg);
                btnCategory.setText((CharSequence) mTag.get("name"));
            }
            break;

        default:
            break;
        }
	}
}
