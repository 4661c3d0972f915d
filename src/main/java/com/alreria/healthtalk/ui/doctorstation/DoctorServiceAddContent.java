/*
 * Form for adding a doctor's service item, or editing one when an "entity" extra is supplied, with
 * a name and a description capped at 500 characters. initView fills the fields in edit mode and
 * switches mType, which tells the server which operation to run. The optional "entitys" list is
 * used to reject duplicate names before subMint posts the form. On a reply without
 * "error_message", the activity returns RESULT_OK with its launching intent and finishes.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.DoctorServiceContentEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加服务内容
 */
public class DoctorServiceAddContent extends BaseFragmentActivity implements View.OnClickListener {

	private EditText mTextName ,mContent;
	/**
	 * Operation name sent to the server; starts in add mode and becomes "updateDoctorServler" when
	 * an entity is being edited.
	 */
	private String mType = "addDoctorServler";
	private DoctorServiceContentEntity entity;
	/**
	 * Stays null in add mode and is sent as such by subMint.
	 */
	private String SERVICE_CONTENT_ID;
	
	private int mContentCount = 500;
	private TextView content_conut;
	private List<DoctorServiceContentEntity> mEntities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_service_add_content);
		initTitle();
		initView();
	}
	/**
	 * 初始化mView
	 */
	private void initView(){
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("添加服务内容");
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setText("确定");
		titleRightBtn2.setVisibility(View.VISIBLE);
		mTextName = (EditText) findViewById(R.id.name);
		mContent = (EditText) findViewById(R.id.content);
		content_conut = (TextView) findViewById(R.id.content_conut);
		mContent.addTextChangedListener(new TextWatcher() {
			 @Override
	         public void onTextChanged(CharSequence s, int start, int before,int count) {
	             // Same truncation rule as a plain length cap: pasting 20 characters at offset 490
	             // gives 510 > 500, so the text is cut to its first 500 characters and the toast
	             // names the limit.
	             if(start+count <= mContentCount && mContent.getText().toString().length()<=mContentCount){
	            	 int textNumber = mContent.getText().toString().length();
	            	 content_conut.setText(textNumber + "/" + mContentCount);
	             }else{
	            	 mContent.setText(s.subSequence(0, mContentCount));
	            	 ToastUtil.showShort(DoctorServiceAddContent.this , "最多可输入" + mContentCount + "个字符");
	             }
	         }
	         @Override
	         public void beforeTextChanged(CharSequence s, int start, int count,
	                 int after) {
	         }
	         @Override
	         public void afterTextChanged(Editable s) {
	         }
		});
		
		// Null when the extra is absent; onClick then skips both duplicate-name checks and submits
		// directly.
		mEntities = getIntent().getParcelableArrayListExtra("entitys");
		// This branch is edit mode.
		if(getIntent().hasExtra("entity")){
			entity = (DoctorServiceContentEntity) getIntent().getSerializableExtra("entity");
			mTextName.setText(entity.getSERVICE_CONTENT());
			// This setText runs through the watcher, so the counter shows the prefilled
			// description's length.
			mContent.setText(entity.getSERVICE_DESC());
			SERVICE_CONTENT_ID = entity.getSERVICE_CONTENT_ID();
			mType = "updateDoctorServler";
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_right2:
			// Exact comparison with "", so whitespace-only values pass this check.
			if("".equals(mTextName.getText().toString())||
					"".equals(mContent.getText().toString())){
				ToastUtil.showBasicShortToast(getApplicationContext(), "服务名称或内容不能为空。");
			}else{
				if(mEntities!=null&&mType.equals("addDoctorServler")){
					boolean bool = true;
					for(int i=0;i<mEntities.size();i++){
						// Case-sensitive exact match against every existing name; the first hit
						// stops the submit.
						if(mEntities.get(i).getSERVICE_CONTENT().equals(mTextName.getText().toString())){
							ToastUtil.showBasicShortToast(getApplicationContext(), "服务名称已存在。");
							bool = false;
							break;
						}
					}
					if(bool){
						subMint();
					}
				}else if(mEntities!=null&&mType.equals("updateDoctorServler")){
					boolean bool = true;
					for(int i=0;i<mEntities.size();i++){
						// An existing item with the same name is ignored when its id equals the
						// edited entity's id, so saving under an unchanged name succeeds.
						if(mEntities.get(i).getSERVICE_CONTENT().equals(mTextName.getText().toString())
								&& !mEntities.get(i).getSERVICE_CONTENT_ID().equals(entity.getSERVICE_CONTENT_ID())){
							ToastUtil.showBasicShortToast(getApplicationContext(), "服务名称已存在。");
							bool = false;
							break;
						}
					}
					if(bool){
						subMint();
					}
				}else{
					subMint();
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	private void subMint(){
		HttpRestClient.doHttpCreateDoctorServiceContent(mType, SERVICE_CONTENT_ID,mTextName.getText().toString(),
				mContent.getText().toString(), new AsyncHttpResponseHandler(DoctorServiceAddContent.this){
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject obj = new JSONObject(content);
							// The server reports failures inside a successful HTTP reply through
							// the "error_message" key.
							if(obj.has("error_message")){
								ToastUtil.showBasicShortToast(getApplicationContext(), obj.getString("error_message")+"");
							}else{
								// The launching intent, with its extras, is handed back as the
								// result data for the caller.
								Intent intent=getIntent();
								if(intent.getExtras().containsKey("array")){
									intent.putStringArrayListExtra("array", intent.getExtras().getStringArrayList("array"));
								}
								setResult(Activity.RESULT_OK, intent);
								finish();
							}
						} catch (JSONException e) {
							// A body that is not valid JSON is reported as a generic submit
							// failure and the screen stays open.
							ToastUtil.showBasicShortToast(getApplicationContext(), "提交失败，请稍后重试。");
							
						}
					}
			
		});
	}
	
}
