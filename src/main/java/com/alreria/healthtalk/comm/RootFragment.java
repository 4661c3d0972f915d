/*
 * Base fragment that keeps the attached activity in mActivity and finds a shared title bar inside
 * the fragment's view. The title bar has a back button, a title and two right buttons. Subclasses
 * call initTitleView after inflating a layout that includes these ids.
 */
package com.alreria.healthtalk.comm;

import android.app.Activity;
import android.support.v4.app.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.alreria.healthtalk.ui.R;
/**
 * 界面中的Fragment
 */
public class RootFragment extends Fragment {
	protected Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	protected Button titleLeftBtn;
	protected TextView titleTextV;
	protected Button titleRightBtn;
	protected Button titleRightBtn2;

	/** 找到视图中的标题栏(返回、标题、右侧两个按钮) */
	protected void initTitleView(View view) {
		// Each field is null when the layout lacks that id.
		titleLeftBtn = (Button) view.findViewById(R.id.title_back);
		titleTextV = (TextView) view.findViewById(R.id.title_lable);
		titleRightBtn = (Button) view.findViewById(R.id.title_right);
		titleRightBtn2 = (Button) view.findViewById(R.id.title_right2);
	}

	/** 标题栏返回键:交给所在界面处理 */
	protected void onBackPressed(View view) {
		// Goes through the host activity so the title-bar back button behaves like the hardware
		// back key.
		getActivity().onBackPressed();
	}
}
