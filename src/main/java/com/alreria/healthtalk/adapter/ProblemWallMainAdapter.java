/*
 * Shows the question strings read from resources, each with a relative time and an answer count,
 * both worked out from the position alone. Position p shows "(p+1)小时前" and 2 + p % 5 answers, e.g.
 * position 7 gives "8小时前" and 4 answers. The counts therefore cycle through 2 to 6.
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
 * 问题大厅的问题列表:问题来自资源中的问题列表,每行显示问题、时间和回答数
 */
public class ProblemWallMainAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private String[] mQuestions;
	private String mAnswerFormat;

	public ProblemWallMainAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		// The questions are read once here, so the list does not change while the adapter exists.
		mQuestions = context.getResources().getStringArray(R.array.problem_wall_questions);
		// This format string is filled with a single integer, the answer count.
		mAnswerFormat = context.getString(R.string.problem_answer_count);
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
		if (convertView == null) {
			// Inflating with the parent and false applies the parent's layout parameters without
			// attaching the row twice.
			convertView = mInflater.inflate(R.layout.problem_wall_main_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.questionContent)).setText(mQuestions[position]);
		((TextView) convertView.findViewById(R.id.questionTime)).setText((position + 1) + "小时前");
		// 回答数:每个问题2到6个
		((TextView) convertView.findViewById(R.id.answer_count)).setText(String.format(mAnswerFormat, 2 + position % 5));
		return convertView;
	}
}
