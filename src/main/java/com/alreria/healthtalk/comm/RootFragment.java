package com.alreria.healthtalk.comm;

import android.app.Activity;
import android.support.v4.app.Fragment;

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
}
