/*
 * Shows a fixed list of five answer rows built from the problem_detail_item layout. The first row
 * shows a best-answer button, and every other row shows a support button whose label comes from
 * the problem_support format string. getView and the click listeners it installs share one
 * per-position flag in supported. That flag turns the count in the label from 2 to 3 after the
 * first press and stops later presses from changing it again.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

public class ProblemDetailAdapter extends BaseAdapter {
	
	private Context context; 
	LayoutInflater inflater ;
	String   format;
	/**
	 * Keyed by row position. A missing key reads as false, so every row starts out unsupported.
	 */
	private SparseBooleanArray supported = new SparseBooleanArray();
	
	public ProblemDetailAdapter(Context context){
		this.context = context; 
		inflater = LayoutInflater.from(context);
		format = context.getResources().getString(R.string.problem_support);
	}

	@Override
	public int getCount() {
		// The row count is constant, and getItem and getItemId return placeholders, so rows are
		// told apart only by position.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.problem_detail_item, null);
			holder.questionTime = (TextView)convertView.findViewById(R.id.questionTime);
			holder.questionHeader = (ImageView)convertView.findViewById(R.id.questionHeader);
			holder.questionContent = (TextView)convertView.findViewById(R.id.questionContent);
			holder.bestAnswerBtn = (Button)convertView.findViewById(R.id.best_answer_btn);
			holder.supportBtn = (Button)convertView.findViewById(R.id.support_btn);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Visibility is set in both branches because a recycled view may still hold the other kind
		// of row's state.
		if (position == 0){
			holder.bestAnswerBtn.setVisibility(View.VISIBLE);
			holder.supportBtn.setVisibility(View.GONE);
		}
		else{
			holder.bestAnswerBtn.setVisibility(View.GONE);
			holder.supportBtn.setVisibility(View.VISIBLE);
		}
		
		// Example: row 2 before any press formats the label with 2, and after a press with 3, even
		// if its view is recycled and rebound.
		String supportText = String.format(format, supported.get(position) ? 3 : 2);
		holder.supportBtn.setText(supportText);
		final ViewHolder finalHolder = holder;
		// A new listener is attached on every bind, so a recycled button acts on the position it
		// now shows and not the one it was first built for.
		holder.supportBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An unset entry means this row has not been supported yet. The first press records
				// the row position, and later presses only show a toast.
				if (!supported.get(position)){
					finalHolder.supportBtn.setText(String.format(format,3));
					supported.put(position, true);
					v.setTag(position);
				}else {
					ToastUtil.showShort(context, "只能支持一次");
				}
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
		TextView questionTime;
		ImageView questionHeader;
		TextView questionContent;
		Button bestAnswerBtn;
		Button supportBtn;
	}

}
