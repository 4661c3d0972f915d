/*
 * Doctor search entry screen. Pressing the keyboard search action saves the typed text to the
 * stored history through SharePreUtils, then opens the result screen with the text in the "result"
 * extra. The history is shown in a grid backed by the history list through a SimpleAdapter.
 * onStart reloads that list from storage every time, and the clear button empties both the storage
 * and the list. Tapping a history item searches again without saving it a second time.
 */
package com.alreria.healthtalk.ui.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.SharePreUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索医生:输入姓名、科室或专长,显示搜索历史
 */
public class SearchDoctorMainUi extends BaseFragmentActivity implements View.OnClickListener {
	/** 搜索历史的保存关键字 */
	private static final String KEY_NAME = "search_doctor_history";
	private GridView mGridView;
	private RelativeLayout mHistoryLayout;
	/**
	 * This backing list is shared with historyAdapter; it is cleared and refilled in place and
	 * never replaced, so the adapter keeps seeing it.
	 */
	private ArrayList<HashMap<String, String>> history;
	private SimpleAdapter historyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_doc_mian_ui);
		initView();
	}

	/** 每次回到界面都重新读取搜索历史 */
	@Override
	protected void onStart() {
		super.onStart();
		// The history is reloaded here rather than only once, so a term saved just before opening
		// the results appears when the user comes back; the panel is hidden when the list is
		// empty.
		history.clear();
		history.addAll(SharePreUtils.getSearchHistory(this, KEY_NAME));
		historyAdapter.notifyDataSetChanged();
		mHistoryLayout.setVisibility(history.size() != 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Called from onCreate, and so it runs before onStart, which relies on the history list and
	 * historyAdapter created here.
	 */
	private void initView() {
		initSearchView();
		editSearch.setHint(R.string.input_name_office_special);
		titleRightBtn.setVisibility(View.VISIBLE);
		titleRightBtn.setText(R.string.cancel);
		titleRightBtn.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.search_doc_gridView);
		mHistoryLayout = (RelativeLayout) findViewById(R.id.search_doc_history_layout);
		findViewById(R.id.search_doc_clear_history).setOnClickListener(this);
		history = new ArrayList<HashMap<String, String>>();
		// Each history entry is a map whose "name" value is bound to search_doc_item_text.
		historyAdapter = new SimpleAdapter(this, history, R.layout.search_doctor_history_item, new String[] {"name"},
				new int[] {R.id.search_doc_item_text});
		mGridView.setAdapter(historyAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search(history.get(position).get("name"));
			}
		});
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled; any other action returns false so that its
				// default handling still applies.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String text = editSearch.getText().toString().trim();
					// Input made only of spaces counts as empty and shows a toast instead of
					// searching, and the search action is consumed either way.
					if (text.length() != 0) {
						SharePreUtils.saveSearchHistory(SearchDoctorMainUi.this, KEY_NAME, text);
						// The box is cleared before the result screen opens, so it is empty when
						// the user returns.
						editSearch.setText("");
						search(text);
					} else {
						ToastUtil.showShort(getApplicationContext(), getString(R.string.inputThemeName));
					}
					return true;
				}
				return false;
			}
		});
	}

	/** 打开搜索结果 */
	private void search(String text) {
		Intent intent = new Intent(this, DoctorSearchResultActivity.class);
		intent.putExtra("result", text);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right:
			onBackPressed();
			break;
		case R.id.search_doc_clear_history:
			SharePreUtils.clearSearchHistory(this, KEY_NAME);
			history.clear();
			historyAdapter.notifyDataSetChanged();
			mHistoryLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
