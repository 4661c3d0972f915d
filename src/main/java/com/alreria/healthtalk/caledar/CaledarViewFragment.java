/*
 * A month calendar. It is a six-week grid starting on a Sunday, with days outside the month in
 * gray, service dates marked and one selected day. Dates are keyed by their yyyyMMdd string in the
 * service-date map, the selection and every cell check. addApplyDate can be called before or after
 * onCreateView: if it comes first the dates are only stored, and onCreateView then moves to a
 * month with service and draws it. The prev and next buttons step mMonth by one month and redraw.
 * A tapped cell's tag carries that day's CaledarObject to the outside listener.
 */
package com.alreria.healthtalk.caledar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.CaledarObject;
import com.alreria.healthtalk.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 月历:按月显示日期,有服务的日期做标记;点击日期时回调,日期控件的tag为CaledarObject(当天零点)
 */
public class CaledarViewFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};
	/**
	 * All keys are built with this one format, so string equality means the same calendar day.
	 */
	private final SimpleDateFormat mKeyFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	private OnItemClickCaladerListener mListener;
	/** 当前显示月份的第一天 */
	private Calendar mMonth;
	/** 有服务的日期(yyyyMMdd)和标记 */
	private Map<String, String> mApplyDates = new HashMap<String, String>();
	private String mSelectKey;
	private TextView mTitle;
	private DayAdapter mAdapter;

	public void setOnItemClickListener(OnItemClickCaladerListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.caledar_view_fragment_layout, container, false);
		// Set up here, not in a field initializer. addApplyDate checks it for null to know whether
		// the view exists yet.
		mMonth = Calendar.getInstance();
		toFirstDay(mMonth);
		mTitle = (TextView) v.findViewById(R.id.caledar_title);
		v.findViewById(R.id.caledar_prev).setOnClickListener(this);
		v.findViewById(R.id.caledar_next).setOnClickListener(this);
		GridView week = (GridView) v.findViewById(R.id.caledar_week);
		// Column headers start on Sunday, which matches the Sunday-first grid built in showMonth.
		week.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.caledar_week_item, WEEKS));
		GridView grid = (GridView) v.findViewById(R.id.caledar_grid);
		mAdapter = new DayAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		toApplyMonth();
		showMonth();
		return v;
	}

	/** 标记有服务的日期;当前月份没有时转到最早有服务的月份 */
	public void addApplyDate(Map<Calendar, String> dates) {
		for (Map.Entry<Calendar, String> e : dates.entrySet()) {
			// Times are dropped by the format, so two entries for the same day share a key and the
			// later one wins.
			mApplyDates.put(mKeyFormat.format(e.getKey().getTime()), e.getValue());
		}
		// Before onCreateView there is no month or title yet; the stored dates are applied when
		// the view is created.
		if (mMonth != null) {
			toApplyMonth();
			showMonth();
		}
	}

	/** 当前月份没有服务日期时,转到最早有服务的月份 */
	private void toApplyMonth() {
		String month = new SimpleDateFormat("yyyyMM", Locale.CHINA).format(mMonth.getTime());
		String first = null;
		for (String key : mApplyDates.keySet()) {
			// Any service date in the shown month keeps the month as it is.
			if (key.startsWith(month)) return;
			// For four-digit years, yyyyMMdd strings sort in date order, so the smallest string is
			// the earliest date.
			if (first == null || key.compareTo(first) < 0) first = key;
		}
		if (first != null) {
			try {
				// If parsing fails, mMonth keeps the month it already had.
				mMonth.setTime(mKeyFormat.parse(first));
				toFirstDay(mMonth);
			} catch (java.text.ParseException e) {
			}
		}
	}

	private static void toFirstDay(Calendar calendar) {
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/** 显示mMonth所在月份:从该月第一天所在周的周日开始,共6周 */
	private void showMonth() {
		mTitle.setText(mMonth.get(Calendar.YEAR) + "年" + (mMonth.get(Calendar.MONTH) + 1) + "月");
		List<CaledarObject> days = new ArrayList<CaledarObject>();
		Calendar day = (Calendar) mMonth.clone();
		// DAY_OF_WEEK counts Sunday as 1. If the first is a Wednesday (4), the start moves back 3
		// days to the Sunday before.
		day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
		// Forty-two cells is six full weeks, enough for any month whatever weekday it starts on.
		for (int i = 0; i < 42; i++) {
			// The cell gets its own clone because day keeps moving forward. The flag marks days
			// that belong to the shown month.
			CaledarObject object = new CaledarObject((Calendar) day.clone(), day.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH));
			// A day without service gets a null state, and that null is what keeps it unmarked.
			object.setState(mApplyDates.get(mKeyFormat.format(day.getTime())));
			days.add(object);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		mAdapter.days = days;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Only prev and next are registered, so any other id counts as next. Calendar.add also
		// rolls the year, for example January back to December.
		if (v.getId() == R.id.caledar_prev) {
			mMonth.add(Calendar.MONTH, -1);
		} else {
			mMonth.add(Calendar.MONTH, 1);
		}
		showMonth();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tag is set in DayAdapter.getView, so the clicked cell carries its own day.
		CaledarObject object = (CaledarObject) view.getTag();
		mSelectKey = mKeyFormat.format(object.getDate().getTime());
		// Every cell is redrawn so the earlier selection loses its highlight.
		mAdapter.notifyDataSetChanged();
		if (mListener != null) {
			mListener.onItemClick(parent, view, position, id);
		}
	}

	private class DayAdapter extends BaseAdapter {
		List<CaledarObject> days = new ArrayList<CaledarObject>();

		@Override
		public int getCount() {
			return days.size();
		}

		@Override
		public Object getItem(int position) {
			return days.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = (TextView) convertView;
			if (textView == null) {
				textView = new TextView(getActivity());
				textView.setGravity(Gravity.CENTER);
				textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						getResources().getDimensionPixelSize(R.dimen.caledar_day_height)));
			}
			CaledarObject object = days.get(position);
			textView.setTag(object);
			textView.setText(String.valueOf(object.getDate().get(Calendar.DAY_OF_MONTH)));
			textView.setTextColor(object.isCurrentMonth() ? Color.BLACK : Color.GRAY);
			String key = mKeyFormat.format(object.getDate().getTime());
			// The selected-day background takes priority over the service mark when a day is both.
			if (key.equals(mSelectKey)) {
				textView.setBackgroundResource(R.drawable.caledar_select_bg);
			} else if (object.getState() != null) {
				textView.setBackgroundResource(R.drawable.caledar_apply_bg);
			} else {
				// The background is cleared because a recycled cell would otherwise keep an
				// earlier day's background.
				textView.setBackground(null);
			}
			return textView;
		}
	}

	/** 点击日期,view的tag为该日的CaledarObject */
	public interface OnItemClickCaladerListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}
}
