/*
 * Fills rows from the problem_customerself_questions string array. The time and state labels come
 * only from the row position, not from any data.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

/**
 * 我提交的问题列表:问题来自资源中的问题列表,每行显示问题、时间和状态(第一个已解决,其余待回答)
 */
public class CustomerselfProblemAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private String[] mQuestions;

	public CustomerselfProblemAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		// The array is read once when the adapter is built, so its length fixes the row count.
		mQuestions = context.getResources().getStringArray(R.array.problem_customerself_questions);
	}

	@Override
	public int getCount() {
		return mQuestions.length;
	}

	@Override
	public Object getItem(int position) {
		return mQuestions[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up on each bind rather than cached. For example, position 2 shows "3天前"
		// and "待回答", and only position 0 shows "已解决".
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.problem_customerself_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.questionContent)).setText(mQuestions[position]);
		((TextView) convertView.findViewById(R.id.questionTime)).setText((position + 1) + "天前");
		((TextView) convertView.findViewById(R.id.question_state)).setText(position == 0 ? "已解决" : "待回答");
		return convertView;
	}
}
