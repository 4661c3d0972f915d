/*
 * Builds one or two NumberPicker wheels inside the wheel_layout of a given view, shows the popup
 * at the bottom of the Activity, and records the selection in static fields. Picker listeners
 * rewrite the current text and codes as each wheel turns, so callers read getCurrent, getCode and
 * getFirstCode after the user has finished. The fields are shared by all wheels, so opening a new
 * wheel overwrites the previous selection. Also holds helpers to hide the soft keyboard and list
 * recent days.
 */
package com.alreria.healthtalk.utils;

import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.alreria.healthtalk.ui.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
/**
 * 滚轮选择、弹出窗口工具
 * 滚轮放在wheelView的wheel_layout里,选中的值由getCurrent()/getCode()/getFirstCode()取得
 */
public class WheelUtils {
	/**
	 * Static state shared by every wheel, set at setup and on each scroll.
	 */
	private static String mCurrent;// 当前选中的文字,双滚轮为"省-市"
	private static String mCode;// 第二个滚轮选中项的code
	private static String mFirstCode;// 第一个滚轮选中项的code

	public static String getCurrent() {
		return mCurrent;
	}

	public static String getCode() {
		return mCode;
	}

	public static String getFirstCode() {
		return mFirstCode;
	}

	/** 在界面底部弹出窗口 */
	public static void setPopeWindow(Activity activity, View view, PopupWindow popupWindow) {
		PopWindowUtil.setWindow(popupWindow);
		// Anchored to the decor view so the window sits at the bottom of the whole screen.
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/** 隐藏软键盘 */
	public static void hideInput(Context context, IBinder windowToken) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(windowToken, 0);
	}

	private static NumberPicker addPicker(Context context, ViewGroup layout) {
		NumberPicker picker = new NumberPicker(context);
		// Blocks focus on the picker's inner text field, so values are chosen by scrolling and the
		// keyboard does not open.
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// Zero width with weight 1 splits the row equally, so two pickers each get half.
		layout.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private static void setValues(NumberPicker picker, String[] values) {
		// Clearing the old labels before changing the range stops the picker from pairing the old
		// array with the new bounds.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(Math.max(values.length - 1, 0));
		// An empty list still gets one blank row, since the range 0..0 needs one label.
		picker.setDisplayedValues(values.length == 0 ? new String[] { "" } : values);
		picker.setValue(0);
	}

	/**
	 * 单个滚轮
	 * @param isCyclic 是否循环滚动
	 */
	public static void setSingleWheel(Activity activity, final String[] values, View mainView, PopupWindow pop, View wheelView,
			boolean isCyclic) {
		ViewGroup layout = (ViewGroup) wheelView.findViewById(R.id.wheel_layout);
		// Removes wheels left from an earlier call before adding new ones.
		layout.removeAllViews();
		NumberPicker picker = addPicker(activity, layout);
		setValues(picker, values);
		picker.setWrapSelectorWheel(isCyclic);
		// The selection starts at row 0 before any scroll; codes are cleared because a single
		// wheel has none.
		mCurrent = values.length == 0 ? null : values[0];
		mCode = null;
		mFirstCode = null;
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// newVal is a row index into values, which is final so the listener can read it.
				mCurrent = values[newVal];
			}
		});
		setPopeWindow(activity, mainView, pop);
	}

	/**
	 * 省、市两个滚轮;每项为 {"name","code"},cityMap以省名为键
	 */
	public static void setDoubleWheel(Activity activity, final List<Map<String, String>> proList,
			final Map<String, List<Map<String, String>>> cityMap, View mainView, PopupWindow pop, View wheelView) {
		ViewGroup layout = (ViewGroup) wheelView.findViewById(R.id.wheel_layout);
		layout.removeAllViews();
		final NumberPicker proPicker = addPicker(activity, layout);
		final NumberPicker cityPicker = addPicker(activity, layout);
		setValues(proPicker, names(proList));
		// Showing the first province and its cities sets all three fields before the user scrolls.
		onProvince(proList, cityMap, cityPicker, 0);
		proPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Changing province refills the city wheel and resets it to its first city.
				onProvince(proList, cityMap, cityPicker, newVal);
			}
		});
		cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Reads the province wheel's current row to know which city list newVal indexes.
				onCity(proList.get(proPicker.getValue()), cityMap, newVal);
			}
		});
		setPopeWindow(activity, mainView, pop);
	}

	private static void onProvince(List<Map<String, String>> proList, Map<String, List<Map<String, String>>> cityMap,
			NumberPicker cityPicker, int index) {
		// With no provinces nothing is set, so the fields keep whatever an earlier wheel left.
		if (proList.isEmpty()) return;
		Map<String, String> province = proList.get(index);
		List<Map<String, String>> cities = cityMap.get(province.get("name"));
		setValues(cityPicker, names(cities));
		// Row 0 matches the position setValues just gave the city wheel.
		onCity(province, cityMap, 0);
	}

	private static void onCity(Map<String, String> province, Map<String, List<Map<String, String>>> cityMap, int index) {
		List<Map<String, String>> cities = cityMap.get(province.get("name"));
		mFirstCode = province.get("code");
		// A province with no city list gives just its name and an empty code; otherwise, e.g.
		// province {"name":"P","code":"10"} and city {"name":"C","code":"1001"} give current
		// "P-C", code "1001" and first code "10".
		if (cities == null || cities.isEmpty()) {
			mCurrent = province.get("name");
			mCode = "";
		} else {
			Map<String, String> city = cities.get(index);
			mCurrent = province.get("name") + "-" + city.get("name");
			mCode = city.get("code");
		}
	}

	private static String[] names(List<Map<String, String>> list) {
		// A missing city list becomes an empty array, which setValues shows as one blank row.
		if (list == null) return new String[0];
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).get("name");
		}
		return names;
	}

	/** 从今天往前的count天(yyyy-MM-dd),日期滚轮用 */
	public static String[] recentDays(int count) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		// Index 0 is today and each later index one day earlier, with Calendar.add crossing month
		// and year ends; count 0 gives an empty array and a negative count throws
		// NegativeArraySizeException.
		String[] days = new String[count];
		for (int i = 0; i < count; i++) {
			days[i] = format.format(calendar.getTime());
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}
		return days;
	}
}
