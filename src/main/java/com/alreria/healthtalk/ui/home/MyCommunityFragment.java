/*
 * Hosts a MyTopicListFragment built with "findMyFocusGroupList" inside the community_content
 * container.
 */
package com.alreria.healthtalk.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.salon.MyTopicListFragment;

/**
 * 我的社区(CommunityActivity 中显示):我关注的话题
 */
public class MyCommunityFragment extends RootFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_community_fragment_layout, container, false);
		// Added only on first creation; after a restore the child fragment manager brings back the
		// existing fragment, so adding again would stack a duplicate.
		if (savedInstanceState == null) {
			getChildFragmentManager().beginTransaction()
					.replace(R.id.community_content, MyTopicListFragment.newInstance("findMyFocusGroupList")).commit();
		}
		return view;
	}
}
