/*
 * Activity base with a shared title bar. Overriding setContentView(int) finds the back button,
 * title and two right buttons after every layout is set, so subclasses must set their layout
 * before they touch these fields. A field stays null when the layout lacks its id. Back closes the
 * screen, setTitle also writes into the bar, and setNeedBackGesture turns on a rightward swipe
 * that acts as back.
 */
package com.alreria.healthtalk.comm;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.EditText;
/**
 * 带标题栏(返回、标题、右侧两个按钮)的界面
 */
public class BaseFragmentActivity extends FragmentActivity {
	protected Button titleLeftBtn;
	protected TextView titleTextV;
	protected Button titleRightBtn;
	protected Button titleRightBtn2;
	/** 标题栏(R.id.title) */
	protected View title;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initTitle();
	}

	/** 找到标题栏,返回键默认关闭界面 */
	protected void initTitle() {
		title = findViewById(R.id.title);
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
		// The null check lets setTitle work before a layout is set or in a layout with no title
		// label.
		if (titleTextV != null) titleTextV.setText(title);
	}

	/** 标题栏中的左右两个选项(带选项的标题栏) */
	protected RadioButton leftRadio;
	protected RadioButton rightRadio;
	private GestureDetector mBackGestureDetector;

	/** 标题栏右侧按钮显示文字并设置点击 */
	protected void setRight(String text, View.OnClickListener listener) {
		// No null check here, so the layout must contain the second right button.
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setText(text);
		titleRightBtn2.setOnClickListener(listener);
	}

	/** 初始化带左右选项的标题栏 */
	protected void initRadioGroupView() {
		leftRadio = (RadioButton) findViewById(R.id.left_radio);
		rightRadio = (RadioButton) findViewById(R.id.right_radio);
	}

	/** 向右滑动返回 */
	protected void setNeedBackGesture() {
		mBackGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A swipe counts when it moves more than 200 px right and its vertical distance is
				// less than half the horizontal one. For example, dx 300 with dy 100 passes (100 <
				// 150), but dy 160 does not.
				if (e1 != null && e2 != null && e2.getX() - e1.getX() > 200
						&& Math.abs(e2.getY() - e1.getY()) < Math.abs(e2.getX() - e1.getX()) / 2) {
					onBackPressed();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Until setNeedBackGesture is called the detector is null and touches pass through
		// untouched. Events the detector reports as handled go no further to child views.
		if (mBackGestureDetector != null && mBackGestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 标题栏下的搜索框,initSearchView 后可用 */
	protected EditText editSearch;

	/** 找到搜索框(布局中的 edit_search) */
	protected void initSearchView() {
		editSearch = (EditText) findViewById(R.id.edit_search);
	}

	/** 标题栏右侧黄色按钮显示文字并设置点击 */
	protected void setRightBtnYellowBg(String text, View.OnClickListener listener) {
		setRight(text, listener);
		// Called after setRight, so this background replaces the button's default one.
		titleRightBtn2.setBackgroundResource(R.drawable.bt_short_yellow);
	}
}
