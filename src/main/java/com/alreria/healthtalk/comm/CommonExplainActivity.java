/*
 * Shows a text box whose title, length limit, starting text, note and right-button label all come
 * from the starting intent. The limit feeds both a length filter and a remaining-count label,
 * which the text watcher refreshes. Tapping the right button returns the trimmed text as "content"
 * with RESULT_OK. If CONTENT_NOT_NULL is set and that text is blank, a dialog shows instead and
 * the screen stays open.
 */
package com.alreria.healthtalk.comm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

/**
 * 通用文字输入界面:标题、字数限制、原有内容、说明和右上按钮文字由调用者给出,
 * 点右上按钮把输入的文字以"content"返回(RESULT_OK)
 */
public class CommonExplainActivity extends BaseFragmentActivity implements View.OnClickListener {
	/** 标题 */
	public static final String TITLE_NAME = "title_name";
	/** 最多字数(int) */
	public static final String TEXT_CONUT = "text_count";
	/** 原有内容 */
	public static final String TEXT_CONTENT = "text_content";
	/** 输入框下的说明 */
	public static final String DESC = "desc";
	/** 右上按钮的文字,默认"完成" */
	public static final String RIGHT_TEXT = "right_text";
	/** 内容不能为空(boolean) */
	public static final String CONTENT_NOT_NULL = "content_not_null";

	private EditText mEditText;
	private TextView mCountText;
	/**
	 * Read from TEXT_CONUT, or 200 when that extra is absent; both the input filter and showCount
	 * use it.
	 */
	private int mMaxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_base_explain);
		Intent intent = getIntent();
		titleTextV.setText(intent.getStringExtra(TITLE_NAME));
		String right = intent.getStringExtra(RIGHT_TEXT);
		setRight(TextUtils.isEmpty(right) ? "完成" : right, this);
		mEditText = (EditText) findViewById(R.id.explain_edit);
		mCountText = (TextView) findViewById(R.id.explain_count);
		TextView desc = (TextView) findViewById(R.id.explain_desc);
		// This checks that the extra is present, not its value, so a DESC extra holding null still
		// makes the note visible.
		if (intent.hasExtra(DESC)) {
			desc.setText(intent.getStringExtra(DESC));
			desc.setVisibility(View.VISIBLE);
		} else {
			desc.setVisibility(View.GONE);
		}
		mMaxCount = intent.getIntExtra(TEXT_CONUT, 200);
		// The filter also applies to the starting text set below, so the count shown never drops
		// below zero.
		mEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mMaxCount)});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showCount();
			}
		});
		String content = intent.getStringExtra(TEXT_CONTENT);
		if (content != null) {
			mEditText.setText(content);
			mEditText.setSelection(mEditText.getText().length());
		}
		// If there is no starting content, the watcher never fires, so this call sets the first
		// count (for example, "还可以输入200字" with the default limit).
		showCount();
	}

	/** 还可以输入的字数 */
	private void showCount() {
		mCountText.setText("还可以输入" + (mMaxCount - mEditText.getText().length()) + "字");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right2:
			// The text is trimmed first, so a text of only spaces counts as empty for the check
			// below.
			String content = mEditText.getText().toString().trim();
			if (getIntent().getBooleanExtra(CONTENT_NOT_NULL, false) && TextUtils.isEmpty(content)) {
				SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "内容不能为空");
				return;
			}
			Intent data = new Intent();
			data.putExtra("content", content);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}
}
