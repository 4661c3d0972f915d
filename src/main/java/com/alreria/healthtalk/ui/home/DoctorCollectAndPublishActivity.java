/*
 * Shows one PersonContentNewsFragment list in the R.id.fragment frame, with the same edit mode as
 * the collection screen but no tabs. The delete icon (titleRightBtn2) enters edit mode,
 * titleRightBtn selects all, and the coll_lin bar offers cancel or delete. Each action reaches the
 * list through the static mAdapter and refreshListView fields of PersonContentNewsFragment.
 */
package com.alreria.healthtalk.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.ui.R;

import org.handmark.pulltorefresh.library.PullToRefreshBase;

public class DoctorCollectAndPublishActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Button mCancel, mCelete;
	private LinearLayout coll_lin;
	PersonContentNewsFragment newsFrag = new PersonContentNewsFragment();

	private LinearLayout lin_view;
	private FrameLayout fra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctorcol_pub_layout);
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment, newsFrag).commit();
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		initRadioGroupView();// 初始化标题栏
		titleLeftBtn.setOnClickListener(this);

		mCancel = (Button) findViewById(R.id.cancel);
		mCancel.setOnClickListener(this);
		mCelete = (Button) findViewById(R.id.delete);
		mCelete.setOnClickListener(this);
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setBackgroundResource(R.drawable.ig_delete);
		titleRightBtn.setBackgroundDrawable(null);
		titleRightBtn.setOnClickListener(this);
		titleRightBtn.setText("全选");
		// Select-all starts hidden and appears only in edit mode, swapping places with
		// titleRightBtn2.
		titleRightBtn.setVisibility(View.GONE);
		coll_lin = (LinearLayout) findViewById(R.id.coll_lin);

		lin_view = (LinearLayout) findViewById(R.id.lin_view);
		fra = (FrameLayout) findViewById(R.id.fragment);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		// Cancel clears selection and check marks, sets pull to refresh back to BOTH and returns
		// the title to the delete icon.
		case R.id.cancel:
			PersonContentNewsFragment.mAdapter.isSeleteAll(false);
			PersonContentNewsFragment.mAdapter.isCheckAll(false);
			PersonContentNewsFragment.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			titleRightBtn.setVisibility(View.GONE);
			titleRightBtn2.setVisibility(View.VISIBLE);
			coll_lin.setVisibility(View.GONE);
			break;
		case R.id.title_right2:
			// An empty list never enters edit mode, so select all and the bar stay hidden.
			if (PersonContentNewsFragment.mAdapter.getCount() == 0) {
				return;
			}
			PersonContentNewsFragment.mAdapter.isSeleteAll(true);
			// Pull to refresh stays disabled until cancel or a successful delete sets it back to
			// BOTH.
			PersonContentNewsFragment.refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			titleRightBtn.setVisibility(View.VISIBLE);
			titleRightBtn2.setVisibility(View.GONE);
			coll_lin.setVisibility(View.VISIBLE);
			break;
		case R.id.title_right:
			PersonContentNewsFragment.mAdapter.isCheckAll(true);
			break;
		case R.id.delete:
			// With nothing marked, a dialog is shown and edit mode stays on; otherwise delete runs
			// and the screen leaves edit mode.
			if (!PersonContentNewsFragment.mAdapter.deleteIsCheck()) {
				SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请您选择要删除的内容!");
				return;
			}
			PersonContentNewsFragment.mAdapter.delete();
			PersonContentNewsFragment.mAdapter.isSeleteAll(false);
			PersonContentNewsFragment.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			titleRightBtn.setVisibility(View.GONE);
			titleRightBtn2.setVisibility(View.VISIBLE);
			coll_lin.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
