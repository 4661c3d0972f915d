/*
 * Shows ServiceContent entries as rows with a name and a description, hiding the description line
 * when it is empty.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alreria.healthtalk.entity.ServiceContent;
import com.alreria.healthtalk.ui.R;

import java.util.List;

/**
 * 服务内容列表适配器:内容名称和说明
 */
public class DoctorServiceAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ServiceContent> mContents;

	public DoctorServiceAdapter(Context context, List<ServiceContent> contents) {
		mInflater = LayoutInflater.from(context);
		// The caller's list is kept by reference, so its size drives getCount directly.
		mContents = contents;
	}

	@Override
	public int getCount() {
		return mContents.size();
	}

	@Override
	public Object getItem(int position) {
		return mContents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up on each bind rather than through a holder. Inflating with parent and
		// false applies the layout params without attaching the row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.doctor_service_item, parent, false);
		}
		ServiceContent content = mContents.get(position);
		((TextView) convertView.findViewById(R.id.service_content_name)).setText(content.getSERVICE_CONTENT());
		TextView desc = (TextView) convertView.findViewById(R.id.service_content_desc);
		desc.setText(content.getSERVICE_DESC());
		// Visibility is set on each bind, so a recycled row whose old description was hidden shows
		// again when the new one has text; null counts as empty.
		desc.setVisibility(TextUtils.isEmpty(content.getSERVICE_DESC()) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
