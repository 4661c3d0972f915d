/*
 * Shows a fixed profile page for a built-in system account chosen by the "id" extra, and lets the
 * user start a chat from it. initView fills the name, speciality, picture and title from resources
 * and literal text: the id "-1" takes the branch the code marks as the virtual doctor, and any
 * other id takes the helper layout. The talk button repeats the same test, opening
 * DoctorChatActivity for "-1" and otherwise ChatActivity with the entity that the application data
 * returns for "100000".
 */
package com.alreria.healthtalk.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.ui.chatting.DoctorChatActivity;
import com.alreria.healthtalk.utils.ViewFinder;

/**
 * 系统信息，主要用来显示系统号、多美助理号 他们之间只是一些简单的聊天
 */
public class SystemUserInforActivity extends BaseFragmentActivity implements View.OnClickListener{
	String mId;
	private ViewFinder finder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.system_userinfo);
		// A missing id is null, and "-1".equals(null) is false, so it takes the non-"-1" branches
		// both here and in onClick.
		mId = getIntent().getStringExtra("id");
		finder = new ViewFinder(this);
		initTitle();
		initView();
	}
	
	private void initView() {
		titleLeftBtn.setOnClickListener(this);
		TextView name = finder.textView(R.id.customer_data_name);
		TextView speciality = finder.textView(R.id.speciality);
		ImageView mCusterView = finder.imageView(R.id.customer_data_image);
		TextView data = finder.textView(R.id.customer_data_add);
		
		
		if("-1".equals(mId)){//虚拟医生
			name.setText(getString(R.string.virtualDoctor));
			speciality.setText(getString(R.string.system_doctor));
			mCusterView.setBackgroundResource(R.drawable.home_icondoctress);
			data.setText("我是小壹");
			titleTextV.setText("多美诊所");
		}else{
			titleTextV.setText("多美助理");
			// In this branch the name, speciality and data fields keep whatever the layout gives
			// them.
			mCusterView.setBackgroundResource(R.drawable.icon_healper);
		}
		finder.onClick(R.id.talk_button, this);
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.talk_button://进入聊天 
			if("-1".equals(mId)){
				Intent intent = new Intent(this,DoctorChatActivity.class);
				startActivity(intent);
			}else{
				// The chat target here does not depend on mId; it is always the entity looked up
				// for "100000", sent as the "parame" extra.
				CustomerInfoEntity c = HTalkApplication.getAppData().getCustomerInfoEntity("100000");
				
				Intent intent = new Intent();
				intent.setClass(this, ChatActivity.class);
				intent.putExtra("parame", c);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
