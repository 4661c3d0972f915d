/*
 * Activity that runs a paged search for doctors, patients, friends or topics over HTTP and shows
 * the results in a pull-to-refresh list. onCreate restores or reads the integer search type, and
 * initUI uses it to pick the hint, the title and the adapter's row layout. The confirm button
 * starts a fresh search (type 0) and pulling up loads the next page (type 1). onSearchData sends
 * mode 1 to the doctor search call and every other mode to the friend exact-search call; a
 * ResultHttpResponseHandler answers both, appending the returned CUSLIST array to the adapter and
 * advancing the shared page counter. The QR text opens a scanner activity with a type string
 * derived from the mode.
 */
package com.alreria.healthtalk.ui;

import android.content.Intent;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.friend.FriendSearchAboutZxingActivity;
import com.alreria.healthtalk.utils.PersonInfoUtil;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 主要用来查找朋友，医生，患者 type=1,医生， 2患者 3 朋友
 */
public class ShortcutSearchActivity extends BaseFragmentActivity implements
		OnClickListener {

	/**
	 * Number of results requested per page by both search calls.
	 */
	final int PAGE_SIZE = 10;

	/**
	 * Search mode, 0 when the launching intent has no "type" extra. initUI handles 1 (doctor), 2
	 * (patient), 3 (friend) and 6 (topic); 4 and 5 only change the scanner type, and any other
	 * value falls back to the friend row layout.
	 */
	int mSearchType = 0;

	/**
	 * Next page to request, starting at 1. It is reset to 1 on a new search and incremented only
	 * when a response returns a non-empty CUSLIST, so an empty page makes the next pull-up request
	 * the same page again.
	 */
	int mCurrtnPage = 1;

	Button mButton;

	EditText mSearchEditText;

	TextView mQRCode;

	ResultListAdapter mAdapter;

	PullToRefreshListView mPullToRefreshListView;

	/**
	 * Trimmed query captured when confirm is pressed; pull-up reuses it, so paging continues the
	 * last confirmed search even if the edit text has changed since.
	 */
	String mSearchTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shortcut_search_layout);
		// After recreation the mode comes from the key written by onSaveInstanceState, not from
		// the intent.
		if (savedInstanceState != null) {
			mSearchType = savedInstanceState.getInt("mSearchType");
		} else {
			mSearchType = getIntent().getIntExtra("type", 0);
		}
		initUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mSearchType", mSearchType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 返回 */
		case R.id.title_back:
			onBackPressed();
			break;
		/** 发送搜索 */
		case R.id.seach_onclick:
			mSearchTxt = mSearchEditText.getEditableText().toString().trim();
			// Empty or whitespace-only input sends no request and leaves the current list as it
			// is.
			if (mSearchTxt.length() != 0) {
				onSearchData(0);
			}
			break;

		/** 点击扫描 并切换二维码扫描类型 */
		case R.id.search_txtv:
			String type;
			// Maps the mode to the scanner's string type: 1 gives "1", 4 or 5 give "2", and every
			// other mode (including 2, 3 and 6) gives "0".
			if (mSearchType == 1) {
				type = "1";
			} else if (mSearchType == 4 || mSearchType == 5) {
				type = "2";
			} else {
				type = "0";
			}
			Intent intent = new Intent();
			intent.setClass(this, FriendSearchAboutZxingActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		}

	}

	private void initUI() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);

		mQRCode = (TextView) findViewById(R.id.search_txtv);
		mQRCode.setOnClickListener(this);
		mButton = (Button) findViewById(R.id.seach_onclick);
		mButton.setOnClickListener(this);
		mButton.setText("确定");
		mSearchEditText = (EditText) findViewById(R.id.seach_text);
		findViewById(R.id.seach_onclick).setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);

		// Modes 2, 3 and the fallback share adapter type 2 (friend rows); 6 uses type 3 (group
		// rows) and hides the QR entry.
		if (mSearchType == 1) {
			mSearchEditText.setHint("请输入医生多美号码或者真实姓名");
			mQRCode.setText("扫描医生二维码");
			titleTextV.setText("查找医生");
			mAdapter = new ResultListAdapter(getLayoutInflater(), 1);
		} else if (mSearchType == 2) {
			mSearchEditText.setHint("请输入患者多美号码或者昵称");
			mQRCode.setText("扫描患者二维码");
			titleTextV.setText("查找患者");
			mAdapter = new ResultListAdapter(getLayoutInflater(), 2);
		} else if (mSearchType == 3) {
			mSearchEditText.setHint("请输入朋友多美号码或者昵称");
			mQRCode.setText("扫描朋友二维码");
			titleTextV.setText("查找朋友");
			mAdapter = new ResultListAdapter(getLayoutInflater(), 2);
		} else if (mSearchType == 6) {
			mQRCode.setVisibility(View.GONE);
			mSearchEditText.setHint("请输话题名称");
			titleTextV.setText("查找话题");
			mAdapter = new ResultListAdapter(getLayoutInflater(), 3);
		} else {
			mAdapter = new ResultListAdapter(getLayoutInflater(), 2);
		}

		mPullToRefreshListView.setAdapter(mAdapter);

		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					// Pulling down does nothing; only the pull-up direction triggers a request.
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Appends the next page, using the current mCurrtnPage and the last
						// confirmed mSearchTxt.
						onSearchData(1);
					}
				});

	}

	/**
	 * A fresh search (type 0) clears the list and resets the page before requesting, so rows from
	 * an earlier query never mix with the new ones; type 1 keeps the existing rows.
	 */
	private void onSearchData(int type) {
		if (type == 0) {
			mAdapter.mArray.clear();
			mAdapter.notifyDataSetChanged();
			mCurrtnPage = 1;
		}
		if (mSearchType == 1) {
			onSreachDoctors(type);
		} else {
			onSearchFriends(type);
		}

	}

	/**
	 * Replaces the list's empty view with centered text; onSuccess calls it only when the server
	 * sends error_message and the list has no rows.
	 */
	private void setEmptyView(String txt) {
		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setText(txt);
		mPullToRefreshListView.setEmptyView(textView);
	}

	/** 搜索多美号码或者真实姓名 */
	private void onSreachDoctors(int type) {

		// Sends the query, the logged-in user id, the page number and the page size.
		HttpRestClient.doHttpDoctorSearchResult(mSearchTxt,
				SmartFoxClient.getLoginUserId(), mCurrtnPage, PAGE_SIZE,
				new ResultHttpResponseHandler(type, mSearchTxt));

	}

	private void onSearchFriends(int type) {
		// Same search inputs as the doctor call, but page and size are passed as strings and the
		// query comes after them.
		HttpRestClient.doHttpFriendExactSearch(SmartFoxClient.getLoginUserId(),
				String.valueOf(mCurrtnPage), String.valueOf(PAGE_SIZE),
				mSearchTxt, 0, new ResultHttpResponseHandler(type, mSearchTxt));
	}

	/**
	 * Each request gets its own handler holding the request type and query, while onSuccess
	 * updates the activity's shared page counter and adapter.
	 */
	class ResultHttpResponseHandler extends JsonsfHttpResponseHandler {
		/**
		 * type 0 新搜索, 1 加载下一页
		 */
		int mType = 0;
		String mSearcTxt;

		public ResultHttpResponseHandler(int type, String txt) {
			super(ShortcutSearchActivity.this);
			mType = type;
			mSearcTxt = txt;
		}

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// A non-empty CUSLIST advances the page and appends rows. For example, a first search
			// returning 10 rows leaves page 2 and 10 rows; a pull-up returning 4 more leaves page
			// 3 and 14 rows.
			if (response.containsKey("CUSLIST")) {
				JSONArray array = response.getJSONArray("CUSLIST");

				if (array.size() != 0) {
					mCurrtnPage++;
					mAdapter.onAddEndList(array);
				}
			} else if (response.containsKey("error_message")) {
				if (mAdapter.getCount() == 0)
					setEmptyView(response.getString("error_message"));
			}

		}

		/**
		 * Stops the pull-to-refresh indicator and dismisses the loading dialog when the request
		 * ends.
		 */
		@Override
		public void onFinish() {
			super.onFinish();
			mPullToRefreshListView.onRefreshComplete();
			LodingFragmentDialog.dismiss(getSupportFragmentManager());
		}

	}

	/**
	 * All rows in one adapter share a single layout type fixed at construction. mArray keeps JSON
	 * objects in arrival order, and onSearchData clears it directly for a new search.
	 */
	class ResultListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private int mType;
		private ImageLoader mImageLoader;

		JSONArray mArray = new JSONArray();

		public ResultListAdapter(LayoutInflater layoutInflater, int type) {
			mType = type;
			mInflater = layoutInflater;
			mImageLoader = ImageLoader.getInstance();
		}

		public void onAddEndList(JSONArray array) {
			mArray.addAll(array);
			notifyDataSetChanged();
		}

		@Override
		public int getViewTypeCount() {
			// Five view types keep the returned type values 1 to 3 inside the range 0 to count
			// minus 1 that ListView accepts.
			return 5;
		}

		@Override
		public int getItemViewType(int position) {
			return mType;
		}

		@Override
		public int getCount() {
			return mArray.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return mArray.getJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every row has the same type, so a recycled convertView always carries a holder for
			// the matching layout.
			int type = getItemViewType(position);
			if (convertView == null) {
				convertView = onCeateView(type);
			}
			ViewHolder mHolder = (ViewHolder) convertView.getTag();
			onBindView(mHolder, type, getItem(position));
			return convertView;
		}

		/**
		 * Inflates and caches the views for layout type 1 (doctor), 2 (friend) or 3 (group); the
		 * constructor is only ever given these three values.
		 */
		private View onCeateView(int typeView) {
			View convertView = null;
			ViewHolder mHolder = new ViewHolder();
			switch (typeView) {
			case 1:
				convertView = mInflater.inflate(R.layout.doctor_item1, null);
				mHolder.doctorVImageView = (ImageView) convertView
						.findViewById(R.id.v);
				mHolder.departmentsTextView = (TextView) convertView
						.findViewById(R.id.title_departments);
				mHolder.hospitalTextView = (TextView) convertView
						.findViewById(R.id.hospital);
				mHolder.specialTextView = (TextView) convertView
						.findViewById(R.id.special);
				mHolder.headerImageView = (ImageView) convertView
						.findViewById(R.id.head_image);
				mHolder.nameTextView = (TextView) convertView
						.findViewById(R.id.name);
				break;

			case 2:
				convertView = mInflater
						.inflate(R.layout.friendlist_item1, null);
				mHolder.headerImageView = (ImageView) convertView
						.findViewById(R.id.head_image);
				mHolder.nameTextView = (TextView) convertView
						.findViewById(R.id.name);
				mHolder.sexImageView = (ImageView) convertView
						.findViewById(R.id.head_sex);
				mHolder.levImageView = (ImageView) convertView
						.findViewById(R.id.levl);
				mHolder.noteTextView = (TextView) convertView
						.findViewById(R.id.note);
				break;
			case 3:
				convertView = mInflater.inflate(R.layout.grouplist_item1, null);
				mHolder.headerImageView = (ImageView) convertView
						.findViewById(R.id.head_image);
				mHolder.msgTextView = (TextView) convertView
						.findViewById(R.id.item_dele);
				mHolder.nameTextView = (TextView) convertView
						.findViewById(R.id.name);
				mHolder.sexImageView = (ImageView) convertView
						.findViewById(R.id.doctor_salon);
				mHolder.levImageView = (ImageView) convertView
						.findViewById(R.id.levl);
				mHolder.noteTextView = (TextView) convertView
						.findViewById(R.id.note);
				mHolder.moneyImageView = (ImageView) convertView
						.findViewById(R.id.money);
				break;
			}
			convertView.setTag(mHolder);
			return convertView;
		}

		private void onBindView(final ViewHolder holder, int type,
				final JSONObject jsonObject) {

			if (type == 1) {

				holder.nameTextView.setText(jsonObject
						.getString("customerNickname"));
				holder.specialTextView.setText(jsonObject
						.getString("doctorTitle")
						+ "/"
						+ jsonObject.getString("doctorSpecially"));
				holder.hospitalTextView.setText(jsonObject
						.getString("doctorHospital"));

				// The second office is appended after a comma only when it is present and
				// non-empty; for example, "A" and "B" show as "A,B", while "A" alone shows "A".
				if (jsonObject.getString("doctorOffice2") == null
						|| jsonObject.getString("doctorOffice2").length() == 0) {
					holder.departmentsTextView.setText(jsonObject
							.getString("doctorOffice"));
				} else {
					holder.departmentsTextView.setText(jsonObject
							.getString("doctorOffice")
							+ ","
							+ jsonObject.getString("doctorOffice2"));
				}
				// The image loader receives the customerSex string along with the icon path.
				mImageLoader.displayImage(jsonObject.getString("customerSex"),
						jsonObject.getString("clientIconBackground"),
						holder.headerImageView);
				// Tapping the avatar passes customerId and roleId to
				// PersonInfoUtil.choiceActivity.
				holder.headerImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						PersonInfoUtil.choiceActivity(
								jsonObject.getString("customerId"),
								ShortcutSearchActivity.this,
								jsonObject.getString("roleId"));
					}
				});
			} else if (type == 2) {
				String nickName = jsonObject.getString("customerNickname");
				// Shows "nickname(account)" when a nickname exists; for example, "Amy" and "1001"
				// give "Amy(1001)". Otherwise only the account is shown.
				if (nickName != null && nickName.length() != 0) {
					holder.nameTextView.setText(nickName + "("
							+ jsonObject.getString("customerAccounts") + ")");
				} else {
					holder.nameTextView.setText(jsonObject
							.getString("customerAccounts"));
				}
				mImageLoader.displayImage(jsonObject.getString("customerSex"),
						jsonObject.getString("clientIconBackground"),
						holder.headerImageView);
				// The sex icon must be a LevelListDrawable; its level is the integer customerSex,
				// which fastjson's getIntValue returns as 0 when the key is absent.
				LevelListDrawable levelListDrawable = (LevelListDrawable) holder.sexImageView
						.getDrawable();
				levelListDrawable.setLevel(jsonObject.getIntValue("customerSex"));
				holder.headerImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						PersonInfoUtil.choiceActivity(
								jsonObject.getString("customerId"),
								ShortcutSearchActivity.this,
								jsonObject.getString("roleId"));
					}
				});
			} else if (type == 3) {
				// Group rows always pass "0" as the loader's first argument instead of a sex
				// value.
				mImageLoader.displayImage("0",
						jsonObject.getString("clientIconBackground"),
						holder.headerImageView);
				holder.nameTextView.setText(jsonObject
						.getString("customerNickname"));
				// The charge icon is visible only when chargingFlag is 1.
				holder.moneyImageView.setVisibility(jsonObject
						.getIntValue("chargingFlag") == 1 ? View.VISIBLE
						: View.GONE);

				LevelListDrawable levelListDrawable1 = (LevelListDrawable) holder.levImageView
						.getDrawable();
				levelListDrawable1.setLevel(jsonObject.getIntValue("groupLevel"));

				// In group rows sexImageView holds the doctor_salon view, shown only when
				// groupClass is 1.
				holder.sexImageView.setVisibility(jsonObject
						.getIntValue("groupClass") == 1 ? View.VISIBLE
						: View.GONE);
				// Avatar taps in topic rows do nothing.
				holder.headerImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			}

		}

	}

	/**
	 * Union of the views used by the three row layouts; each layout fills only its own subset and
	 * leaves the other fields null.
	 */
	static class ViewHolder {
		ImageView headerImageView;
		TextView nameTextView;
		TextView specialTextView;
		TextView hospitalTextView;
		TextView departmentsTextView;
		ImageView doctorVImageView;
		ImageView sexImageView;
		ImageView levImageView;
		ImageView moneyImageView;
		TextView noteTextView;
		TextView msgTextView;

	}
}
