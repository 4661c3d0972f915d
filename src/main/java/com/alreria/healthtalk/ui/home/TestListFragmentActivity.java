/*
 * Shows a one-entry screen whose icon and labels read either "my doctor" or "my assistant". The
 * choice comes from the int extra "parame": 0 picks the doctor version and any other value picks
 * the assistant version. Tapping the entry opens ChatActivity, and the title's back button closes
 * the screen.
 */
package com.alreria.healthtalk.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.ChatActivity;

public class TestListFragmentActivity extends BaseFragmentActivity implements View.OnClickListener{
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "parame" extra defaults to 0, the doctor version.
		type = this.getIntent().getIntExtra("parame", 0);
		setContentView(R.layout.test_list_layout);
		// initTitle must run before initView, which uses titleLeftBtn and titleTextV.
		initTitle();
		initView();
	}
	private void initView(){
		findViewById(R.id.set_title).setBackgroundResource(R.drawable.setting_title_bg);
		titleLeftBtn.setText(getString(R.string.back));
		titleLeftBtn.setOnClickListener(this);
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		imageView.setImageDrawable(getResources().getDrawable((type==0)?R.drawable.home_icondoctress:R.drawable.icon_healper));
		TextView textView = null;
		textView = titleTextV;
		textView.setText((type==0)?"我的医生":"我的助理");
		findViewById(R.id.list_item).setOnClickListener(this);
		findViewById(R.id.imageView1).setOnClickListener(this);
		textView = (TextView) findViewById(R.id.textView1);
		textView.setText((type==0)?"我的医生":"我的助理");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:this.onBackPressed();break;
		case R.id.list_item:
			// The chat screen starts with no extras, whichever version is shown.
			Intent intent = new Intent(TestListFragmentActivity.this,ChatActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
