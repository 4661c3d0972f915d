/*
 * Base for list screens that handles follow and unfollow taps on list rows. onFollowClick sends
 * the request through FriendHttpUtil and keeps the returned user. A receiver, registered only
 * between onStart and onStop, waits for the "com.alreria.ui.FriendInfo" broadcast and closes the
 * loading dialog. On success it applies the result to the kept user and refreshes the adapter the
 * subclass supplies.
 */
package com.alreria.healthtalk.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alreria.healthtalk.entity.BaseInfoEntity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.listener.OnClickChildItemListener;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;

/**
 * 带列表的界面:子类给出列表和适配器;列表中点击头像、关注由这里处理(关注结果到达后刷新列表)
 */
public abstract class RootListActivity extends BaseFragmentActivity implements OnClickChildItemListener {
	/** 正在关注或取消关注的用户,等待关注结果广播 */
	private CustomerInfoEntity cacheCustomerInfoEntity;

	public abstract ListView getListView();

	public abstract BaseAdapter getAdapter();

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alreria.ui.FriendInfo");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		try {
			// Unregistering a receiver that is not registered throws; catching it lets onStop
			// still reach super.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onStop();
	}

	@Override
	public void onHeadIconClick(BaseInfoEntity infoEntity, int position) {
	}

	/** 关注或取消关注 */
	@Override
	public void onFollowClick(BaseInfoEntity infoEntity, int position) {
		if (infoEntity instanceof CustomerInfoEntity) {
			// Only CustomerInfoEntity rows start a request; the returned entity waits here for the
			// result broadcast.
			cacheCustomerInfoEntity = FriendHttpUtil.requestAttentionTofriends(this, null, (CustomerInfoEntity) infoEntity);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The loading dialog is closed before the result is checked, so it goes away on
			// failure too.
			LodingFragmentDialog.dismiss(getSupportFragmentManager());
			// Only a "result" of "0" counts as failure; any other value, including a missing one,
			// takes the success branch.
			if ("0".equals(intent.getStringExtra("result"))) {
				ToastUtil.showShort(context, getString(R.string.groupNewFail));
			} else if (cacheCustomerInfoEntity != null) {
				FriendHttpUtil.requestAttentionTofriendsResult(context, cacheCustomerInfoEntity);
				// getAdapter may return null before the subclass has built its list.
				if (getAdapter() != null) {
					getAdapter().notifyDataSetChanged();
				}
			}
		}
	};
}
