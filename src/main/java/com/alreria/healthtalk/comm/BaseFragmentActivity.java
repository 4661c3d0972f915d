package com.alreria.healthtalk.comm;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

/**
 * 带标题栏(返回、标题、右侧两个按钮)的界面
 */
public class BaseFragmentActivity extends FragmentActivity {
	protected Button titleLeftBtn;
	protected TextView titleTextV;
	protected Button titleRightBtn;
	protected Button titleRightBtn2;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initTitle();
	}

	/** 找到标题栏,返回键默认关闭界面 */
	protected void initTitle() {
		titleLeftBtn = (Button) findViewById(R.id.title_back);
		titleTextV = (TextView) findViewById(R.id.title_lable);
		titleRightBtn = (Button) findViewById(R.id.title_right);
		titleRightBtn2 = (Button) findViewById(R.id.title_right2);
		if (titleLeftBtn != null) {
			titleLeftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (titleTextV != null) titleTextV.setText(title);
	}
}
