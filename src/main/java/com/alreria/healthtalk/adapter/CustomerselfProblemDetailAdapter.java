/*
 * Supplies a fixed five-row list for a question detail screen. Row 0 uses a layout with delete and
 * edit buttons, and rows 1 to 4 use a reply layout with support, best-answer and add-question
 * buttons. Only reply rows are tagged with a holder and reused; row 0 is inflated fresh on every
 * call. The holder lives in a field that every getView call overwrites, so it only describes the
 * row currently being built.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

public class CustomerselfProblemDetailAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater; 
	ViewHolder holder;

	public CustomerselfProblemDetailAdapter(Context context){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			holder = new ViewHolder();
			// The first-row view is never tagged. If it is later offered as convertView for
			// another row, the getTag() null check makes that row inflate its own reply layout
			// instead.
			convertView = inflater.inflate(R.layout.problem_customerself_detail_one, null);
			holder.questionTime = (TextView) convertView.findViewById(R.id.questionTime);
			holder.header = (ImageView) convertView.findViewById(R.id.header);
			holder.content = (TextView) convertView.findViewById(R.id.name);
			holder.delete = (Button) convertView.findViewById(R.id.delete);
			holder.edit = (Button) convertView.findViewById(R.id.edit);
		} else {
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.problem_customerself_detail_other, null);
				holder = new ViewHolder();
				holder.questionTime = (TextView) convertView.findViewById(R.id.questionTime);
				holder.header = (ImageView) convertView.findViewById(R.id.header);
				holder.content = (TextView) convertView.findViewById(R.id.name);
				holder.support = (Button) convertView.findViewById(R.id.support);
				holder.best_answer = (Button) convertView.findViewById(R.id.best_answer);
				holder.add_question = (Button) convertView.findViewById(R.id.add_question);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder.support != null) {
				// The support label is the problem_support string formatted with the fixed number
				// 6, the same for every reply row.
				holder.support.setText(String.format(context.getString(R.string.problem_support), 6));
			}
		}

		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	class ViewHolder {
		TextView content;
		ImageView header;
		TextView questionTime;
		Button support;
		Button best_answer;
		Button add_question;
		Button delete;
		Button edit;
	}

}
