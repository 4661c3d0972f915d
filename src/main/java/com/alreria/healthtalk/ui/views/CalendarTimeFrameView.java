/*
 * Lists one day's service time slots as single-choice rows. initView builds one row per map entry
 * in insertion order and tags each row with that slot's JSONObject. onClick moves the selection,
 * then notifies the hosting context as a click listener and then as a PayListener, if it
 * implements either. getItemId and setObject read the current selection, which removeAllViews
 * resets whenever the rows are rebuilt.
 */
package com.alreria.healthtalk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.ui.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一天的服务时段(每行一个,单选)。点击时段后先交给界面的点击监听(时段控件的tag为该时段的JSONObject),
 * 再告知界面该时段是否已购买、能否对话
 */
public class CalendarTimeFrameView extends LinearLayout implements View.OnClickListener {
	/** 选中的时段 */
	private JSONObject mSelected;
	private View mSelectedView;

	public CalendarTimeFrameView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public CalendarTimeFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** 显示一天的时段,key为"HH:mm-HH:mm" */
	public void initView(Context context, LinkedHashMap<String, JSONObject> datas) {
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (Map.Entry<String, JSONObject> e : datas.entrySet()) {
			TextView item = (TextView) inflater.inflate(R.layout.service_time_choice, this, false);
			String price = e.getValue().getString("SERVICE_PRICE");
			// Without SERVICE_PRICE only the key is shown, e.g. "08:00-09:00". With price 50 the
			// row reads "08:00-09:00    50元".
			item.setText(e.getKey() + (price == null ? "" : "    " + price + "元"));
			item.setTag(e.getValue());
			item.setOnClickListener(this);
			addView(item);
		}
	}

	/** 清空时段,同时清除选择 */
	@Override
	public void removeAllViews() {
		super.removeAllViews();
		mSelected = null;
		mSelectedView = null;
	}

	/** 选中时段的服务项目id,未选为null */
	public String getItemId() {
		return mSelected == null ? null : mSelected.getString("SERVICE_ITEM_ID");
	}

	/** 选中时段的数据 */
	public JSONObject setObject() {
		return mSelected;
	}

	@Override
	public void onClick(View v) {
		if (mSelectedView != null) {
			// The previous row is deselected before the new one is marked, so at most one row
			// stays selected.
			mSelectedView.setSelected(false);
		}
		mSelectedView = v;
		mSelected = (JSONObject) v.getTag();
		v.setSelected(true);
		// The host is found through getContext, so it is notified only if the context itself
		// implements the interface.
		if (getContext() instanceof View.OnClickListener) {
			((View.OnClickListener) getContext()).onClick(v);
		}
		if (getContext() instanceof PayListener) {
			((PayListener) getContext()).isCanTalkOrBuy("1".equals(mSelected.getString("ISBUY")),
					"1".equals(mSelected.getString("ISTALK")), mSelected);
		}
	}

	/** 选中时段后告知能否对话、是否已购买 */
	public interface PayListener {
		void isCanTalkOrBuy(Boolean isBuy, Boolean isTalk, JSONObject obj);
	}
}
