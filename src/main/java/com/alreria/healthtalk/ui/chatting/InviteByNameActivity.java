/*
 * Search screen that keeps a history of typed queries and opens InviteFriendsListActivity for a
 * chosen query and group. The history comes from FileUtils.fatchSearchCacheList and is shown
 * through DataAdapter. It grows as searches are submitted and is written back with
 * FileUtils.updateSearchCacheList in onDestroy. Submitting by the keyboard action or the right
 * title button records the text and then searches. Tapping a history row searches again without
 * recording.
 */
package com.alreria.healthtalk.ui.chatting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FileUtils;
import com.alreria.healthtalk.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteByNameActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Hidden at start when the history is empty, and made visible again by every addData call.
	 */
	Button mClearchBtn;
	ListView mListView;
	private Button mSearchBtn;
	EditText mSearchEditText;
	DataAdapter mAdapter;
	String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitebyname_layout);
		groupId = getIntent().getStringExtra("groupId");
		initView();
	}

	private void initView() {
		initTitle();
		setTitle("按昵称或多美号邀请");
		titleLeftBtn.setOnClickListener(this);
		setRight("确定", this);

		mSearchBtn = (Button) findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(this);
		mSearchEditText = (EditText) findViewById(R.id.search_edit);
		mListView = (ListView) findViewById(android.R.id.list);
		mClearchBtn = (Button) findViewById(R.id.clear_btn);
		mClearchBtn.setOnClickListener(this);
		mAdapter = new DataAdapter(FileUtils.fatchSearchCacheList());
		mListView.setAdapter(mAdapter);
		findViewById(R.id.deleteText).setOnClickListener(this);
		// With no saved queries the clear button starts hidden.
		if (mAdapter.mList.size() == 0) {
			mClearchBtn.setVisibility(View.GONE);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are bare TextViews, as getView casts them, so the row view itself holds the
				// query text.
				TextView textView = (TextView) view;
				String name = textView.getText().toString();
				onSearchClick(name);
			}

		});
		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The search and delete icons are visible only while the box holds text.
				if (s.length() > 0) {
					mSearchBtn.setVisibility(View.VISIBLE);
					findViewById(R.id.deleteText).setVisibility(View.VISIBLE);
				} else {
					mSearchBtn.setVisibility(View.GONE);
					findViewById(R.id.deleteText).setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Makes the confirm button clickable once text is entered; nothing here makes it
				// unclickable again.
				if (s.length() > 0) {
					titleRightBtn2.setClickable(true);
				}
			}
		});
		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action, whatever its action id, records the current text and starts
				// the search; returning true consumes the action.
				String txt = mSearchEditText.getEditableText().toString();
				mAdapter.addData(txt);
				onSearchClick(txt);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			SystemUtils.hideSoftBord(this, mSearchEditText);
			onBackPressed();
			break;

		case R.id.deleteText:
			mSearchEditText.setText("");
			break;
		case R.id.title_right2:
			String txt = mSearchEditText.getEditableText().toString();
			mAdapter.addData(txt);
			onSearchClick(txt);
			break;
		case R.id.search_btn:
			// The search button only hides itself and the delete icon; it starts no search.
			findViewById(R.id.deleteText).setVisibility(View.GONE);
			mSearchBtn.setVisibility(View.GONE);

			break;
		case R.id.clear_btn:
			// Clears the adapter's list in place, the same list saved in onDestroy, so the emptied
			// history is persisted; the clear button stays visible.
			mAdapter.mList.clear();
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private void onSearchClick(String txt) {
		Intent intent = new Intent(this, InviteFriendsListActivity.class);
		intent.putExtra("parame1", txt);
		intent.putExtra("groupId", groupId);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Writes the adapter's current list, including searches added and clears made during this
		// visit.
		FileUtils.updateSearchCacheList(mAdapter.mList);// 跟新缓存列表
	}

	class DataAdapter extends BaseAdapter {

		List<String> mList = new ArrayList<String>();

		public DataAdapter(List<String> list) {
			// Keeps the given list itself, replacing the empty ArrayList the field starts with, so
			// adds and clears reach the list later saved.
			mList = list;
		}

		private void addData(String data) {
			// Duplicates are skipped; searching "abc" twice leaves one "abc" entry, though the
			// clear button is still shown.
			if (!mList.contains(data)) {
				mList.add(data);
				notifyDataSetChanged();
			}
			mClearchBtn.setVisibility(View.VISIBLE);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public String getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.text_item_layout, null);
			}
			TextView textView = (TextView) convertView;
			String txt = getItem(position);
			textView.setText(txt);
			return convertView;
		}

	}

}
