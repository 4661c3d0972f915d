/*
 * Lists a doctor's service items as single-choice rows, parsed from a JSON array into TickMesg
 * objects. Each row is tagged with its TickMesg and its detail button with the row index, and both
 * use this view's onClick. onClick tells them apart by tag type: an Integer tag reports the index
 * to a ServiceTypeSubContentListener host. Any other tag moves the selection and forwards the
 * click to a View.OnClickListener host. addData selects the first row, so the host is notified
 * once each time data arrives.
 */
package com.alreria.healthtalk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alreria.healthtalk.entity.TickMesg;
import com.alreria.healthtalk.ui.R;

import java.util.List;

/**
 * 医生的服务项目列表(单选,默认选第一项)。选中的行交给界面的点击监听(行的tag为TickMesg),
 * 点"详情"时告知界面是第几项
 */
public class ServiceTypeView extends LinearLayout implements View.OnClickListener {
	private TickMesg mSelected;
	private View mSelectedView;

	public ServiceTypeView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public ServiceTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** 显示服务项目(服务器返回的TickMesg数组) */
	public void addData(Context context, JSONArray array) {
		removeAllViews();
		mSelected = null;
		mSelectedView = null;
		// The fastjson array is serialized back to text and parsed again so that each element
		// becomes a TickMesg.
		List<TickMesg> mesgs = JSON.parseArray(array.toJSONString(), TickMesg.class);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < mesgs.size(); i++) {
			TickMesg mesg = mesgs.get(i);
			View item = inflater.inflate(R.layout.service_type_item, this, false);
			((TextView) item.findViewById(R.id.service_type_name)).setText(mesg.getSERVICE_TYPE_SUB());
			((TextView) item.findViewById(R.id.service_type_price)).setText(mesg.getSERVICE_PRICE() + "元");
			View detail = item.findViewById(R.id.service_type_detail);
			detail.setTag(i);
			detail.setOnClickListener(this);
			item.setTag(mesg);
			item.setOnClickListener(this);
			addView(item);
		}
		// With an empty array no row is selected, and getServiceTickMesg returns null.
		if (getChildCount() > 0) {
			onClick(getChildAt(0));
		}
	}

	/** 选中的服务项目 */
	public TickMesg getServiceTickMesg() {
		return mSelected;
	}

	@Override
	public void onClick(View v) {
		// Detail clicks return here without changing the selection.
		if (v.getTag() instanceof Integer) {
			if (getContext() instanceof ServiceTypeSubContentListener) {
				((ServiceTypeSubContentListener) getContext()).onClickServiceTypeSubContent((Integer) v.getTag());
			}
			return;
		}
		if (mSelectedView != null) {
			mSelectedView.setSelected(false);
		}
		mSelectedView = v;
		mSelected = (TickMesg) v.getTag();
		v.setSelected(true);
		if (getContext() instanceof View.OnClickListener) {
			((View.OnClickListener) getContext()).onClick(v);
		}
	}

	/** 点击服务项目的详情 */
	public interface ServiceTypeSubContentListener {
		void onClickServiceTypeSubContent(int position);
	}
}
