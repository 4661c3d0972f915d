/*
 * Shows a pull-to-refresh list of people or salons that match a tag, chosen by the runtime class
 * of the "entity" intent extra. initData builds a SearchAdapter over the matching list, sets the
 * title and sends the first request. Each pull resends that request with the paging markers read
 * back from the adapter after the last batch. People results return through responseSuccess and
 * responseError, and salon results through the inner ResponseHandler. Taps on rows or head images
 * open a person's page or pass the salon to SalonHttpUtil or TopicUtils.
 */
package com.alreria.healthtalk.comm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.SearchAdapter;
import com.alreria.healthtalk.entity.BaseInfoEntity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.ui.friend.FriendHttpListener;
import com.alreria.healthtalk.ui.home.PersonInfoActivity;
import com.alreria.healthtalk.ui.salon.SalonSelectPaymentOptionActivity;
import com.alreria.healthtalk.ui.salon.TopicUtils;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.SalonHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

public class SearchByTagActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, FriendHttpListener, SalonSelectPaymentOptionActivity.OnBuyTicketHandlerListener {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView lv;

	/**
	 * Salon paging marker. The value "-100000" marks a first-page request, and onSuccess clears
	 * the old list while it still holds that value.
	 */
	private String flagPlacing = "-100000";
	/**
	 * Paging marker sent with every request. After each non-empty batch it is replaced by the
	 * adapter's mark for the last loaded item.
	 */
	private String Flag = "";
	private SearchAdapter<? extends BaseInfoEntity> mAdapter;// 基类
	private ArrayList<CustomerInfoEntity> mCustomerInfoEntities;// 个人搜索集合
	private ArrayList<GroupInfoEntity> mGroupInfoEntities;// 沙龙搜索集合
	private CustomerInfoEntity mCustomerInfoEntity;// 个人实体参数
	private GroupInfoEntity mGroupInfoEntity;// 沙龙实体参数
	private LodingFragmentDialog showLodingDialog;

	/**
	 * Acts as a page counter for people searches only. It starts at 1 and grows after each
	 * non-empty batch, and while it is 1 the next response replaces the list instead of appending
	 * to it.
	 */
	private int pageSize = 1;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.search_tag_layout);
		initWidget();
		Intent intent = getIntent();
		initData(intent);

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Picks the same mode as initData did, using the class of the original extra.
				if (object instanceof GroupInfoEntity) {
					mGroupInfoEntity.setFlag(Flag);
					mGroupInfoEntity.setFlagPlacing(flagPlacing);
					SalonHttpUtil.getSalonInfoData(mGroupInfoEntity, 0, responseHandler);
				} else {
					mCustomerInfoEntity.setFlag(Flag);
					FriendHttpUtil.getFriends(mCustomerInfoEntity, pageSize, SearchByTagActivity.this);
				}
			}
		});
	}

	/**
	 * The raw "entity" extra. Every handler checks its class to tell person mode from salon mode.
	 */
	private Object object;

	private void initData(Intent intent) {
		titleTextV.setTextColor(Color.BLACK);
		titleLeftBtn.setText(R.string.back);
		titleLeftBtn.setOnClickListener(this);
		// The intent must carry an "entity" extra, because getExtras() is dereferenced directly.
		object = intent.getExtras().get("entity");
		// The dialog is dismissed by responseSuccess, responseError or ResponseHandler.onFinish,
		// whichever path the request takes.
		showLodingDialog = LodingFragmentDialog.showLodingDialog(getSupportFragmentManager(), getResources());
		if (object instanceof CustomerInfoEntity) {
			mCustomerInfoEntities = new ArrayList<CustomerInfoEntity>();
			mAdapter = new SearchAdapter<CustomerInfoEntity>(SearchByTagActivity.this, mCustomerInfoEntities);
			mAdapter.setType(0);
			lv.setAdapter(mAdapter);
			mCustomerInfoEntity = getIntent().getParcelableExtra("entity");
			// Type 0 titles the screen with the interest name, and any other type uses the shared
			// experience.
			if (mCustomerInfoEntity.getType() == 0)
				titleTextV.setText(mCustomerInfoEntity.getInterestName());
			else
				titleTextV.setText(mCustomerInfoEntity.getSameExperience());
			// Resets to the first-page marker so a search restarted through onNewIntent begins
			// from the top.
			Flag = "-100000";
			mCustomerInfoEntity.setFlag(Flag);
			FriendHttpUtil.getFriends(mCustomerInfoEntity, pageSize, this);

		} else if (object instanceof GroupInfoEntity) {
			mGroupInfoEntities = new ArrayList<GroupInfoEntity>();
			mAdapter = new SearchAdapter<GroupInfoEntity>(SearchByTagActivity.this, mGroupInfoEntities);
			lv.setAdapter(mAdapter);
			mGroupInfoEntity = getIntent().getParcelableExtra("entity");
			titleTextV.setText(mGroupInfoEntity.getInfoLayName());
			mGroupInfoEntity.setType(1);
			Flag = "";
			flagPlacing = "-100000";
			mGroupInfoEntity.setFlag(Flag);
			mGroupInfoEntity.setFlagPlacing(flagPlacing);
			// Salon paging relies on Flag and flagPlacing, so the page argument stays 0.
			SalonHttpUtil.getSalonInfoData(mGroupInfoEntity, 0, responseHandler);

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// initData reads the entity through getIntent(), so the new intent must be stored first or
		// the previous search would run again.
		setIntent(intent);
		pageSize = 1;
		initData(intent);
	}

	private void initWidget() {
		initTitle();
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hall);
		lv = mPullToRefreshListView.getRefreshableView();
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// For example, tapping the first result gives position 1, which maps to list index 0.
		int pos = position - 1;// 因为header被当做ListView的item了，所以要减去头部position1
		if (object instanceof CustomerInfoEntity) {// 如果是个人请求走这里
			FriendHttpUtil.onItemClick(this, mCustomerInfoEntities.get(pos));
		} else if (object instanceof GroupInfoEntity) {// 如果是沙龙列表走这里
			SalonHttpUtil.onItemClick(getApplicationContext(), this, getSupportFragmentManager(),
					mGroupInfoEntities.get(pos), true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.head_image:
			// Relies on the head image's tag holding the row index as an Integer.
			int pos = (Integer) v.getTag();
			Intent intent = new Intent();
			if (object instanceof GroupInfoEntity) {// 点击沙龙头像，不是进入的详情，
				TopicUtils.choiseActivty(mGroupInfoEntities.get(pos), this);
			} else if (object instanceof CustomerInfoEntity) {
				intent.setClass(getApplicationContext(), PersonInfoActivity.class);
				intent.putExtra("id", mCustomerInfoEntities.get(pos).getId());
				startActivity(intent);
			}
			break;
		}
	}

	/** 个人实体回调 */
	@Override
	public void responseSuccess(int requestCode, int sort, ArrayList<CustomerInfoEntity> c) {
		if (pageSize == 1)
			mCustomerInfoEntities.clear();
		// An empty batch leaves Flag and pageSize unchanged, so the next pull asks for the same
		// page again.
		if (c.size() != 0) {
			mCustomerInfoEntities.addAll(c);
			mAdapter.notifyDataSetChanged();
			Flag = mAdapter.getPageFlagMark(false, object);
			pageSize++;
		}
		mPullToRefreshListView.onRefreshComplete();

		LodingFragmentDialog.dismiss(getSupportFragmentManager());
	}

	@Override
	public void responseError(int requestCode, int sort, String message) {
		ToastUtil.showShort(getApplicationContext(), message);
		// Returns to the first-page state so the next pull starts a fresh search.
		mCustomerInfoEntities.clear();
		pageSize = 1;
		Flag = "-100000";
		mAdapter.notifyDataSetChanged();
		mPullToRefreshListView.onRefreshComplete();

		LodingFragmentDialog.dismiss(getSupportFragmentManager());
	}

	/** 查询沙龙实体回调 */
	ResponseHandler responseHandler = new ResponseHandler(0);

	class ResponseHandler extends ObjectHttpResponseHandler {

		int sortNum;

		public ResponseHandler(int sort) {
			sortNum = sort;
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Runs in onFinish, so the dialog and the refresh indicator are cleared whether
			// parsing produced data or not.
			showLodingDialog.dismissAllowingStateLoss();
			mPullToRefreshListView.onRefreshComplete();
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			if (t != null) {
				// Only the first-page response clears the list, because flagPlacing takes the
				// adapter's mark once results are appended.
				if (flagPlacing.equals("-100000")) {
					mGroupInfoEntities.clear();
					mAdapter.notifyDataSetChanged();
				}
				@SuppressWarnings("unchecked")
				ArrayList<GroupInfoEntity> gcs = (ArrayList<GroupInfoEntity>) t;
				// An empty batch keeps both markers, so further pulls repeat the last query.
				if (gcs.size() == 0) {
					ToastUtil.showToastPanl("暂无更多内容...");
				} else {
					mGroupInfoEntities.addAll(gcs);
					mAdapter.notifyDataSetChanged();
					Flag = mAdapter.getPageFlagMark(false, object);
					flagPlacing = mAdapter.getFlagPlacingMark(false, object);
				}
			}
		}

		@Override
		public Object onParseResponse(String str) {
			// The reply "N" maps to null, which onSuccess ignores, leaving the list as it was.
			return str.equals("N") ? null : SalonHttpUtil.jsonAnalysisSalonEntity(str);
		}
	}

	/** 满足条件回调 */
	@Override
	public void onTicketHandler(String jinEr, GroupInfoEntity entity) {
		// An amount of "0" does nothing and "-1" shows a server-error toast. Any other value opens
		// ChatActivity with the salon under "parame".
		if (!"0".equals(jinEr)) {
			if ("-1".equals(jinEr)) {
				ToastUtil.showShort(getApplicationContext(), "服务器出错");
			} else {
				Intent intent = new Intent();
				intent.putExtra("parame", entity);
				intent.setClass(getApplicationContext(), ChatActivity.class);
				startActivity(intent);
			}

		}

	}

}
