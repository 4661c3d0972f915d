/*
 * Lists the users barred from speaking in one group chat and lets the user set or clear a ban
 * length for each, sending the changed lengths when the screen is left. The list is requested
 * through SmartFoxClient with the intent's "groupId". The reply arrives as a broadcast whose
 * string array is parsed off the main thread into ForbidWordEntity objects, and a serialized copy
 * is kept as the starting state. Toggling a row's switch either opens a popup of durations or
 * resets that row's time to "0". onBackPressed compares each current entry with the copy at the
 * same index and sends only the entries whose time differs.
 */
package com.alreria.healthtalk.ui.chatting;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alreria.healthtalk.adapter.ForbiddenWordsAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.ForbidWordEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.DialogUtils;
import com.alreria.healthtalk.utils.WheelUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 被禁言用户列表界面
 */

public class ForbiddenWordsListActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Group id from the intent, used both for the list query and for the update sent on exit.
	 */
	String groupChatId;

	ForbiddenWordsAdapter mAdapter;

	PullToRefreshListView mPullToRefreshListView;

	View mTimeSelectV;

	PopupWindow mPopupWindow;

	/**
	 * currentCheckBox and currentForbidWordEntity name the row being edited: they are set in
	 * onSwitchClick, read by onSelectTime and by the popup's dismiss listener, and cleared when
	 * the popup is dismissed.
	 */
	CheckBox currentCheckBox;

	ForbidWordEntity currentForbidWordEntity;

	/**
	 * Deep copy of the parsed list, taken before the adapter can change it, so sendData can tell
	 * which times the user edited.
	 */
	List<ForbidWordEntity> mSourceEntities;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.forbidden_words_list_layout);
		initUI();
		initData();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The receiver is registered only between onStart and onStop, so a list reply broadcast
		// while the activity is stopped is not received.
		onregisterReceiver();
	}

	@Override
	public void onStop() {
		unregisterReceiver(mBroadcastReceiver);
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Changes are sent before finishing; the title back button also comes through here.
		sendData();
		finish();
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mPopupWindow = null;
		}
	}

	private void onregisterReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.alreria.healthtalk.services.ForbiddenlistAction");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void initUI() {
		initTitle();
		setTitle("禁言");
		titleLeftBtn.setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling up repeats the same list query, and its reply comes back through the
				// broadcast receiver.
				SmartFoxClient.queryForbiddenWordsList(groupChatId);
			}
		});
		mPullToRefreshListView.setRefreshing();
	}

	private void initData() {
		// Loading dialog 1000 stays up until onParseData or the parse task removes it.
		showDialog(1000);
		groupChatId = getIntent().getStringExtra("groupId");
		mAdapter = new ForbiddenWordsAdapter(this);
		getListView().setAdapter(mAdapter);
		SmartFoxClient.queryForbiddenWordsList(groupChatId);
	}

	private ListView getListView() {
		return mPullToRefreshListView.getRefreshableView();
	}

	private void onParseData(String[] strings) {
		// An empty reply has nothing to parse, so the dialog and the refresh indicator are ended
		// here; otherwise the task's onPostExecute ends them.
		if (strings.length == 0) {
			removeDialog(1000);
			if (mPullToRefreshListView.isRefreshing()) {
				mPullToRefreshListView.onRefreshComplete();
			}
		} else {
			new DataParseAsynTask().execute(strings);
		}

	}

	private List<ForbidWordEntity> parseResultData(String[] dataStr) {
		List<ForbidWordEntity> entities = new ArrayList<ForbidWordEntity>();
		if (dataStr != null) {
			for (String string : dataStr) {
				try {
					// Each string is a JSON object with a "doctor" object holding the profile
					// fields. An entry missing any of them throws JSONException and is skipped,
					// while the other entries are still added.
					JSONObject jsonObject = new JSONObject(string);
					JSONObject resultJsonObject = jsonObject.getJSONObject("doctor");
					String headerPath = resultJsonObject.getString("clientIconBackground");
					String duomeiNumber = resultJsonObject.getString("customerAccounts");
					String name = resultJsonObject.getString("customerNickname");
					String sex = resultJsonObject.getString("customerSex");
					String userId = resultJsonObject.getString("customerId");
					// A missing "time" is stored as "0", the same value the switch sets when it is
					// turned off.
					String time = "0";
					if (jsonObject.has("time")) {
						time = jsonObject.getString("time");
					}
					ForbidWordEntity entity = new ForbidWordEntity();
					entity.setDuomeiNumber(duomeiNumber);
					entity.setHeaderPath(headerPath);
					entity.setName(name);
					entity.setSex(sex);
					entity.setUserId(userId);
					entity.setTime(time);
					entities.add(entity);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The snapshot is retaken on the worker thread each time a reply is parsed, so it reflects
		// the latest batch only.
		mSourceEntities = (List<ForbidWordEntity>) deepCopy(entities);
		return entities;
	}

	/**
	 * @param src
	 *            源对象
	 * @return 在内存中复制的一完整对象
	 */
	private List deepCopy(List src) {
		// Copies by writing the list to an in-memory object stream and reading it back, so the
		// copy's entities are separate objects; ObjectOutputStream requires the list and its
		// entities to be Serializable.
		List dest = null;
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(byteOut);
			out.writeObject(src);

			ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
			ObjectInputStream in = new ObjectInputStream(byteIn);
			dest = (List) in.readObject();

			if (in != null) {
				in.close();
			}
			if (byteOut != null) {
				byteOut.close();
			}

		} catch (IOException e) {
		} catch (ClassNotFoundException e) {
		}

		// Stays null if writing or reading throws, because both exceptions are caught and ignored.
		return dest;
	}

	// {"customerid":"...","time":"..."}
	private void sendData() {
		Collection<String> strings = new ArrayList<String>();
		// One JSONObject is reused: both keys are overwritten for each changed entry and toString
		// is taken right away, so each string holds that entry's values.
		JSONObject jsonObject = new JSONObject();
		// 当前数据
		List<ForbidWordEntity> entities = mAdapter.getDataList();
		for (int i = 0; i < entities.size(); i++) {
			ForbidWordEntity entity = entities.get(i);
			String time = entity.getTime();
			String userId = entity.getUserId();
			// 原始数据
			ForbidWordEntity sourceEntity = mSourceEntities.get(i);
			// Example: a row parsed with time "0" and then given the 30 option now reads "30", so
			// {"customerid":id,"time":"30"} is queued; a row set and then cleared back to "0"
			// sends nothing.
			if (!time.equals(sourceEntity.getTime())) {
				try {
					jsonObject.put("customerid", userId);
					jsonObject.put("time", time);
					strings.add(jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// No update is sent when no time changed.
		if (strings.size() != 0) {
			SmartFoxClient.updateForbiddenWordsList(groupChatId, strings);
		}
	}

	class DataParseAsynTask extends AsyncTask<String[], String, List<ForbidWordEntity>> {

		@Override
		protected List<ForbidWordEntity> doInBackground(String[]... params) {
			// Parsing, including the serialization copy, runs off the main thread; the adapter is
			// touched only in onPostExecute.
			return parseResultData(params[0]);
		}

		@Override
		protected void onPostExecute(List<ForbidWordEntity> result) {
			removeDialog(1000);
			mAdapter.addData(result);
			if (mPullToRefreshListView.isRefreshing()) {
				mPullToRefreshListView.onRefreshComplete();
			}
		}

	}

	private void onShowSelectTimeWindow() {
		// The popup and its view are built on first use and reused afterward.
		if (mTimeSelectV == null) {
			mTimeSelectV = getLayoutInflater().inflate(R.layout.window_forbidden_words_menu_layout, null);
			mTimeSelectV.findViewById(R.id.time_one_hour).setOnClickListener(this);
			mTimeSelectV.findViewById(R.id.time_three).setOnClickListener(this);
			mTimeSelectV.findViewById(R.id.time_ten).setOnClickListener(this);
			mTimeSelectV.findViewById(R.id.time_thirty).setOnClickListener(this);
			mTimeSelectV.findViewById(R.id.time_one_hour).setOnClickListener(this);
			mTimeSelectV.findViewById(R.id.time_six_hour).setOnClickListener(this);
			mTimeSelectV.findViewById(R.id.time_twelve_hour).setOnClickListener(this);
			mTimeSelectV.findViewById(R.id.invite_cancel).setOnClickListener(this);

			mPopupWindow = new PopupWindow(mTimeSelectV, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// If no duration was picked before the popup closed, the entity's time is
					// still "0", so the switch is turned back off to match.
					if ("0".equals(currentForbidWordEntity.getTime())) {
						currentCheckBox.setChecked(false);
					}
					currentCheckBox = null;
					currentForbidWordEntity = null;
				}
			});
		}
		WheelUtils.setPopeWindow(this, mTimeSelectV, mPopupWindow);
	}

	private void onSelectTime(int time) {
		// 0 comes from the cancel button: the switch is unchecked and the entity's time is left
		// unchanged.
		if (time == 0) {
			currentCheckBox.setChecked(false);
		} else {
			// The chosen number is stored as a string, so the time_six_hour button stores "360",
			// and notifyDataSetChanged redraws the row.
			currentForbidWordEntity.setTime(String.valueOf(time));
			mAdapter.notifyDataSetChanged();
		}
		// Dismissing runs the dismiss listener, which clears the current row.
		mPopupWindow.dismiss();
	}

	/**
	 * Remembers the row so the popup handlers can reach it. A checked switch opens the duration
	 * popup, and an unchecked one sets the time to "0" at once.
	 */
	public void onSwitchClick(ForbidWordEntity entity, CheckBox view) {
		currentForbidWordEntity = entity;
		currentCheckBox = view;
		if (view.isChecked()) {
			onShowSelectTimeWindow();
		} else {
			currentForbidWordEntity.setTime("0");
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1000: // 正在加载
			dialog = DialogUtils.getLoadingDialog(this, getString(R.string.dataload));
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action is matched ignoring case, and the string array under "result" is the list
			// reply.
			if ("com.alreria.healthtalk.services.ForbiddenlistAction".equalsIgnoreCase(action)) {
				String[] arry = intent.getExtras().getStringArray("result");
				onParseData(arry);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		// Button values are 3, 10, 30, 60, 360 and 720, and cancel passes 0.
		case R.id.invite_cancel:
			onSelectTime(0);
			break;
		case R.id.time_one_hour:
			onSelectTime(60);
			break;
		case R.id.time_six_hour:
			onSelectTime(360);
			break;
		case R.id.time_twelve_hour:
			onSelectTime(720);
			break;
		case R.id.time_thirty:
			onSelectTime(30);
			break;
		case R.id.time_ten:
			onSelectTime(10);
			break;

		case R.id.time_three:
			onSelectTime(3);
			break;
		default:
			break;
		}

	}

}
